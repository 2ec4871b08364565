package com.base.library.config;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.base.library.R;

/**
 * Drives a title bar made of back (titleBack), title (titleText), right (titleRight) and, in the
 * full bar, a bottom line (titleLine). Light mode draws white text and icons, otherwise dark ones.
 */
public class DefaultTitleHelper {

    public interface TitleClickListener {
        void leftClick(View v);

        void rightClick(View v);
    }

    @Nullable
    private final ViewGroup fullBar;
    @NonNull
    private final View actionBar;
    @Nullable
    private final ImageView back;
    @Nullable
    private final TextView title;
    @Nullable
    private final TextView right;
    @Nullable
    private final View line;
    private boolean lightMode;
    private boolean actionBarLine = true;

    public DefaultTitleHelper(@Nullable ViewGroup fullBar, @NonNull View actionBar, @NonNull final TitleClickListener listener) {
        this.fullBar = fullBar;
        this.actionBar = actionBar;
        back = actionBar.findViewById(R.id.titleBack);
        title = actionBar.findViewById(R.id.titleText);
        right = actionBar.findViewById(R.id.titleRight);
        line = (fullBar != null ? fullBar : actionBar).findViewById(R.id.titleLine);
        if (back != null) back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.leftClick(v);
            }
        });
        if (right != null) right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.rightClick(v);
            }
        });
        if (back != null) back.setImageResource(R.drawable.base_title_back);
        setLightMode(false);
    }

    @Nullable
    public ViewGroup getFullBar() {
        return fullBar;
    }

    @NonNull
    public View getActionBar() {
        return actionBar;
    }

    public boolean getLightMode() {
        return lightMode;
    }

    public void setLightMode(boolean lightMode) {
        this.lightMode = lightMode;
        int color = lightMode ? Color.WHITE : Color.parseColor("#333333");
        if (title != null) title.setTextColor(color);
        if (right != null) right.setTextColor(color);
        if (back != null) back.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public boolean getActionBarLine() {
        return actionBarLine;
    }

    public void setActionBarLine(boolean actionBarLine) {
        this.actionBarLine = actionBarLine;
        if (line != null) line.setVisibility(actionBarLine ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides back, title, right and the line.
     */
    public void titleGoneAll() {
        for (View v : new View[]{back, title, right, line}) {
            if (v != null) v.setVisibility(View.GONE);
        }
    }

    /**
     * @param icon 0 keeps the default arrow
     */
    public void showBack(boolean show, @DrawableRes int icon) {
        if (back == null) return;
        back.setVisibility(show ? View.VISIBLE : View.GONE);
        back.setImageResource(icon == 0 ? R.drawable.base_title_back : icon);
    }

    public void showTitle(boolean show, @Nullable CharSequence text) {
        if (title == null) return;
        title.setVisibility(show ? View.VISIBLE : View.GONE);
        title.setText(text);
    }
}
