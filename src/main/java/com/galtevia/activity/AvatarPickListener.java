/*
 * Handles the choice made in MySpaceActivity's avatar source dialog by launching another activity
 * for a result. Choice 0 asks any app that can return an image, with request code 0; choice 1
 * opens the camera with request code 1, so the activity's result handling can tell the two apart.
 * Any other index does nothing.
 */
package com.galtevia.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.galtevia.model.StorageUtil;

import java.io.File;

final class AvatarPickListener implements DialogInterface.OnClickListener {
    final MySpaceActivity activity;

    AvatarPickListener(MySpaceActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                Intent sdIntent = new Intent();
                sdIntent.setType("image/*");
                sdIntent.setAction(Intent.ACTION_GET_CONTENT);
                activity.startActivityForResult(sdIntent, 0);
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case 1:
                Intent carmeraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (StorageUtil.hasSdCard()) {
                    // The photo is written to faceImage.jpg in external storage only when a card
                    // is present; without EXTRA_OUTPUT the camera returns only a small thumbnail
                    // in the result intent.
                    carmeraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "faceImage.jpg")));
                }
                activity.startActivityForResult(carmeraIntent, 1);
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
        }
    }
}
