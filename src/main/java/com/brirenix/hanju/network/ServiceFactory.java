package com.brirenix.hanju.network;

import com.brirenix.hanju.api.ApiDomain;
import com.google.gson.GsonBuilder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Makes the app's API interfaces (Retrofit) on the host that ApiDomain holds. Replies are parsed by
 * Gson into the beans (handing the values that act to their setters, ServerDataAdapterFactory), or
 * given as the raw String; methods return RxJava 2 Flowables or are
 * suspend functions. The services are kept until the host changes.
 */
public class ServiceFactory {

    private static Retrofit sRetrofit;
    private static final Map<Class<?>, Object> sServices = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> T create(Class<T> service) {
        Object api = sServices.get(service);
        if (api == null) {
            api = retrofit().create(service);
            sServices.put(service, api);
        }
        return (T) api;
    }

    /**
     * Points every service made from now on at the given host; the ones made before are dropped.
     */
    public static synchronized void resetBaseUrl(String domain) {
        // The new Retrofit is set before the cache is cleared, so a service made after the clear
        // is on the new host.
        sRetrofit = build(domain);
        sServices.clear();
    }

    private static synchronized Retrofit retrofit() {
        if (sRetrofit == null) {
            // Built lazily on first use, from the host ApiDomain holds at that moment.
            sRetrofit = build(ApiDomain.getDomain());
        }
        return sRetrofit;
    }

    private static Retrofit build(String domain) {
        // Retrofit requires a base URL ending in "/", so one is added when missing. The scalars
        // converter goes first so String replies stay raw text; Gson handles every other type.
        return new Retrofit.Builder()
                .baseUrl(domain.endsWith("/") ? domain : domain + "/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                        .registerTypeAdapterFactory(new ServerDataAdapterFactory()).create()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
