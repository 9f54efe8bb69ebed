/*
 * Request carrying one email, built through the nested Builder and serialized by Gson under the
 * key "Email" with a capital E.
 */
package com.melreria.lib.model.password_managment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melreria.lib.network.request.RestRequest;

public class ForgotPasswordRequest extends RestRequest {

    @Expose
    @SerializedName("Email")
    String email;

    /**
     * Copies the builder's email; calling build() without withEmail leaves it null.
     */
    public ForgotPasswordRequest(Builder builder) {
        this.email = builder.email;
    }

    public static class Builder {
        String email;

        public Builder withEmail(String email) {
            this.email = email;
            return this;
        }

        public ForgotPasswordRequest build() {
            return new ForgotPasswordRequest(this);
        }
    }
}
