// Stand-in for com.ligl.android.widget.iosdialog.IOSSheetDialog (iOS-style action sheet widget),
// not the vendor library: a dialog at the bottom of the screen listing the items and a cancel
// row; clicking an item dismisses it and calls the listener with the item's index.
package com.ligl.android.widget.iosdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builder.show builds and shows the dialog in one step: one centered row per SheetItem, in array
 * order, then a cancel row with the given text or the platform's Cancel string. Clicking item i
 * dismisses the dialog and passes i to the listener; the cancel row only calls cancel().
 */
public class IOSSheetDialog extends Dialog {

    private IOSSheetDialog(Context context, String cancelText, SheetItem[] items,
                           final DialogInterface.OnClickListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                final int which = i;
                TextView row = addRow(sheet, items[i].title, items[i].color);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (listener != null) {
                            listener.onClick(IOSSheetDialog.this, which);
                        }
                    }
                });
            }
        }
        TextView cancel = addRow(sheet, cancelText != null ? cancelText
                : context.getString(android.R.string.cancel), SheetItem.BLUE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        setContentView(sheet);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static TextView addRow(LinearLayout sheet, String text, int color) {
        TextView row = new TextView(sheet.getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                sheet.getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        row.setTextColor(color);
        row.setText(text);
        sheet.addView(row, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    public static class SheetItem {

        public static final int BLUE = 0xFF037BFF;

        private final String title;
        private final int color;

        public SheetItem(String title, int color) {
            this.title = title;
            this.color = color;
        }
    }

    public static class Builder {

        private final Context context;
        private String cancelText;
        private SheetItem[] items;
        private DialogInterface.OnClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setData(SheetItem[] items, DialogInterface.OnClickListener listener) {
            this.items = items;
            this.listener = listener;
            return this;
        }

        public IOSSheetDialog show() {
            IOSSheetDialog dialog = new IOSSheetDialog(context, cancelText, items, listener);
            dialog.show();
            return dialog;
        }
    }
}
