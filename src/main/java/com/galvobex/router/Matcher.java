package com.galvobex.router;

/**
 * The outcome of matching a value against a pattern, with what the match found.
 */
public interface Matcher<T> {

    boolean matches();

    T getResult();
}
