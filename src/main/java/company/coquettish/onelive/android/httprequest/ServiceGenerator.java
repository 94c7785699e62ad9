/*
 * Builds one Retrofit instance, with a shared OkHttp client and a Gson converter, when the class
 * loads. createService turns an interface into an implementation whose calls use that client and
 * whose JSON bodies become model objects.
 */
package company.coquettish.onelive.android.httprequest;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit服务生成；接口方法都用@Url给出完整地址，BASE_URL只作默认主机
 */
public class ServiceGenerator {

    private static final String BASE_URL = "http://user.app-backend.example:8080/";

    private static final OkHttpClient httpClient = new OkHttpClient.Builder().build();

    private static final Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build();

    public static <S> S createService(Class<S> serviceClass) {
        // Each call returns a new proxy, but every proxy shares the same client and converter.
        return retrofit.create(serviceClass);
    }
}
