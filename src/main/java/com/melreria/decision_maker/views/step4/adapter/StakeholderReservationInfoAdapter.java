/*
 * Builds the expandable sub-header rows for one main group of step 4 reservation info. It inflates
 * a layout chosen by the hosting activity and fills it from mHeaderList and mChildList at the same
 * child position. Each interactive view carries a SelectedItemInfo tag that holds the main group
 * position given at construction and the row's child position, so the shared click handlers can
 * report which row was touched. Arrow clicks go to the ViewClickListener set through
 * setViewClickListener, and delete and edit clicks go to the OnChildItemClickListener. Deletion
 * also depends on the edit-mode flag set through updateIsUILevelEditMode and on the license and
 * activity editability checks.
 */
package com.melreria.decision_maker.views.step4.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.views.StepsBaseActivity;
import com.melreria.decision_maker.views.on_one_page.QPCCStoryOnOnePageActivity;
import com.melreria.decision_maker.views.on_one_page.StoryOnOnePageActivity;
import com.melreria.decision_maker.views.step4.beans.InsufficiencyReservationInfo;
import com.melreria.decision_maker.views.step4.beans.SelectedItemInfo;
import com.melreria.decision_maker.views.step4.beans.SubHeaderInfoBean;
import com.melreria.decision_maker.views.step4.step4Interface.OnChildItemClickListener;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;
import com.melreria.lib.utils.LicenseUtils;

import java.util.List;
import java.util.Map;

public class StakeholderReservationInfoAdapter implements View.OnClickListener {
    private List<SubHeaderInfoBean> mHeaderList;
    /**
     * Holds one map per sub-header, index-aligned with mHeaderList; getHeaderDetails reads only
     * the entries under keys 2 and 3, which fill the insufficiency and sufficiency fields.
     */
    private List<Map<Integer, InsufficiencyReservationInfo>> mChildList;
    /**
     * The main group this adapter serves; it is copied into every SelectedItemInfo tag so
     * listeners can locate the row in the outer list.
     */
    private int mainGroupPosition;
    private Context mContext;
    private OnChildItemClickListener onChildItemClickListener;
    ViewClickListener viewClickListener;
    /**
     * Defaults to false, so until updateIsUILevelEditMode(true) is called, a permitted delete tap
     * only asks the listener to show the edit-option showcase.
     */
    private boolean isUILevelEditMode;
    private ConflictResources conflictResources;


    public StakeholderReservationInfoAdapter(List<SubHeaderInfoBean> mHeaderList,
                                             List<Map<Integer, InsufficiencyReservationInfo>> mChildList,
                                             int mainGroupPosition, Context mContext,
                                             OnChildItemClickListener onChildItemClickListener) {

        this.mHeaderList = mHeaderList;
        this.mChildList = mChildList;
        this.mainGroupPosition = mainGroupPosition;
        this.mContext = mContext;
        this.onChildItemClickListener = onChildItemClickListener;
        // getInstance is called, and its return value ignored, before the static
        // mConflictResources field is read; the delete dialog later takes its message from this
        // copy.
        ConflictResourcesSingleton.getInstance(mContext);
        conflictResources = ConflictResourcesSingleton.mConflictResources;
    }

    public void updateIsUILevelEditMode(boolean isUILevelEditMode) {
        this.isUILevelEditMode = isUILevelEditMode;
    }

