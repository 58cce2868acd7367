/*
 * Retrofit endpoint declarations. Every method returns the raw body, which callers read as text
 * and parse with Gson themselves.
 */
package vn.telbevik.app.common.webservice;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiService {

    @GET
    Call<ResponseBody> getListUrl(
            @Header("Authorization") String authorization,
            @Url String url
    );

    /**
     * "./" resolves to the base URL itself, so every command request is posted to that one
     * address.
     */
    @POST("./")
    Call<ResponseBody> getContentFormServer(
            @Body RequestBody requestBody
    );

    @GET("point/search")
    Call<ResponseBody> searchPoint(
            @Query("q") String searchPoint
    );
}
