/*
 * Shows a brand's code screen. It has a header with the title, icon and expiry date from intent
 * extras, a QR image drawn from the code string with a scaled logo in its centre, and an action
 * button. onCreate registers the activity with AppState, sizes the QR from the screen width and
 * queues a CodeDetailLoader for the brand id; showQrCode later draws the code and swaps the
 * spinner for the QR layout. The action button depends on codeType: 2 dials actionText, 3 opens
 * actionText as a URI, and 4 queues an AddressListLoader for codeId. setActionButtonText gives the
 * matching label. qrWidth and qrSize come from onCreate, so showQrCode must run after it.
 */
package com.galtevia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtevia.R;
import com.galtevia.common.AppState;
import com.galtevia.model.CodeData;
import com.galtevia.model.ApiResult;
import com.galtevia.parser.QrCodeEncoder;
import com.galtevia.tool.ImageCacheParams;
import com.galtevia.tool.ImageLoader;
import com.google.zxing.WriterException;

import java.text.SimpleDateFormat;
import java.util.List;

public class DimensionalCodeActivity extends FragmentActivity implements View.OnClickListener {
    private RelativeLayout headLayout;
    private LinearLayout qrLayout, detailLayout;
    private ImageView menuIcon, qrImage, brandIcon;
    ImageView progressImage;
    private Button codeText;
    Button actionButton;
    private TextView titleText, expiresText, headText;
    private String tag = "DimensionalCodeActivity";
    private String title = "DimensionalCodeActivity";
    private String brandTitle, expireDate, iconUrl;
    private View searchButton;
    private SimpleDateFormat dateFormat;
    private int screenHeight;
    private int brandId = 0;
    List addressList;
    /**
     * codeType starts at 0, which matches no action branch, so the button does nothing until a
     * type is set.
     */
    int addressCount = 0, codeId, codeType = 0;
    CodeData codeData;
    String actionText, content;

