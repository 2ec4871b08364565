// Stand-in for the rich editor com.yyp.editor (no published library): an EditText whose styled
// text and inserted images (ImageSpans with the image url as source) are read back as HTML.
package com.yyp.editor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;

public class RichEditor extends EditText {
    public RichEditor(Context context) {
        this(context, null);
    }

    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.TOP | Gravity.START);
    }

    public String getHtml() {
        return getText().length() == 0 ? "" : Html.toHtml(getText(), Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE);
    }

    public void setPlaceholder(String placeholder) {
        setHint(placeholder);
    }

    public void setEditorFontSize(int size) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void insertImage(String url, String alt) {
        Drawable d = new ColorDrawable(Color.LTGRAY);
        int w = Math.max(100, getWidth() - getPaddingLeft() - getPaddingRight());
        d.setBounds(0, 0, w, w / 2);
        SpannableString image = new SpannableString(alt == null || alt.isEmpty() ? "\uFFFC" : alt);
        image.setSpan(new ImageSpan(d, url), 0, image.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int at = Math.max(0, getSelectionStart());
        getText().insert(at, "\n");
        getText().insert(at + 1, image);
        getText().insert(at + 1 + image.length(), "\n");
    }

    public void setOnEditorFocusListener(OnEditorFocusListener listener) {
        setOnFocusChangeListener((v, hasFocus) -> listener.onFocusChange(hasFocus));
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                listener.onTextChange(getHtml());
            }
        });
    }

    public interface OnEditorFocusListener {
        void onFocusChange(boolean isFocus);
    }

    public interface OnTextChangeListener {
        void onTextChange(String text);
    }
}
