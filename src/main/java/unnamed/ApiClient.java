/*
 * Gives every service its own OkHttpClient derived from HTTP_CLIENT, with an interceptor that sets
 * the token header. Gson converts the bodies and RxJava2 turns calls into Observables. The token
 * is either fixed when the service is created or read from preferences on every request, so
 * signing in or out applies to existing services without rebuilding them.
 */
package unnamed;

import android.text.TextUtils;

import com.lanvatra.beikezhuan.MyApplication;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds Retrofit services. Every request carries the signed-in user's token in the header
 * "token".
 */
public class ApiClient {

    /** Shared connection pool and threads; the token is looked up per request. */
    public static final OkHttpClient HTTP_CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    public static <T> T create(Class<T> service, String baseUrl) {
        return create(service, baseUrl, null);
    }

    /**
     * With a null token the stored one is read when each request is sent.
     */
    public static <T> T create(Class<T> service, String baseUrl, final String fixedToken) {
        OkHttpClient client = HTTP_CLIENT.newBuilder()
                .addInterceptor(new okhttp3.Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request.Builder builder = chain.request().newBuilder();
                        // A non-null fixedToken is used even when it is blank, and a blank token
                        // sends no header, so in that case the stored token is never consulted.
                        String token = fixedToken != null ? fixedToken : getToken();
                        if (!TextUtils.isEmpty(token)) {
                            // header replaces any token header the request already carries instead
                            // of adding a second one.
                            builder.header("token", token);
                        }
                        return chain.proceed(builder.build());
                    }
                })
                .build();
        // Retrofit's builder throws unless baseUrl is a valid URL ending with a slash.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return retrofit.create(service);
    }

    /**
     * The token stored at sign-in under "xpqod", decrypted; "" when nobody is signed in.
     */
    public static String getToken() {
        // A missing context, a missing value or a failed decryption all yield "", so requests go
        // out without the header instead of failing.
        if (MyApplication.getContext() == null) {
            return "";
        }
        String stored = SpUtils.getString(MyApplication.getContext(), "xpqod");
        if (TextUtils.isEmpty(stored)) {
            return "";
        }
        try {
            return TokenCipher.decrypt("YOUR_TOKEN_KEY", stored);
        } catch (Exception e) {
            return "";
        }
    }
}
