/*
 * Declares no fields, so its body holds only what RestRequest defines.
 */
package com.melreria.lib.model.user.adIdInfo;

import com.melreria.lib.network.request.RestRequest;

public class AdIdRequest extends RestRequest {
}
