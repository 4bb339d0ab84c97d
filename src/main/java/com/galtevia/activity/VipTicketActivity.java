/*
 * Lists the user's VIP promo codes, paging them through MyCodeListTask on the shared executor. The
 * list uses a CouponAdapter and an ImageLoader sized to the full screen width. The constructor
 * creates the handler and click listeners bound to this activity, and onCreate starts page 1 with
 * the progress animation running. Static helpers let classes in this package hide the spinner,
 * handle server errors, attach the scroll listener later and show the delete dialog. A
 * long-pressed code's id and list position go through that dialog to DeleteCodeClickListener.
 * Error code 10001 sets sessionExpired and opens LoginActivity.
 */
package com.galtevia.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtevia.R;
import com.galtevia.adapter.CouponAdapter;
import com.galtevia.common.AppState;
import com.galtevia.model.ApiResult;
import com.galtevia.tool.ImageCacheParams;
import com.galtevia.tool.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * vip优惠券
 */
public class VipTicketActivity extends FragmentActivity {
    private String activityName;

    ImageView progressImage;
    LinearLayout searchHintLayout;
    private RelativeLayout backButton;
    private TextView titleText;
    private ImageView leftMenuIcon;
    private View searchButton;

    AnimationDrawable progressAnimation;
    ListView ticketList;

    ImageLoader imageLoader;
 // 当前页的名字
    private String pageName = "VipTicketActivity";

    List tickets;
    CouponAdapter ticketAdapter;
    Handler handler;
    AdapterView.OnItemClickListener itemClickListener;

    View footerView;
    ProgressBar footerProgress;
    TextView footerHint;
    /**
     * Page counter for MyCodeListTask, starting at 1; canLoadMore and loadMorePending are paging
     * flags for the scroll listener.
     */
    int pageIndex;
    boolean canLoadMore;
    boolean loadMorePending;
    /**
     * Holds the open delete dialog so helper classes can dismiss it later.
     */
    AlertDialog deleteDialog;

    // 标记是否过期的变量
    boolean sessionExpired;
    /**
     * Screen height in pixels, saved in onCreate for use by other classes.
     */
    int screenHeight;

    /**
     * Starts with an empty ticket list, page 1 and loading allowed, so the first task can add to
     * tickets without a null check.
     */
    public VipTicketActivity() {
        activityName = "VipTicketActivity";
        tickets = new ArrayList();
        pageIndex = 1;
        canLoadMore = true;
        loadMorePending = false;
        handler = new VipTicketHandler(this);
        itemClickListener = new VipTicketItemClickListener(this);
        sessionExpired = false;
    }

    // 停止加载动画并隐藏进度图
    static void hideProgress(VipTicketActivity activity) {
        if (activity.progressAnimation != null) {
            activity.progressAnimation.stop();
        }
        activity.progressImage.setVisibility(View.GONE);
    }

    // 处理服务器返回的错误，10001 时跳转到登录页
    static void handleError(VipTicketActivity activity, ApiResult result) {
        switch (result.getCode()) {
            case 10001:
                activity.sessionExpired = true;
                activity.startActivity(new Intent(activity, LoginActivity.class));
                break;
            default:
                break;
        }
        Toast.makeText(activity, result.getMessage(), Toast.LENGTH_LONG).show();
    }

    // 弹出删除确认框
    static void showDeleteDialog(VipTicketActivity activity, String title, int codeId, int position) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_deletevip, null);
        activity.deleteDialog = new AlertDialog.Builder(activity).create();
        activity.deleteDialog.show();
        activity.deleteDialog.setCanceledOnTouchOutside(true);
        activity.deleteDialog.getWindow().setContentView(view);
        TextView titleView = (TextView) activity.deleteDialog.findViewById(R.id.delete_title);
        TextView deleteButton = (TextView) activity.deleteDialog.findViewById(R.id.detelebtn);
        titleView.setText(title);
        deleteButton.setOnClickListener(new DeleteCodeClickListener(activity, codeId, position));
    }

    /**
     * The scroll listener is not set in onCreate; paging on scroll starts only once a caller in
     * this package invokes this method.
     */
    static void attachScrollListener(VipTicketActivity activity) {
        activity.ticketList.setOnScrollListener(new VipTicketScrollListener(activity));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vipticket);

        backButton = (RelativeLayout) findViewById(R.id.head_layout_showLeft);
        titleText = (TextView) findViewById(R.id.head_text);
        leftMenuIcon = (ImageView) findViewById(R.id.left_menu);
        searchButton = findViewById(R.id.search_btn);

        ticketList = (ListView) findViewById(R.id.vipticket_list_view);
        searchHintLayout = (LinearLayout) findViewById(R.id.vipticket_search_hint);
        progressImage = (ImageView) findViewById(R.id.vipticket_mProgress);

        footerView = View.inflate(this, R.layout.footer, null);
        // The footer's hint text and progress bar are kept in fields so paging code can toggle
        // them.
        footerHint = (TextView) footerView.findViewById(R.id.hint);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.progressBar);

        // 获取宽和高
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;

        screenHeight = dm.heightPixels;

        // 添加cache(content)
        ImageCacheParams contentCache = new ImageCacheParams(this, pageName);
        contentCache.setMemCacheSizePercent(0.25f);
        // Unlike the search screen, images here are decoded at the full screen width, one per row.
        imageLoader = new ImageLoader(this, screenWidth);
        imageLoader.setLoadingImage();
        imageLoader.addImageCache(getSupportFragmentManager(), contentCache);// 加载

        searchHintLayout.setVisibility(View.GONE);

        titleText.setText(getString(R.string.promo_code));

        leftMenuIcon.setImageResource(R.drawable.return_back);

        searchButton.setVisibility(View.GONE);

        backButton.setOnClickListener(new MerchantBackListener(this));

        ticketList.setOnItemClickListener(itemClickListener);
        ticketList.setOnItemLongClickListener(new VipTicketItemLongClickListener(this));
        progressImage.setVisibility(View.VISIBLE);

        progressAnimation = (AnimationDrawable) progressImage.getBackground();
        progressAnimation.start();
        // The first page goes out after the spinner starts; false is the same flag the search
        // screen passes for a fresh load, not a load-more.
        AppState.INSTANCE.executor.execute(new MyCodeListTask(VipTicketActivity.this, this.pageIndex, false));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        return false;
    }

    /**
     * Public toasts for delete success and server errors, used by callers of the delete flow.
     */
    public final void showDeleteSuccess() {
        Toast.makeText(this, getString(R.string.delete_successful), Toast.LENGTH_LONG).show();
    }

    public final void showServerError() {
        Toast.makeText(this, getResources().getString(R.string.server_error), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();

        imageLoader.setPaused(true);
        imageLoader.setPaused(true);

        // Writes cached images out while pausing, so they survive if the activity is killed.
        imageLoader.flushCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        imageLoader.setPaused(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing every queued message stops late task results from touching views after destroy.
        // The image cache is closed afterward.
        handler.removeCallbacksAndMessages(null);
        imageLoader.closeCache();
    }

}
