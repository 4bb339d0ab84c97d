/*
 * Sends the app's share text to the activity picked in the LeftFragment share dialog. items holds
 * ResolveInfo entries in the same order as the list rows. The tapped entry becomes an explicit
 * ACTION_SEND intent, and the dialog is closed afterwards.
 */
package com.galtevia.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.galtevia.R;

import java.util.List;

final class ShareTargetClickListener implements AdapterView.OnItemClickListener{
    final LeftFragment fragment;
    
    private final List items;
    
    ShareTargetClickListener(final LeftFragment leftFragment, final List items) {
        this.fragment = leftFragment;
        this.items = items;
    }
    
    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        ResolveInfo resolveInfo = (ResolveInfo) items.get(position);                                
        
        ActivityInfo activityInfo=resolveInfo.activityInfo;                            
        // Naming the exact component sends the intent straight to that activity, so no system
        // chooser appears.
        ComponentName name = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);                        
        Log.i("componet", activityInfo.applicationInfo.packageName + "--->>>" + activityInfo.name + "--->>>" + resolveInfo);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);                        
        shareIntent.setType("text/*");
        // FLAG_ACTIVITY_NEW_TASK starts the target app in its own task rather than on top of this
        // one.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.setComponent(name);
        shareIntent.putExtra(Intent.EXTRA_TEXT, fragment.getResources().getString(R.string.share_content));
        fragment.startActivity(shareIntent);
        fragment.getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        fragment.dialog.cancel();
    }
}
