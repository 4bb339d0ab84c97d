/*
 * Asks the update endpoint whether a version newer than the given one exists. When the response's
 * status is true, the version, url, update log and mandatory flag under data are copied into an
 * UpdateInfo sent as what 114; otherwise 113 is sent. Request and JSON errors are only printed and
 * post nothing, so the user gets no reply at all.
 */
package com.galtevia.fragment;

import android.os.Message;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import com.galtevia.parser.HttpClient;

/**
 * Background task to check for a new version.
 */
final class UpdateCheckTask implements Runnable {

    final LeftFragment fragment;

    String version;

    public UpdateCheckTask(final LeftFragment leftFragment, final String version) {
        this.fragment = leftFragment;
        this.version = version;
    }

    @Override
    public final void run() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("version", version);
            String response = HttpClient.get("https://mapi.shop.example/update/check", params);
            JSONObject object = new JSONObject(response);
            if (object.getBoolean("status")) {
                // The message is obtained before the fields are read; if any field is missing it
                // is never sent.
                Message msg = fragment.handler.obtainMessage(114);
                // A missing key throws JSONException and nothing is posted.
                String newVersion = object.getJSONObject("data").getString("version");
                String url = object.getJSONObject("data").getString("url");
                String updateLog = object.getJSONObject("data").getString("updatelog");
                // mandatory is stored, but LeftHandler's 114 case passes only url, version and
                // update log to the update screen.
                Boolean mandatory = object.getJSONObject("data").getBoolean("mandatory");
                UpdateInfo info = new UpdateInfo(fragment);
                info.version = newVersion;
                info.url = url;
                info.mandatory = mandatory;
                info.updateLog = updateLog;
                msg.obj = info;
                msg.sendToTarget();
            } else {
                fragment.handler.sendEmptyMessage(113);
            }
        } catch (InterruptedException e) {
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
