// Stand-in for DKPlayer (not served): the player view, playing its url through
// android.widget.VideoView, with its controller laid over it.
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.dueeeke.videocontroller.StandardVideoController;

public class VideoView extends FrameLayout {
    public static final int SCREEN_SCALE_DEFAULT = 0;
    private final android.widget.VideoView player;
    private StandardVideoController controller;
    private String url;
    private int position;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        player = new android.widget.VideoView(context);
        addView(player, new LayoutParams(-1, -1, android.view.Gravity.CENTER));
    }

    public void setVideoController(StandardVideoController videoController) {
        if (controller != null) removeView(controller);
        controller = videoController;
        if (controller != null) {
            addView(controller, new LayoutParams(-1, -1));
            controller.setMediaPlayer(this);
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Has an empty body here, so the scale type is ignored, unlike DKPlayer, which changes how the
     * video fills the view.
     */
    public void setScreenScaleType(int screenScaleType) {
    }

    public void start() {
        if (url == null) return;
        player.setVideoURI(Uri.parse(url));
        player.start();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void pause() {
        position = player.getCurrentPosition();
        player.pause();
    }

    public void resume() {
        if (url == null) return;
        player.seekTo(position);
        player.start();
    }

    public void release() {
        player.stopPlayback();
        position = 0;
    }

    /** There is no full screen to leave, so Back is never used up here. */
    public boolean onBackPressed() {
        return false;
    }
}
