package com.melreria.decision_maker.helpers;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

/**
 * Forwards FingerprintManagerCompat callbacks to a listener and turns each CharSequence into a
 * String. The listener must be non-null, because every callback dereferences it.
 */
public class FingerprintHelper extends FingerprintManagerCompat.AuthenticationCallback {

  private FingerprintHelperListener listener;

  public FingerprintHelper(FingerprintHelperListener listener) {
    this.listener = listener;
  }

  // onAuthenticationError is called when a fatal error has occurred. It provides the error code
  // and error message as its parameters
  @Override
  public void onAuthenticationError(int errMsgId, final CharSequence errString) {
    // An error is fatal for the current authentication attempt; help messages and failed matches
    // are not.
    listener.authenticationError(errMsgId, errString.toString());
  }

  // onAuthenticationHelp is called when a non-fatal error has occurred.
  // This method provides additional information about the error, so to provide the user with as
  // much feedback as possible
  @Override
  public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
    listener.authenticationHelp(helpString.toString());
  }

  // onAuthenticationFailed is called when the fingerprint doesn't match with any of the fingerprints
  // registered on the device
  @Override
  public void onAuthenticationFailed() {
    listener.authenticationFailed();
  }

  // onAuthenticationSucceeded is called when a fingerprint has been successfully matched to one
  // of the fingerprints stored on the user's device
  @Override
  public void onAuthenticationSucceeded(
      final FingerprintManagerCompat.AuthenticationResult result) {
    listener.authenticationSucceeded(result);
  }

  /**
   * Implemented by the screen that shows fingerprint results; errMsgId is passed through
   * unchanged.
   */
  public interface FingerprintHelperListener {
    void authenticationError(int errMsgId, final String errString);

    void authenticationHelp(final String helpString);

    void authenticationFailed();

    void authenticationSucceeded(final FingerprintManagerCompat.AuthenticationResult result);
  }
}
