/*
 * Enum singleton that owns one cached Retrofit adapter for the whole app. Callers set the host
 * with setHostUrl, call reset when the host must change, and then call getApiService, which builds
 * the adapter only if none is cached. Each request passes the connectivity check first, then gets
 * an Authorization header read from AppData.userProfile at send time.
 */
package vn.telbevik.app.common.webservice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import vn.telbevik.app.SharedApplication;
import vn.telbevik.app.common.util.CommonUtils;
import vn.telbevik.app.config.AppData;

public enum RetrofitHttpApi {
    INSTANCE;

    private Retrofit restAdapter;
    private String mHostUrl;

    protected Retrofit.Builder createBuilder() {
        return new Retrofit.Builder();
    }

    protected Retrofit getRetrofit() {

        // The client and Gson below are built on every call but used only when restAdapter is
        // null; a cached adapter keeps the client it was first built with.
        OkHttpClient.Builder client = new OkHttpClient.Builder();

        client.addInterceptor(new ConnectivityInterceptor(SharedApplication.getInstance().getApplicationContext()));

        client.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();

                // Request customization: add request headers
                String acToken = "";
                if (AppData.userProfile != null && !CommonUtils.isNullOrBlank(AppData.userProfile.getToken())) {
                    acToken = AppData.userProfile.getToken();
                }
                Headers headers = original.headers()
                        .newBuilder()
                        .add("Authorization", acToken)
                        .build();

                Request.Builder requestBuilder = original.newBuilder()
                        .headers(headers);

                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        });

        client.connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS);

        final OkHttpClient httpClient = client.build();
        // setLenient lets Gson accept JSON that strict parsing would reject, such as unquoted
        // names.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        if (restAdapter == null) {
            Retrofit.Builder builder = createBuilder();
            // mHostUrl must be set before the first build, because Retrofit does not accept a null
            // base URL.
            builder.baseUrl(mHostUrl);
            builder.addConverterFactory(GsonConverterFactory.create(gson));
            builder.client(httpClient);
            restAdapter = builder.build();
        }

        return restAdapter;
    }

    public void reset() {
        restAdapter = null;
    }

    public void setHostUrl(String hostname) {
        mHostUrl = hostname;
    }

    public ApiService getApiService() {
        return getRetrofit().create(ApiService.class);
    }
}
