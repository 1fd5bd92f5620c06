/*
 * Builds the app's shared objects: the Application as both Application and Context, a Gson that
 * handles AutoValue types, two Retrofit APIs, default shared preferences, an Rx wrapper over
 * shared preferences, and a secured preference store. The account API's client carries the
 * session. It sends the stored cookie on each request and saves the first Set-Cookie of each
 * response into authCookieStore and avatarLoader. On a 401 it clears the cookie, the saved profile
 * and the avatar cookie. The greeting API's client only tags requests with platform and version
 * headers. The factory classes in this package call these methods to hand the objects to Dagger.
 */
package com.galvezo.happybday.di.module;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import timber.log.Timber;
import com.galvezo.happybday.api.AccountApi;
import com.galvezo.happybday.api.GreetingApi;
import com.galvezo.happybday.providers.AuthCookieStore;
import com.galvezo.happybday.providers.ProfileStore;
import com.galvezo.happybday.utilities.AvatarLoader;
import com.f2prateek.rx.preferences2.RxSharedPreferences;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ryanharter.auto.value.gson.AutoValueGsonTypeAdapterFactory;

import java.io.IOException;
import java.security.KeyStore;
import java.util.List;

import devliving.online.securedpreferencestore.DefaultRecoveryHandler;
import devliving.online.securedpreferencestore.SecuredPreferenceStore;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class AppModule {
    private final Application application;

    public AppModule(Application app) {
        this.application = app;
    }

    /**
     * Both this and provideContext return the one Application passed to the constructor.
     */
    Application provideApplication() {
        return application;
    }

    Context provideContext() {
        return application;
    }

    Gson provideGson() {
        GsonBuilder builder = new GsonBuilder();
        // The AutoValue adapter factory lets this Gson read and write AutoValue-generated types,
        // and the Retrofit converters below are built on this Gson.
        builder.registerTypeAdapterFactory(new AutoValueGsonTypeAdapterFactory());
        return builder.create();
    }

    /**
     * Every call builds a new OkHttpClient and Retrofit. Cookies persist only through
     * authCookieStore and avatarLoader, not through the client.
     */
    AccountApi provideSessionApi(Gson gson, final AuthCookieStore authCookieStore, final ProfileStore profileStore, final AvatarLoader avatarLoader) {
        // Interceptors run in the order added on the way out and in reverse order on the way back.
        // So for a 401 reply that carries Set-Cookie, the last interceptor first clears the
        // cookie, then the cookie-saving interceptor stores the new one, which leaves it set.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

        //Identify the client platform and version
        clientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request original = chain.request();
                Request.Builder requestBuilder = original.newBuilder();
                requestBuilder.addHeader("CLIENT_PLATFORM", "Android");
                // Both headers are appended to every request this client sends, before the cookie
                // interceptor runs.
                requestBuilder.addHeader("APP_VERSION", String.valueOf(57));
                return chain.proceed(requestBuilder.build());
            }
        });

        //Add Cookies
        clientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request original = chain.request();
                Request.Builder requestBuilder = original.newBuilder();

                // The store is read on each request, so a cookie saved from one response is sent
                // with the next call.
                String cookie = authCookieStore.getAuthCookie();
                // TextUtils.isEmpty is true for both null and "", so a null or empty stored cookie
                // sends no Cookie header at all.
                if (!TextUtils.isEmpty(cookie)) {
                    requestBuilder.addHeader("Cookie", cookie);
                    Timber.v("Adding Header: Cookie");
                }

                return chain.proceed(requestBuilder.build());
            }
        });

        //Store the session cookie returned by the server
        clientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request original = chain.request();
                Response response = chain.proceed(original);

                List<String> cookies = response.headers("Set-Cookie");
                // Only the first Set-Cookie header is kept: if there are two, the second is
                // ignored, and a response without one leaves the stored cookie as it was.
                if (!cookies.isEmpty()) {
                    String cookie = cookies.get(0);
                    Timber.v("Setting cookie");
                    authCookieStore.saveAuthCookie(cookie);
                    // The avatar loader gets the same cookie value, so it stays in step with the
                    // store.
                    avatarLoader.setCookie(cookie);
                }

                return response;
            }
        });

        //handle unauthorized responses
        clientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request original = chain.request();
                Response response = chain.proceed(original);

                int code = response.code();
                // A 401 clears the cookie, the saved profile and the avatar loader's cookie. The
                // response is still returned unchanged to the caller.
                if (code == 401) {
                    authCookieStore.saveAuthCookie("");
                    profileStore.saveProfile(null);
                    avatarLoader.setCookie(null);
                }
                return response;
            }
        });

        // The base URL comes from the happybday.api system property and falls back to the built-in
        // default when the property is unset.
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("happybday.api", "https://greetings-api.example/"))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(clientBuilder.build())
                .build()
                .create(AccountApi.class);
    }

    /**
     * Unlike provideSessionApi, this client adds only the platform and version headers: it sends
     * and stores no cookie, and a 401 clears nothing.
     */
    GreetingApi provideApi(Gson gson, final ProfileStore profileStore, final AvatarLoader avatarLoader) {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

        //Identify the client platform and version
        clientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request original = chain.request();
                Request.Builder requestBuilder = original.newBuilder();
                requestBuilder.addHeader("CLIENT_PLATFORM", "Android");
                requestBuilder.addHeader("APP_VERSION", String.valueOf(57));
                return chain.proceed(requestBuilder.build());
            }
        });

        return new Retrofit.Builder()
                .baseUrl(System.getProperty("happybday.api", "https://greetings-api.example/"))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(clientBuilder.build())
                .build()
                .create(GreetingApi.class);
    }

    /**
     * Wraps the given SharedPreferences so that preference values can be observed reactively.
     */
    RxSharedPreferences providePreferenceStore(SharedPreferences sharedPreferences) {
        return RxSharedPreferences.create(sharedPreferences);
    }

    SharedPreferences provideSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Initializes the shared SecuredPreferenceStore and returns its instance, or returns null if
     * init or getSharedInstance throws, so callers must handle null.
     */
    SecuredPreferenceStore provideSecuredPreferenceStore(Context context, final ProfileStore profileStore) {
        SecuredPreferenceStore securedPreferenceStore = null;
        try {
            SecuredPreferenceStore.init(context, new DefaultRecoveryHandler() {
                @Override
                protected boolean recover(Exception e, KeyStore keyStore, List<String> list, SharedPreferences oldPreferences) {
                    // The default recovery runs first and its result is returned unchanged; the
                    // saved profile is cleared in every case, whether recovery succeeded or not.
                    boolean value = super.recover(e, keyStore, list, oldPreferences);
                    profileStore.saveProfile(null);
                    return value;
                }
            });
            securedPreferenceStore = SecuredPreferenceStore.getSharedInstance();
        } catch (Exception e) {
            // The exception is only logged at debug level, and the method then falls through to
            // return null.
            Timber.d(e, "Error initializing SecuredPreferenceStore");
        }

        return securedPreferenceStore;
    }

}
