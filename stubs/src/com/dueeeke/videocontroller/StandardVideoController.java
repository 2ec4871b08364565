// Stand-in for DKPlayer's controller (not served): shows the title; a tap pauses or resumes.
package com.dueeeke.videocontroller;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.dueeeke.videoplayer.player.VideoView;

public class StandardVideoController extends FrameLayout {
    private VideoView player;

    public StandardVideoController(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (player == null) return;
            if (player.isPlaying()) player.pause();
            else player.resume();
        });
    }

    public void setMediaPlayer(VideoView videoView) {
        player = videoView;
    }

    /**
     * Adds only a title label and ignores isLive, whereas DKPlayer adds its full set of playback
     * control views here.
     */
    public void addDefaultControlComponent(String title, boolean isLive) {
        TextView tv = new TextView(getContext());
        tv.setText(title);
        tv.setTextColor(Color.WHITE);
        tv.setPadding(30, 30, 30, 30);
        addView(tv, new LayoutParams(-1, -2, Gravity.TOP));
    }
}