    /**
     * Inflates a new sub-header view on every call, so no view is recycled, and both one-page
     * activities get the one-page layout. childPosition must be a valid index into mHeaderList,
     * and also into mChildList when the row is expanded, because the expanded branch fills the
     * details and the collapsed branch hides them.
     */
    public View returnSubHeaderView(boolean isHeaderItemExpanded, int childPosition) {
        LayoutInflater layoutInflater = (LayoutInflater)
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View subHeaderView;
        if (mContext instanceof StoryOnOnePageActivity || mContext instanceof QPCCStoryOnOnePageActivity) {
            subHeaderView = layoutInflater.
                    inflate(R.layout.step4_reservation_info_layout_one_page, null);
        } else {
            subHeaderView = layoutInflater.
                    inflate(R.layout.step4_reservation_info_layout, null);
        }
        View relativeLayout = subHeaderView.findViewById(R.id.reservationInfoHeaderContainer);
        ImageView iv_expandable_icon = relativeLayout.findViewById(R.id.iv_navigation_icon);
        if (isHeaderItemExpanded) {
            // Only StoryOnOnePageActivity gets the one-page arrow drawables;
            // QPCCStoryOnOnePageActivity uses the one-page layout above but the standard arrows.
            if (mContext instanceof StoryOnOnePageActivity) {
                iv_expandable_icon.setImageResource(R.drawable.ic_icon_up_short_arrow_one_page);
            } else {
                iv_expandable_icon.setImageResource(R.drawable.ic_icon_up_short_arrow);
            }
        } else if (mContext instanceof StoryOnOnePageActivity) {
            iv_expandable_icon.setImageResource(R.drawable.ic_icon_down_short_arrow_one_page);
        } else {
            iv_expandable_icon.setImageResource(R.drawable.ic_icon_down_short_arrow);
        }

        iv_expandable_icon.setTag(childPosition);
        TextView textView = relativeLayout.findViewById(R.id.tv_main_category_title);
        textView.setText(mHeaderList.get(childPosition).getSubHeaderTitle());

        // For Delete Option
        ImageView deleteImageView = relativeLayout.findViewById(R.id.iv_delete_option);
        // The delete icon gets its own SelectedItemInfo, so deleteItemClickListener learns which
        // sub-header to remove from the tapped view alone.
        SelectedItemInfo deleteItemInfo = new SelectedItemInfo();
        deleteItemInfo.setMainGroupPosition(mainGroupPosition);
        deleteItemInfo.setSubGroupPosition(childPosition);
        deleteImageView.setTag(deleteItemInfo);
        deleteImageView.setOnClickListener(deleteItemClickListener);

        if (isHeaderItemExpanded) {
            // getHeaderDetails returns the same view it receives, so this assignment leaves
            // subHeaderView unchanged while the detail fields are wired.
            subHeaderView = getHeaderDetails(subHeaderView, childPosition);
        } else {
            subHeaderView.findViewById(R.id.reservationInfoDetailsContainer).setVisibility(View.GONE);
        }

        SelectedItemInfo navSelectInfo = new SelectedItemInfo();
        navSelectInfo.setMainGroupPosition(mainGroupPosition);
        navSelectInfo.setSubGroupPosition(childPosition);
        // Replaces the integer tag set earlier with a SelectedItemInfo, which is the type the
        // click handler below casts the tag to.
        iv_expandable_icon.setTag(navSelectInfo);
        iv_expandable_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Handle navigation icon click
                SelectedItemInfo selectedItemInfo = (SelectedItemInfo) view.getTag();
                // viewClickListener must have been set through setViewClickListener before the
                // arrow is tapped, or this call throws.
                viewClickListener.upDownArrowClick(selectedItemInfo.getMainGroupPosition(),
                        selectedItemInfo.getSubGroupPosition());
            }
        });

        return subHeaderView;
    }


    public interface ViewClickListener {

        void upDownArrowClick(int groupPosition, int childPosition);
    }


    /**
     * Nothing happens unless the license grants full access, and mContext must be a
     * StepsBaseActivity for the casts to succeed. The handler returns silently when the activity
     * reports the locked conflict as editable or the conflict as not editable. Otherwise, in edit
     * mode it opens a confirmation dialog, and outside edit mode it asks the listener to show the
     * edit-option showcase.
     */
    View.OnClickListener deleteItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (LicenseUtils.isAccessRightFull()) {
                if (((StepsBaseActivity) mContext).isLockedConflictEditable())
                    return;
                if (!((StepsBaseActivity) mContext).isConflictEditable())
                    return;
                // delete Sub header Item
                if (isUILevelEditMode) {
                    // The tag is read before the dialog is built, so the OK callback captures the
                    // positions of the tapped row.
                    SelectedItemInfo selectedItemInfo = (SelectedItemInfo) view.getTag();
                    final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            // Deletion is reported only after OK, and the dialog is dismissed
                            // first; Cancel only dismisses.
                            onChildItemClickListener.deleteSubHeaderItem(selectedItemInfo.getMainGroupPosition(),
                                    selectedItemInfo.getSubGroupPosition());
                        }
                    });
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    alertDialog.setMessage(conflictResources.getPrivateShareEmailDeleteSuccess());
                    alertDialog.show();
                } else {
                    onChildItemClickListener.showEditOptionShowcase();
                }
            }
        }
    };

    /**
     * Shows the details container and fills its two value fields from the child map entries keyed
     * 2 and 3, using an empty string for any null title, value or hint. Both keys must be present,
     * because each lookup is dereferenced without a null check. Each value field gets a
     * SelectedItemInfo tag whose selected position, 2 or 3, tells the edit listener which entry
     * was tapped.
     */
    private View getHeaderDetails(View view, int childPosition) {
        View reservationDetailsContainer = view.findViewById(R.id.reservationInfoDetailsContainer);
        reservationDetailsContainer.setVisibility(View.VISIBLE);

        TextView tv_change_insufficiency;
        TextView tv_achieve_sufficiency;
        TextView txt_container_second;
        TextView txt_container_three;
        txt_container_second = reservationDetailsContainer.findViewById(R.id.txt_container_second);
        txt_container_three = reservationDetailsContainer.findViewById(R.id.txt_container_three);
        tv_change_insufficiency = reservationDetailsContainer.findViewById(R.id.txt_change_insufficiency);
        tv_achieve_sufficiency = reservationDetailsContainer.findViewById(R.id.txt_achieve_sufficiency);
        Map<Integer, InsufficiencyReservationInfo> childMap = mChildList.get(childPosition);
        txt_container_second.setText(childMap.get(Integer.valueOf(2)).getContainerTitle() != null ? childMap.get(Integer.valueOf(2))
                .getContainerTitle() : "");
        tv_change_insufficiency.setText(childMap.get(Integer.valueOf(2)).getContainerValue() != null ? childMap.get(Integer.valueOf(2))
                .getContainerValue() : "");
        tv_change_insufficiency.setHint(childMap.get(Integer.valueOf(2)).getContainerHint() != null ? childMap.get(Integer.valueOf(2))
                .getContainerHint() : "");
        txt_container_three.setText(childMap.get(Integer.valueOf(3)).getContainerTitle() != null ? childMap.get(Integer.valueOf(3))
                .getContainerTitle() : "");
        tv_achieve_sufficiency.setText(childMap.get(Integer.valueOf(3)).getContainerValue() != null ? childMap.get(Integer.valueOf(3))
                .getContainerValue() : "");
        tv_achieve_sufficiency.setHint(childMap.get(Integer.valueOf(3)).getContainerHint() != null ? childMap.get(Integer.valueOf(3))
                .getContainerHint() : "");

        // Handle click event for txt_change_insufficiency
        tv_change_insufficiency.setOnClickListener(this);
        SelectedItemInfo selectedInsufficiencyItemInfo = new SelectedItemInfo();
        selectedInsufficiencyItemInfo.setMainGroupPosition(mainGroupPosition);
        selectedInsufficiencyItemInfo.setSubGroupPosition(childPosition);
        selectedInsufficiencyItemInfo.setSelectedItemPosition(2); // Set "2" for txt_change_insufficiency
        // Contents and title are copied into the tag at bind time, so a click reports the values
        // shown when the row was built.
        selectedInsufficiencyItemInfo.setContents(childMap.get(Integer.valueOf(2)).getContainerValue() != null ? childMap.get(Integer.valueOf(2))
                .getContainerValue() : "");
        selectedInsufficiencyItemInfo.setContainerTitle(childMap.get(Integer.valueOf(2)).getContainerTitle() != null ? childMap.get(Integer.valueOf(2))
                .getContainerTitle() : "");
        tv_change_insufficiency.setTag(selectedInsufficiencyItemInfo);

        // Handle click event for txt_achieve_sufficiency
        tv_achieve_sufficiency.setOnClickListener(this);
        SelectedItemInfo selectedAchieveSufficiencyItemInfo = new SelectedItemInfo();
        selectedAchieveSufficiencyItemInfo.setMainGroupPosition(mainGroupPosition);
        selectedAchieveSufficiencyItemInfo.setSubGroupPosition(childPosition);
        selectedAchieveSufficiencyItemInfo.setSelectedItemPosition(3); // Set "3" for txt_achieve_sufficiency
        selectedAchieveSufficiencyItemInfo.setContents(childMap.get(Integer.valueOf(3)).getContainerValue() != null ? childMap.get(Integer.valueOf(3))
                .getContainerValue() : "");
        selectedAchieveSufficiencyItemInfo.setContainerTitle(childMap.get(Integer.valueOf(3)).getContainerTitle() != null ? childMap.get(Integer.valueOf(3))
                .getContainerTitle() : "");
        tv_achieve_sufficiency.setTag(selectedAchieveSufficiencyItemInfo);

        return view;

    }


    // Resolved Data & Stakeholder Click

    @Override
    public void onClick(View view) {
        // Forwards taps from the detail fields, and from any view with the txt_stakeholder id, to
        // editChildContents with their SelectedItemInfo tag; other ids are ignored.
        int id = view.getId();
        if (id == R.id.txt_change_insufficiency
                || id == R.id.txt_achieve_sufficiency
                || id == R.id.txt_stakeholder) {
            SelectedItemInfo selectedItemInfo = (SelectedItemInfo) view.getTag();
            onChildItemClickListener.editChildContents(selectedItemInfo);
        }
    }

    public void setViewClickListener(ViewClickListener viewClickListener) {
        this.viewClickListener = viewClickListener;
    }


}
