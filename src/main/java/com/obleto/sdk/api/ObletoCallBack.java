/*
 * Delivers a call's outcome: a typed result, or an error string.
 */
package com.obleto.sdk.api;

public interface ObletoCallBack<T> {
    void onSuccess(T t);
    void onError(String err);
}
