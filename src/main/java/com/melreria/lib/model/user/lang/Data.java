/*
 * Gson fills the name and code of one language; only the name has a setter, so the code comes from
 * parsing alone.
 */
package com.melreria.lib.model.user.lang;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A language entry. Spinners show it through toString(), which gives the language name.
 */
public class Data {

    @Expose
    @SerializedName("languageName")
    private String languageName;

    @Expose
    @SerializedName("languageCode")
    private String languageCode;

    public String getLanguageName() {
        return languageName;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    @Override
    public String toString() {
        // Returns languageName unchanged, or null when the entry had none.
        return languageName;
    }
}
