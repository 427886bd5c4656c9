package com.calvodex.firewall;

/** Build constants of the app (the languages its resources are translated to). */
public final class BuildConfig {
    public static final String[] SUPPORTED_LANGUAGES = {"en"};

    private BuildConfig() {
    }
}
