package com.galvobex.webview;

/**
 * The bridge object a web view exposes to its pages as "native".
 */
public interface JavascriptInterfacesManager {

    void add(JavascriptInterface jsInterface);

    void execute(String interfaceName, String method, String args);

    void onContentLoaded();

    String getCallbackId();
}
