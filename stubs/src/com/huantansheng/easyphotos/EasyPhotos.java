// Stand-in for EasyPhotos (not served): the camera start is a plain ACTION_IMAGE_CAPTURE intent;
// there is no album to preload.
package com.huantansheng.easyphotos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

public class EasyPhotos {
    public static void preLoad(Context context) {
    }

    public static Builder createCamera(Activity activity, boolean isProvider) {
        return new Builder(activity);
    }

    public static class Builder {
        private final Activity activity;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setFileProviderAuthority(String authority) {
            return this;
        }

        public void start(int requestCode) {
            activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), requestCode);
        }
    }
}