    /**
     * Code 10001 also opens LoginActivity with a fade. Every error then shows its message as a
     * long toast.
     */
    void handleError(ApiResult error) {
        switch (error.getCode()) {
            // 10001 sends the user to the login screen
            case 10001:
                startActivity(new Intent(this, LoginActivity.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            default:
                break;
        }
        Toast.makeText(this, error.getMessage(), Toast.LENGTH_LONG).show();
    }

    /**
     * Only types 2, 3 and 4 change the label; any other type leaves the current text.
     */
    void setActionButtonText(int type) {
        if (type == 2) {
            actionButton.setText(getString(R.string.consulting));
        } else if (type == 3) {
            actionButton.setText(getString(R.string.book));
        } else if (type == 4) {
            actionButton.setText(getString(R.string.query_shop));
        }
    }

    void hideLoading() {
        // loadingAnimation is null until onCreate starts the animation.
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
        progressImage.setVisibility(View.GONE);
    }

    /**
     * Both catches print the trace and stop. If encoding fails, the QR layout and code text are
     * still shown without an image.
     */
    public final void showQrCode(String code) {
        qrLayout.setVisibility(View.VISIBLE);
        progressImage.setVisibility(View.GONE);
        codeText.setText(code);
        try {
            // The QR is a square four fifths of the screen width: width 1080 gives 864 px.
            Bitmap bitmap = QrCodeEncoder.encodeQrCode(code, qrWidth * 4/5);
            qrImage.setImageBitmap(bitmap);
            ImageView logoImg = new ImageView(this);
            Bitmap logo = BitmapFactory.decodeResource(this.getResources(), R.drawable.prepare_img_circle);
            Matrix matrix = new Matrix();
            // Separate x and y factors stretch the logo to a qrSize square whatever its aspect;
            // with qrSize 108 it becomes 108 by 108.
            float sx = (float) qrSize / logo.getWidth();
            float sy = (float) qrSize / logo.getHeight();
            matrix.setScale(sx, sy);
            logoBitmap = Bitmap.createBitmap(logo, 0, 0, logo.getWidth(), logo.getHeight(), matrix, true);
            // Draw the scaled logo in the centre of the QR code
            int logoWidth = logoBitmap.getWidth();
            int logoHeight = logoBitmap.getHeight();
            // Centres the logo in the QR square: (864 - 108) / 2 = 378 for both left and top, so
            // it covers 378 to 486 on each axis.
            int left = (qrWidth * 4/5 - logoWidth) / 2;
            int top = (qrWidth * 4/5 - logoHeight) / 2;
            Rect sourceRect = new Rect(0, 0, logoWidth, logoHeight);
            Rect targetRect = new Rect(left, top, logoWidth + left, logoHeight + top);
            // Draws straight onto the bitmap already set on qrImage, so the logo shows in that
            // view.
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(logoBitmap, sourceRect, targetRect, null);
            logoImg.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each handled case falls through to the fade transition at the end. Unknown ids return early
     * and skip it.
     */
    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.head_layout_showLeft:
                finish();
                break;
            case R.id.detail_codelayout:
                Intent intent = new Intent(this, ShopActivity.class);
                intent.putExtra("id", codeId);
                startActivity(intent);
                break;
            case R.id.code_back:
                // For type 2 a single space in actionText means no number and shows a toast
                // instead of dialing.
                if (codeType == 2) {
                    if(actionText != null) {
                        String tel = actionText;
                        if(!tel.equals(" ")) {
                            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
                        } else {
                            Toast.makeText(this,getResources().getString(R.string.no_phone), Toast.LENGTH_LONG).show();
                        }
                    }
                } else if (codeType == 3) {
                    if (actionText != null) {
                        // For type 3 actionText is opened with ACTION_VIEW, so whatever app
                        // handles that URI is launched.
                        Uri uri = Uri.parse(actionText);
                        Intent viewIntent = new Intent();
                        viewIntent.setAction(Intent.ACTION_VIEW);
                        viewIntent.setData(uri);
                        this.startActivity(viewIntent);
                    }
                } else if (codeType == 4) {
                    // Type 4 loads the address list for codeId on the shared executor.
                    AppState.INSTANCE.executor.execute(new AddressListLoader(this, codeId));
                }
                break;
            default:
                return;
        }
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    Handler handler = new DimensionalCodeHandler(this);
    private ImageLoader imageHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dimensionalcode);
        qrLayout = (LinearLayout) findViewById(R.id.dimensionalCode_layout);
        qrImage = (ImageView)findViewById(R.id.dimensionalcode_img);
        codeText = (Button)findViewById(R.id.codestring);
        actionButton = (Button)findViewById(R.id.code_back);
        // The back row is a RelativeLayout here and shares onClick with the other clickable views.
        headLayout = (RelativeLayout)findViewById(R.id.head_layout_showLeft);
        headText = (TextView)findViewById(R.id.head_text);
        menuIcon = (ImageView)findViewById(R.id.left_menu);
        detailLayout = (LinearLayout)findViewById(R.id.detail_codelayout);
        brandIcon = (ImageView)findViewById(R.id.brand_icon_code);
        titleText = (TextView)findViewById(R.id.titlename_code);
        expiresText = (TextView)findViewById(R.id.expires_code);
        searchButton = findViewById(R.id.search_btn);
        progressImage = (ImageView) findViewById(R.id.dimensionalCodeProgress);

        detailLayout.setOnClickListener(this);
        headLayout.setOnClickListener(this);
        actionButton.setOnClickListener(this);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int mImageThumbSize = displayMetrics.widthPixels;
        // screenHeight is stored from the display metrics; the width becomes the thumbnail size.
        screenHeight = displayMetrics.heightPixels;
        ImageCacheParams cacheParams = new ImageCacheParams(this, tag);
        // The cache is keyed by this class's tag, and its memory cache may use a quarter of the
        // app's memory.
        cacheParams.setMemCacheSizePercent(0.25f);
        imageHelper = new ImageLoader(this, mImageThumbSize);
//默认加载中的图片
        imageHelper.setLoadingImage();
//缓存操作类
        imageHelper.addImageCache(this.getSupportFragmentManager(), cacheParams);

        brandTitle = getIntent().getStringExtra("brandTitle");
        brandId = getIntent().getIntExtra("id", 0);
        codeId = getIntent().getIntExtra("codeId", 0);
        // The "brandContent" extra holds the expiry as a seconds string.
        expireDate = getIntent().getStringExtra("brandContent");
        iconUrl = getIntent().getStringExtra("brandIconUrl");

        menuIcon.setImageResource(R.drawable.return_back);
        searchButton.setVisibility(View.GONE);
        headText.setText(getResources().getString(R.string.scan_code));
        headText.setGravity(Gravity.CENTER);
        codeText.setClickable(false);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        titleText.setText(brandTitle);
        // Appending "000" turns seconds into milliseconds, so "86400" becomes 86400000. A missing
        // extra gives "null000", and parseLong throws.
        expiresText.setText(dateFormat.format(Long.parseLong(expireDate + "000")));
        imageHelper.displayImage(iconUrl, brandIcon);
        DisplayMetrics dm = new DisplayMetrics();
        // qrWidth is the screen width in pixels, and qrSize is a tenth of it: 1080 gives 108. The
        // code text is three quarters wide, 810.
        qrWidth = getResources().getDisplayMetrics().widthPixels;
        qrSize = qrWidth / 10;
        codeText.setWidth(qrWidth * 3 / 4);
        progressImage.setVisibility(View.VISIBLE);
        qrLayout.setVisibility(View.GONE);
        progressImage.setVisibility(View.VISIBLE);
        loadingAnimation = (AnimationDrawable)progressImage.getBackground();
        loadingAnimation.start();

        // The activity is registered with AppState before the code detail load is queued.
        AppState.INSTANCE.addActivity(this);
        AppState.INSTANCE.executor.execute(new CodeDetailLoader(this, brandId));
    }

    AnimationDrawable loadingAnimation;
    private int qrWidth;
    private Bitmap logoBitmap;
    /**
     * Static, so every instance shares it: it is 70 until an onCreate sets it to a tenth of the
     * screen width.
     */
    private static int qrSize = 70;

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        imageHelper.closeCache();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with a fade; the method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The loader is paused and its cache flushed while the screen is hidden; onResume unpauses
        // it.
        imageHelper.setPaused(true);
        imageHelper.setPaused(true);
        imageHelper.flushCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        imageHelper.setPaused(false);
    }
}
