/*
 * Stand-in for the shop's API server, which can't be had here: a small HTTP server on loopback
 * serving the app's API (Api.java) from the data file shop-api.json beside it. Search is really
 * filtered: the suggestions and products whose names hold the query, ignoring case.
 */
package shopapi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class ShopApiServer {

    private final HttpServer server;
    private final JsonObject data;

    private ShopApiServer(int port) throws IOException {
        try (Reader reader = new InputStreamReader(ShopApiServer.class.getResourceAsStream("shop-api.json"), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, JsonObject.class);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Serves on 127.0.0.1 at the port until stop(). */
    public static ShopApiServer start(int port) throws IOException {
        return new ShopApiServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject answer = new JsonObject();
        switch (exchange.getRequestURI().getPath()) {
            case "/categories":
                answer.add("categories", data.get("categories"));
                break;
            case "/sale-categories":
                answer.add("categories", data.get("saleCategories"));
                break;
            case "/search":
                String query = queryParameter(exchange, "query");
                JsonArray suggestions = matching(data.getAsJsonArray("suggestions"), query);
                for (JsonElement suggestion : suggestions) {
                    suggestion.getAsJsonObject().addProperty("query", query);
                }
                JsonObject products = new JsonObject();
                products.add("results", matching(data.getAsJsonArray("products"), query));
                answer.add("suggestions", suggestions);
                answer.add("products", products);
                break;
            default:
                answer = null;
        }
        byte[] body = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String queryParameter(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] nameValue = pair.split("=", 2);
                if (nameValue[0].equals(name) && nameValue.length == 2) {
                    return URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }

    /** Copies of the items whose name holds the query. */
    private static JsonArray matching(JsonArray items, String query) {
        JsonArray result = new JsonArray();
        String needle = query.toLowerCase(Locale.ROOT);
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get("name").getAsString().toLowerCase(Locale.ROOT).contains(needle)) {
                result.add(item.deepCopy());
            }
        }
        return result;
    }
}
