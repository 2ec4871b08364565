// Stand-in for the Aliyun short-video upload client (a host service): upload a video to VOD.
package com.aliyun.qupai.editor;

import android.content.Context;

public interface AliyunIVodCompose {
    int init(Context context);

    int uploadVideoWithVod(String videoPath, String uploadAddress, String uploadAuth, AliyunIVodUploadCallBack callback);

    int cancelCompose();

    int release();

    interface AliyunIVodUploadCallBack {
        void onUploadSucceed();

        void onUploadFailed(String code, String message);

        void onUploadProgress(long uploadedSize, long totalSize);

        void onUploadRetry(String code, String message);

        void onUploadRetryResume();

        void onUploadTokenExpired();
    }
}
