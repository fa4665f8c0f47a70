package com.galvobex.router;

import com.galvobex.router.matcher.RoutesMatcher;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Routes in the order they were added; the first one whose pattern matches a url wins.
 */
public class Router {

    private final Map<Pattern<String, ?>, RouterCommand<?>> routes = new LinkedHashMap<>();

    public Router addRoute(Pattern<String, ?> pattern, RouterCommand<?> command) {
        routes.put(pattern, command);
        return this;
    }

    /**
     * The command of the first matching route, or null when none matches.
     */
    public RouterCommand getRoute(String url) {
        RoutesMatcher matcher = new RoutesMatcher(routes, url);
        return matcher.matches() ? matcher.getResult().getCommand() : null;
    }
}
