package com.melreria.decision_maker.interfaces;

import android.content.Intent;

/**
 * This is a simple interface for passing data from PARENT Activity class to CHILD fragment class
 *
 */

public interface ActivityToFragmentDataCommunicator {

    /**
     * This method is used to pass data from PARENT Activity to CHILD fragment
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    void passDataToFragment(int requestCode, int resultCode, Intent data);
}
