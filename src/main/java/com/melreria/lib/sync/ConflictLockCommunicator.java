/*
 * Callbacks through which a conflict lock check reports its outcome.
 */
package com.melreria.lib.sync;

public interface ConflictLockCommunicator {
    void conflictLockUnlockStatus(boolean isConflictLock);

    void stopSync();

    void unknownLockStatus();
}
