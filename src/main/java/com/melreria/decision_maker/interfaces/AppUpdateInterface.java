/*
 * Callback contract that tells its implementer whether an app update is needed.
 */
package com.melreria.decision_maker.interfaces;

public interface AppUpdateInterface {
    public void updateApp(boolean isUpdateNeeded);
}
