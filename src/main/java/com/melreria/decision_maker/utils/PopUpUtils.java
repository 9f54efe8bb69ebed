/*
 * Builds and shows the app's custom dialogs: a two-button prompt, the avatar dialog with up to
 * three buttons, an OK/cancel variant, a share/unshare chooser, a decision-name prompt and an
 * expert-support form. Each public method inflates a layout into a new untitled Dialog and fills
 * its views. It wires each button to dismiss the dialog first and then call the matching method of
 * a caller-supplied listener interface declared at the end of the class, and shows the dialog
 * last. No dialog state is shared between calls; the private helpers read saved defaults and
 * cached JSON lists from Preferences to prefill form fields and spinners.
 */
package com.melreria.decision_maker.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melreria.decision_maker.R;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.model.FilterInputData;
import com.melreria.lib.model.user.AskExpertSupportRequest;
import com.melreria.lib.model.user.ProfileSpinnerContent;
import com.melreria.lib.model.user.lang.Data;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;
import com.melreria.lib.utils.Preferences;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import mabbas007.tagsedittext.TagsEditText;

public class PopUpUtils {

    static String[] tagsList;

    /**
     * Shows the common two-button dialog with the avatar; the top button reports
     * onTopButtonClicked and the bottom one onBottomButtonClicked. A null listener makes both
     * buttons only close the dialog.
     */
    public static void showDialog(Context context, String title, String message, String btnTop, String btnBottom, int postion, final OnClickListener clickListener) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so back press and outside taps are ignored and only the two buttons can
        // close it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_dialog_common);

        ImageView ivAvatar = dialog.findViewById(R.id.ivAvatar);
        AppCompatTextView tvTitle = dialog.findViewById(R.id.tvTitle);
        AppCompatTextView tvMessage = dialog.findViewById(R.id.tvMessage);
        AppCompatTextView btnTopView = dialog.findViewById(R.id.btnTop);
        AppCompatTextView btnBottomView = dialog.findViewById(R.id.btnBottom);
        LinearLayout llDots = dialog.findViewById(R.id.llDots);

        Utils.setHarmonyAvatar(context, ivAvatar);

        tvTitle.setText(title);
        tvMessage.setText(message);
        btnTopView.setText(btnTop);
        btnBottomView.setText(btnBottom);

        // The dialog is dismissed before the listener runs, so the callback sees it already closed
        // whatever it does next.
        btnTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();

