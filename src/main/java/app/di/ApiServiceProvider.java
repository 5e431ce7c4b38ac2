/*
 * Builds one Retrofit APIService the first time it is asked for, then hands out that same service,
 * wrapped in a fresh ApiRequests for each caller. An OkHttp interceptor reads the
 * RequiresAuthentication annotation on the Retrofit interface method behind each request. It
 * appends nick and password query parameters from SharedPrefUtils, taking the anonymous pair only
 * when registration is postponed and the annotation allows it. Callbacks run on the main looper,
 * and response bodies go first to JsonConverterFactory, then to Gson.
 */
package app.di;

import android.os.Handler;
import android.os.Looper;

import app.api.ApiRequests;

import com.torrenor.ozzy.c2m.data.util.RequiresAuthentication;
import com.torrenor.ozzy.c2m.service.api.APIService;
import com.torrenor.ozzy.c2m.service.api.converter.JsonConverterFactory;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Invocation;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The REST client, on DEFAULT_BASE_URL. The calls marked RequiresAuthentication carry the
 * signed-in user's nick and password; a user who postponed registering signs those marked
 * postponeUserCanRequest with the anonymous identity.
 */
public final class ApiServiceProvider {

    private static final String DEFAULT_BASE_URL = "https://api.chatservice.example/";

    /**
     * Written only inside the synchronized provideRetrofitService, so every caller shares one
     * client, one interceptor and one converter chain.
     */
    private static APIService retrofitService;

    private ApiServiceProvider() {
    }

    /**
     * Each call returns a new ApiRequests, but all of them wrap the one cached service.
     */
    public static ApiRequests provideApiService() {
        return new ApiRequests(provideRetrofitService());
    }

    /**
     * The lock stops two threads calling at first use from building two clients.
     */
    public static synchronized APIService provideRetrofitService() {
        if (retrofitService == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> {
                        Request request = chain.request();
                        // Retrofit tags each request with the Invocation of its interface method;
                        // a request built outside Retrofit has no tag and is sent unchanged.
                        Invocation invocation = request.tag(Invocation.class);
                        RequiresAuthentication auth = invocation == null ? null
                                : invocation.method().getAnnotation(RequiresAuthentication.class);
                        if (auth == null) {
                            return chain.proceed(request);
                        }
                        // Both conditions must hold; with registration postponed but
                        // postponeUserCanRequest false, the signed-in user's nick and password are
                        // used.
                        boolean anon = SharedPrefUtils.getPostponeRegister() && auth.postponeUserCanRequest();
                        String nick = anon ? SharedPrefUtils.getAnonUserName() : SharedPrefUtils.getUserName();
                        String password = anon ? SharedPrefUtils.getAnonPassword() : SharedPrefUtils.getPassword();
                        // If either value is missing, the request goes out with neither, never
                        // with half a pair.
                        if (nick == null || password == null) {
                            return chain.proceed(request);
                        }
                        // setQueryParameter replaces any nick or password already in the URL
                        // rather than adding a second one.
                        HttpUrl url = request.url().newBuilder()
                                .setQueryParameter("nick", nick).setQueryParameter("password", password)
                                .build();
                        return chain.proceed(request.newBuilder().url(url).build());
                    })
                    .build();
            // Retrofit tries converter factories in the order added, so JsonConverterFactory gets
            // the first chance and Gson handles the types it declines.
            retrofitService = new Retrofit.Builder()
                    .baseUrl(DEFAULT_BASE_URL)
                    .client(client)
                    // Callbacks touch views and LiveData: on the main thread, as Retrofit does on a device.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(JsonConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(APIService.class);
        }
        return retrofitService;
    }
}
