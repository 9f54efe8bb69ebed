/*
 * Empty RestRequest subclass that adds no fields of its own.
 */
package com.melreria.lib.model.pushmarketing;

import com.melreria.lib.network.request.RestRequest;

public class PushMarketingRequest extends RestRequest {
}
