/*
 * Holds the choices a user makes in a decision filter and carries them between Android components
 * as a Parcelable. Text fields start as empty strings and numbers start at 0. resetAllData puts
 * every field back to those same values. The Parcel constructor must read the fields in exactly
 * the order writeToParcel writes them, which differs from the order the fields are declared in.
 */
package com.melreria.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FilterInputData implements Parcelable
{
    private String decisionName = "";
    private int decisionType = 0;
    private String tags = "";
    private String country = "";
    private String langauge = "";
    private String age = "";
    /**
     * Both flags start false and travel through the parcel as a byte 1 or 0.
     */
    private boolean isOnlyStep3Completed;
    private boolean isOnlyJustDoItCompleted;
    /**
     * These two indexes are declared here but come last in the parcel layout, after gender.
     */
    private int selectedCountryIndex, selectedLanguageIndex;
    private int countryCode = 0;
    private String languageCode = "";
    private String gender = "";


    public FilterInputData()
    {
    }


    /**
     * Mirrors writeToParcel field by field. If one side gains, loses or reorders a field without
     * the other, every later value is read into the wrong field.
     */
    protected FilterInputData(Parcel in)
    {
        decisionName = in.readString();
        decisionType = in.readInt();
        tags = in.readString();
        country = in.readString();
        langauge = in.readString();
        age = in.readString();
        // Any nonzero byte counts as true, which matches the 1 or 0 that writeToParcel writes.
        isOnlyStep3Completed = in.readByte() != 0;
        isOnlyJustDoItCompleted = in.readByte() != 0;
        countryCode = in.readInt();
        languageCode = in.readString();
        gender = in.readString();
        // The indexes are read last, after gender, matching where writeToParcel puts them rather
        // than their declaration order.
        selectedCountryIndex = in.readInt();
        selectedLanguageIndex = in.readInt();
    }

    public boolean isOnlyStep3Completed()
    {
        return isOnlyStep3Completed;
    }

    public void setOnlyStep3Completed(boolean onlyStep3Completed)
    {
        isOnlyStep3Completed = onlyStep3Completed;
    }

    public boolean isOnlyJustDoItCompleted()
    {
        return isOnlyJustDoItCompleted;
    }

    public void setOnlyJustDoItCompleted(boolean onlyJustDoItCompleted)
    {
        isOnlyJustDoItCompleted = onlyJustDoItCompleted;
    }

    public String getDecisionName()
    {
        return decisionName;
    }

    public void setDecisionName(String decisionName)
    {
        this.decisionName = decisionName;
    }

    public int getDecisionType()
    {
        return decisionType;
    }

    public void setDecisionType(int decisionType)
    {
        this.decisionType = decisionType;
    }

    public String getTags()
    {
        return tags;
    }

    public void setTags(String tags)
    {
        this.tags = tags;
    }

    public String getCountry()
    {
        return country;
    }

    public void setCountry(String country)
    {
        this.country = country;
    }

    public String getLangauge()
    {
        return langauge;
    }

    public void setLangauge(String langauge)
    {
        this.langauge = langauge;
    }

    public int getCountryCode()
    {
        return countryCode;
    }

    public void setCountryCode(int countryCode)
    {
        this.countryCode = countryCode;
    }

    public String getLanguageCode()
    {
        return languageCode;
    }

    public void setLanguageCode(String languageCode)
    {
        this.languageCode = languageCode;
    }

    public String getAge()
    {
        return age;
    }

    public void setAge(String age)
    {
        this.age = age;
    }

    public String getGender()
    {
        return gender;
    }

    public void setGender(String gender)
    {
        this.gender = gender;
    }

    /**
     * Restores the same defaults the field initializers give, including both indexes and both
     * flags. A reused instance then behaves like one made with the empty constructor.
     */
    public void resetAllData()
    {
        decisionName = "";
        decisionType = 0;
        tags = "";
        country = "";
        langauge = "";
        age = "";
        isOnlyJustDoItCompleted = false;
        isOnlyStep3Completed = false;
        selectedCountryIndex = 0;
        selectedLanguageIndex = 0;
        countryCode = 0;
        languageCode = "";
        gender = "";
    }

    /**
     * Write order is name, type, tags, country, language, age, the two flags, country code,
     * language code, gender, then the two indexes. The Parcel constructor depends on this exact
     * sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(decisionName);
        dest.writeInt(decisionType);
        dest.writeString(tags);
        dest.writeString(country);
        dest.writeString(langauge);
        dest.writeString(age);
        // A boolean is written as one byte: 1 for true, 0 for false.
        dest.writeByte((byte) (isOnlyStep3Completed ? 1 : 0));
        dest.writeByte((byte) (isOnlyJustDoItCompleted ? 1 : 0));
        dest.writeInt(countryCode);
        dest.writeString(languageCode);
        dest.writeString(gender);
        dest.writeInt(selectedCountryIndex);
        dest.writeInt(selectedLanguageIndex);
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    public int getSelectedCountryIndex()
    {
        return selectedCountryIndex;
    }

    public void setSelectedCountryIndex(int selectedCountryIndex)
    {
        this.selectedCountryIndex = selectedCountryIndex;
    }

    public int getSelectedLanguageIndex()
    {
        return selectedLanguageIndex;
    }

    public void setSelectedLanguageIndex(int selectedLanguageIndex)
    {
        this.selectedLanguageIndex = selectedLanguageIndex;
    }

    /**
     * Android calls this to rebuild an instance from a parcel. It hands the parcel to the
     * protected constructor, which reads the fields back in write order.
     */
    public static final Creator<FilterInputData> CREATOR = new Creator<FilterInputData>()
    {
        @Override
        public FilterInputData createFromParcel(Parcel in)
        {
            return new FilterInputData(in);
        }

        @Override
        public FilterInputData[] newArray(int size)
        {
            return new FilterInputData[size];
        }
    };
}
