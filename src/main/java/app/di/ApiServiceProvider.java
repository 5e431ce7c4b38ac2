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

import org.json.JSONObject;

import retrofit2.Invocation;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The REST client. Its server is the "api" entry of the overridden features (the same JSON that
 * can point "xmpp" elsewhere), else DEFAULT_BASE_URL. It is looked up on every request to that
 * server, so a change takes effect without rebuilding the client. The calls marked
 * RequiresAuthentication carry the signed-in user's nick and password; a user who postponed
 * registering signs those marked postponeUserCanRequest with the anonymous identity.
 */
public final class ApiServiceProvider {

    private static final String FEATURE_KEY_API = "api";

    private static final String DEFAULT_BASE_URL = "https://api.chatservice.example/";

    private static APIService retrofitService;

    private ApiServiceProvider() {
    }

    public static ApiRequests provideApiService() {
        return new ApiRequests(provideRetrofitService());
    }

    public static synchronized APIService provideRetrofitService() {
        if (retrofitService == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> {
                        Request request = chain.request();
                        // Calls to full URLs elsewhere (uploads, GIFs) go where they point.
                        if (!request.url().host().equals(HttpUrl.get(DEFAULT_BASE_URL).host())) {
                            return chain.proceed(request);
                        }
                        HttpUrl server = HttpUrl.get(baseUrl());
                        HttpUrl url = request.url().newBuilder()
                                .scheme(server.scheme()).host(server.host()).port(server.port())
                                .build();
                        return chain.proceed(request.newBuilder().url(url).build());
                    })
                    .addInterceptor(chain -> {
                        Request request = chain.request();
                        Invocation invocation = request.tag(Invocation.class);
                        RequiresAuthentication auth = invocation == null ? null
                                : invocation.method().getAnnotation(RequiresAuthentication.class);
                        if (auth == null) {
                            return chain.proceed(request);
                        }
                        boolean anon = SharedPrefUtils.getPostponeRegister() && auth.postponeUserCanRequest();
                        String nick = anon ? SharedPrefUtils.getAnonUserName() : SharedPrefUtils.getUserName();
                        String password = anon ? SharedPrefUtils.getAnonPassword() : SharedPrefUtils.getPassword();
                        if (nick == null || password == null) {
                            return chain.proceed(request);
                        }
                        HttpUrl url = request.url().newBuilder()
                                .setQueryParameter("nick", nick).setQueryParameter("password", password)
                                .build();
                        return chain.proceed(request.newBuilder().url(url).build());
                    })
                    .build();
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

    /**
     * A malformed override counts as none.
     */
    private static String baseUrl() {
        String features = SharedPrefUtils.getOverriddenFeatures();
        if (features != null) {
            try {
                return new JSONObject(features).optString(FEATURE_KEY_API, DEFAULT_BASE_URL);
            } catch (Exception e) {
                return DEFAULT_BASE_URL;
            }
        }
        return DEFAULT_BASE_URL;
    }
}
