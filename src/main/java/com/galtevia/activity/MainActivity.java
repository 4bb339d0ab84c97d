/*
 * Hosts the app's main screen: a sliding menu with left, right and center fragments, plus the
 * double-back exit, the refresh of pages when the network returns, and the full-screen event
 * dialog. On a fresh start, onCreate builds the menu and commits all three fragments in one
 * transaction. It then starts the auto-login, start-time and update-check services as login state
 * and preferences allow, and queues a task on the shared executor. When the activity is recreated
 * with saved state, it restarts at WelcomActivity instead. The center fragment lives in a static
 * field, so NetworkReceiver and later instances reach the same object.
 */
package com.galtevia.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galtevia.R;
import com.galtevia.fragment.CenterFragment;
import com.galtevia.fragment.LeftFragment;
import com.galtevia.fragment.RightFragment;
import com.galtevia.common.AppState;
import com.galtevia.model.AdInfo;
import com.galtevia.parser.MemoryImageCache;
import com.galtevia.parser.NetworkUtil;
import com.galtevia.service.AutoLoginService;
import com.galtevia.service.CheckUpdateService;
import com.galtevia.service.DownloadCallback;
import com.galtevia.service.ImageLoadTask;
import com.galtevia.service.StartTimeService;
import com.galtevia.view.SlidingMenu;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;

public class MainActivity extends FragmentActivity
{
	SlidingMenu slidingMenu;
	
    // UI components
    static CenterFragment centerFragment;
    /**
     * Assigned only in the fresh-start branch of onCreate; onResume and onActivityResult call into
     * it without a check.
     */
    private LeftFragment leftFragment;
    private RightFragment rightFragment;
    
    /**
     * Static, so the flag is shared by every instance of this activity. A back press that finds it
     * true ends the process.
     */
    static Boolean backPressed=false; // to handle any click on back button
    /**
     * While true, a first back press schedules no reset task. The reset task leaves it as it is,
     * so each first press opens a new two-second window.
     */
    static Boolean exitTimerCancelled=false; // to handle cancel of ResetFlagTimerTask

    private SharedPreferences preferences;
	SharedPreferences.Editor preferencesEditor;

    
    /**
     * Scratch reference reused by NetworkReceiver for each page it refreshes. After a refresh it
     * holds the last neighbour notified, not necessarily the visible page.
     */
    DownloadCallback currentMenuItem;
	
	AdInfo dataModel;
	
	String eventImageUrl;
	
	AlertDialog eventDialog;
	
	/**
	 * Created only in the fresh-start branch of onCreate, so it stays null after a recreation;
	 * onDestroy checks for that.
	 */
	Set pendingTasks; //all pending async tasks (actually instances of ImageLoadTask)
	
	Bitmap eventBitmap; //event bitmap

	/**
	 * onStart replaces this with a new receiver before registering, so the instance made here is
	 * never registered. onStop unregisters whichever one onStart last registered.
	 */
	private NetworkReceiver networkReceiver = new NetworkReceiver(this);
	
	
	/**
	 * One timer per activity instance; its background thread runs the two-second reset task.
	 */
	private Timer exitTimer = new Timer();
	
	private boolean notPrompt = false;
	private boolean forceUpdate = false;
	
	boolean isActive = false;
	int eventId = 0;
	
	boolean notPromptEvent = false;
	
	int shownEventId = 0;
	
	/**
	 * Handler bound to this activity, used to bring results from background work back to the UI
	 * thread.
	 */
	Handler uiHandler = new MainHandler(this);
	
