/*
 * Lets a receiver get the request code and result Intent from the simple and advanced step-three
 * resolution flows.
 */
package com.melreria.decision_maker.views.step3.fragments;

import android.content.Intent;

public interface BaseStep3ResultCallback {
    public void onBaseStep3SimpleResolutionActivityResult(int requestCode, Intent data);
    public void onBaseStep3AdvancedResolutionActivityResult(int requestCode, Intent data);
}
