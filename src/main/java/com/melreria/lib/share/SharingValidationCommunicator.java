/*
 * Callback that receives the checked list, flags set, on the main thread.
 */
package com.melreria.lib.share;

import java.util.List;

public interface SharingValidationCommunicator {
    void isStepOneTwoDataIncomplete(List<SharingValidationBean> validationItems);
}
