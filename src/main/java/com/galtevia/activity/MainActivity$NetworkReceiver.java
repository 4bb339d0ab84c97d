package com.galtevia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galtevia.common.AppState;
import com.galtevia.parser.NetworkUtil;
import com.galtevia.service.DownloadCallback;

public class MainActivity$NetworkReceiver extends BroadcastReceiver
{
	final MainActivity activity;

	public MainActivity$NetworkReceiver(MainActivity mainActivity)
	{
		activity = mainActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if(!NetworkUtil.isNetworkAvailable(context))
		{
			// wasOnline is used here as a "was online" latch. Going offline clears it so the next
			// reconnect triggers a refresh.
			AppState.wasOnline = false;
			MainActivity.centerFragment.showNetworkWarning(true);
		}
		else if(!AppState.wasOnline)
		{
			AppState.wasOnline = true;
			MainActivity.centerFragment.showNetworkWarning(false);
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