                if (clickListener != null)
                    clickListener.onTopButtonClicked();
            }
        });

        btnBottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();

                if (clickListener != null)
                    clickListener.onBottomButtonClicked();
            }
        });

        // postion is only compared with -1: -1 hides the dots row, and any other value shows it.
        if (postion != -1) {
            llDots.setVisibility(View.VISIBLE);
        } else {
            llDots.setVisibility(View.GONE);
        }

        dialog.show();
    }


    /**
     * Shorthand for the full overload with a normal title font and a dialog that cannot be
     * cancelled by back press or outside tap.
     */
    public static void showHarmonyDialog(Context context, String title, String message, String positiveBtnText, String negativeBtnText, String neutralBtnText, final OnHarmonyDialogListener clickListener) {
        showHarmonyDialog(Typeface.NORMAL, context, title, message, positiveBtnText, negativeBtnText, neutralBtnText, clickListener, false);
    }

        /**
         * Shows the avatar dialog; each of title, message and the three buttons is hidden when its
         * text is null or empty. For example, passing only a positive text gives a single-button
         * dialog. isCancalebale decides whether back press and outside taps close it without any
         * callback.
         */
        public static void showHarmonyDialog(int typeFace, Context context, String title, String message, String positiveBtnText, String negativeBtnText, String neutralBtnText, final OnHarmonyDialogListener clickListener, boolean isCancalebale) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(isCancalebale);
        // The window background is made transparent so only the layout's own drawn content is
        // visible, not the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.layout_harmony_dialog);

        ImageView ivAvatar = dialog.findViewById(R.id.ivAvatar);
        AppCompatTextView tvTitle = dialog.findViewById(R.id.tvTitle);
        AppCompatTextView tvMessage = dialog.findViewById(R.id.tvMessage);

        // The typeface style is applied to the title only; the message keeps the layout's font.
        Utils.setFont(tvTitle, typeFace, context);

        AppCompatButton btnPositive = dialog.findViewById(R.id.btnPositive);
        AppCompatButton btnNegative = dialog.findViewById(R.id.btnNegative);
        AppCompatButton btnNeutral = dialog.findViewById(R.id.btnNeutral);

        Utils.setHarmonyAvatar(context, ivAvatar);

        tvTitle.setText(title);
        tvMessage.setText(message);
        btnPositive.setText(positiveBtnText);
        btnNegative.setText(negativeBtnText);
        btnNeutral.setText(neutralBtnText);

        // The visibility rules run after setText so an empty string collapses the view instead of
        // leaving a blank gap; this is how callers choose which of the three buttons appear.
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        tvMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        btnPositive.setVisibility(TextUtils.isEmpty(positiveBtnText) ? View.GONE : View.VISIBLE);
        btnNegative.setVisibility(TextUtils.isEmpty(negativeBtnText) ? View.GONE : View.VISIBLE);
        btnNeutral.setVisibility(TextUtils.isEmpty(neutralBtnText) ? View.GONE : View.VISIBLE);

        // Each button dismisses first and then calls its own listener method; with a null
        // listener, as the info popup passes, a tap only closes the dialog.
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();

                if (clickListener != null)
                    clickListener.onPositiveBtnClicked();

            }
        });

        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();

                if (clickListener != null)
                    clickListener.onNegativeBtnClicked();

            }
        });

        btnNeutral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();

                if (clickListener != null)
                    clickListener.onNeutralBtnClicked();

            }
        });

        dialog.show();
    }

    /**
     * Two-button variant with a message and no title: OK reports onPositiveBtnClicked and Cancel
     * onNegativeBtnClicked, and onNeutralBtnClicked is not called from here.
     */
    public static void showHarmonyDialogOkCancelOption(Context context, String message, boolean isCancalebale, final OnHarmonyDialogListener clickListener) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(isCancalebale);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.layout_harmony_dialog_ok_cancel_option);

        ImageView ivAvatar = dialog.findViewById(R.id.ivAvatar);
        AppCompatTextView tvMessage = dialog.findViewById(R.id.tvMessage);
        AppCompatButton btnOk = dialog.findViewById(R.id.btnOk);
        AppCompatButton btnCancel = dialog.findViewById(R.id.btnCancel);

        Utils.setHarmonyAvatar(context, ivAvatar);
        tvMessage.setText(message);
        // An empty message hides the text view, leaving only the avatar and the two buttons.
        tvMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        btnOk.setOnClickListener(view -> {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();

            if (clickListener != null)
                clickListener.onPositiveBtnClicked();
        });

        btnCancel.setOnClickListener(view -> {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();

            if (clickListener != null)
                clickListener.onNegativeBtnClicked();
        });

        dialog.show();
    }
    
    /**
     * Shows the share chooser with up to three action buttons plus Cancel, reported as first,
     * second, third and neutral on the listener. isUnshare switches it to the unshare look: the
     * second button is hidden and the first gets the unshare background and icon.
     */
    public static void showHarmonyDialogForShare(boolean isUnshare, Context context, String title, String positiveBtnText, String publicBtnText, String deleteBtnText, boolean cancelable, final OnHarmonyDialogForShareDecisionListener clickListener) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(cancelable);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.layout_harmony_dialog_for_share);

        ImageView ivAvatar = dialog.findViewById(R.id.ivAvatar);
        AppCompatTextView tvTitle = dialog.findViewById(R.id.tvTitle);

        AppCompatButton btnPositive = dialog.findViewById(R.id.btnPublicShareFirst);
        AppCompatButton btnPublic = dialog.findViewById(R.id.btnPublicShareSecond);
        AppCompatButton btnDelete = dialog.findViewById(R.id.btnPublicShareThird);

        AppCompatButton btnCancel = dialog.findViewById(R.id.btnPublicShareCancel);

        Utils.setHarmonyAvatar(context, ivAvatar);
        tvTitle.setText(title);
        btnPositive.setText(positiveBtnText);
        btnPublic.setText(publicBtnText);
        btnDelete.setText(deleteBtnText);
        // The cancel label always comes from resources, so callers cannot rename or hide this
        // button.
        btnCancel.setText(context.getResources().getString(R.string.cancel));

        // The second button's visibility depends only on isUnshare, not on whether publicBtnText
        // is empty, unlike the first and third buttons below.
        btnPublic.setVisibility(isUnshare ? View.GONE : View.VISIBLE);
        btnPositive.setBackground(AppCompatResources.getDrawable(context, isUnshare ? R.drawable.bg_rounded_corner_dialog_button_unshare : R.drawable.bg_rounded_corner_dialog_button));
        // The first button's left icon swaps between the unshare and share drawables, and a
        // resource id of 0 in the other slots leaves them empty.
        btnPositive.setCompoundDrawablesWithIntrinsicBounds(isUnshare ? R.drawable.ic_unshare_new : R.drawable.ic_share_white, 0, 0, 0);
        // Passing 0 removes the second button's left icon in unshare mode; it is hidden then
        // anyway.
        btnPublic.setCompoundDrawablesWithIntrinsicBounds(isUnshare ? 0 : R.drawable.ic_share_white, 0, 0, 0);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        // The first and third buttons are hidden when their text is null or empty, so a caller can
        // offer only some of the actions.
        btnPositive.setVisibility(TextUtils.isEmpty(positiveBtnText) ? View.GONE : View.VISIBLE);
        btnDelete.setVisibility(TextUtils.isEmpty(deleteBtnText) ? View.GONE : View.VISIBLE);

        btnPositive.setOnClickListener(view -> {
            if (dialog.isShowing())
                dialog.dismiss();

            if (clickListener != null)
                clickListener.onFirstBtnClicked();

        });

        btnPublic.setOnClickListener(view -> {
            if (dialog.isShowing())
                dialog.dismiss();

            if (clickListener != null)
                clickListener.onSecondBtnClicked();

        });

        btnDelete.setOnClickListener(view -> {
            if (dialog.isShowing())
                dialog.dismiss();

            if (clickListener != null)
                clickListener.onThirdBtnClicked();

        });

        // Cancel is reported through onNeutralBtnClicked, so the listener can tell an explicit
        // cancel from a back press, which sends no callback.
        btnCancel.setOnClickListener(view -> {
            if (dialog.isShowing())
                dialog.dismiss();

            if (clickListener != null)
                clickListener.onNeutralBtnClicked();

        });

        dialog.show();
    }

    /**
     * Shows the prompt that collects a decision name and passes it, with decisionType, to the
     * listener as a FilterInputData. In messenger mode the name heading and field are hidden and
     * no name is required.
     */
    public static void showCreateDecisionWithTagsDialog(Context context, int decisionType, boolean isTypeMessenger, final OnTagDialogListener onTagDialogListener) {
        // One FilterInputData is created per dialog and filled only at submit time, so the
        // listener gets a fresh object for each dialog shown.
        FilterInputData filterInputData = new FilterInputData();
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);

        dialog.setContentView(R.layout.layout_create_decision_tags);

        // Hiding these two views here is what lets the submit check below skip name validation in
        // messenger mode.
        if (isTypeMessenger) {
            dialog.findViewById(R.id.tvCreateNewDecision).setVisibility(View.GONE);
            dialog.findViewById(R.id.etDecisionName).setVisibility(View.GONE);
        }

        ImageView imageView = dialog.findViewById(R.id.ivClose);
        ImageView info = dialog.findViewById(R.id.ivInfo);
        TextView textView = dialog.findViewById(R.id.tvSubmit);
        EditText etDecName = dialog.findViewById(R.id.etDecisionName);

        // The close icon only dismisses; the listener is not told, so a closed dialog gives no
        // callback at all.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
        });


        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the help text from the shared conflict resources when they are loaded, and
                // falls back to the bundled string when they are null.
                ConflictResources mConflictResources = ConflictResourcesSingleton.getInstance(context).mConflictResources;
                String infoStr = mConflictResources != null ? mConflictResources.getHelpSharingInformation() : context.getString(R.string.create_decision_info);
                // Reuses the avatar dialog with the help text as a bold title, no message, only an
                // OK button and no listener, and lets it be cancelled by back press or outside
                // tap.
                showHarmonyDialog(Typeface.BOLD, context, infoStr, "", context.getString(R.string.ok), "", "", null, true);
            }
        });

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without messenger mode an empty name shows a centred toast and returns, leaving
                // the dialog open; the text is not trimmed, so a single space passes.
                if (!isTypeMessenger && etDecName.getText().toString().isEmpty()) {
                    Utils.showToastInCenter(context.getString(R.string.please_enter_conflict_title), context);
                    return;
                }

                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();

                // The dialog is already dismissed at this point, so a null listener closes it
                // without filling the data.
                if (onTagDialogListener != null) {
                    // In messenger mode the name is set to a single space rather than read from
                    // the hidden field.
                    filterInputData.setDecisionName(isTypeMessenger ? " " : etDecName.getText().toString());
                    filterInputData.setDecisionType(decisionType);


                    onTagDialogListener.onSubmit(filterInputData);
                }
            }
        });
        dialog.show();

        // After showing, the window is stretched to the full screen width while its height follows
        // the content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /*
    * Fills the age and keyword fields from the saved default settings, if they are enabled
    * */
    private static void setDefaultDecisionMetaData(EditText etYourAge, TagsEditText tagsEditText) {
        // Both fields are changed only when the apply-defaults flag is true; a missing saved value
        // is written as an empty string and clears the field.
        if (Preferences.getBoolean("SETTING_APPLY_DEFAULT_CHEKED", false)) {
            etYourAge.setText(Preferences.getString("SETTING_OPTION_AGE", ""));
            tagsEditText.setText(Preferences.getString("SETTING_OPTION_KEYWORD", ""));
        }
    }

    /**
     * Checks the saved gender's radio button; only "male" and "female" match, anything else leaves
     * the group as it is. Unlike the other helpers this one does not read the apply-defaults flag.
     */
    private static void setDefaultGender(RadioGroup rgGender) {
        String gender = Preferences.getString("SETTING_OPTION_GENDER", "");
        int id = 0;
        if ("male".equals(gender)) {
            id = R.id.rbMale;
        } else if ("female".equals(gender)) {
            id = R.id.rbFemale;
        } else {
            id = -1;
        }
        if (id != -1) {
            rgGender.check(id);
        }
    }

    /**
     * Selects the spinner row whose item id equals the saved country code, using the list index as
     * the spinner position, so the spinner must show the items in the same order as
     * countryArrayList. With the list [placeholder id 0, A id 5, B id 7] and a saved "7", row 2 is
     * selected; no match leaves the selection unchanged.
     */
    private static void setDefaultCountryCode(List<ProfileSpinnerContent> countryArrayList, Spinner spnCountryCode) {
        if (Preferences.getBoolean("SETTING_APPLY_DEFAULT_CHEKED", false)) {
            if (countryArrayList != null && !countryArrayList.isEmpty()) {
                String cCode = Preferences.getString("SETTING_OPTION_COUNTRY_CODE", "");
                if (cCode != null && !cCode.isEmpty()) {
                    // The saved code must be a whole number; any other non-empty text makes
                    // parseInt throw NumberFormatException.
                    int countryCode = Integer.parseInt(cCode);
                    for (int i = 0; i < countryArrayList.size(); i++) {
                        if (countryCode == countryArrayList.get(i).getId()) {
                            spnCountryCode.setSelection(i);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Same lookup as the country helper, but compares the saved language code as text against each
     * item's language code, and picks the first match.
     */
    private static void setDefaultLanguage(List<Data> languageArrayList, Spinner spnLanguage) {
        if (Preferences.getBoolean("SETTING_APPLY_DEFAULT_CHEKED", false)) {
            if (languageArrayList != null && !languageArrayList.isEmpty()) {
                String lCode = Preferences.getString("SETTING_OPTION_LANGUAGE_CODE", "");
                if (lCode != null && !lCode.isEmpty()) {
                    for (int i = 0; i < languageArrayList.size(); i++) {
                        if (lCode.equals(languageArrayList.get(i).getLanguageCode())) {
                            spnLanguage.setSelection(i);
                            break;
                        }
                    }

                }
            }
        }
    }

    /**
     * Decodes the cached country JSON with Gson and puts a label placeholder with id 0 at index 0,
     * so row 0 of a spinner built from it is the prompt. With no cached JSON it returns an empty
     * list without the placeholder.
     */
    private static List<ProfileSpinnerContent> getCountryList(Context context) {
        String jsonStr = Preferences.getString("country_list", "");

        List<ProfileSpinnerContent> country = new ArrayList<>();
        if (jsonStr != null && !jsonStr.isEmpty()) {
            Type countryType = new TypeToken<List<ProfileSpinnerContent>>() {
            }.getType();

            country = new Gson().fromJson(jsonStr, countryType);

            ProfileSpinnerContent profileSpinnerContent = new ProfileSpinnerContent();
            profileSpinnerContent.setName(context.getString(R.string.country_label));
            profileSpinnerContent.setId(0);

            // The placeholder goes first, which shifts every real country by one, so list
            // positions line up with spinner rows that show the prompt on top.
            country.add(0, profileSpinnerContent);

        }
        return country;
    }

    /**
     * Decodes the cached language JSON the same way and puts a placeholder carrying only the label
     * name at index 0; an empty or missing cache gives an empty list.
     */
    private static List<Data> getLanguageList(Context context) {
        String jsonStr = Preferences.getString("language_list", "");

        List<Data> languge = new ArrayList<>();
        if (jsonStr != null && !jsonStr.isEmpty()) {
            Type languageType = new TypeToken<List<Data>>() {
            }.getType();

            languge = new ArrayList<>();
            languge = new Gson().fromJson(jsonStr, languageType);

            Data data = new Data();
            data.setLanguageName(context.getString(R.string.language_label));

            languge.add(0, data);
        }
        return languge;
    }

    /**
     * Shows the full-screen expert-support form and, on send, passes the description and the share
     * checkbox state to the listener. The listener is called without a null check, so callers must
     * pass one.
     */
    public static void askExpertSupportDialog(Context mContext, final ExpertSupportClickListener listener) {
        AskExpertSupportRequest mExpertRequest = new AskExpertSupportRequest();

        Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Cancelable, so back press and outside taps close it like Cancel and the close icon do,
        // with no callback.
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.layout_expert_support_dialog);

        // Set after setContentView so the dialog fills the whole screen in both directions.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        EditText etDescription = dialog.findViewById(R.id.etDescription);
        CheckBox cbShareDecision = dialog.findViewById(R.id.cbShareDecision);
        TextView tvCancel = dialog.findViewById(R.id.tvCancel);
        TextView tvSend = dialog.findViewById(R.id.tvSend);
        ImageView ivClose = dialog.findViewById(R.id.ivClose);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        tvSend.setOnClickListener(v -> {
            // An empty description shows a toast and keeps the form open; the text is not trimmed,
            // so whitespace alone counts as a description.
            if (etDescription.getText().toString().isEmpty())
                Toast.makeText(mContext, mContext.getString(R.string.please_enter_description), Toast.LENGTH_SHORT).show();
            else {
                dialog.cancel();

                mExpertRequest.setShareToAdmin(cbShareDecision.isChecked());
                mExpertRequest.setUseComments(etDescription.getText().toString());

                // The request object was created once for this dialog and is filled just before it
                // is handed to the listener.
                listener.onSubmit(mExpertRequest);
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.show();
    }

    /**
     * Receives the filled FilterInputData once the decision-name prompt is submitted.
     */
    public interface OnTagDialogListener {
        void onSubmit(FilterInputData filterInputData);
    }

    /**
     * A listener for the two-button dialog; its name matches View.OnClickListener, which is why
     * the click handlers in this class name the View type in full.
     */
    public interface OnClickListener {
        void onTopButtonClicked();

        void onBottomButtonClicked();
    }

    /**
     * Callbacks for the avatar dialog and the OK/cancel variant; the OK/cancel variant calls only
     * the positive and negative methods.
     */
    public interface OnHarmonyDialogListener {
        void onPositiveBtnClicked();

        void onNegativeBtnClicked();

        void onNeutralBtnClicked();
    }

    /**
     * Callbacks for the share chooser, one per action button, plus onNeutralBtnClicked for its
     * Cancel button.
     */
    public interface OnHarmonyDialogForShareDecisionListener {
        void onFirstBtnClicked();

        void onSecondBtnClicked();

        void onThirdBtnClicked();

        void onNeutralBtnClicked();
    }

    /**
     * Receives the expert-support request once its description is non-empty.
     */
    public interface ExpertSupportClickListener {
        void onSubmit(AskExpertSupportRequest request);
    }
}
