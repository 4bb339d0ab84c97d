package com.galtevia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.galtevia.R;
import com.galtevia.parser.NetworkUtil;

/**
 * 广播接收者
 */
public class MyCouponsActivity$NetworkReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		// Runs on each connectivity broadcast, including the sticky one delivered on registration,
		// so both lists may reload straight away.
		boolean isNetworkAvailable=NetworkUtil.isNetworkAvailable(context);
		if(!isNetworkAvailable){
			Toast.makeText(activity, activity.getResources().getString(R.string.network_invalid),Toast.LENGTH_LONG).show();;
		}else{
			//重新加载数据
			activity.notUsedFragment.loadData();
			activity.usedFragment.loadData();
		}
	}
	public MyCouponsActivity$NetworkReceiver(MyCouponsActivity activity) {
		super();
		this.activity = activity;
	}
	final MyCouponsActivity activity;
	
}
