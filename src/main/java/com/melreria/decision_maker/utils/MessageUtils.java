/*
 * Picks user-facing warning texts for view-only and locked conflicts. Every public method goes
 * through getStringAfterValidation, which prefers a text from the ConflictResources object and
 * falls back to a local string resource when that text is null or empty. getMessageForViewOnly
 * maps integer type constants to such pairs, and each of the other methods returns one fixed pair.
 */
package com.melreria.decision_maker.utils;

import android.content.Context;
import android.text.TextUtils;

import com.melreria.decision_maker.R;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;

public class MessageUtils {

    /**
     * These are the type codes passed to getMessageForViewOnly. The switch below matches on their
     * values, so they must stay distinct.
     */
    public static final int MESSAGE_VIEWER_MODE_GENERIC = 0;
    public static final int MESSAGE_CONFLICT_LEVEL_VIEW_RIGHT_ONLY = 1;
    public static final int MESSAGE_EDIT_DECISION = 2;
    public static final int MESSAGE_EDIT_CONFLICT_TITLE = 3;
    public static final int MESSAGE_SHARE_CONFLICT = 4;
    public static final int MESSAGE_UNSHARE_CONFLICT = 5;
    public static final int MESSAGE_CONFLICT_HISTORY = 6;
    public static final int MESSAGE_DELETE_CONFLICT = 8;
    public static final int MESSAGE_EXPORT_CONFLICT = 9;
    public static final int MESSAGE_RESOLVE_DECISION = 10;
    public static final int MESSAGE_SYNC_DECISION = 11;
    public static final int MESSAGE_OPEN_COMMUNITY_LIB_CONFLICT = 12;

    /**
     * The fallback strings come from context and are fetched eagerly, so getString runs in every
     * case even when the ConflictResources text wins.
     */
    public static String getMessageForViewOnly(ConflictResources conflictResources, Context context, int messageType){


        // Types with no case, such as MESSAGE_RESOLVE_DECISION and MESSAGE_SYNC_DECISION, return
        // this empty string.
        String message = "";
        switch (messageType) {
            case MESSAGE_VIEWER_MODE_GENERIC:
                // Generic view-only mode uses the same pair as
                // getRestrictEditConflictTitleMessage.
                message = getViewOnlyMessage(conflictResources,context);
                break;
            case MESSAGE_CONFLICT_LEVEL_VIEW_RIGHT_ONLY:
                // Passing null always selects the local string. This case never touches
                // conflictResources, unlike every other case, which needs it to be non-null.
                message = getStringAfterValidation(null,context.getString(R.string.view_conflict_view_only_access_alert));
                break;
            case MESSAGE_EDIT_DECISION:
                // Each case from here on follows one pattern: a ConflictResources getter for the
                // action, with the matching viewer_mode resource as fallback.
                message = getStringAfterValidation(conflictResources.getViewerModeEditDecisionWarningMessage(),context.getString(R.string.viewer_mode_edit_decision_warning_message));
                break;
            case MESSAGE_EDIT_CONFLICT_TITLE:
                message = getStringAfterValidation(conflictResources.getViewerModeEditConflictTitleWarningMessage(),context.getString(R.string.viewer_mode_edit_conflict_title_warning_message));
                break;
            case MESSAGE_SHARE_CONFLICT:
                message = getStringAfterValidation(conflictResources.getViewerModeShareConflictWarningMessage(),context.getString(R.string.viewer_mode_share_conflict_warning_message));
                break;
            case MESSAGE_UNSHARE_CONFLICT:
                message = getStringAfterValidation(conflictResources.getViewerModeUnshareConflictWarningMessage(),context.getString(R.string.viewer_mode_unshare_conflict_warning_message));
                break;
            case MESSAGE_CONFLICT_HISTORY:
                message = getStringAfterValidation(conflictResources.getViewerModeConflictHistoryWarningMessage(),context.getString(R.string.viewer_mode_conflict_history_warning_message));
                break;
            case MESSAGE_DELETE_CONFLICT:
                message = getStringAfterValidation(conflictResources.getViewerModeDeleteConflictWarningMessage(),context.getString(R.string.viewer_mode_delete_conflict_warning_message));
                break;
            case MESSAGE_EXPORT_CONFLICT:
                message = getStringAfterValidation(conflictResources.getViewerModeExportConflictWarningMessage(),context.getString(R.string.viewer_mode_export_conflict_warning_message));
                break;
            case MESSAGE_OPEN_COMMUNITY_LIB_CONFLICT:
                message = getStringAfterValidation(conflictResources.getViewerModeViewCommunityLibraryDecisionWarningMessage(),context.getString(R.string.viewer_mode_view_community_library_warning_message));
                break;
        }
        return message;
    }

