/*
 * Every constructor sets end truncation, and onSizeChanged recomputes maxLines from the new
 * height. The line cap therefore follows the view's laid-out size rather than a fixed value.
 */
package com.mirabex.tunekast3.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that shows as many lines as its height holds and ellipsizes the last one at its end.
 */
public class AutoEllipsizedTextView extends TextView {

    public AutoEllipsizedTextView(Context context) {
        super(context);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public AutoEllipsizedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public AutoEllipsizedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // The padding is subtracted so that only the area that actually holds text is counted.
        int textHeight = height - getPaddingTop() - getPaddingBottom();
        // Integer division drops a line that would only partly fit, and at least one line is
        // always kept. With 100 pixels of text height and 30-pixel lines, 100 / 30 gives 3 lines.
        // With 20 pixels, the result of 0 becomes 1.
        setMaxLines(Math.max(1, textHeight / getLineHeight()));
    }
}
