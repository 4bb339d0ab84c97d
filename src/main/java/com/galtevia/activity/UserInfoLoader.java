/*
 * Fetches the user profile with no query parameters and posts it to MySpaceActivity's handler. A
 * failure reply is sent as message 110 with the parsed ApiResult; otherwise the parsed profile is
 * stored in activity.userInfo and, if not null, sent as message 100 for SpaceHandler to display.
 */
package com.galtevia.activity;

import com.galtevia.parser.HttpClient;
import com.galtevia.parser.ResponseParser;

import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

final class UserInfoLoader implements Runnable {
    final MySpaceActivity activity;

    public UserInfoLoader(MySpaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            String responseData = HttpClient.get("http://mapi.mall.example/user/info", params);
            // A null reply, a null profile and each caught exception send nothing, so SpaceHandler
            // gets no message on those paths.
            if(responseData != null) {
                if (ResponseParser.isFailure(responseData)) {
                    activity.handler.sendMessage(activity.handler.obtainMessage(110, ResponseParser.parseErrorResponse(responseData)));
                    return;
                }
                // userInfo is written on this background thread before the message is sent;
                // SpaceHandler reads the record from msg.obj.
                activity.userInfo = ResponseParser.parseUserProfile(responseData);
                if (activity.userInfo != null) {
                    activity.handler.sendMessage(activity.handler.obtainMessage(100, activity.userInfo));
                }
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
