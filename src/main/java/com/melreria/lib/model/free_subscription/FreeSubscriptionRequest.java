/*
 * Empty RestRequest subclass that adds no fields of its own.
 */
package com.melreria.lib.model.free_subscription;

import com.melreria.lib.network.request.RestRequest;

public class FreeSubscriptionRequest extends RestRequest {
}
