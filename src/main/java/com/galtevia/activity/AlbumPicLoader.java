/*
 * Fetches the picture list for the activity's album on a background thread and hands it to the
 * activity's handler as message 100. run sends activity.albumId as the id parameter, reads the
 * "data" array of the JSON reply and collects each entry's "pic" string in order. Each caught
 * failure also sends message 100, carrying an empty list, so the receiver gets a List of strings
 * rather than null on those paths.
 */
package com.galtevia.activity;

import com.galtevia.parser.HttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AlbumPicLoader implements Runnable {
	final AlbumActivity activity;
	
	AlbumPicLoader(AlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", activity.albumId + "");
			String responseData = HttpClient.get("http://mapi.mall.example/slider/listpiccode", params);
			JSONObject jsonObject = new JSONObject(responseData);
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			List<String> urlList = new ArrayList<String>();
			// getJSONArray throws JSONException instead of returning null when "data" is absent,
			// so that case goes to the JSONException branch; an empty array gives an empty list.
			for(int i=0; jsonArray!=null&&i<jsonArray.length(); i++) {
				urlList.add(jsonArray.getJSONObject(i).getString("pic"));
			}
			activity.handler.sendMessage(activity.handler.obtainMessage(100, urlList));
		} catch (InterruptedException e) {
			e.printStackTrace();
			activity.handler.sendMessage(activity.handler.obtainMessage(100, new ArrayList<String>()));
		} catch (ExecutionException e) {
			e.printStackTrace();
			activity.handler.sendMessage(activity.handler.obtainMessage(100, new ArrayList<String>()));
		} catch (TimeoutException e) {
			e.printStackTrace();
			activity.handler.sendMessage(activity.handler.obtainMessage(100, new ArrayList<String>()));
		} catch (JSONException e) {
			e.printStackTrace();
			activity.handler.sendMessage(activity.handler.obtainMessage(100, new ArrayList<String>()));
		}
	}

}
