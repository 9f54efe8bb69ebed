/*
 * Shows a dialog where the user adds tags, age, gender, country and language to a ConflictVersion
 * before sharing it. onCreate applies the saved app language, builds the layout and calls
 * initView. initView fills two spinners from JSON lists kept in Preferences, wires the listeners,
 * then restores earlier values from the ConflictVersion. Spinner and gender changes write into
 * that same object at once, while tags and age are copied only when one of the two share buttons
 * is tapped. The caller's AdditionalInfoListener is then told which sharing mode was chosen, and
 * the dialog closes.
 */
package com.melreria.decision_maker.views.step_util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.model.user.ProfileSpinnerContent;
import com.melreria.lib.model.user.lang.Data;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;
import com.melreria.lib.utils.Preferences;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import mabbas007.tagsedittext.TagsEditText;

public class AdditionalInfoDialog extends Dialog {

    private Context mContext;

    /**
     * Edited in place by the handlers below, so spinner and gender changes reach whoever passed it
     * in even if the dialog is only closed with ivClose.
     */
    private ConflictVersion conflictVersion;

    private AdditionalInfoListener infoListener;

    /**
     * Filled by getCountryList; index i matches spinner position i, with the label entry at 0.
     */
    private List<ProfileSpinnerContent> countryInfoList;

    /**
     * Filled by getLanguageList; index i matches spinner position i, with the label entry at 0.
     */
    private List<Data> languageInfoList;

    private ConflictResources conflictResources;

