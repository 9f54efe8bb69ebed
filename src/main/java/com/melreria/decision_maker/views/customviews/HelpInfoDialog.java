/*
 * Shows a centered dialog with no title bar, holding the image, title and message given to the
 * constructor. The layout is inflated again on each showInfoDialog call. The latest Dialog is kept
 * in a field, so the close icon, isShowing and dismiss all act on the instance most recently
 * shown. isShowing and dismiss check for null, so they do nothing harmful before the first show.
 */
package com.melreria.decision_maker.views.customviews;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreria.decision_maker.R;

public class HelpInfoDialog {

    private Context mContext;
    private int mImgSourceId;
    private String mTitle, mMessage;
    private Dialog dialogBuilder;

    public HelpInfoDialog(Context context, int imgSourceId, String title, String message) {
        mContext = context;
        mImgSourceId = imgSourceId;
        mTitle = title;
        mMessage = message;
    }

    public void showInfoDialog() {

        View view = LayoutInflater.from(mContext).inflate(R.layout.help_info_dialog, null);

        dialogBuilder = new Dialog(mContext);
        // The window feature has to be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        dialogBuilder.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogBuilder.setContentView(view);

        dialogBuilder.getWindow().setGravity(Gravity.CENTER);
        // A transparent window background replaces the default dialog frame, so only the inflated
        // layout's own drawing is visible.
        dialogBuilder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView imgClose = view.findViewById(R.id.img_conflict_info_close);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The guard makes a repeated tap after dismissal a no-op.
                if (dialogBuilder != null && dialogBuilder.isShowing()) {
                    dialogBuilder.dismiss();
                }
            }
        });

        ImageView imgRemain = view.findViewById(R.id.img_dialog);
        TextView txtTitle = view.findViewById(R.id.txt_dialogTitle);
        TextView txtMessage = view.findViewById(R.id.txt_dialogMsg);

        imgRemain.setImageResource(mImgSourceId);
        txtTitle.setText(mTitle);
        txtMessage.setText(mMessage);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The window's current attributes are copied first, so only width and height change and
        // the dialog wraps its content instead of taking the theme's default width.
        params.copyFrom(dialogBuilder.getWindow().getAttributes());
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogBuilder.getWindow().setAttributes(params);
        dialogBuilder.show();

    }

    public boolean isShowing() {
        return (dialogBuilder != null && dialogBuilder.isShowing());
    }

    /**
     * Does nothing if the dialog was never shown or is already closed.
     */
    public void dismiss() {
        if (dialogBuilder != null && dialogBuilder.isShowing()) {
            dialogBuilder.dismiss();
        }
    }
}
