/*
 * Holds the texts that CustomDialogDecisionCreation shows: an HTML message that takes priority
 * when non-empty, a plain-text fallback message, and the labels for its two buttons.
 */
package com.melreria.decision_maker.views.step_util;

public class DecisionCreationDialogBean {

    /**
     * Checked first by the dialog; leave it empty or null to show txtMessageOne.
     */
    private String htmlTxtMessageOne;
    private String txtMessageOne;
    private String textBtnQpcc;
    private String textBtnPcc;

    public String getHtmlTxtMessageOne() {
        return htmlTxtMessageOne;
    }

    public void setHtmlTxtMessageOne(String htmlTxtMessageOne) {
        this.htmlTxtMessageOne = htmlTxtMessageOne;
    }

    public String getTextBtnPcc() {
        return textBtnPcc;
    }

    public void setTextBtnPcc(String textBtnPcc) {
        this.textBtnPcc = textBtnPcc;
    }

    public String getTextBtnQpcc() {
        return textBtnQpcc;
    }

    public void setTextBtnQpcc(String textBtnQpcc) {
        this.textBtnQpcc = textBtnQpcc;
    }

    public String getTxtMessageOne() {
        return txtMessageOne;
    }

    public void setTxtMessageOne(String txtMessageOne) {
        this.txtMessageOne = txtMessageOne;
    }
}
