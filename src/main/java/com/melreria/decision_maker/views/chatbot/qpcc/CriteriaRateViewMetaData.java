/*
 * Plain data holder for a criteria rating view: criteria id and name, ways type, main criteria
 * index and info type, with getters and setters and no logic.
 */
package com.melreria.decision_maker.views.chatbot.qpcc;

public class CriteriaRateViewMetaData {
     /**
      * The fields are package-private, so classes in this package can read them without the
      * accessors.
      */
     int criteriaId;
     int waysType;
     int MainCriteriaIndex;
     int infoType;

     String criteriaName;

    public int getCriteriaId() {
        return criteriaId;
    }

    public void setCriteriaId(int criteriaId) {
        this.criteriaId = criteriaId;
    }

    public int getWaysType() {
        return waysType;
    }

    public void setWaysType(int waysType) {
        this.waysType = waysType;
    }

    public int getMainCriteriaIndex() {
        return MainCriteriaIndex;
    }

    public void setMainCriteriaIndex(int mainCriteriaIndex) {
        MainCriteriaIndex = mainCriteriaIndex;
    }

    public int getInfoType() {
        return infoType;
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }

    public String getCriteriaName() {
        return criteriaName;
    }

    public void setCriteriaName(String criteriaName) {
        this.criteriaName = criteriaName;
    }
}
