package com.melreria.lib.utils;

import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

public class TextUtil {

    private static final String BULLET = "\u2022";

    /**
     * Possessive ending put after a name, as in "John's".
     */
    public static String getAppostrophyS() {
        return "'s";
    }

    public static String getNonEmptyString(String value, String defaultValue) {
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    /**
     * Turns bullet lines into one comma-separated line: "\u2022 a\n\u2022 b" gives "a, b". Empty
     * bullets are dropped.
     */
    public static String replaceBulletPointByComma(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        StringBuilder result = new StringBuilder();
        for (String part : text.split(BULLET)) {
            String item = part.trim();
            if (!item.isEmpty()) {
                if (result.length() > 0) {
                    result.append(", ");
                }
                result.append(item);
            }
        }
        return result.toString();
    }

    /**
     * Shows the value as text (cleared without one); the first non-empty default becomes the hint
     * in both cases.
     */
    public static void setDefaultHintTextView(String value, String defaultValue, String secondDefaultValue, TextView textView) {
        if (textView == null) {
            return;
        }
        textView.setText(TextUtils.isEmpty(value) ? "" : value);
        textView.setHint(getNonEmptyString(defaultValue, secondDefaultValue));
    }

    public static void setHtmlText(TextView textView, String htmlText) {
        if (htmlText == null) {
            htmlText = "";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textView.setText(Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY));
        } else {
            textView.setText(Html.fromHtml(htmlText));
        }
    }
}
