/*
 * Lists apps that can receive a share, given as ResolveInfo entries, and shows each app's label
 * and icon. getView reuses or inflates a share_item row through a ShareAppHolder. On each bind it
 * asks the supplied PackageManager for that entry's label and icon.
 */
package com.galtevia.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtevia.R;

import java.util.List;

public final class ShareAppAdapter extends BaseAdapter {

	private Context context;
	private List shareItems;
	private PackageManager packageManager;

	public ShareAppAdapter(List shareItems, Context context,
			PackageManager packageManager) {
		this.shareItems = shareItems;
		this.context = context;
		this.packageManager = packageManager;
	}

	@Override
	public int getCount() {
		return shareItems == null ? 0 : shareItems.size();
	}

	@Override
	public Object getItem(int position) {
		return this.shareItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShareAppHolder shareAppHolder = null;
		if (convertView == null) {
			shareAppHolder = new ShareAppHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.share_item, null);
			shareAppHolder.icon = (ImageView) convertView.findViewById(R.id.shareicon);
			shareAppHolder.title = (TextView) convertView.findViewById(R.id.sharetitle);
			convertView.setTag(shareAppHolder);
		} else {
			shareAppHolder = (ShareAppHolder) convertView.getTag();
		}
		// Read through getItem, which indexes the same list; elements must be ResolveInfo.
		ResolveInfo resolveInfo = (ResolveInfo) getItem(position);
		// loadLabel and loadIcon query the package manager on every bind; nothing is cached here.
		shareAppHolder.title.setText(resolveInfo.loadLabel(packageManager));
		shareAppHolder.icon.setImageDrawable(resolveInfo.loadIcon(packageManager));
		return convertView;
	}
}
