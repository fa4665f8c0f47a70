package com.galvobex.router;

/**
 * What a route does for a matched url; context is what the route's matcher found.
 */
public interface RouterCommand<T> {

    void execute(String url, T context);
}
