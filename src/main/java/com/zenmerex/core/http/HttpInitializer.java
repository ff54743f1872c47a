/*
 * Wraps one Retrofit service behind a process-wide instance. init builds the OkHttp client and the
 * service from an HttpConfig and keeps that config. post and upload then merge the config's common
 * params into each call and return an unstarted Call for the caller to enqueue or execute. post
 * and upload read config and service without checks, so init must run first.
 */
package com.zenmerex.core.http;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.CallAdapter;
import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The HTTP client, built once at app start from an HttpConfig. Paths are relative to the config's
 * base URL, and every request carries the common params and the common headers.
 */
public class HttpInitializer {
    private static final HttpInitializer instance = new HttpInitializer();

    private HttpConfig config;
    private HttpService service;

    interface HttpService {
        @FormUrlEncoded
        @POST
        Call<ResponseBody> post(@Url String path, @FieldMap Map<String, Object> fields);

        @POST
        Call<ResponseBody> upload(@Url String path, @Body RequestBody body);
    }

    private HttpInitializer() {}

    public static HttpInitializer getInstance() {
        return instance;
    }

    /**
     * Builds the client from the config's timeouts (milliseconds), interceptors, network
     * interceptors, dns, proxy and Retrofit factories. Calling it again replaces the client.
     */
    public void init(HttpConfig config) {
        this.config = config;
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .connectTimeout(config.getConnectTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(config.getReadTimeout(), TimeUnit.MILLISECONDS)
                .writeTimeout(config.getWriteTimeout(), TimeUnit.MILLISECONDS)
                .dns(config.getDns())
                .proxy(config.getProxy());
        // The headers are read from the config on every request.
        clientBuilder.addInterceptor(chain -> {
            Request.Builder request = chain.request().newBuilder();
            for (Map.Entry<String, String> header : config.getCommonHeaders().entrySet())
                request.header(header.getKey(), header.getValue());
            return chain.proceed(request.build());
        });
        // These are added after the header interceptor, so the config's interceptors already see
        // the common headers.
        clientBuilder.interceptors().addAll(config.getInterceptors());
        clientBuilder.networkInterceptors().addAll(config.getNetworkInterceptors());

        // Retrofit rejects a base URL whose path does not end in "/". Converter and call adapter
        // factories are consulted in the order they are added.
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .baseUrl(config.getBaseUrl())
                .client(clientBuilder.build());
        for (Converter.Factory factory : config.getConverterFactories())
            retrofitBuilder.addConverterFactory(factory);
        for (CallAdapter.Factory factory : config.getCallAdapterFactories())
            retrofitBuilder.addCallAdapterFactory(factory);
        service = retrofitBuilder.build().create(HttpService.class);
    }

    /**
     * A form POST of the common params and params; a param overrides a common param of the same
     * name.
     */
    public Call<ResponseBody> post(String path, Map<String, ?> params) {
        // A HashMap keeps no field order. Example: common {a=1, b=2} with params {b=3} sends a=1
        // and b=3.
        Map<String, Object> fields = new HashMap<>(config.getCommonParams());
        fields.putAll(params);
        return service.post(path, fields);
    }

    /**
     * A multipart POST: the common params and params as text parts, then each file, in list
     * order, as a part named fileKey.
     */
    public Call<ResponseBody> upload(String path, Map<String, ?> params, String fileKey, List<File> files) {
        // LinkedHashMap keeps the common params first. A param that is already there keeps its
        // place with the new value, and new names follow. Example: common {a, b} with params {b=2,
        // c} gives parts a, b=2, c.
        Map<String, Object> fields = new LinkedHashMap<>(config.getCommonParams());
        fields.putAll(params);
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> field : fields.entrySet())
            body.addFormDataPart(field.getKey(), String.valueOf(field.getValue()));
        for (File file : files)
            body.addFormDataPart(fileKey, file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        return service.upload(path, body.build());
    }
}
