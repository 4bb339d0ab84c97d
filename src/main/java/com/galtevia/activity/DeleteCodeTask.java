/*
 * Sends the delete request for one ticket id on a worker thread and posts the parsed OperateResult
 * as message 123 to VipTicketActivity's handler, where VipTicketHandler shows a success notice
 * when the result reports success. A null parse result or any caught exception sends nothing, so
 * the row that DeleteCodeClickListener already removed stays gone either way.
 */
package com.galtevia.activity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import com.galtevia.model.OperateResult;
import com.galtevia.parser.HttpClient;
import com.galtevia.parser.ResponseParser;

/**
 * 删除选中的卡券
 * 
 */
final class DeleteCodeTask implements Runnable {

	final VipTicketActivity	activity;
	private int				codeId;

	public DeleteCodeTask(VipTicketActivity activity, int codeId) {
		this.activity = activity;
		this.codeId = codeId;
	}

	@Override
	public final void run() {
		try {
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("id", codeId + "");

			String deleteResult = HttpClient.get(
					"http://mapi.shop.example/code/delcode", parameters);
			OperateResult result = ResponseParser
					.parseStatusResult(deleteResult);
			if (result != null) {
				activity.handler.sendMessage(activity.handler.obtainMessage(
						123, result));
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (TimeoutException e) {
			e.printStackTrace();
		}
	}

}
