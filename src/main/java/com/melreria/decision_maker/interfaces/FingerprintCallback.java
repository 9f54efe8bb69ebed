/*
 * Empty class whose only constructor does nothing beyond calling the Object constructor.
 */
package com.melreria.decision_maker.interfaces;

public class FingerprintCallback {
    public FingerprintCallback() {
        super();
    }
}
