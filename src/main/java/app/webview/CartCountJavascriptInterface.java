/*
 * Lets page JavaScript report the cart through setCart(count, seconds) in the "native" namespace,
 * storing both values in the CartManager passed to the constructor.
 */
package app.webview;

import com.galvobex.webview.JavascriptArgument;
import com.galvobex.webview.JavascriptFunction;
import com.galvobex.webview.JavascriptInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CartCountJavascriptInterface implements JavascriptInterface {

    private CartManager cartManager;

    public CartCountJavascriptInterface(CartManager cartManager) {
        this.cartManager = cartManager;
    }

    @Override
    public void execute(String method, JSONObject arguments) throws JSONException {
        if ("setCart".equalsIgnoreCase(method)) {
            // Both values are read before either is stored, so a missing key throws JSONException
            // and leaves the cart unchanged. A null argument object throws NullPointerException,
            // and getInt truncates 2.9 to 2.
            int count = arguments.getInt("count");
            int seconds = arguments.getInt("seconds");
            cartManager.setCount(count);
            cartManager.setSeconds(seconds);
        }
    }

    @Override
    public List<JavascriptFunction> getMethods() {
        List<JavascriptFunction> methods = new ArrayList<>();

        JavascriptFunction setCart = new JavascriptFunction("setCart");
        setCart.addArgument(new JavascriptArgument("count", "int"));
        setCart.addArgument(new JavascriptArgument("seconds", "int"));
        methods.add(setCart);

        return methods;
    }

    @Override
    public String getNamespace() {
        return "native";
    }
}
