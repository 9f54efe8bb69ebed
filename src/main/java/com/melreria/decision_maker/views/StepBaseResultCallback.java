/*
 * Lets a listener receive an activity result's request code and data.
 */
package com.melreria.decision_maker.views;

import android.content.Intent;

public interface StepBaseResultCallback {
    void onBaseActivityResult(int requestCode, Intent data);
}
