/*
 * Holds references to the views of one define-criteria chat step so other code can pass them
 * around as one object.
 */
package com.melreria.decision_maker.views.chatbot.qpcc;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Plain holder with no logic; each getter returns null until its setter has been called.
 */
public class DefineCriteriaViewBean {
    private ImageView criteriaImageView;
    private LinearLayout btnAddCriteria;
    private TextView btnSubmit;
    private RecyclerView criteriaItemsRecyclerView;
    private TextView criteriaNameTv;

    public RecyclerView getCriteriaItemsRecyclerView() {
        return criteriaItemsRecyclerView;
    }

    public void setCriteriaItemsRecyclerView(RecyclerView criteriaItemsRecyclerView) {
        this.criteriaItemsRecyclerView = criteriaItemsRecyclerView;
    }

    public TextView getBtnSubmit() {
        return btnSubmit;
    }

    public void setBtnSubmit(TextView btnSubmit) {
        this.btnSubmit = btnSubmit;
    }

    public LinearLayout getBtnAddCriteria() {
        return btnAddCriteria;
    }

    public void setBtnAddCriteria(LinearLayout btnAddCriteria) {
        this.btnAddCriteria = btnAddCriteria;
    }

    public ImageView getCriteriaImageView() {
        return criteriaImageView;
    }

    public void setCriteriaImageView(ImageView criteriaImageView) {
        this.criteriaImageView = criteriaImageView;
    }

    public TextView getCriteriaNameTv() {
        return criteriaNameTv;
    }

    public void setCriteriaNameTv(TextView criteriaNameTv) {
        this.criteriaNameTv = criteriaNameTv;
    }
}
