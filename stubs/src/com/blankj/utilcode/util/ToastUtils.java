// Stand-in for utilcode's ToastUtils (its served 1.30 has no static setGravity/showCustomShort):
// a short android.widget.Toast with a custom view.
package com.blankj.utilcode.util;

import android.view.View;
import android.widget.Toast;

public class ToastUtils {
    private static int gravity = -1;
    private static int xOffset;
    private static int yOffset;

    public static void setGravity(int g, int x, int y) {
        gravity = g;
        xOffset = x;
        yOffset = y;
    }

    @SuppressWarnings("deprecation")
    public static void showCustomShort(View view) {
        Toast toast = new Toast(view.getContext().getApplicationContext());
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        if (gravity != -1) toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }
}
