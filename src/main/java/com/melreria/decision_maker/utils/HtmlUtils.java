/*
 * Turns HTML into styled text, using the flags overload of Html.fromHtml on API 24 and later and
 * the single-argument form on older releases.
 */
package com.melreria.decision_maker.utils;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

public class HtmlUtils {

    public static Spanned fromHtml(String html) {
        Spanned result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Flag 0 is legacy mode, which matches the older call's output.
            result = Html.fromHtml(html, 0);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }

    public static void setHtmlToTextView(TextView textView, String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textView.setText(Html.fromHtml(html, 0));
        } else {
            textView.setText(Html.fromHtml(html));
        }
    }
}
