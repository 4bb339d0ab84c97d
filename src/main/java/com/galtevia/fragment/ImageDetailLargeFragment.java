/*
 * Shows one large image whose URL arrives in the arguments under "resId". onCreateView only
 * inflates the layout and binds the image view. onActivityCreated, which runs after onCreateView,
 * looks the URL up in the shared memory cache. A cache hit is shown at once; a miss starts an
 * ImageLoadTask, which is kept in a set so that onDestroy can cancel it.
 */
package com.galtevia.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galtevia.R;
import com.galtevia.parser.MemoryImageCache;
import com.galtevia.service.ImageLoadTask;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ImageDetailLargeFragment extends Fragment {
    private Bitmap bitmap;
    private ImageView imageView;
    private Set tasks;

    public ImageDetailLargeFragment() {
    }

    public static ImageDetailLargeFragment newInstance(String url) {
        ImageDetailLargeFragment fragment = new ImageDetailLargeFragment();
        Bundle args = new Bundle();
        args.putString("resId", url);
        fragment.setArguments(args);
        return fragment;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Any bitmap kept from an earlier pass is dropped before the cache lookup; the shared cache
        // still holds it, so it is not recycled.
        if(bitmap != null && !bitmap.isRecycled()) {
            bitmap = null;
        }
        String url = getArguments().getString("resId");
        // A cache miss starts a background load; a hit is shown directly with no task.
        bitmap = MemoryImageCache.getInstance().get(url);
        if(bitmap == null) {
            // This relies on onCreateView having already bound imageView, which the lifecycle
            // order ensures.
            imageView.setTag(url);
            ImageLoadTask task = new ImageLoadTask(imageView, getActivity(), tasks);
            // The task is recorded here and also receives the set.
            tasks.add(task);
            task.execute(new String[] {
                url
            });
        } else if(imageView != null && bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment, before any view, so onActivityCreated can always add tasks to
        // it.
        tasks = new HashSet();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_imagedetaillarge, container, false);
        imageView = (ImageView)v.findViewById(R.id.lagerimageView);
        return v;
    }

    public void onDestroy() {
        super.onDestroy();
        if(tasks != null) {
            // The loop cancels each remaining task with false; the cancel call sits in the loop
            // header, so the body is empty.
            for(Iterator iterator = tasks.iterator(); iterator.hasNext(); ((ImageLoadTask)iterator.next()).cancel(false));
        }
    }
}
