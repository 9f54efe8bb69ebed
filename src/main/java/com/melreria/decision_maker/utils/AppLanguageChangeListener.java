/*
 * Callback interface with one no-argument method, onLanguageChanged. Implementers receive no
 * language value.
 */
package com.melreria.decision_maker.utils;

public interface AppLanguageChangeListener {
    void onLanguageChanged();
}
