// Stand-in for the Twitter kit's auth config (not served on any registry): holds the consumer key and
// secret. The stand-in timeline does not sign its requests with them.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
    private final String consumerKey;
    private final String consumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }
}
