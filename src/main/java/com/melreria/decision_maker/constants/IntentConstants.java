/*
 * Holds the intent extra key under which a login email is passed between screens.
 */
package com.melreria.decision_maker.constants;

public class IntentConstants {
  public static final String LOGIN_EMAIL_KEY = "LOGIN_EMAIL_KEY";
}
