// Stand-in for the Twitter kit's user model (not served on any registry): the fields a tweet row shows,
// named as in the JSON answer (Gson fills them).
package com.twitter.sdk.android.core.models;

public class User {
    public String name;
    public String screen_name;
}
