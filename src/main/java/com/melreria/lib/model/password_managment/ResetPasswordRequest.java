/*
 * Builds a request body holding one password, serialized by Gson under the key "Password". The
 * builder is the only input path, and calling build without withPassword leaves the password null.
 */
package com.melreria.lib.model.password_managment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melreria.lib.network.request.RestRequest;

public class ResetPasswordRequest extends RestRequest {
    @Expose
    @SerializedName("Password")
    String password;

    public ResetPasswordRequest(Builder builder) {

        this.password = builder.password;
    }

    public static class Builder {
        String password;

        public Builder withPassword(String password) {
            this.password = password;
            return this;
        }

        public ResetPasswordRequest build() {
            return new ResetPasswordRequest(this);
        }
    }
}
