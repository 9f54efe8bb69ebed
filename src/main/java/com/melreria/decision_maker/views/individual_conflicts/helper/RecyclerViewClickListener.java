/*
 * Receives a tapped or long-pressed row view with its adapter position, as delivered by
 * RecyclerTouchListener.
 */
package com.melreria.decision_maker.views.individual_conflicts.helper;

import android.view.View;

public interface RecyclerViewClickListener {

    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
