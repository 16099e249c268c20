// Stand-in for the Twitter kit's tweet model (not served on any registry): the fields of one tweet,
// named as in the JSON answer (Gson fills them). created_at is kept as the server sends it.
package com.twitter.sdk.android.core.models;

public class Tweet {
    public long id;
    public String text;
    public String created_at;
    public User user;
}
