/*
 * Gson request body for creating a conflict. Each setter returns this, so calls can chain, as in
 * new CreateConflictRequest().setTitle(t).setViewType(1). The @SerializedName values, not the
 * field names, set the JSON keys, and their casing varies (Title, Tag_Name, languageCode,
 * CountryCode). Every numeric field is an Integer, so an unset one stays null, and Gson by default
 * leaves null fields out of the JSON.
 */
package com.melreria.lib.model.conflict.dashboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreateConflictRequest
{
    @Expose
    @SerializedName("Title")
    private String title;
    /**
     * viewType and analysisMethod have setters but no getters, so they can be set here but not
     * read back.
     */
    @Expose
    @SerializedName("ViewType")
    private Integer viewType;
    @Expose
    @SerializedName("decisionType")
    private Integer decisionType;
    /**
     * Sent under the key "Tag_Name". Renaming the field does not change the JSON, but changing the
     * annotation does.
     */
    @Expose
    @SerializedName("Tag_Name")
    private String tags;
    @Expose
    @SerializedName("Country")
    private String country;
    @Expose
    @SerializedName("Language")
    private String langauge;
    @Expose
    @SerializedName("languageCode")
    private String languageCode;
    @Expose
    @SerializedName("CountryCode")
    private Integer countryCode;
    @Expose
    @SerializedName("AnalysisMethod")
    private Integer analysisMethod;
    /**
     * Age is held and sent as a string, not a number.
     */
    @Expose
    @SerializedName("Age")
    private String age;

    public String getTitle()
    {
        return title;
    }

    public CreateConflictRequest setTitle(String title)
    {
        this.title = title;
        return this;
    }

    public CreateConflictRequest setAnalysisMethod(Integer analysisMethod)
    {
        this.analysisMethod = analysisMethod;
        return this;
    }

    public CreateConflictRequest setViewType(Integer viewType)
    {
        this.viewType = viewType;
        return this;
    }

    public String getTags()
    {
        return tags;
    }

    public CreateConflictRequest setTags(String tags)
    {
        this.tags = tags;
        return this;
    }

    public String getCountry()
    {
        return country;
    }

    public CreateConflictRequest setCountry(String country)
    {
        this.country = country;
        return this;
    }

    public String getLangauge()
    {
        return langauge;
    }

    public CreateConflictRequest setLangauge(String langauge)
    {
        this.langauge = langauge;
        return this;
    }

    public String getAge()
    {
        return age;
    }

    public CreateConflictRequest setAge(String age)
    {
        this.age = age;
        return this;
    }

    public Integer getDecisionType()
    {
        return decisionType;
    }

    public CreateConflictRequest setDecisionType(Integer decisionType)
    {
        this.decisionType = decisionType;
        return this;
    }

    public Integer getCountryCode()
    {
        return countryCode;
    }

    public CreateConflictRequest setCountryCode(Integer countryCode)
    {
        this.countryCode = countryCode;
        return this;
    }

    public String getLanguageCode()
    {
        return languageCode;
    }

    public CreateConflictRequest setLanguageCode(String languageCode)
    {
        this.languageCode = languageCode;
        return this;
    }
}
