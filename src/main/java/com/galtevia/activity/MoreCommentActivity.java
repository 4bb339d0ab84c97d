/*
 * Shows all comments for one item, with praise, share and comment actions and their counts.
 * onCreate queues a CommentLoader for page 1 and a CommentDetailLoader on the shared executor and
 * starts a progress animation; results reach the UI through CommentHandler. A praise tap is let
 * through only while canPraise is true, and it is cleared until enablePraise sets it again.
 * Leaving by the header or the back key returns the praise count, praised flag and comment count
 * to the caller with result code 52.
 */
package com.galtevia.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galtevia.R;
import com.galtevia.adapter.CommentAdapter;
import com.galtevia.adapter.ShareAppAdapter;
import com.galtevia.common.AppState;
import com.galtevia.model.Coupon;
import com.galtevia.model.ApiResult;
import com.galtevia.tool.ImageCacheParams;
import com.galtevia.tool.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MoreCommentActivity extends FragmentActivity implements View.OnClickListener{
	
	private View searchButton;
	private View headLayout;
	private ImageView leftMenuImage;
	private TextView headText;
	ImageView progressImage;
	AnimationDrawable progressAnimation;
	
	ListView listView;
	CommentAdapter commentAdapter;
	int pageIndex = 1;
	View footerView;
	/**
	 * Raw list holding the loaded comments.
	 */
	List comments;
	boolean hasMore=true;
	boolean loadingMore=false;
	private String logTag="MoreCommentActivity";
	ImageLoader imageLoader;
	Coupon commentData;
	
	private LinearLayout praiseLayout;//赞数
	private LinearLayout shareLayout;//分享
	private LinearLayout commentLayout;//评论
	ImageView praiseImage;//赞的小手
	TextView praiseNum;//赞数
	private TextView commentNum;//评论数
	
	String brandTitle;
	int commentId;
	boolean isPraised=false;//是否赞过了
	boolean canPraise=true;
	/**
	 * These three fields are what the caller receives in the result intent on leaving.
	 */
	int praiseCount=0;//赞的次数
	int commentCount=0;//评论次数
	
	Handler uiHandler=new CommentHandler(this);
	
	// stop and hide the progress animation
	static void hideProgress(MoreCommentActivity activity) {
		if (activity.progressAnimation != null) {
			activity.progressAnimation.stop();
		}
		activity.progressImage.setVisibility(View.GONE);
	}
	
	/**
	 * Opens the login screen only for code 10001. The message toast is shown for every code,
	 * including after the login screen opens.
	 */
	static void handleResult(MoreCommentActivity activity, ApiResult result) {
		switch (result.getCode()) {
		// this code requires the user to log in
		case 10001:
			activity.startActivity(new Intent(activity, LoginActivity.class));
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		default:
			break;
		}
		Toast.makeText(activity, result.getMessage(), Toast.LENGTH_LONG).show();
	}
	
	static void enablePraise(MoreCommentActivity activity) {
		activity.canPraise=true;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.head_layout_showLeft:
			/*按返回执行的动画*/
			Intent intent=getIntent();
			intent.putExtra("praiseInt", praiseCount);
			intent.putExtra("isPraise", isPraised);
			intent.putExtra("commentInt", commentCount);
			setResult(52,intent);
			
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		case R.id.praise_layout:
			if(AppState.INSTANCE.isLoggedIn)
			{
				// Cleared before the task is queued, so quick repeated taps send one
				// CommentLikeTask. enablePraise sets it back.
				if (canPraise) {
					canPraise=false;
					Animation scaleAnim = AnimationUtils.loadAnimation(this,
							R.anim.scale_anim);// 载入动画
					praiseLayout.startAnimation(scaleAnim);// 使用动画
					AppState.INSTANCE.executor.execute(new CommentLikeTask(this,commentId));
				}	
			}
			else// show not landed layout;
			{
				Intent loginIntent=new Intent(this,LoginActivity.class);
				startActivity(loginIntent);
				Toast.makeText(this, getResources().getString(R.string.not_landed), Toast.LENGTH_LONG).show();
			}
			// Runs in both branches and sets the fade for the activity just started; no activity
			// starts when canPraise is false.
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			
			break;
		case R.id.share_layout:
			showShareDialog();
			break;
		case R.id.comment_layout:
			if(AppState.INSTANCE.isLoggedIn)
			{
				Intent commentIntent=new Intent(this,CommentActivity.class);
				commentIntent.putExtra("codeid", commentId);
				// Request code 50 is sent, but onActivityResult only checks the result code.
				startActivityForResult(commentIntent, 50);
			}
			else// show not landed layout;
			{
				Intent loginIntent=new Intent(this,LoginActivity.class);
				startActivity(loginIntent);
				Toast.makeText(this, getResources().getString(R.string.not_landed), Toast.LENGTH_LONG).show();
			}
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_comment);
		
		searchButton=findViewById(R.id.search_btn);
		headLayout=findViewById(R.id.head_layout_showLeft);
		leftMenuImage=(ImageView) findViewById(R.id.left_menu);
		footerView=View.inflate(this, R.layout.footer, null);
		headText=(TextView) findViewById(R.id.head_text);
		progressImage=(ImageView) findViewById(R.id.more_comment_Progress);
		listView=(ListView) findViewById(R.id.more_comment_listview);
		
		praiseLayout=(LinearLayout) findViewById(R.id.praise_layout);
		shareLayout=(LinearLayout) findViewById(R.id.share_layout);
		commentLayout=(LinearLayout) findViewById(R.id.comment_layout);
		praiseImage=(ImageView) findViewById(R.id.praise_img);
		praiseNum=(TextView) findViewById(R.id.praise_num);
		commentNum=(TextView) findViewById(R.id.comment_num);
		
		headLayout.setOnClickListener(this);
		praiseLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		commentLayout.setOnClickListener(this);
		
		listView.setOnScrollListener(new CommentScrollListener(this));
		
		DisplayMetrics metric = new DisplayMetrics(); 
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;  //屏幕宽度（像素）
		
		ImageCacheParams bitmapCache=new ImageCacheParams(this, logTag);
		bitmapCache.setMemCacheSizePercent(0.25f);
		imageLoader = new ImageLoader(this,width);
    	imageLoader.setLoadingImage();
    	imageLoader.addImageCache(getSupportFragmentManager(), bitmapCache);
		
		commentId=getIntent().getIntExtra("id", 0);
		brandTitle=getIntent().getStringExtra("brandtitle");
		//start thread loading comment
		AppState.INSTANCE.executor.execute(new CommentLoader(this,pageIndex,commentId,false));
		AppState.INSTANCE.executor.execute(new CommentDetailLoader(this,commentId));
		searchButton.setVisibility(View.GONE);
		leftMenuImage.setImageResource(R.drawable.return_back);
		headText.setText(getString(R.string.all_comment));
		// show progressBar
		progressImage.setVisibility(View.VISIBLE);
		progressAnimation = (AnimationDrawable) progressImage.getBackground();
		progressAnimation.start();
	}

	@Override
    public void onDestroy() {
    	super.onDestroy();
    	//remove all callback or events
    	uiHandler.removeCallbacksAndMessages(null);
    	//clear all loaded images
    	imageLoader.closeCache();
    }

	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event) {
		// super is never called, and false is returned for every key. Back finishes with the
		// result and other keys get no default handling here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			/*按返回执行的动画*/
			Intent intent=getIntent();
			intent.putExtra("praiseInt", praiseCount);
			intent.putExtra("isPraise", isPraised);
			intent.putExtra("commentInt", commentCount);
			setResult(52,intent);
			
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
			return false;
	}

	
	@Override
    public void onPause() 
	{
    	super.onPause();
    	imageLoader.setPaused(true);
    	imageLoader.setPaused(true);
    	imageLoader.clearCache();
    }
	
	@Override
    public void onResume() 
	{
    	super.onResume();
    	imageLoader.setPaused(false);
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode==51)
		{
			//reload comments
			pageIndex = 1;
			AppState.INSTANCE.executor.execute(new CommentLoader(this,pageIndex,commentId,false));
		}
	}
	
	private void showShareDialog(){
		Intent intent = new Intent(Intent.ACTION_SEND);
		PackageManager pm = this.getPackageManager();
		intent.setType("text/*"); 
		List<ResolveInfo> allResInfos = pm.queryIntentActivities(intent, 0);
		List<ResolveInfo> resInfos = new ArrayList<ResolveInfo>();
		for (ResolveInfo resolveInfo : allResInfos) {
			System.out.println("----> "+resolveInfo);
			ActivityInfo aInfo = resolveInfo.activityInfo;
			if(
				!aInfo.packageName.contains("bluetooth")
				&& !aInfo.name.contains("bluetooth")
				&& !aInfo.packageName.contains("yunpan")
				&& !aInfo.name.contains("yunpan")
					
				){
				resInfos.add(resolveInfo);
			}
			
		}
		
		LayoutInflater inflater = getLayoutInflater();
		View ll = inflater.inflate(R.layout.share, null);
		AlertDialog shareDialog = new AlertDialog.Builder(this).create();
		// As with the event dialog, show() comes before setContentView, or the dialog would
		// replace the content on first show.
		shareDialog.show();
		shareDialog.setCanceledOnTouchOutside(true);
		Window win = shareDialog.getWindow();
		win.setContentView(ll);
		GridView shareGridView=(GridView) shareDialog.findViewById(R.id.shareGridView);
		Button cancelBtn=(Button) shareDialog.findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(new DialogCancelListener(this, shareDialog));
		shareGridView.setNumColumns(4);
		ShareAppAdapter shareAppAdapter=new ShareAppAdapter(resInfos, this, pm);
		shareGridView.setAdapter(shareAppAdapter);
		// The click listener gets the same filtered list as the adapter, so grid positions map to
		// the same targets.
		shareGridView.setOnItemClickListener(new ShareTargetClickListener(this, resInfos, shareDialog));
		
	}
}
