// Stand-in for Android-PickerView (not served): binds a custom top layout given by setLayoutRes.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