    public AdditionalInfoDialog(Context mContext, ConflictVersion conflictVersion, AdditionalInfoListener infoListener) {
        super(mContext);
        this.mContext = mContext;
        this.conflictVersion = conflictVersion;
        this.infoListener = infoListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView so the layout and getString calls resolve
        // in the saved language, falling back to "en".
        Utils.setAppLocale(mContext, Preferences.getString("LANGUAGE", "en"));
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.additional_info_layout);
        // The transparent background leaves only the layout's own drawing visible; the width is
        // stretched to the screen and the height wraps the content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();

    }

    private void initView() {
        // getInstance runs first so that the static mConflictResources is read only after it has
        // run with this context; its return value is not used.
        ConflictResourcesSingleton.getInstance(mContext);
        conflictResources = ConflictResourcesSingleton.mConflictResources;
        // Starts empty, so with no stored tags there is nothing to suggest; stored decision tags
        // are used only when isTagsApiCallValid returns false and the stored list is non-null.
        String[] tagsArray = new String[0];
        if (!Utils.isTagsApiCallValid() && Preferences.getDecisionTagsList() != null)
            tagsArray = Utils.getTagsArray(Preferences.getDecisionTagsList());

        ImageView ivClose = (ImageView) findViewById(R.id.ivClose);
        TextView txtSharedAnonymously = (TextView) findViewById(R.id.txtSharedAnonymously);
        TextView txtSharedNonAnonymously = (TextView) findViewById(R.id.txtSharedNonAnonymously);
        EditText etAge = (EditText) findViewById(R.id.etAge);
        RadioGroup rgGender = (RadioGroup) findViewById(R.id.rgGender);
        TagsEditText tagsEditText = (TagsEditText) findViewById(R.id.tagsEditText);
        tagsEditText.setHint(mContext.getString(R.string.enter_keywords));
        tagsEditText.setTagsWithSpacesEnabled(true);

        // Skips the adapter if getTagsArray returns null; the field still accepts typed tags.
        if(tagsArray!=null) {
            ArrayAdapter<String> mTagsAdapter = new ArrayAdapter<String>(mContext,
                    android.R.layout.simple_dropdown_item_1line, tagsArray);
            tagsEditText.setAdapter(mTagsAdapter);
        }
        // Suggestions drop down only once three characters have been typed.
        tagsEditText.setThreshold(3);

        txtSharedNonAnonymously.setText(conflictResources.getSubmitToCommunityAfterCompletingEachStepDialogBtnTakeCredit());
        txtSharedAnonymously.setText(conflictResources.getSubmitToCommunityAfterCompletingEachStepDialogBtnAnonymous());
        /**
         *  Country Spinner View
         */
        ArrayAdapter<ProfileSpinnerContent> dataAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, getCountryList());
        dataAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);

        // getCountryList also sets countryInfoList, so the adapter and the list the listener
        // indexes by position are the same.
        final Spinner spnCountry = (Spinner) findViewById(R.id.spinnerCountry);
        spnCountry.setAdapter(dataAdapter);

        /**
         *  Language Spinner View
         */
        Spinner spn_edit_profile_language = (Spinner) findViewById(R.id.spn_edit_profile_language);
        // getLanguageList sets languageInfoList as a side effect, keeping it aligned with this
        // adapter.
        ArrayAdapter<Data> dataAdapterLanguage = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, getLanguageList());
        dataAdapterLanguage.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        spn_edit_profile_language.setAdapter(dataAdapterLanguage);


        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        txtSharedAnonymously.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the tap does nothing and the dialog stays open. Tags and age
                // are copied here rather than on each edit, so closing with ivClose leaves them
                // unchanged in conflictVersion.
                if (infoListener != null) {
                    conflictVersion.setTagName(Utils.getFormattedTags(tagsEditText.getTags()));
                    conflictVersion.setAge(etAge.getText().toString());
                    infoListener.shareAnonymously();
                    dismiss();
                }
            }
        });

        // Same copy of tags and age as the anonymous button; only the listener method called
        // differs.
        txtSharedNonAnonymously.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoListener != null) {
                    conflictVersion.setTagName(Utils.getFormattedTags(tagsEditText.getTags()));
                    conflictVersion.setAge(etAge.getText().toString());
                    infoListener.shareNonAnonymously();
                    dismiss();
                }
            }
        });
        spnCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the label entry, so choosing it, or the initial selection the
                // spinner reports on layout, keeps the previous country. A null or empty name is
                // stored as an empty string.
                if (position > 0) {
                    conflictVersion.setCountry(!TextUtils.isEmpty(countryInfoList.get(position).getName()) ?
                            countryInfoList.get(position).getName() : "");
                    conflictVersion.setCountryCode(countryInfoList.get(position).getId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spn_edit_profile_language.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the language label entry, which has no code, so it is skipped.
                if (position > 0) {
                    conflictVersion.setLanguage(languageInfoList.get(position).getLanguageName());
                    conflictVersion.setLanguageCode(languageInfoList.get(position).getLanguageCode());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        rgGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group,
                                         int checkedId) {
                // find which radio button is selected
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.rbMale:
                        conflictVersion.setGender("male");
                        break;
                    case R.id.rbFemale:
                        conflictVersion.setGender("female");
                        break;
                    // Reached when the check is cleared (id -1), so the stored gender stays as it
                    // was.
                    default:
                        break;
                }
            }
        });
        // The change listener is already attached, so check() below writes the normalized value
        // back: a stored "Male" selects rbMale and is rewritten as "male". Any other non-empty
        // value clears the group and stays stored as is.
        String gender = conflictVersion.getGender();
        if (!TextUtils.isEmpty(gender)) {
            rgGender.clearCheck();
            if ("male".equalsIgnoreCase(gender))
                rgGender.check(R.id.rbMale);
            else if ("female".equalsIgnoreCase(gender))
                rgGender.check(R.id.rbFemale);
            else
                rgGender.clearCheck();
        } else {
            rgGender.clearCheck();
        }


        tagsEditText
                .setText(!TextUtils.isEmpty(conflictVersion.getTagName()) ?
                        conflictVersion.getTagName() : "");

        // Runs after the spinner listeners are set, so a matching selection fires onItemSelected
        // and writes the same country and language values again.
        setCounty(spnCountry);
        setLanguage(spn_edit_profile_language);
        etAge
                .setText(!TextUtils.isEmpty(conflictVersion.getAge()) ?
                        conflictVersion.getAge() : "");
    }

    /**
     * Selects the first entry whose code equals the stored language code. An empty list, a null or
     * empty code, or no match leaves the spinner on its current item. The label entry has no code,
     * so it never matches.
     */
    private void setLanguage(Spinner spinner) {
        if (languageInfoList == null || languageInfoList.isEmpty()) return;
        String languageCode = conflictVersion.getLanguageCode();
        if (languageCode == null || languageCode.isEmpty()) return;
        for (int i = 0; i < languageInfoList.size(); i++) {
            if (languageCode.equals(languageInfoList.get(i).getLanguageCode())) {
                spinner.setSelection(i);
                return;
            }

        }
    }

    /**
     * Matches by numeric id. The label entry has id 0, so a country code of 0 selects position 0.
     * An empty list or no match changes nothing.
     */
    private void setCounty(Spinner spinner) {
        if (countryInfoList == null || countryInfoList.isEmpty()) return;
        int countryCode = conflictVersion.getCountryCode();
        for (int i = 0; i < countryInfoList.size(); i++) {
            if (countryCode == countryInfoList.get(i).getId()) {
                spinner.setSelection(i);
                return;
            }
        }
    }

    /**
     * Parses the JSON list stored under "country_list" with Gson, using a TypeToken to keep the
     * element type, then inserts a localized label entry with id 0 at index 0. An empty preference
     * gives an empty list and an empty spinner.
     */
    private List<ProfileSpinnerContent> getCountryList() {

        String countryStr = Preferences.getString("country_list", "");
        if (countryStr != null && !countryStr.isEmpty()) {
            Type t = new TypeToken<List<ProfileSpinnerContent>>() {
            }.getType();
            Gson gson = new Gson();
            countryInfoList = gson.fromJson(countryStr, t);
            ProfileSpinnerContent profileSpinnerContent = new ProfileSpinnerContent();
            profileSpinnerContent.setName(mContext.getString(R.string.country_label));
            profileSpinnerContent.setId(0);
            countryInfoList.add(0, profileSpinnerContent);

        } else
            countryInfoList = new ArrayList<>();
        return countryInfoList;

    }

    /**
     * Works like getCountryList for "language_list", but the label entry gets only a localized
     * name.
     */
    private List<Data> getLanguageList() {

        String countryStr = Preferences.getString("language_list", "");
        if (countryStr != null && !countryStr.isEmpty()) {
            Type t = new TypeToken<List<Data>>() {
            }.getType();
            languageInfoList = new ArrayList<>();
            Gson gson = new Gson();
            languageInfoList = gson.fromJson(countryStr, t);
            Data profileSpinnerContent = new Data();
            profileSpinnerContent.setLanguageName(mContext.getString(R.string.language_label));
            languageInfoList.add(0, profileSpinnerContent);

        } else
            languageInfoList = new ArrayList<>();
        return languageInfoList;

    }

    public AdditionalInfoListener getInfoListener() {
        return infoListener;
    }

    /**
     * The click handlers read this field at tap time, so a listener set after initView still
     * receives the share callbacks.
     */
    public void setInfoListener(AdditionalInfoListener infoListener) {
        this.infoListener = infoListener;
    }


}