    public static String getLockedConflictAlertMessage(ConflictResources conflictResources, Context context) {
        // This returns the locked-by-others text. getRestrictShareConflictMessage and the private
        // restrict helpers below resolve the same pair.
        return getStringAfterValidation(conflictResources.getLockedDecisionForOthers(), context.getString(R.string.view_conflict_already_locked_alert));
    }

    public static String getRestrictEditConflictTitleMessage(ConflictResources conflictResources, Context context) {
        // Same pair as getRestrictEditConflictTitleOnCommunityDecisionMessage and
        // getViewOnlyMessage.
        return getStringAfterValidation(conflictResources.getWarningMessageForViewOnlyMode(), context.getString(R.string.can_not_edit_title_conflict_no_access_alert));
    }

    public static String getRestrictEditConflictTitleOnCommunityDecisionMessage(ConflictResources conflictResources, Context context) {
        // Community decisions get the same text as the ordinary title restriction.
        return getStringAfterValidation(conflictResources.getWarningMessageForViewOnlyMode(), context.getString(R.string.can_not_edit_title_conflict_no_access_alert));
    }


    public static String getNonEditableConflictMessage(ConflictResources conflictResources, Context context) {
        // This uses the same ConflictResources text as the title restrictions, but its fallback is
        // the view-only access alert.
        return getStringAfterValidation(conflictResources.getWarningMessageForViewOnlyMode(), context.getString(R.string.view_conflict_view_only_access_alert));
    }

    private static String getViewOnlyMessage(ConflictResources conflictResources, Context context) {
        // The fallback here is the cannot-edit-title alert, not the view-only access alert used by
        // getNonEditableConflictMessage.
        return getStringAfterValidation(conflictResources.getWarningMessageForViewOnlyMode(),context.getString(R.string.can_not_edit_title_conflict_no_access_alert));
    }

    public static String getRestrictShareConflictMessage(ConflictResources conflictResources, Context context) {
        return getStringAfterValidation(conflictResources.getLockedDecisionForOthers(),context.getString(R.string.view_conflict_already_locked_alert));
    }


    private static String getRestrictUnShareConflictMessage(ConflictResources conflictResources, Context context) {
        return getStringAfterValidation(conflictResources.getLockedDecisionForOthers(),context.getString(R.string.view_conflict_already_locked_alert));
    }

    private static String getRestrictViewConflictHistoryMessage(ConflictResources conflictResources, Context context) {
        return getStringAfterValidation(conflictResources.getLockedDecisionForOthers(),context.getString(R.string.view_conflict_already_locked_alert));
    }

    private static String getRestrictSaveConflictMessage(ConflictResources conflictResources, Context context) {
        return getStringAfterValidation(conflictResources.getLockedDecisionForOthers(),context.getString(R.string.view_conflict_already_locked_alert));
    }

    private static String getRestrictDeleteConflictMessage(ConflictResources conflictResources, Context context) {
        return getStringAfterValidation(conflictResources.getLockedDecisionForOthers(),context.getString(R.string.view_conflict_already_locked_alert));
    }

    public static String getStringAfterValidation(String msg, String defaultMsg) {
        // TextUtils.isEmpty treats null and "" as empty, so a whitespace-only message such as " "
        // is still returned instead of the default.
        return TextUtils.isEmpty(msg) ? defaultMsg : msg;
    }
}
