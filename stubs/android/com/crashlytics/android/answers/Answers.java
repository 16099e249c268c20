// Stand-in for Crashlytics Answers (not served on any registry): logCustom(...) takes the event and
// sends nothing.
package com.crashlytics.android.answers;

public class Answers {
    private static final Answers instance = new Answers();

    public static Answers getInstance() {
        return instance;
    }

    public void logCustom(CustomEvent event) {
    }
}
