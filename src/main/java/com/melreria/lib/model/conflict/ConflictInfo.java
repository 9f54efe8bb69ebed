package com.melreria.lib.model.conflict;

/**
 * Describes the conflict an AlertDialogResolveConflict is shown for.
 */
public class ConflictInfo {
}
