/*
 * Lists comments, each with the author's avatar, name, text, floor number and posting time. Rows
 * come from comment_item, and their views are cached in a CommentHolder kept as the view tag.
 * Every call rebinds all fields, formats the time and asks the ImageLoader to put the avatar into
 * a RoundImageView.
 */
package com.galtevia.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galtevia.R;
import com.galtevia.model.CommentItem;
import com.galtevia.tool.ImageLoader;
import com.galtevia.view.RoundImageView;

import java.text.SimpleDateFormat;
import java.util.List;

public final class CommentAdapter extends BaseAdapter
{

    private List comments;
    private FragmentActivity activity;
    private ImageLoader imageLoader;

    public CommentAdapter(FragmentActivity activity, List comments, ImageLoader imageLoader)
    {
        this.comments = comments;
        this.activity = activity;
        this.imageLoader = imageLoader;
    }

    public final int getCount()
    {
        return comments != null ? comments.size() : 0;
    }

    public final Object getItem(int i)
    {
        return comments.get(i);
    }

    public final long getItemId(int i)
    {
        return i;
    }

    public final View getView(int i, View view, ViewGroup viewGroup)
    {
        CommentHolder commentHolder;
        if(view == null)
        {
            commentHolder = new CommentHolder(this);
            view = LayoutInflater.from(activity).inflate(R.layout.comment_item, null);
            commentHolder.image = (RoundImageView)view.findViewById(R.id.user);
            commentHolder.content = (TextView)view.findViewById(R.id.content);
            commentHolder.date = (TextView)view.findViewById(R.id.comment_date);
            commentHolder.userName = (TextView)view.findViewById(R.id.userName);
            commentHolder.floor = (TextView)view.findViewById(R.id.floor);
            view.setTag(commentHolder);
        } else
        {
            commentHolder = (CommentHolder)view.getTag();
        }
        // Looked up after the holder is ready; elements must be CommentItem or the cast throws.
        CommentItem commentItem = (CommentItem)comments.get(i);
        commentHolder.content.setText(commentItem.getContent());
        commentHolder.userName.setText(commentItem.getUserName());
        // The floor number gets an "F" suffix, so floor 3 shows "3F".
        commentHolder.floor.setText(commentItem.getFloor() + "F");
        // The time is in seconds; appending "000" as text turns it into milliseconds, e.g. "12"
        // becomes 12000 ms. A non-numeric time makes parseLong throw. The pattern gives
        // year-month-day and 24-hour time in the device's default time zone.
        commentHolder.date.setText((new SimpleDateFormat("yyyy-MM-dd HH:mm")).format(Long.parseLong(commentItem.getTime() + "000")));
        imageLoader.displayImage(commentItem.getAvatarUrl(), commentHolder.image);
        return view;
    }
}
