package com.NFQ.BaltijosDidmena.MemberShop.lt;

/**
 * Build settings, filled in from the pom's properties at build time.
 */
public final class BuildConfig {
    public static final String APPLICATION_ID = "${android.package}";
    public static final String[] SUPPORTED_HOSTS = {${supported.hosts}};
    /** The app's languages; the first is the default. */
    public static final String[] LANGUAGE_KEY = {${language.keys}};
    public static final String API_BASE_URL = "${api.base.url}";
}
