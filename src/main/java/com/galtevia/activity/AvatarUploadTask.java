/*
 * Uploads the user's cropped avatar on a worker thread. It reads userImg.png from BitmapCache's
 * image directory into memory, Base64-encodes it as the face parameter and posts it. A failure
 * answer goes to MySpaceActivity's handler as message 110 with the parsed error. On success,
 * UserInfoLoader runs inline on the same thread, so the profile is fetched again. Exceptions are
 * only printed, and no message reaches the handler then.
 */
package com.galtevia.activity;

import android.util.Base64;

import com.galtevia.parser.HttpClient;
import com.galtevia.parser.ResponseParser;
import com.galtevia.service.BitmapCache;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

/**
 * 上传头像：裁剪后保存的userImg.png，成功后重新加载
 */
final class AvatarUploadTask implements Runnable {
    /**
     * The screen whose handler receives the error and which UserInfoLoader is built with.
     */
    final MySpaceActivity activity;

    public AvatarUploadTask(MySpaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            File file = new File(BitmapCache.getImageDir(activity), "userImg.png");
            ByteArrayOutputStream picture = new ByteArrayOutputStream();
            FileInputStream in = new FileInputStream(file);
            try {
                // Copies in 4096-byte chunks until read returns -1; a 10000-byte file takes three
                // reads of 4096, 4096 and 1808 bytes.
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    picture.write(buffer, 0, count);
                }
            } finally {
                // Closed in finally so a failed read still releases the file; a missing file
                // already fails when the stream is opened, and either IOException ends in the
                // catch below.
                in.close();
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("face", Base64.encodeToString(picture.toByteArray(), Base64.DEFAULT));
            String responseData = HttpClient.post("http://mapi.mall.example/user/uploadface", params);
            if (ResponseParser.isFailure(responseData)) {
                activity.handler.sendMessage(activity.handler.obtainMessage(110, ResponseParser.parseErrorResponse(responseData)));
            } else {
                // Called with run rather than handed to an executor, so the reload follows the
                // upload on this same worker thread.
                new UserInfoLoader(activity).run();
            }
        } catch (IOException e) {
            e.printStackTrace();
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
