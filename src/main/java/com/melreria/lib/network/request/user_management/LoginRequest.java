/*
 * Built through the nested Builder: each with-method stores one value and returns the same
 * builder, and build() copies the current values into a new request whose fields have no setters.
 * Any value never set stays null.
 */
package com.melreria.lib.network.request.user_management;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melreria.lib.network.request.RestRequest;

/**
 * Sign-in body. It is also passed between screens as a Serializable extra (USER_REG_OBJECT), so
 * its fields, Social included, must stay serializable.
 */
public class LoginRequest extends RestRequest {

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("password")
    private String password;

    @Expose
    @SerializedName("social")
    private Social social;

    public LoginRequest(Builder builder) {
        this.email = builder.email;
        this.password = builder.password;
        // Copies the reference, so the request and the builder share one Social object; email and
        // password are immutable Strings.
        this.social = builder.social;
    }

    public static class Builder {
        private String email;
        private String password;
        private Social social;

        public Builder withEmail(String email) {
            this.email = email;
            return this;
        }

        public Builder withPassword(String password) {
            this.password = password;
            return this;
        }

        public Builder withSocial(Social social) {
            this.social = social;
            return this;
        }

        /**
         * Each call yields a new request, so the builder can be reused.
         */
        public LoginRequest build() {
            return new LoginRequest(this);
        }
    }
}
