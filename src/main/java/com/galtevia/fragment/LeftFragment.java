/*
 * Builds the slide-out side menu that shows guest or member entries, opens the app's other screens
 * and runs the clear-cache, logout and share dialogs. onCreateView inflates the menu, sizes its
 * scroll area from AppState and wires every entry to onClick, which either starts an activity or
 * builds a dialog. Network work such as auto-login and the update check runs on the shared
 * AppState executor through helper tasks that are handed this fragment. The three show*Layout
 * methods switch entry visibility between the guest and member states. The image loader is paused
 * and its cache closed on pause, unpaused on resume, and closed again on destroy.
 */
package com.galtevia.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galtevia.R;
import com.galtevia.activity.AboutFeedbackActivity;
import com.galtevia.activity.LoginActivity;
import com.galtevia.activity.MySpaceActivity;
import com.galtevia.activity.MyorderActivity;
import com.galtevia.activity.RegisterByPhoneActivity;
import com.galtevia.activity.ScanActivity;
import com.galtevia.activity.UpdateActivity;
import com.galtevia.activity.VipTicketActivity;
import com.galtevia.adapter.ShareAppAdapter;
import com.galtevia.common.AppState;
import com.galtevia.tool.ImageCacheParams;
import com.galtevia.service.BitmapCache;
import com.galtevia.tool.ImageLoader;
import com.galtevia.view.RoundImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LeftFragment extends Fragment implements View.OnClickListener {
	private LinearLayout loginLayout;
	private LinearLayout registerLayout;
	private RelativeLayout mySpaceLayout;
	private LinearLayout promoCodeLayout;
	private LinearLayout clearCacheLayout;
	private LinearLayout aboutLayout;
	private LinearLayout shareLayout;
	private LinearLayout myOrderLayout;
	private LinearLayout updateLayout;
	private LinearLayout scanLayout;
	private LinearLayout logoutLayout;
	private ImageView loginDivider;
	private ImageView registerDivider;
	private ImageView promoCodeDivider;
	private ImageView logoutDivider;
	private ImageView scanDivider;
	private ImageView myOrderDivider;
	/**
	 * Package-private, so the task and listener classes of this package that are handed this
	 * fragment can reach these fields.
	 */
	RoundImageView mineIcon;
	TextView mineName;
	ProgressDialog progressDialog;
	ImageLoader imageLoader;
	private ScrollView scrollView;
	private ViewGroup.LayoutParams scrollLayoutParams;
	private String tag="LeftFragment";
	private String versionName;
	String faceUrl;
	String userName;
	AlertDialog dialog;
	/**
	 * Bound to this fragment; its queued messages and callbacks are all dropped in onDestroy.
	 */
	Handler handler=new LeftHandler(this);
	/**
	 * Reassigned each time the clear-cache dialog opens, pointing at the label inside the current
	 * dialog.
	 */
	private TextView cacheSizeText;
	/**
	 * Runs the login with the saved token on the shared executor so the network work stays off
	 * the UI thread; results come back through the handler.
	 */
	public final void autoLogin(){
		AppState.INSTANCE.executor.execute(new AutoLoginTask(this));
	}
	//打开更新界面
	final void openUpdateActivity(String url,String newVersion,String updateLog){
		// The extra keys "url", "newVersion" and "update_log" must match what UpdateActivity
		// reads.
		Intent intent = new Intent(getActivity(), UpdateActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("newVersion", newVersion);
		intent.putExtra("update_log", updateLog);
		startActivity(intent);
		getActivity().overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
	}
	//创建注销时的进度框
	final void createLogoutProgressDialog(){
		// The dialog is only built here, not shown; whoever calls this must show and dismiss it.
		// Touches outside it do not close it.
		progressDialog=new ProgressDialog(getActivity());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setTitle(getString(R.string.wait));
		progressDialog.setMessage(getString(R.string.logouting));
	}
	//注销：清除本地登录状态，并创建进度框
	static void clearLoginState(LeftFragment fragment){
		// The flag is cleared first so that the value saved on the next line is false.
		AppState.INSTANCE.isLoggedIn = false;
		AppState.saveLoginState(fragment.getActivity(), AppState.INSTANCE.isLoggedIn);
		fragment.createLogoutProgressDialog();
	}
	//定义一个函数来清空文件夹 
	static void deleteRecursively(File file){
		//如果文件夹存在，并且里面有内容
		if (file.exists()&&file.listFiles().length>0){
			for (File each : file.listFiles()) {
		         if (each.isDirectory()) {
		             deleteRecursively(each);
		         }
		         else {
		             each.delete();
		         }
		     }
		 }
	}
	//获取目录下所有文件的大小
		private static long getDirectorySize(File dir) throws IOException{
			// Adds up file sizes through every subdirectory; a directory contributes only the
			// sizes of what it contains.
			long size = 0;
			File flist[] = dir.listFiles();
			for (int i = 0; i < flist.length; i++) {
				if (flist[i].isDirectory()) {
					size = size + getDirectorySize(flist[i]);
				} else {
					size = size + getFileSize(flist[i]);
				}
			}
			return size;
		}
    private static long getFileSize(File file) throws IOException {
		long size=0;
		if(file.exists()){
        // The size is taken from available() on a freshly opened stream. The stream is closed in
        // finally even if that call throws. A missing file is created empty and counts as 0.
        FileInputStream fis=new FileInputStream(file);
        try{
            size=fis.available();
        }finally{
            fis.close();
        }
    }else{
        file.createNewFile();
    }
    return size;
}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The view is inflated without a parent, so the layout's root layout parameters are not
		// applied from a container.
		View view = inflater.inflate(R.layout.left, null);
		loginLayout = (LinearLayout) view.findViewById(R.id.login);		
		registerLayout = (LinearLayout) view.findViewById(R.id.register);	
		mySpaceLayout = (RelativeLayout) view.findViewById(R.id.my_space);
		promoCodeLayout = (LinearLayout) view.findViewById(R.id.promo_code);
		clearCacheLayout=(LinearLayout) view.findViewById(R.id.clear_cach);
		aboutLayout = (LinearLayout) view.findViewById(R.id.about);
		shareLayout = (LinearLayout) view.findViewById(R.id.share);
		myOrderLayout = (LinearLayout) view.findViewById(R.id.myorder);
		updateLayout = (LinearLayout) view.findViewById(R.id.update);
		logoutLayout = (LinearLayout) view.findViewById(R.id.logout);
		scanLayout = (LinearLayout) view.findViewById(R.id.scan_layout);
		loginDivider = (ImageView) view.findViewById(R.id.login_diver);
		registerDivider = (ImageView) view.findViewById(R.id.register_diver);
		promoCodeDivider = (ImageView) view.findViewById(R.id.promo_code_diver);
		logoutDivider = (ImageView) view.findViewById(R.id.logout_diver);
		scanDivider = (ImageView) view.findViewById(R.id.scan_diver);
		myOrderDivider = (ImageView) view.findViewById(R.id.myorder_diver);
		mineIcon=(RoundImageView)view.findViewById(R.id.mine_icon);
		mineName=(TextView)view.findViewById(R.id.mine_name);		
		scrollView=(ScrollView)view.findViewById(R.id.mscrollview);
		// The menu is sized from the saved screen size: full last height, and 5/9 of the last
		// width. For example, a width of 1080 gives 1080*5/9 = 600 px, with integer math done
		// multiplication first.
		scrollLayoutParams = scrollView.getLayoutParams();
		scrollLayoutParams.height = AppState.INSTANCE.lastHeight;
		scrollLayoutParams.width = AppState.INSTANCE.lastWidth*5/9;
		scrollView.setLayoutParams(scrollLayoutParams);
		loginLayout.setOnClickListener(this);
		registerLayout.setOnClickListener(this);
		mySpaceLayout.setOnClickListener(this);
		promoCodeLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		myOrderLayout.setOnClickListener(this);
		updateLayout.setOnClickListener(this);
		scanLayout.setOnClickListener(this);
		logoutLayout.setOnClickListener(this);
		clearCacheLayout.setOnClickListener(this);
		try {
			// If the lookup fails, versionName stays null, and that null is what the update check
			// later receives.
			versionName=this.getActivity().getPackageManager().getPackageInfo("com.galtevia", 0).versionName;//获取当前版本
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		DisplayMetrics dm=new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth=dm.widthPixels;//获取屏幕宽度
		// The memory cache share is set to 0.25, and the loader is given the screen width in
		// pixels. The cache is attached through the activity's fragment manager.
		ImageCacheParams cache=new ImageCacheParams(getActivity(),tag);//定义缓存大小
		cache.setMemCacheSizePercent(0.25f);
		imageLoader=new ImageLoader(getActivity(),screenWidth);
		imageLoader.setLoadingImage();		
		imageLoader.addImageCache(getActivity().getSupportFragmentManager(), cache);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
			// Every entry maps to one case. Activity launches all use the same fade transition,
			// and the dialog cases keep their dialog in the shared dialog field, replacing any
			// earlier reference.
			case R.id.login:
				intent = new Intent(getActivity(), LoginActivity.class);
				// Login is started for a result under request code 50, unlike the other entries,
				// which use plain startActivity.
				startActivityForResult(intent, 50);				
				getActivity().overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
				break;
			case R.id.register:
				intent = new Intent(getActivity(), RegisterByPhoneActivity.class);	
				intent.putExtra("title", getResources().getString(R.string.register));
				startActivity(intent);
				getActivity().overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
				break;
			case R.id.clear_cach:
				LayoutInflater	layoutInflater=getActivity().getLayoutInflater();
				View shareView = layoutInflater.inflate(R.layout.dialog_cleancache, null);
				// The custom layout is set on the window after show(), because AlertDialog
				// installs its own content when first shown and would replace a layout set
				// earlier.
				dialog=new AlertDialog.Builder(getActivity()).create();
				dialog.show();
				dialog.setCanceledOnTouchOutside(true);
				dialog.getWindow().setContentView(shareView);
				File folder=BitmapCache.getImageDir(getActivity());
				Button save=(Button)dialog.findViewById(R.id.save);
				cacheSizeText=(TextView)dialog.findViewById(R.id.cachcontent);
				// When the image directory is null the size line is left as in the layout, but the
				// listener below still receives the null folder.
				if(folder!=null){
					try {
						// The byte total is divided by 1024 with integer division and suffixed
						// with "k". For example, 5000 bytes shows as 4k. Any failure while
						// measuring is printed and the label stays unchanged.
						cacheSizeText.setText(getResources().getString(R.string.cache_size)+getDirectorySize(folder)/(1024)+"k"); 
					} catch (Resources.NotFoundException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				save.setOnClickListener(new ClearHistoryClickListener(this,folder));
				break;
			case R.id.about:				
				startActivity(new Intent(getActivity(), AboutFeedbackActivity.class));
				getActivity().overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
				break;
			case R.id.share:
				showShareDialog();
				break;
			case R.id.update:
				// The version check runs off the UI thread on the shared executor, using the
				// installed versionName to compare against.
				UpdateCheckTask updateTask= new UpdateCheckTask(this,versionName);
				AppState.INSTANCE.executor.execute(updateTask);			
				break;
			case R.id.myorder:
				startActivity(new Intent(getActivity(), MyorderActivity.class));
				getActivity().overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
				break;			
			case R.id.scan_layout:
				startActivity(new Intent(getActivity(), ScanActivity.class));
				getActivity().overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
				break;
			case R.id.my_space:
				startActivity(new Intent(getActivity(), MySpaceActivity.class));
				getActivity().overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
				break;
			case R.id.promo_code:
				startActivity(new Intent(getActivity(), VipTicketActivity.class));
				getActivity().overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
				break;
			case R.id.logout:
				// The logout confirmation uses the same show-then-setContentView order as the
				// cache dialog. Confirm hands off to LogoutClickListener, and cancel to
				// CancelDialogClickListener.
				LayoutInflater	dialogInflater=getActivity().getLayoutInflater();
				View dialogView = dialogInflater.inflate(R.layout.dialog_out, null);
				dialog=new AlertDialog.Builder(getActivity()).create();
				dialog.show();
				dialog.setCanceledOnTouchOutside(true);
				dialog.getWindow().setContentView(dialogView);
				Button saveBtn=(Button)dialog.findViewById(R.id.save);
				Button cancelBtn=(Button)dialog.findViewById(R.id.cancel);
				saveBtn.setOnClickListener(new LogoutClickListener(this));
				cancelBtn.setOnClickListener(new CancelDialogClickListener(this));			
			default:
				break;
		}
	}
	/**
	 * Member view without the scan entry: login, register and scan are hidden, while my space,
	 * promo code, orders and logout are shown. Each divider follows its entry.
	 */
	public final void showMemberLayout() {
		loginLayout.setVisibility(View.GONE);
		loginDivider.setVisibility(View.GONE);
		registerLayout.setVisibility(View.GONE);
		registerDivider.setVisibility(View.GONE);
		scanDivider.setVisibility(View.GONE);
		scanLayout.setVisibility(View.GONE);
		mySpaceLayout.setVisibility(View.VISIBLE);
		promoCodeLayout.setVisibility(View.VISIBLE);
		myOrderLayout.setVisibility(View.VISIBLE);
		promoCodeDivider.setVisibility(View.VISIBLE);
		myOrderDivider.setVisibility(View.VISIBLE);
		logoutLayout.setVisibility(View.VISIBLE);
		logoutDivider.setVisibility(View.VISIBLE);
	}
	/**
	 * Same as showMemberLayout except that the scan entry and its divider are also visible.
	 */
	public final void showMemberWithScanLayout() {
		loginLayout.setVisibility(View.GONE);
		loginDivider.setVisibility(View.GONE);
		registerLayout.setVisibility(View.GONE);
		registerDivider.setVisibility(View.GONE);
		mySpaceLayout.setVisibility(View.VISIBLE);
		promoCodeLayout.setVisibility(View.VISIBLE);
		myOrderLayout.setVisibility(View.VISIBLE);
		promoCodeDivider.setVisibility(View.VISIBLE);
		myOrderDivider.setVisibility(View.VISIBLE);
		logoutLayout.setVisibility(View.VISIBLE);
		logoutDivider.setVisibility(View.VISIBLE);
		scanDivider.setVisibility(View.VISIBLE);
		scanLayout.setVisibility(View.VISIBLE);
	}
	/**
	 * Guest view: only login and register with their dividers are visible, and every member entry
	 * and the scan entry are hidden.
	 */
	public final void showGuestLayout() {
		loginLayout.setVisibility(View.VISIBLE);
		loginDivider.setVisibility(View.VISIBLE);
		registerLayout.setVisibility(View.VISIBLE);
		registerDivider.setVisibility(View.VISIBLE);
		mySpaceLayout.setVisibility(View.GONE);
		promoCodeLayout.setVisibility(View.GONE);
		myOrderLayout.setVisibility(View.GONE);
		promoCodeDivider.setVisibility(View.GONE);
		myOrderDivider.setVisibility(View.GONE);
		logoutLayout.setVisibility(View.GONE);
		logoutDivider.setVisibility(View.GONE);
		scanDivider.setVisibility(View.GONE);
		scanLayout.setVisibility(View.GONE);
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the queue keeps messages posted by background tasks from reaching this fragment
		// after it is destroyed.
		handler.removeCallbacksAndMessages(null);
		imageLoader.closeCache();
	}
	@Override
	public void onPause() {
		super.onPause();
		// On each pause the loader is flushed, paused and its cache closed; onResume only lifts
		// the pause.
		imageLoader.flushCache();
		imageLoader.setPaused(true);
		imageLoader.closeCache();
	}
	@Override
	public void onResume() {
		super.onResume();
		imageLoader.setPaused(false);
	}
	private void showShareDialog(){
		PackageManager pm = getActivity().getPackageManager();
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/*");
		List<ResolveInfo> appList = pm.queryIntentActivities(intent, 0);
		List<ResolveInfo> filterList  = new ArrayList<ResolveInfo>();
		for(ResolveInfo ri : appList){
			ActivityInfo actInfo = ri.activityInfo;
			if(actInfo.packageName.contains("bluetooth") || actInfo.name.contains("bluetooth")
				||actInfo.packageName.contains("yunpan") || actInfo.name.contains("yunpan")){
				continue;//屏蔽蓝牙和云盘应用
			}
			filterList.add(ri);
		}
		LayoutInflater	layoutInflater=getActivity().getLayoutInflater();
		View shareView = layoutInflater.inflate(R.layout.share, null);
		dialog=new AlertDialog.Builder(getActivity()).create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setContentView(shareView);
		GridView gView = (GridView)dialog.findViewById(R.id.shareGridView);
		Button cancel=(Button)dialog.findViewById(R.id.cancel_btn);
		cancel.setOnClickListener(new CancelPopupClickListener(this));
    	// The same filterList backs both the adapter and the item listener, so a tapped grid
    	// position maps to the matching app. The grid shows four apps per row.
    	gView.setNumColumns(4);
    	gView.setAdapter(new ShareAppAdapter(filterList,getActivity(), pm));
    	gView.setOnItemClickListener(new ShareTargetClickListener(this,filterList));
	}
}
