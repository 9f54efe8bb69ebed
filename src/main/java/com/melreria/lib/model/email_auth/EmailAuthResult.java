/*
 * Plain holder for an email id and three independent flags about an authentication request. All
 * flags default to false and nothing keeps them consistent, so a result may be both successful and
 * in error.
 */
package com.melreria.lib.model.email_auth;

public class EmailAuthResult
{
    String emailID;

    public String getEmailID() {
        return emailID;
    }

    public void setEmailID(String emailID) {
        this.emailID = emailID;
    }

    boolean  isRequestSuccessful;
    boolean isEmailIdAuthenticated;
    boolean isError;

    public boolean isRequestSuccessful() {
        return isRequestSuccessful;
    }

    public void setRequestSuccessful(boolean requestSuccessful) {
        isRequestSuccessful = requestSuccessful;
    }

    public boolean isEmailIdAuthenticated() {
        return isEmailIdAuthenticated;
    }

    public void setEmailIdAuthenticated(boolean emailIdAuthenticated) {
        isEmailIdAuthenticated = emailIdAuthenticated;
    }

    public boolean isError() {
        return isError;
    }

    public void setError(boolean error) {
        isError = error;
    }
}
