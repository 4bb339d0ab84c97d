/*
 * Shows one store's name, address, phone and opening hours. The store id comes from the "id"
 * extra, and AddressDetailTask loads the details on the shared executor while a progress animation
 * runs. The static hideProgress stops that animation, and handler (a StoreDetailHandler bound to
 * this activity) is set up in the constructor before any task runs. Tapping the phone row opens
 * the dialer with phoneNumber, and the back header or Back key finishes with a fade.
 */
package com.galtevia.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtevia.R;
import com.galtevia.common.AppState;
import com.galtevia.model.Person;

public class StoreDetailActivity extends Activity implements View.OnClickListener {
    private String logTag;
    private int storeId;
    Handler handler;
    Person storeInfo;

    RelativeLayout nameLayout;
    RelativeLayout addressLayout;
    RelativeLayout phoneLayout;
    RelativeLayout hoursLayout;
    RelativeLayout telLayout;
    TextView storeNameText;
    TextView storeAddressText;
    TextView storeTelText;
    private TextView storeHoursText;

    String storeName;
    String phoneNumber;
    String storeAddress;

    ImageView progressImage;
    AnimationDrawable progressAnimation;

    private RelativeLayout backButton;
    private TextView titleText;
    private ImageView leftMenuIcon;
    private View searchButton;

    /**
     * The fields are set in the constructor, so handler exists before onCreate queues the detail
     * task.
     */
    public StoreDetailActivity() {
        logTag = "StoreDetailActivity";
        storeId = 0;
        handler = new StoreDetailHandler(this);
    }

    // 停止加载动画并隐藏进度图
    static void hideProgress(StoreDetailActivity activity) {
        if (activity.progressAnimation != null) {
            activity.progressAnimation.stop();
        }
        activity.progressImage.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tel_layout:
                // A single space in phoneNumber means the store has no number, and a toast says so
                // instead of opening the dialer. ACTION_DIAL only fills in the number in the
                // dialer; it does not place the call.
                if (!phoneNumber.equals(" ")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                    startActivity(intent);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.no_phone), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.head_layout_showLeft:
                finish();
                // Swaps the default window transition for a fade, both when leaving through the
                // header and through the Back key.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storedetail);

        backButton = (RelativeLayout) findViewById(R.id.head_layout_showLeft);
        titleText = (TextView) findViewById(R.id.head_text);
        leftMenuIcon = (ImageView) findViewById(R.id.left_menu);
        searchButton = findViewById(R.id.search_btn);

        nameLayout = (RelativeLayout) findViewById(R.id.name_layout);
        addressLayout = (RelativeLayout) findViewById(R.id.address_layout);
        phoneLayout = (RelativeLayout) findViewById(R.id.numble_layout);
        hoursLayout = (RelativeLayout) findViewById(R.id.hours_layout);
        storeNameText = (TextView) findViewById(R.id.store_content);
        storeAddressText = (TextView) findViewById(R.id.store_address);
        storeTelText = (TextView) findViewById(R.id.store_telcontent);
        storeHoursText = (TextView) findViewById(R.id.store_hourscontent);
        telLayout = (RelativeLayout) findViewById(R.id.tel_layout);
        progressImage = (ImageView) findViewById(R.id.mProgress);

        telLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);

        progressImage.setVisibility(View.VISIBLE);
        // The progress image's background must be an AnimationDrawable, or this cast throws.
        progressAnimation = (AnimationDrawable) progressImage.getBackground();
        progressAnimation.start();

        // Reads the store id from the "id" int extra. getInt gives 0 if the key is absent.
        storeId = getIntent().getExtras().getInt("id");

        titleText.setText(getResources().getString(R.string.store_detail));

        leftMenuIcon.setImageResource(R.drawable.return_back);

        // The shared header layout includes a search button that this screen hides.
        searchButton.setVisibility(View.GONE);

        // The detail request starts only after every view is bound, so results returned by the
        // task can be shown.
        AppState.INSTANCE.executor.execute(new AddressDetailTask(StoreDetailActivity.this, storeId));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        return false;
    }
}
