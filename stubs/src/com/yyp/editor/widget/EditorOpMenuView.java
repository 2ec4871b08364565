// Stand-in for the rich editor com.yyp.editor (no published library): the tool bar under the
// editor (bold / italic / underline on the selection, a button that opens the materials menu)
// and the materials menu whose items are reported to the listener.
package com.yyp.editor.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.yyp.editor.RichEditor;
import com.yyp.editor.config.MaterialsMenuType;

public class EditorOpMenuView extends LinearLayout {
    private final LinearLayout materialsMenu;
    private RichEditor editor;
    private OnMaterialsItemClickListener itemClickListener;

    public EditorOpMenuView(Context context) {
        this(context, null);
    }

    public EditorOpMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        materialsMenu = new LinearLayout(context);
        materialsMenu.setVisibility(GONE);
        LinearLayout tools = new LinearLayout(context);
        tools.addView(button("B", v -> style(new StyleSpan(Typeface.BOLD))));
        tools.addView(button("I", v -> style(new StyleSpan(Typeface.ITALIC))));
        tools.addView(button("U", v -> style(new UnderlineSpan())));
        tools.addView(button("素材", v -> displayMaterialsMenuView(materialsMenu.getVisibility() != VISIBLE)));
        addView(tools);
        addView(materialsMenu);
    }

    private TextView button(String text, OnClickListener click) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(30, 20, 30, 20);
        tv.setOnClickListener(click);
        return tv;
    }

    private void style(Object span) {
        if (editor == null) return;
        int start = editor.getSelectionStart();
        int end = editor.getSelectionEnd();
        if (start >= 0 && end > start) editor.getText().setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    public void setRichEditor(RichEditor richEditor) {
        editor = richEditor;
    }

    public void initMaterialsMenuView(int type) {
        materialsMenu.removeAllViews();
        if (type == MaterialsMenuType.TYPE_IMAGE) {
            addItem(new MaterialsMenuItem(MaterialsMenuType.MATERIALS_IMAGE, "素材图片"));
            addItem(new MaterialsMenuItem(MaterialsMenuType.LOCAL_IMAGE, "本地图片"));
        }
    }

    private void addItem(MaterialsMenuItem item) {
        materialsMenu.addView(button(item.name, v -> {
            if (itemClickListener != null) itemClickListener.onItemClick(item);
        }));
    }

    public void setOnMaterialsItemClickListener(OnMaterialsItemClickListener listener) {
        itemClickListener = listener;
    }

    public void displayMaterialsMenuView(boolean display) {
        materialsMenu.setVisibility(display ? VISIBLE : GONE);
    }

    public static class MaterialsMenuItem {
        public final int id;
        public final String name;

        public MaterialsMenuItem(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public interface OnMaterialsItemClickListener {
        void onItemClick(MaterialsMenuItem item);
    }
}
