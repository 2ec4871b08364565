// Stand-in for the Aliyun short-video upload client (a host service): the upload is an HTTP PUT of
// the file to uploadAddress when that is an http(s) url (the address the backend replacement
// hands out); any other address fails the upload.
package com.aliyun.svideo.editor.publish;

import android.content.Context;
import com.aliyun.qupai.editor.AliyunIVodCompose;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

public class ComposeFactory {
    public static AliyunIVodCompose getAliyunVodCompose() {
        return new AliyunIVodCompose() {
            @Override
            public int init(Context context) {
                return 0;
            }

            @Override
            public int uploadVideoWithVod(String videoPath, String uploadAddress, String uploadAuth, AliyunIVodUploadCallBack callback) {
                if (uploadAddress == null || !uploadAddress.matches("https?://.*")) {
                    callback.onUploadFailed("InvalidUploadAddress", "no upload address: " + uploadAddress);
                    return -1;
                }
                // The whole upload runs on the calling thread, so every callback fires before this
                // returns, while the real client uploads in the background. Progress is reported
                // only once, after a successful upload.
                try {
                    File file = new File(videoPath);
                    HttpURLConnection c = (HttpURLConnection) new URL(uploadAddress).openConnection();
                    c.setRequestMethod("PUT");
                    c.setDoOutput(true);
                    c.setRequestProperty("Authorization", uploadAuth);
                    try (OutputStream os = c.getOutputStream()) {
                        Files.copy(file.toPath(), os);
                    }
                    int status = c.getResponseCode();
                    c.disconnect();
                    if (status / 100 != 2) {
                        callback.onUploadFailed(String.valueOf(status), "upload failed");
                        return -1;
                    }
                    callback.onUploadProgress(file.length(), file.length());
                    callback.onUploadSucceed();
                } catch (Exception e) {
                    callback.onUploadFailed("UploadError", String.valueOf(e.getMessage()));
                    return -1;
                }
                return 0;
            }

            @Override
            public int cancelCompose() {
                return 0;
            }

            @Override
            public int release() {
                return 0;
            }
        };
    }
}
