package com.melreria.lib.network.request;

/**
 * Receives the outcome of a request started with a request id.
 */
public interface CallbackInterface {

    void onUpdate(int reqId, RestResponse response);

    void onError(int reqId, Object error);

    void onAuthorizationTokenExpire();
}
