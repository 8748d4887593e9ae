package onit.it.app.teleromagna.utils;

/**
 * Receives the result of a background job on the main thread.
 */
public interface Callback<T> {
    void callback(T param);
}
