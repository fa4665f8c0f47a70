package com.galvobex.webview;

/**
 * An argument of a JavascriptFunction; the type ("string", "callback", "array", "object", ...)
 * tells the injected script how to pass it.
 */
public class JavascriptArgument {

    private final String name;
    private final String type;

    public JavascriptArgument(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
