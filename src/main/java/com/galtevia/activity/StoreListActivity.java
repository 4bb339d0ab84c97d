/*
 * Lists the stores for one product. The product id comes from the "id" extra, and
 * StoreListAddressTask is run on the shared executor while a progress animation runs. The
 * constructor creates the StoreListHandler and the item-click listener, both bound to this
 * activity, and onCreate registers the listener on the list. Results reach the stores and
 * storeAdapter fields through classes in this package. The static hideProgress stops the spinner.
 */
package com.galtevia.activity;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtevia.R;
import com.galtevia.adapter.StoreListAdapter;
import com.galtevia.common.AppState;

import java.util.List;

public class StoreListActivity extends Activity {
    private String tag;
    private int productId;
    Handler handler;

    ImageView progressImage;
    LinearLayout searchHintLayout;
    AnimationDrawable progressAnimation;
    ListView storeList;
    StoreListAdapter storeAdapter;
    List stores;
    AdapterView.OnItemClickListener itemClickListener;

    private RelativeLayout backButton;
    private TextView titleText;
    private ImageView leftMenuIcon;
    private View searchButton;

    /**
     * Fields are set here so that handler and itemClickListener exist before onCreate uses them.
     */
    public StoreListActivity() {
        tag = "StoreListActivity";
        productId = 0;
        handler = new StoreListHandler(this);
        itemClickListener = new StoreListItemClickListener(this);
    }

    // 停止加载动画并隐藏进度图
    static void hideProgress(StoreListActivity activity) {
        if (activity.progressAnimation != null) {
            activity.progressAnimation.stop();
        }
        activity.progressImage.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storelist);

        backButton = (RelativeLayout) findViewById(R.id.head_layout_showLeft);
        titleText = (TextView) findViewById(R.id.head_text);
        leftMenuIcon = (ImageView) findViewById(R.id.left_menu);
        searchButton = findViewById(R.id.search_btn);

        storeList = (ListView) findViewById(R.id.store_list_view);
        searchHintLayout = (LinearLayout) findViewById(R.id.store_search_hint);
        progressImage = (ImageView) findViewById(R.id.store_mProgress);

        // The "no results" hint starts hidden and is left for result handling to show.
        searchHintLayout.setVisibility(View.GONE);

        titleText.setText(getString(R.string.store_list));

        leftMenuIcon.setImageResource(R.drawable.return_back);

        searchButton.setVisibility(View.GONE);

        backButton.setOnClickListener(new StoreListBackClickListener(this));

        // Treats the "id" extra as a product id; getInt gives 0 if the key is absent.
        productId = getIntent().getExtras().getInt("id");

        storeList.setOnItemClickListener(itemClickListener);

        progressImage.setVisibility(View.VISIBLE);
        progressAnimation = (AnimationDrawable) progressImage.getBackground();
        progressAnimation.start();

        // Queued last, after the list, listeners and spinner are ready for the response.
        AppState.INSTANCE.executor.execute(new StoreListAddressTask(StoreListActivity.this, productId));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
