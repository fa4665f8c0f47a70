/*
 * Bridges registered Java interfaces to page JavaScript. The script from getInitialScript creates
 * each namespace object and, for each function of each interface, a stub that stores callback
 * arguments under fresh ids and calls native.execute with the interface's simple class name, the
 * function name and an argument string. execute looks the interface up by that name and passes the
 * arguments as a JSONObject. The generated code reaches this manager as the page global native,
 * and interfaces added after the script was generated are missing from it.
 */
package com.galvobex.webview.webkit;

import com.galvobex.webview.JavascriptArgument;
import com.galvobex.webview.JavascriptFunction;
import com.galvobex.webview.JavascriptInterface;
import com.galvobex.webview.JavascriptInterfacesManager;
import com.galvobex.webview.WebView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class WebKitJavascriptInterfacesManager implements JavascriptInterfacesManager {

    private static final Pattern jsFunctionPattern = Pattern.compile("^([a-zA-Z0-9_]+)\\s=\\sfunction\\(([a-zA-Z,\\s]+)\\)");

    private WebkitWebViewImpl webView;

    /**
     * A HashSet, so generated functions come out in no fixed order, and when two interfaces share
     * a simple class name, execute picks whichever it meets first.
     */
    private Set<JavascriptInterface> interfaces = new HashSet<JavascriptInterface>();

    public WebKitJavascriptInterfacesManager(WebkitWebViewImpl webView) {
        this.webView = webView;
    }

    @Override
    public void add(JavascriptInterface jsInterface) {
        this.interfaces.add(jsInterface);
    }

    /**
     * Called from page script through the bridge, on a thread other than the UI thread. An unknown
     * interface name is ignored and unparsable arguments are only logged, so the page gets no
     * error back.
     */
    @Override
    @android.webkit.JavascriptInterface
    public void execute(String interfaceName, String method, String args) {

        JavascriptInterface jsInterface = findJavascriptInterfaceByClassName(interfaceName);
        if (jsInterface != null) {

            try {
                jsInterface.execute(method, new JSONObject(args));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    @android.webkit.JavascriptInterface
    public void onContentLoaded() {
        webView.setState(WebView.STATE_FINISHED);
    }

    @Override
    @android.webkit.JavascriptInterface
    public String getCallbackId() {
        // A random UUID string, used as the key under which a callback argument waits in
        // native.callback.
        return String.valueOf(UUID.randomUUID());
    }

    public String getInitialScript() {
        StringBuilder script = new StringBuilder();
        // Resets native.callback, dropping callbacks registered by an earlier run of this script.
        script.append("native.callback={};");
        // generate namespaces

        final String namespaces = generateNamespaces();
        script.append(namespaces);

        for (JavascriptInterface jsInterface : this.interfaces) {
            String jsInterfaceName = jsInterface.getNamespace();
            List<JavascriptFunction> jsFunctions = jsInterface.getMethods();

            if (jsFunctions != null) {
                for (JavascriptFunction jsFunction : jsFunctions) {
                    String functionName = jsFunction.getName();
                    List<JavascriptArgument> jsArguments = jsFunction.getArguments();

                    if (jsInterfaceName != null) {
                        script.append(jsInterfaceName + ".");
                    }

                    StringBuilder callbacks = new StringBuilder();

                    script.append(functionName + " = function(");

                    // The first pass writes the parameter list and, for callback arguments, the
                    // code that files the function under a new id.
                    for (int i = 0; i < jsArguments.size(); i++) {

                        if (i != 0) {
                            script.append(",");
                        }

                        JavascriptArgument jsArgument = jsArguments.get(i);

                        script.append(jsArgument.getName());

                        // A function cannot cross the bridge, so only its id travels and the
                        // function itself stays in native.callback.
                        if (jsArgument.getType().equalsIgnoreCase("callback")) {
                            callbacks.append("var " + jsArgument.getName() + "Id = native.getCallbackId();");
                            callbacks.append("native.callback[" + jsArgument.getName() + "Id] = " + jsArgument.getName() + ";");
                        }
                    }

                    script.append("){");

                    script.append(callbacks);

                    script.append("native.execute(");
                    script.append("'" + jsInterface.getClass().getSimpleName() + "',");
                    script.append("'" + functionName + "',");
                    // Example: class UiBridge, namespace app.ui, function show(title string, done
                    // callback) gives app.ui.show = function(title,done){var doneId =
                    // native.getCallbackId();native.callback[doneId] =
                    // done;native.execute('UiBridge','show','{\'title\'='+JSON.stringify(String(title))+',\'done\'=\''+doneId+'\'}');};
                    // org.json accepts the = separators and the single-quoted names.
                    script.append("'{");

                    for (int j = 0; j < jsArguments.size(); j++) {

                        if (j != 0)
                            script.append(",");

                        final JavascriptArgument jsArgument = jsArguments.get(j);

                        if (jsArgument.getType().equalsIgnoreCase("callback")) {
                            script.append("\\'" + jsArgument.getName() + "\\'=\\''+" + jsArgument.getName() + "Id+'\\'");
                        } else if (jsArgument.getType().equalsIgnoreCase("array")) {
                            // Arrays and objects are spliced in as raw JSON, so they arrive
                            // nested.
                            script.append("\\'" + jsArgument.getName() + "\\'='+JSON.stringify(" + jsArgument.getName() + ")+'");
                        } else if (jsArgument.getType().equalsIgnoreCase("object")) {
                            script.append("\\'" + jsArgument.getName() + "\\'='+JSON.stringify(" + jsArgument.getName() + ")+'");
                        } else {
                            // Other types go through String() and then JSON.stringify, so they
                            // arrive as quoted strings.
                            script.append("\\'" + jsArgument.getName() + "\\'='+JSON.stringify(String(" + jsArgument.getName() + "))+'");
                        }
                    }

                    script.append("}');");
                    script.append("};");
                }
            }
        }

        return script.toString();
    }

    public String getNativeReadyScript() {
        StringBuilder script = new StringBuilder();

        // Fires a bubbling, cancelable nativeReady event on document for page code waiting on the
        // bridge.
        script.append("var event = document.createEvent('Event');");
        script.append("event.initEvent('nativeReady', true, true);");
        script.append("document.dispatchEvent(event);");

        return script.toString();
    }

    /**
     * For app.ui.view this adds app, app.ui and app.ui.view in that order, so parents are created
     * before children. Duplicates are skipped, and so is the name native in any letter case, so
     * the bridge object is not replaced.
     */
    private String generateNamespaces() {
        ArrayList<String> namespaces = new ArrayList<String>();

        for (JavascriptInterface jsInterface : this.interfaces) {
            String jsInterfaceName = jsInterface.getNamespace();

            if (jsInterfaceName != null) {
                String[] split = jsInterfaceName.split("\\.");

                if (split.length > 0) {

                    StringBuilder namespace = new StringBuilder();
                    for (int i = 0; i < split.length; i++) {
                        namespace.append(split[i]);
                        addNamespace(namespaces, namespace.toString());
                        namespace.append(".");
                    }
                } else {
                    addNamespace(namespaces, jsInterfaceName);
                }
            }
        }

        return namespacesToString(namespaces);
    }

    private boolean addNamespace(ArrayList<String> namespaces, String namespace) {
        return (!namespaces.contains(namespace) && !namespace.equalsIgnoreCase("native")) && namespaces.add(namespace);
    }

    private String namespacesToString(ArrayList<String> namespaces) {
        StringBuilder result = new StringBuilder();

        for (String namespace : namespaces) {
            // Each namespace is assigned a fresh empty object, replacing any page value of that
            // name.
            result.append(namespace + "={};");
        }

        return result.toString();
    }

    private String[] parseJavascriptFunctionArguments(String args) {
        return args.replace(" ", "").split(",");
    }

    private JavascriptInterface findJavascriptInterfaceByClassName(String className) {
        for (JavascriptInterface jsInterface : this.interfaces) {

            // An exact, case-sensitive match on the simple class name that getInitialScript writes
            // into each stub.
            if (jsInterface.getClass().getSimpleName().equals(className)) {
                return jsInterface;
            }
        }

        return null;
    }
}
