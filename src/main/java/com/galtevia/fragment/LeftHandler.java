package com.galtevia.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.galtevia.R;
import com.galtevia.common.AppState;
import com.galtevia.model.ApiResult;

final class LeftHandler extends Handler{
    final LeftFragment fragment;

    LeftHandler(final LeftFragment leftFragment) {
        super();
        this.fragment = leftFragment;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
            // Logout succeeded: switch to the guest layout, then clear isLoggedIn and persist the
            // false value.
            case 100:
                fragment.progressDialog.dismiss();
                fragment.showGuestLayout();
                AppState.INSTANCE.isLoggedIn = false;
                AppState.saveLoginState(fragment.getActivity(), AppState.INSTANCE.isLoggedIn);
                break;
            case 110:
                // Logout failed: show the server message, or the busy message when the request
                // failed; login state was already cleared locally before the request.
                ApiResult result = (ApiResult) msg.obj;
                Toast.makeText(fragment.getActivity(), result != null ? result.getMessage() : fragment.getString(R.string.server_error), Toast.LENGTH_LONG).show();
                fragment.progressDialog.dismiss();
                break;
            case 113:
                Toast.makeText(fragment.getActivity(), fragment.getString(R.string.no_new_version), Toast.LENGTH_LONG).show();
                break;
            case 114:
                // Only an UpdateInfo, as built by UpdateCheckTask, opens the update dialog.
                if (msg.obj != null && (msg.obj instanceof UpdateInfo)) {
                    UpdateInfo updateInfo = (UpdateInfo) msg.obj;
                    fragment.openUpdateActivity(updateInfo.url, updateInfo.version, updateInfo.updateLog);
                }
                break;
            case 116:
                // Shows the name and picture AutoLoginTask stored before posting 116; the case
                // falls through to default, which only breaks.
                fragment.mineName.setText(fragment.userName);
                fragment.imageLoader.displayImage(fragment.faceUrl, fragment.mineIcon);
            default:
                break;
        }
    }
}
