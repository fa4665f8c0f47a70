package com.galvobex.webview;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Native methods offered to page scripts under getNamespace(); execute gets the arguments by name.
 */
public interface JavascriptInterface {

    List<JavascriptFunction> getMethods();

    void execute(String method, JSONObject arguments) throws JSONException;

    String getNamespace();
}
