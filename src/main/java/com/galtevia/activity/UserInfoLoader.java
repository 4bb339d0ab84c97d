package com.galtevia.activity;

import com.galtevia.parser.HttpClient;
import com.galtevia.parser.ResponseParser;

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
            if(responseData != null) {
                activity.userInfo = ResponseParser.parseUserInfo(responseData);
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
        }
    }

}
