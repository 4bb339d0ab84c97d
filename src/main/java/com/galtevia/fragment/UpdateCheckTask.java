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

    public UpdateCheckTask(final LeftFragment leftFragment, final String pVersion) {
        this.fragment = leftFragment;
        this.version = pVersion;
    }

    @Override
    public final void run() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            // The installed version string is sent as-is.
            params.put("version", version);
            String response = HttpClient.get("https://mapi.shop.example/update/check", params);
            JSONObject object = new JSONObject(response);
            // status true posts 114 with the update details; false posts 113, which shows the
            // no-new-version toast.
            if (object.getBoolean("status")) {
                Message msg = fragment.handler.obtainMessage(114);
                // name holds "version", type holds "url", url holds "updatelog" and selected holds
                // "mandatory"; a missing key throws JSONException and nothing is posted.
                String name = object.getJSONObject("data").getString("version");
                String type = object.getJSONObject("data").getString("url");
                String url = object.getJSONObject("data").getString("updatelog");
                Boolean selected = object.getJSONObject("data").getBoolean("mandatory");
                LeftMenuItem item = new LeftMenuItem(fragment);
                item.name = name;
                item.type = type;
                item.selected = selected;
                item.url = url;
                msg.obj = item;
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
