/*
 * Matches a value of type T, yielding a Matcher with an R result.
 */
package com.galvobex.router;

public interface Pattern<T, R> {

    Matcher<R> match(T value);
}
