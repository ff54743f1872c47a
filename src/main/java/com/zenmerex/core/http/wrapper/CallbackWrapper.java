/*
 * Adapts a Retrofit callback on the raw body to an ApiCallback: each response or failure ends in
 * exactly one onSuccess or onError, posted to the main looper. The target type is read from the
 * callback's class once, at construction. One static Gson parses every body.
 */
package com.zenmerex.core.http.wrapper;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.zenmerex.core.http.callback.ApiCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Turns the JSON body into the callback's T and hands it to the callback on the main thread.
 */
public class CallbackWrapper<T> implements Callback<ResponseBody> {
    /** The request did not reach the server or its answer could not be read. */
    public static final int ERROR_NETWORK = -1;
    /** The body was empty or not the JSON of T. */
    public static final int ERROR_PARSE = -2;

    private static final Gson gson = new Gson();

    private final ApiCallback<T> callback;
    private final Type type;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public CallbackWrapper(ApiCallback<T> callback) {
        this.callback = callback;
        // Works only for a subclass that names T. For example, new ApiCallback<List<User>>() {}
        // gives List<User>, which Gson can fill. A class without a type argument fails here with
        // ClassCastException.
        this.type = ((ParameterizedType) callback.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (!response.isSuccessful()) {
            postError(response.code(), response.message());
            return;
        }
        String json;
        try (ResponseBody body = response.body()) {
            // A null body becomes "", which Gson parses to null, so it ends as ERROR_PARSE below.
            // The try closes the body after it has been read.
            json = body == null ? "" : body.string();
        } catch (Exception e) {
            postError(ERROR_NETWORK, messageOf(e));
            return;
        }
        T data;
        try {
            data = gson.fromJson(json, type);
        } catch (RuntimeException e) {
            postError(ERROR_PARSE, messageOf(e));
            return;
        }
        if (data == null) {
            postError(ERROR_PARSE, "empty response body");
            return;
        }
        // Posted even when this already runs on the main thread, so onSuccess runs in a later turn
        // of the loop.
        handler.post(() -> callback.onSuccess(data));
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        postError(ERROR_NETWORK, messageOf(t));
    }

    private void postError(int code, String msg) {
        handler.post(() -> callback.onError(code, msg));
    }

    // Never null, because Kotlin overrides may declare the message non-null.
    private static String messageOf(Throwable t) {
        return t.getMessage() != null ? t.getMessage() : t.toString();
    }
}
