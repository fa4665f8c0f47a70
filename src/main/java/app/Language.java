package app;

import java.util.Locale;

/**
 * The app's languages (BuildConfig.LANGUAGE_KEY); LT is the default.
 */
public enum Language {
    LT("lt"),
    RU("ru");

    private final Locale locale;

    Language(String code) {
        this.locale = new Locale(code);
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * The language of a stored code, LT for an unknown one.
     */
    public static Language fromCode(String code) {
        for (Language language : values()) {
            if (language.locale.getLanguage().equalsIgnoreCase(code)) {
                return language;
            }
        }
        return LT;
    }
}
