/*
 * Every touch on the text view goes to a gesture detector instead of the default link handling,
 * and the detector's callbacks become listener calls. The widget and text buffer of the latest
 * touch are kept in fields, and the gesture callbacks read them after the touch has been passed
 * on.
 */
package com.melreria.decision_maker.views.step_util;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Movement method for a message whose text carries links. A tap on a link reports the link's
 * text, its range and its URL, with the anchor view to show a tooltip at, instead of opening the
 * URL; a tap elsewhere asks to dismiss the tooltip; a long press reports the text under it.
 */
public class TextViewClickMovement extends LinkMovementMethod {

    /**
     * In onLinkClicked, start and end are offsets of the link span in the buffer, span is the text
     * between them, and data is the URL, or an empty string for a clickable span that is not a
     * URLSpan.
     */
    public interface OnTextViewClickMovementListener {
        void onLinkClicked(View view, int start, int end, String span, String data);

        void onLongClick(String span);

        void dismissTooltip();
    }

    private final View mAnchorView;
    private final OnTextViewClickMovementListener mListener;
    private final GestureDetector mGestureDetector;
    private TextView mWidget;
    private Spannable mBuffer;

    public TextViewClickMovement(View anchorView, OnTextViewClickMovementListener listener, Context context, int position) {
        mAnchorView = anchorView;
        mListener = listener;
        // The detector is built once here, so the listener and anchor view are fixed for the life
        // of this movement method.
        mGestureDetector = new GestureDetector(context, new SimpleOnGestureListener());
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // These are stored before the detector runs because a confirmed single tap can be
        // delivered after this call returns, and the callbacks then read these fields.
        mWidget = widget;
        mBuffer = buffer;
        mGestureDetector.onTouchEvent(event);
        // Returns false, so the movement method never reports a touch as handled.
        return false;
    }

    private ClickableSpan getSpanAt(MotionEvent event) {
        // Maps the touch into layout coordinates by removing the total padding and adding the
        // scroll offset. For example, x 50 with left padding 10 and no scroll gives 40.
        int x = (int) event.getX() - mWidget.getTotalPaddingLeft() + mWidget.getScrollX();
        int y = (int) event.getY() - mWidget.getTotalPaddingTop() + mWidget.getScrollY();
        Layout layout = mWidget.getLayout();
        // A text view that has not been laid out has no layout, and the touch then counts as
        // missing every link.
        if (layout == null) {
            return null;
        }
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        // A zero-width range at the touched offset returns every clickable span that covers it.
        // Only the first one is used.
        ClickableSpan[] links = mBuffer.getSpans(offset, offset, ClickableSpan.class);
        return links.length != 0 ? links[0] : null;
    }

    private class SimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent event) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            ClickableSpan link = getSpanAt(event);
            if (link != null) {
                int start = mBuffer.getSpanStart(link);
                int end = mBuffer.getSpanEnd(link);
                String data = link instanceof URLSpan ? ((URLSpan) link).getURL() : "";
                mListener.onLinkClicked(mAnchorView, start, end, mBuffer.subSequence(start, end).toString(), data);
            } else {
                mListener.dismissTooltip();
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            ClickableSpan link = getSpanAt(event);
            // Without a link under the press, the whole text is reported.
            String text = link != null
                    ? mBuffer.subSequence(mBuffer.getSpanStart(link), mBuffer.getSpanEnd(link)).toString()
                    : mBuffer.toString();
            mListener.onLongClick(text);
        }
    }
}
