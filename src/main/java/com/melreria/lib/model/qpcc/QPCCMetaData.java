/*
 * Plain holder of five integer codes (type, analysis method, decision view type, view id and
 * screen id), a title, a message and a FilterInputData. Nothing here is Parcelable or annotated
 * for Gson, and no setter checks its value. Every int starts at 0 and every reference starts at
 * null until a caller sets it.
 */
package com.melreria.lib.model.qpcc;

import com.melreria.lib.model.FilterInputData;

public class QPCCMetaData {
    private int type ;
    private int analysisMethod;
    private int decisionViewType;
    private int viewId;
    private int screenId;	
	/**
	 * Held by reference, so getFilterInputData returns the same object that was passed to the
	 * setter.
	 */
	private FilterInputData filterInputData;
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
	
	public int getAnalysisMethod() {
        return analysisMethod;
    }

    public void setAnalysisMethod(int analysisMethod) {
        this.analysisMethod = analysisMethod;
    }

    public int getDecisionViewType() {
        return decisionViewType;
    }

    public void setDecisionViewType(int decisionViewType) {
        this.decisionViewType = decisionViewType;
    }	
	
    public int getViewId() {
        return viewId;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }
	
	public int getScreenId() {
        return screenId;
    }

    public void setScreenId(int screenId) {
        this.screenId = screenId;
    }
    private String title;
    private String message;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
    public FilterInputData getFilterInputData() {
        return filterInputData;
    }

    public void setFilterInputData(FilterInputData filterInputData) {
        this.filterInputData = filterInputData;
    }
}
