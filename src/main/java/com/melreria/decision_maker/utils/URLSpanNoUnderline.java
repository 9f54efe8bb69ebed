/*
 * A URLSpan that keeps the link's colour and click handling but draws it without an underline.
 */
package com.melreria.decision_maker.utils;

import android.text.TextPaint;
import android.text.style.URLSpan;

public class URLSpanNoUnderline extends URLSpan
{
    public URLSpanNoUnderline(String url) {
        super(url);

    }

    @Override
    public void updateDrawState(TextPaint tp) {
        super.updateDrawState(tp);
        tp.setUnderlineText(false);
    }
}
