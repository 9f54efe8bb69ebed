/*
 * Integer constants for three access levels: NONE (0), VIEW_ONLY (1) and FULL (2).
 */
package com.melreria.lib.model.user;

public class UserAccessRight {
    public static final int NONE = 0;
    public static final int VIEW_ONLY = 1;
    public static final int FULL=2;
}
