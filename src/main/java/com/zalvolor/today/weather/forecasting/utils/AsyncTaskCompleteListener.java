/*
 * Lets a caller receive a result of type T through two separate callbacks.
 */
package com.zalvolor.today.weather.forecasting.utils;

public interface AsyncTaskCompleteListener<T> {
    void onTaskComplete(T result);
    void onOwnLocationInserted(T result);
}
