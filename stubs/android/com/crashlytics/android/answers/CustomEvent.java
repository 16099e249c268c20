// Stand-in for Crashlytics Answers' custom event (not served on any registry): just a named event.
package com.crashlytics.android.answers;

public class CustomEvent {
    public CustomEvent(String eventName) {
    }
}
