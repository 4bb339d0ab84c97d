/*
 * Lists recommended products from Event objects, one row each with an image and a name. getView
 * reuses or inflates a list_item_recomment row through a RecommendProductHolder. It then passes
 * the event's author field to the ImageLoader as the image address and shows its subtitle as the
 * product name.
 */
package com.galtevia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtevia.R;
import com.galtevia.model.Event;
import com.galtevia.tool.ImageLoader;

import java.util.List;

public final class RecommendProductAdapter extends BaseAdapter {
	private List products;
	private Activity activity;
	private ImageLoader imageLoader;
	private int count = 0;

	public RecommendProductAdapter(Activity activity, List products, ImageLoader imageLoader) {
		this.activity = activity;
		this.products = products;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return (products == null) ? 0 : (count = products.size());
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RecommendProductHolder holder = null;
		// Elements must be Event; any other type makes this cast throw ClassCastException.
		Event recommendProduct = (Event) products.get(position);

		if (convertView == null) {
			holder = new RecommendProductHolder(this);
			convertView = LayoutInflater.from(activity).inflate(R.layout.list_item_recomment, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.product_icon);
			holder.name = (TextView) convertView.findViewById(R.id.product_name);
			holder.leftLayout = (LinearLayout) convertView.findViewById(R.id.left_layout);
			convertView.setTag(holder);
		} else {
			holder = (RecommendProductHolder) convertView.getTag();
		}

		// Requested on every bind, so a recycled row's icon is replaced by this product's image.
		imageLoader.displayImage( recommendProduct.getAuthor(), holder.icon);
		holder.name.setText(recommendProduct.getSubtitle());
		return convertView;
	}

}
