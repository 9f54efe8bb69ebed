/*
 * Callbacks for email authentication; success and error both receive a code and a result.
 */
package com.melreria.lib.model.email_auth;

public interface EmailAuthRespCommunicator
{
    public void emailAuthResponse(int code, EmailAuthResult emailAuthResult);
    public void emailAuthError(int code, EmailAuthResult emailAuthResult);

}
