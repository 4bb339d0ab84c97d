/*
 * Reads the city, birthday and mobile values from MySpaceActivity when it runs and posts them. A
 * failure reply goes to the activity's handler as 110 with the parsed error. Otherwise
 * UserInfoLoader runs right here on the same thread, so the reload ends before this task does.
 */
package com.galtevia.activity;

import com.galtevia.parser.HttpClient;
import com.galtevia.parser.ResponseParser;

import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

/**
 * 保存个人资料（城市、生日、手机），成功后重新加载
 */
final class UserInfoSaveTask implements Runnable {
    final MySpaceActivity activity;

    public UserInfoSaveTask(MySpaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            // The values are read at run time, so edits made before the task starts are included.
            params.put("address", activity.cityText);
            params.put("birthday", activity.birthdayValue);
            params.put("mobile", activity.phoneValue);
            String responseData = HttpClient.post("http://mapi.mall.example/user/saveinfo", params);
            if (ResponseParser.isFailure(responseData)) {
                activity.handler.sendMessage(activity.handler.obtainMessage(110, ResponseParser.parseErrorResponse(responseData)));
            } else {
                // run() is called directly, not handed to an executor, so loading waits until the
                // save has answered.
                new UserInfoLoader(activity).run();
            }
        } catch (InterruptedException e) {
            // The exceptions are only printed, and the screen gets no message for them.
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
