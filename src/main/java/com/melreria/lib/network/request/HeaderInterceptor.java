/*
 * Adds JSON and authorization headers to each outgoing OkHttp request, can redirect it to another
 * server, and logs the request and the full response body. When the system property
 * decisionapp.api is set, its scheme, host and port replace those of the request URL while path
 * and query stay. The body is read fully for logging, so the response returned carries a rebuilt
 * body.
 */
package com.melreria.lib.network.request;

import android.text.TextUtils;

import com.melreria.lib.helpers.logs.LocalLog;
import com.melreria.lib.utils.Preferences;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HeaderInterceptor implements Interceptor {
    private final String CONTENT_TYPE_APPLICATION_JSON = "application/json";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        String accessToken = Preferences.getAccessToken();

        Request.Builder builder = original.newBuilder();
        // HttpUrl.get throws IllegalArgumentException if the property is not a valid http or https
        // URL.
        HttpUrl api = System.getProperty("decisionapp.api") == null ? null : HttpUrl.get(System.getProperty("decisionapp.api"));
        if (api != null) {
            builder.url(original.url().newBuilder().scheme(api.scheme()).host(api.host()).port(api.port()).build());
        }
        builder.addHeader("Content-Type", CONTENT_TYPE_APPLICATION_JSON);
        // A null or empty stored token sends no Authorization header at all.
        if (!TextUtils.isEmpty(accessToken)) {
            builder.addHeader("Authorization", accessToken);
        }

        Request request = builder.build();

        LocalLog.d("Harmony : REQUEST ", request.toString());
        // The access token is kept out of the log
        LocalLog.d("Harmony : REQUEST ", request.headers().newBuilder().removeAll("Authorization").build().toString());

        Response response = chain.proceed(request);

        LocalLog.d("Harmony : RESPONSE ", response.toString());

        // Reading the body consumes it, so it is rebuilt from the read string
        ResponseBody responseBody = response.body();

        String bodyString = responseBody.string();


        MediaType contentType = responseBody.contentType();

        LocalLog.d("Harmony : RESPONSE ", bodyString);

        Response newResponse = response.newBuilder()
                .body(ResponseBody.create(contentType, bodyString))
                .build();

        return newResponse;
    }
}
