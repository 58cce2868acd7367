/*
 * OkHttp interceptor that stops a request before it reaches the network when NetworkUtils reports
 * no connection.
 */
package vn.telbevik.app.common.webservice;

import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import vn.telbevik.app.common.util.NetworkUtils;

/**
 * ConnectivityInterceptor is used by the {@link OkHttpClient} and checks if
 * the device is connected to the internet before sending a request to the API.
 */

public class ConnectivityInterceptor implements Interceptor {

    private Context context;

    public ConnectivityInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // NoConnectivityException is an IOException, so for an enqueued Retrofit call it arrives
        // in the callback's onFailure.
        if (!NetworkUtils.isNetworkConnected(context)) {
            throw new NoConnectivityException();
        }

        // Otherwise the request goes on unchanged.
        Request.Builder builder = chain.request().newBuilder();
        return chain.proceed(builder.build());
    }
}
