/*
 * Shows a confirmation dialog whose message comes from the shared conflict resources. On YES it
 * opens the one-page story screen for the conflict; NO only dismisses the dialog. The QPCC variant
 * of the screen is used when the conflict's analysis method is 1 and the standard one otherwise.
 */
package com.melreria.decision_maker.views.testdrive;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.views.on_one_page.QPCCStoryOnOnePageActivity;
import com.melreria.decision_maker.views.on_one_page.StoryOnOnePageActivity;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;

public class PrintConflict {
    /**
     * Shows a confirm dialog; if the user clicks YES, the story on one page
     * of the conflict is opened.
     *
     * @param mContext           context
     * @param mConflictVersion   the version of currently used conflict
     * @param isConflictEditable whether the conflict is editable
     * @param isTestDrive        test drive conflict type
     */
    public void printConflict(Context mContext, ConflictVersion mConflictVersion, boolean isConflictEditable, int isTestDrive) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.warning_dialog, null);
        builder.setView(view);
        // The dialog cannot be cancelled, so it closes only through one of its two buttons.
        builder.setCancelable(false);

        TextView txt_dialogTitle = view.findViewById(R.id.txt_dialogTitle);
        txt_dialogTitle.setVisibility(View.GONE);
        TextView txt_dialogMsg = view.findViewById(R.id.txt_dialogMsg);
        // Called first, with its result ignored, so that the static mConflictResources field read
        // on the next line has been set up.
        ConflictResourcesSingleton.getInstance(mContext);
        txt_dialogMsg.setText(ConflictResourcesSingleton.mConflictResources.getTestDrivePrintAnalysis());

        builder.setNegativeButton(mContext.getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(mContext.getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // Both branches reset the class. For example, analysis method 1 opens
                // QPCCStoryOnOnePageActivity, while 0 or any other value opens
                // StoryOnOnePageActivity.
                Intent intent = new Intent(mContext, StoryOnOnePageActivity.class);
                if (mConflictVersion.getAnalysisMethod() == 1) {
                    intent.setClass(mContext, QPCCStoryOnOnePageActivity.class);
                } else {
                    intent.setClass(mContext, StoryOnOnePageActivity.class);
                }
                // The whole conflict is passed along, with view type 3, UI edit mode off and no
                // dashboard origin.
                intent.putExtra("conflict_data", mConflictVersion);
                intent.putExtra("VIEW_TYPE", 3);
                intent.putExtra("TEST_DRIVE_CONFLICT_TYPE", isTestDrive);
                intent.putExtra("IS_CONFLICT_EDITABLE", isConflictEditable);
                intent.putExtra("UI_LEVEL_CONFLICT_EDIT_MODE", false);
                intent.putExtra("IS_FROM_DASHBOARD", false);
                // NEW_TASK with CLEAR_TASK starts the story screen in a cleared task, so Back does
                // not return to the screens that were open before.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);

            }
        });

        AlertDialog mAlertDialog = builder.create();
        mAlertDialog.show();
    }
}
