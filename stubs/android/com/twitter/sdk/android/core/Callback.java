// Stand-in for the Twitter kit's result callback (not served on any registry): told once, from the
// loading thread, whether a load succeeded or failed.
package com.twitter.sdk.android.core;

public interface Callback<T> {
    void success(T result);

    void failure(Exception exception);
}
