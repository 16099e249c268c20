package com.zalteren.jkt48lovers.youtube;

/**
 * Constants class identifies your application for YouTube
 * so that your request for YouTube data is associated
 * with your project in Google Developers Console.
 *<p>
 * Please replace this with a valid API key which is enabled for the
 * YouTube Data API service. Go to the
 * <a href="https://console.developers.google.com/">Google Developers Console</a>
 * to register a new developer key.
 * </p>
 */
public class DeveloperKey {
    /**
     * As a static final String constant, this value is inlined into callers at compile time, so
     * rebuild them after changing it.
     */
    public static final String DEVELOPER_KEY = "YOUR_YOUTUBE_API_KEY";
}
