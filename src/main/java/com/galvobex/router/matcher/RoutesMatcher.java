/*
 * Looks for the first route whose pattern matches a URL and keeps the URL, that route's command
 * and the pattern's matcher together, so the command can later run with whatever the matcher
 * extracted.
 */
package com.galvobex.router.matcher;

import com.galvobex.router.Matcher;
import com.galvobex.router.Pattern;
import com.galvobex.router.RouterCommand;

import java.util.Map;

public class RoutesMatcher implements Matcher<RoutesMatcher.RoutesMatcherResult> {

    private Map<Pattern<String,?>, RouterCommand<?>> routes;
    private String url;
    private RoutesMatcherResult result;

    public RoutesMatcher(Map<Pattern<String,?>, RouterCommand<?>> routes, String url) {
        this.routes = routes;
        this.url = url;
    }

    @Override
    public boolean matches() {

        // Routes are tried in the map's key order, so with overlapping patterns the winner depends
        // on the map type.
        for (Pattern<String, ?> p : routes.keySet()) {
            Matcher<?> m = p.match(url);
            RouterCommand r = routes.get(p);

            // A null matcher counts as no match; result stays unset when nothing matches.
            if (m != null && m.matches()) {
                result = new RoutesMatcherResult(url, r, m);
                return true;
            }
        }

        return false;
    }

    @Override
    public RoutesMatcherResult getResult() {
        return result;
    }

    public static class RoutesMatcherResult {

        private String url;
        private Matcher matcher;
        private RouterCommand command;

        public RoutesMatcherResult(String url, RouterCommand command, Matcher matcher) {
            this.url = url;
            this.command = command;
            this.matcher = matcher;
        }

        public void runCommand() {
            // Hands the command the matcher's own result, for example null when the matcher is a
            // PathMatcher.
            command.execute(url, matcher.getResult());
        }

        public RouterCommand getCommand() {
            return command;
        }
    }
}
