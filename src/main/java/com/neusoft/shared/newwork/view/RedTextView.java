package com.neusoft.shared.newwork.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that can show a text with every occurrence of a word in another colour.
 */
public class RedTextView extends TextView {

    public RedTextView(Context context) {
        this(context, null);
    }

    public RedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows text with each occurrence of specified coloured with color. */
    public void setSpecifiedTextsColor(String text, String specified, int color) {
        if (text == null) {
            setText("");
            return;
        }
        SpannableString span = new SpannableString(text);
        if (specified != null && specified.length() > 0) {
            int start = text.indexOf(specified);
            while (start >= 0) {
                span.setSpan(new ForegroundColorSpan(color), start, start + specified.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = text.indexOf(specified, start + specified.length());
            }
        }
        setText(span);
    }
}