	// shows the full screen event dialog with the given image url
	static void showEventDialog(MainActivity activity, String imageUrl, int eventId)
	{
		// Inflated with a null parent, so the layout root's own size params are dropped; the
		// window layout set below sizes the dialog instead.
		View view = activity.getLayoutInflater().inflate(R.layout.dialog_eventdetails, null);
		activity.eventDialog = new AlertDialog.Builder(activity, android.R.style.Theme_NoTitleBar_Fullscreen).create();
		// show() must come before getWindow().setContentView and the findViewById calls, because
		// an AlertDialog builds its window content on first show and would overwrite a view set
		// earlier.
		activity.eventDialog.show();
		activity.eventDialog.setCanceledOnTouchOutside(false);
		// MATCH_PARENT both ways, so the dialog fills the screen.
		activity.eventDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		activity.eventDialog.getWindow().setContentView(view);
		ImageView eventImage = (ImageView) activity.eventDialog.findViewById(R.id.event_img);
		CheckBox promptCheckBox = (CheckBox) activity.eventDialog.findViewById(R.id.event_checkbox);
		RelativeLayout deleteLayout = (RelativeLayout) activity.eventDialog.findViewById(R.id.delete);
		Button startButton = (Button) activity.eventDialog.findViewById(R.id.start_btn);
		// Each change of the checkbox goes to NotifyCheckListener, which gets the activity so it
		// can reach its fields.
		promptCheckBox.setOnCheckedChangeListener(new NotifyCheckListener(activity));
		// release the previous event bitmap; the shared image cache still holds it, so it is not
		// recycled
		if (activity.eventBitmap != null && !activity.eventBitmap.isRecycled())
		{
			activity.eventBitmap = null;
		}
		// The previous bitmap was let go above, so only the cache result or the background load
		// may fill this field now.
		activity.eventBitmap = MemoryImageCache.getInstance().get(imageUrl);
		if (activity.eventBitmap == null)
		{
			// not cached yet, load it in background
			eventImage.setTag(imageUrl);
			ImageLoadTask task = new ImageLoadTask(eventImage, activity, activity.pendingTasks);
			// The task is added to pendingTasks before execute, and the task receives that same
			// set, so onDestroy can still cancel it while it runs.
			activity.pendingTasks.add(task);
			task.execute(new String[]{imageUrl});
		}
		else if (eventImage != null && activity.eventBitmap != null)
		{
			// Cache hit: the bitmap is shown at once and no task is created.
			eventImage.setImageBitmap(activity.eventBitmap);
		}
		deleteLayout.setOnClickListener(new DismissClickListener(activity));
		// The start button's listener carries the eventId passed in here, so each dialog is tied
		// to its own event.
		startButton.setOnClickListener(new ShopClickListener(activity, eventId));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// A non-null bundle means the system is recreating this activity. The app then restarts
		// from WelcomActivity rather than rebuilding this screen. The display and language code
		// after the if/else still runs in both cases.
		if (savedInstanceState != null) 
		{
			Intent intent = new Intent(this, WelcomActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} 
		else 
		{
			// requestWindowFeature has to precede setContentView; calling it afterwards throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.main);
			
			pendingTasks = new HashSet();
			// sliding menu
			slidingMenu = (SlidingMenu) findViewById(R.id.slidingMenu);
			slidingMenu.setLeftMenu(getLayoutInflater().inflate(R.layout.left_frame, null));
			slidingMenu.setRightMenu(getLayoutInflater().inflate(R.layout.right_frame,	null));
			slidingMenu.setContentView(getLayoutInflater().inflate(R.layout.center_frame, null));

			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// leftFragment and rightFragment are instance fields and always null on a new
			// instance, so their branches always run. centerFragment is static and may survive
			// from an earlier instance; then that same fragment is attached again.
			if (leftFragment == null) 
			{
				leftFragment = new LeftFragment();
				ft.replace(R.id.left_frame, leftFragment);
			}
			if (rightFragment == null) 
			{
				rightFragment = new RightFragment();
				ft.replace(R.id.right_frame, rightFragment);
			}
			if (centerFragment == null) 
			{
				centerFragment = new CenterFragment();
				ft.replace(R.id.center_frame, centerFragment);
			} 
			else 
			{
				ft.replace(R.id.center_frame, centerFragment);
			}
			
			// commit() is asynchronous, so the fragments' views may not exist yet when the
			// listener below is set on the fragment object.
			ft.commit();
			
			centerFragment.setSelectListener(new CenterFragmentListener(this, centerFragment));
			if(AppState.INSTANCE.isLoggedIn)
			{
				//auto-login
				Intent cintent = new Intent(MainActivity.this, AutoLoginService.class);
				startService(cintent);
			}
			
			//check strat page time
			Intent startImageIntent=new Intent(MainActivity.this,StartTimeService.class);
			startService(startImageIntent);
			
			preferences = getSharedPreferences(AppState.prefsName, Context.MODE_PRIVATE);
	        preferencesEditor = preferences.edit();
	        // All three flags default to false when the key is absent, as on first launch.
	        notPromptEvent = preferences.getBoolean("isNotpromptEvent", false);
			
			notPrompt = preferences.getBoolean("isNotprompt", false);
			forceUpdate = preferences.getBoolean("isOnforce", false);

			// The update check runs unless the user opted out without a forced update. Examples:
			// notPrompt=false runs it; notPrompt=true with forceUpdate=false skips it;
			// notPrompt=true with forceUpdate=true runs it.
			if (!notPrompt || forceUpdate)	
	        {
	        	Intent sintent = new Intent(MainActivity.this,
						CheckUpdateService.class);
				startService(sintent);
	        }
			
			// Registering with AppState lets finishAll close this activity on the double-back
			// exit; onDestroy removes it again.
			AppState.INSTANCE.addActivity(this);
			
			AppState.INSTANCE.executor.execute(new FetchCodeIndexTask(this));
		}
		
		// Runs in both branches, so the static screen width and the language are set even when the
		// activity is about to restart at WelcomActivity.
		DisplayMetrics metric = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		AppState.screenWidthPx = metric.widthPixels; // 屏幕宽度（像素）
		
		//get default language setting
		AppState.INSTANCE.language=Locale.getDefault().getLanguage();
		
		// Sets Google Analytics to send locally queued hits every 15 seconds.
		com.google.analytics.tracking.android.GAServiceManager.getInstance().setLocalDispatchPeriod(15);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Every call here is safe on a recreated instance that skipped setup: the set is
		// null-checked and stopService has no effect on a service that is not running.
		AppState.INSTANCE.removeActivity(this);
		
		//cancel all pending tasks
		if(pendingTasks!=null)
		{
			// Cancels every task still recorded in pendingTasks, passing false so a task already
			// running is not interrupted.
			Iterator it=pendingTasks.iterator();
			while(it.hasNext())
			{
				ImageLoadTask task=(ImageLoadTask)it.next();
				task.cancel(false);
			}
		}
		
		Intent simgIntent=new Intent(MainActivity.this,StartTimeService.class);
		stopService(simgIntent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed by returning true; every other key goes to the default handling.
		// Trace: a first press at t=0 sets backPressed, shows the hint and schedules the reset for
		// t=2s. A second press that still finds backPressed true finishes every registered
		// activity and then ends the process.
		boolean retValue=true;
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
    		if(!backPressed) // first press
    		{
    			backPressed=true;
    			Toast.makeText(MainActivity.this, getString(R.string.exit_program_hint), Toast.LENGTH_SHORT).show();
    			if(!exitTimerCancelled) // timer is not cancelled, so start ResetFlagTimerTask
    			{
    			    // 2 seconds to wait for next click
    				exitTimer.schedule(new ResetFlagTimerTask(this), 2000);
    			}
    		}
    		else // second press, so exit
    		{
    			AppState.INSTANCE.finishAll();
    			System.exit(0);
    		}
		}
		else
		{
			retValue=super.onKeyDown(keyCode, event);
		}
		return retValue;
	}

	@Override
	protected void onPause(){
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		// Refreshes the left menu each time the screen returns. There are three layouts: guest
		// when logged out, member with scan for shop accounts, and plain member otherwise.
		super.onResume();
		if(AppState.INSTANCE.isLoggedIn)
		{
			leftFragment.autoLogin();
			if(AppState.INSTANCE.isShop)
			{
				leftFragment.showMemberWithScanLayout();
			}
			else
			{
				leftFragment.showMemberLayout();
			}
		}
		else
		{
			leftFragment.showGuestLayout();
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data)
	{ 
		super.onActivityResult( requestCode, resultCode, data);
		// Result code 51 from a child activity switches the left menu to the member layout, making
		// the same shop/non-shop choice as onResume.
		if( resultCode==51)
		{
			if(AppState.INSTANCE.isShop)
				leftFragment.showMemberWithScanLayout();
			else
				leftFragment.showMemberLayout();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
	    super.onSaveInstanceState(outState);
	    // Stores a fixed entry; onCreate only checks whether the bundle is non-null, never its
	    // contents.
	    outState.putString("command", "command");
	}
	
	 @Override  
    public boolean onSearchRequested() {   
        // Opens the search UI with a fixed app-data entry. It then follows private fields,
        // Activity to SearchManager to SearchDialog, by reflection to replace the dialog's icon
        // with the app's search logo. If any field is missing, the exception is printed and search
        // stays open with its default icon. It returns true either way.
        Bundle appData = new Bundle();   
        appData.putString("search_txt", "text");
        startSearch(null, false, appData, false);   
        try{              
        	Field field = Class.forName("android.app.Activity").getDeclaredField("mSearchManager");
        	field.setAccessible(true);
        	Object searchmanager = field.get(this);
        	field = Class.forName("android.app.SearchManager").getDeclaredField("mSearchDialog");
        	field.setAccessible(true);
        	Object searchdiaglog = field.get(searchmanager);
        	field = Class.forName("android.app.SearchDialog").getDeclaredField("mAppIcon");
        	field.setAccessible(true);
        	ImageView appicon = (ImageView)field.get(searchdiaglog);
        	Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.search_logo);  
        	appicon.setImageDrawable(new BitmapDrawable(bmp));
        	}catch(Exception e)
        	{
        		e.printStackTrace();
        	} 
        return true;   
    }  
	
	@Override
    protected void onStart() {
    	super.onStart();
    	IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new NetworkReceiver(this);
        // Connectivity broadcasts are received only between onStart and onStop.
        registerReceiver(networkReceiver, intentFilter);
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	if(networkReceiver != null){
            unregisterReceiver(networkReceiver);
        }
    }
	
	public final void toggleMenu()
	{
		slidingMenu.toggleMenu();
	}
	
	public final void openSearch()
	{
		onSearchRequested();
	}

	/**
	 * Static nested class holding the activity explicitly. It reacts to connectivity changes by
	 * toggling the center fragment's warning and refreshing pager pages.
	 */
	public static class NetworkReceiver extends BroadcastReceiver
	{
		final MainActivity activity;

		public NetworkReceiver(MainActivity mainActivity)
		{
			activity = mainActivity;
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if(!NetworkUtil.isNetworkAvailable(context))
			{
				// wasOnline is a latch: going offline clears it so the next reconnect triggers a
				// refresh.
				AppState.wasOnline = false;
				MainActivity.centerFragment.showNetworkWarning(true);
			}
			else if(!AppState.wasOnline)
			{
				AppState.wasOnline = true;
				MainActivity.centerFragment.showNetworkWarning(false);
				// The current page is refreshed by calling onComplete on its pager item, cast to
				// DownloadCallback.
				activity.currentMenuItem = (DownloadCallback)MainActivity.centerFragment.getPagerAdapter().getItem(MainActivity.centerFragment.getCurrentPage());
				activity.currentMenuItem.onComplete();
				// also refresh the neighbouring pages
				switch(MainActivity.centerFragment.getCurrentPage())
				{
				case 0:
					activity.currentMenuItem = (DownloadCallback)MainActivity.centerFragment.getPagerAdapter().getItem(1);
					activity.currentMenuItem.onComplete();
				    break;
				case 1:
					activity.currentMenuItem = (DownloadCallback)MainActivity.centerFragment.getPagerAdapter().getItem(2);
					activity.currentMenuItem.onComplete();
					activity.currentMenuItem = (DownloadCallback)MainActivity.centerFragment.getPagerAdapter().getItem(0);
					activity.currentMenuItem.onComplete();
					break;
				case 2:
					activity.currentMenuItem = (DownloadCallback)MainActivity.centerFragment.getPagerAdapter().getItem(3);
					activity.currentMenuItem.onComplete();
					activity.currentMenuItem = (DownloadCallback)MainActivity.centerFragment.getPagerAdapter().getItem(1);
					activity.currentMenuItem.onComplete();
					break;
				case 3:
				    activity.currentMenuItem = (DownloadCallback)MainActivity.centerFragment.getPagerAdapter().getItem(2);
				    activity.currentMenuItem.onComplete();
				    break;
				}
			}
		}
	}
}
