/*
 * Restores a saved session off the UI thread. It reads the stored token from the app's private
 * preferences and sends it to the auto-login endpoint. It copies the returned avatar URL and user
 * name into the LeftFragment's fields, then posts what 116 so the handler shows them on the UI
 * thread. The fields are written before the message is sent, so the handler reads values already
 * set.
 */
package com.galtevia.fragment;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import com.galtevia.common.AppState;
import com.galtevia.parser.HttpClient;

/**
 * Background task to log in with the saved token.
 */
final class AutoLoginTask implements Runnable {

    final LeftFragment fragment;

    public AutoLoginTask(final LeftFragment leftFragment) {
        this.fragment = leftFragment;
    }

    @Override
    public final void run() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            String token = fragment.getActivity()
                    .getSharedPreferences(AppState.prefsName, Context.MODE_PRIVATE)
                    .getString("token", "");
            params.put("token", token);
            // A null response skips parsing and posts nothing.
            String response = HttpClient.get("https://mapi.shop.example/user/autologin", params);
            if (response != null) {
                JSONObject obj = new JSONObject(response);
                JSONObject jdata = obj.getJSONObject("data");
                fragment.faceUrl = jdata.getString("face");
                fragment.userName = jdata.getString("uname");
                if (jdata != null) {
                    fragment.handler.sendEmptyMessage(116);
                }
            }
        } catch (InterruptedException e) {
            // Request and parse failures are only printed and post no message, so the fragment
            // keeps the name and icon it already shows.
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
