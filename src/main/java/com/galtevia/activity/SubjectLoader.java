/*
 * Loads one page of a subject's products on a worker thread for DetailSubjectActivity. An error
 * response is parsed and posted as what 110. Otherwise the event's items are posted as 100 to
 * replace the list or as 101 to append, chosen by loadMore. DetailSubjectHandler increments the
 * activity's page only when an appended list arrives.
 */
package com.galtevia.activity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

import com.galtevia.model.ApiResult;
import com.galtevia.model.EventInfo;
import com.galtevia.parser.HttpClient;
import com.galtevia.parser.ResponseParser;

final class SubjectLoader implements Runnable {

	final DetailSubjectActivity activity;
	private int pageNo;
	private boolean loadMore;
	private int subjectId;

	public SubjectLoader(DetailSubjectActivity activity, int pageNo,
			int subjectId, boolean loadMore) {
		this.activity = activity;
		this.pageNo = pageNo;
		this.loadMore = loadMore;
		this.subjectId = subjectId;
	}

	@Override
	public final void run() {
		try {
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("pageno", String.valueOf(pageNo));
			parameters.put("subject", String.valueOf(subjectId));
			String jsonData = HttpClient.get(
					"http://mapi.app.example/code/subjectlist", parameters);
			// The failure check runs on the raw JSON before the event is parsed.
			if (ResponseParser.isFailure(jsonData)) {
				ApiResult result = ResponseParser.parseErrorResponse(jsonData);
				activity.handler
						.sendMessage(activity.handler.obtainMessage(110, result));
			} else {
				EventInfo eventInfo = ResponseParser.parseEventDetail(jsonData);
				if (loadMore) {
					activity.handler.sendMessage(activity.handler
							.obtainMessage(101, eventInfo.getItems()));
				} else {
					activity.handler.sendMessage(activity.handler
							.obtainMessage(100, eventInfo.getItems()));
				}
			}
		} catch (InterruptedException e) {
			// Network and JSON failures are only logged and post no message.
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
