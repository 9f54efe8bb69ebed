/*
 * Built only through the nested Builder: each with-method stores one value and returns the same
 * builder for chaining, and build() copies the current values into a new request. Gson writes the
 * three fields under snake_case keys, and any value never set stays null.
 */
package com.melreria.lib.model.token;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melreria.lib.network.request.RestRequest;

/**
 * Token renewal body: the client credentials and the stored refresh token.
 */
public class RefreshTokenReq extends RestRequest {

    @Expose
    @SerializedName("client_id")
    private String clientId;

    @Expose
    @SerializedName("client_secret")
    private String clientSecret;

    @Expose
    @SerializedName("refresh_token")
    private String refreshToken;

    public RefreshTokenReq(Builder builder) {
        this.clientId = builder.clientId;
        this.clientSecret = builder.clientSecret;
        this.refreshToken = builder.refreshToken;
    }

    public static class Builder {
        private String clientId;
        private String clientSecret;
        private String refreshToken;

        public Builder withClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder withClientSecret(String clientSecret) {
            this.clientSecret = clientSecret;
            return this;
        }

        public Builder withRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
            return this;
        }

        /**
         * Each call makes a new request from the builder's values at that moment, so one builder
         * can produce several requests.
         */
        public RefreshTokenReq build() {
            return new RefreshTokenReq(this);
        }
    }
}
