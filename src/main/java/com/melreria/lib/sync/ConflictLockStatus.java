/*
 * Asks the server whether a conflict is locked and turns the reply into one call on the supplied
 * communicator. isConflictLock starts the request through GenericDAO with this object as the
 * callback. onUpdate, onError or onAuthorizationTokenExpire then deliver the result.
 */
package com.melreria.lib.sync;

import android.content.Context;

import com.melreria.lib.model.conflict.dashboard.LockUnlockConflictResponse;
import com.melreria.lib.network.request.CallbackInterface;
import com.melreria.lib.network.request.GenericDAO;
import com.melreria.lib.network.request.RestResponse;

public class ConflictLockStatus implements CallbackInterface {
    /**
     * onUpdate and onError here never inspect the request ID they receive, so this value only tags
     * the request.
     */
    public static final int CONFLICT_LOCK_STATUS_REQ = 1;
    ConflictLockCommunicator conflictLockCommunicator;
    Context mContext;

    public ConflictLockStatus(Context mContext, ConflictLockCommunicator conflictLockCommunicator) {
        this.mContext = mContext;
        this.conflictLockCommunicator = conflictLockCommunicator;
    }
    /**
     * Nothing is returned here; the answer reaches the communicator through this object's callback
     * methods.
     */
    public void isConflictLock(int conflictID) {

        new GenericDAO(ConflictLockStatus.this,
                CONFLICT_LOCK_STATUS_REQ, mContext).
                isLockedConflict(conflictID, false);
    }

    @Override
    public void onUpdate(int requestID, RestResponse response) {

        if (response != null) {
            LockUnlockConflictResponse data = (LockUnlockConflictResponse) response;
            if (data != null) {
                // Any status other than 200, like a null response or an error, is reported as
                // unknown, so a missing or failed answer is never reported as unlocked.
                if (200 == (data.getStatusCode())) {
                    if (data.getData()) {
                        //conflict is lock
                        conflictLockCommunicator.conflictLockUnlockStatus(true);
                    } else {
                        //conflict is unlock
                        conflictLockCommunicator.conflictLockUnlockStatus(false);
                    }

                } else {
                    conflictLockCommunicator.unknownLockStatus();
                }
            } else {
                conflictLockCommunicator.unknownLockStatus();
            }
        } else {
            conflictLockCommunicator.unknownLockStatus();
        }

    }

    @Override
    public void onError(int requestID, Object error) {
       conflictLockCommunicator.unknownLockStatus();
    }

    @Override
    public void onAuthorizationTokenExpire() {
        // An expired token ends the whole sync through stopSync instead of only skipping this
        // conflict.
        conflictLockCommunicator.stopSync();
    }
}
