package app.webview;

import android.content.Context;

import com.galvobex.webview.JavascriptFunction;
import com.galvobex.webview.JavascriptInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers "checkout" in the "native" namespace, which CartCountJavascriptInterface also uses.
 */
public class CheckoutJavascriptInterface implements JavascriptInterface {

    private Context context;

    public CheckoutJavascriptInterface(Context context) {
        this.context = context;
    }

    @Override
    public void execute(String method, JSONObject arguments) throws JSONException {

    }

    @Override
    public List<JavascriptFunction> getMethods() {
        List<JavascriptFunction> methods = new ArrayList<>();

        // "checkout" is declared with no arguments.
        JavascriptFunction checkout = new JavascriptFunction("checkout");
        methods.add(checkout);

        return methods;
    }

    @Override
    public String getNamespace() {
        return "native";
    }
}
