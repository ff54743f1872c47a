/*
 * The two ends that CallbackWrapper calls, exactly one of them per request, always posted to the
 * main looper.
 */
package com.zenmerex.core.http.callback;

/**
 * Receives the answer of a request on the main thread. T is read from the subclass's generic
 * superclass, so subclasses must name it (an anonymous or named class extending ApiCallback<X>).
 */
public abstract class ApiCallback<T> {

    /**
     * data is never null, because a body that parses to null goes to onError instead.
     */
    public abstract void onSuccess(T data);

    /**
     * An HTTP error (its status code), a network failure or an answer that does not parse.
     */
    public abstract void onError(int errorCode, String errorMsg);
}
