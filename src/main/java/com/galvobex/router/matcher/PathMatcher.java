/*
 * Checks a request path against a route pattern segment by segment, ignoring case; a pattern
 * segment starting with '*' accepts all that follows. Nothing is captured, so getResult returns
 * null.
 */
package com.galvobex.router.matcher;

import com.galvobex.router.Matcher;

public class PathMatcher implements Matcher<Void> {

    private String[] patternSegments;
    private String[] pathSegments;

    public PathMatcher(String[] patternSegments, String[] pathSegments) {
        this.patternSegments = patternSegments;
        this.pathSegments = pathSegments;
    }

    @Override
    public boolean matches() {
        boolean result = true;

        if (pathSegments.length > 0 && patternSegments.length > 0) {
            int i;

            for (i = 0; i < patternSegments.length; i++) {
                String pattern = patternSegments[i];

                if (pattern.length() > 0 && pattern.charAt(0) == '*') {
                    return true;
                }

                // Missing path segments compare as empty, so pattern [a, b] fails against path
                // [a].
                String pathSegment = pathSegments.length > i ? pathSegments[i] : "";
                if (!pattern.equalsIgnoreCase(pathSegment))
                    return false;
            }

            // Extra path segments fail: pattern [a] against path [a, b] leaves i = 1, which is
            // less than 2.
            result = pathSegments.length <= i;
        } else if (patternSegments.length > 0 && patternSegments[0].length() > 0 && patternSegments[0].charAt(0) == '*') {
            return true;
        } else if (pathSegments.length != 0 || patternSegments.length != 0) {
            result = false;
        }

        return result;
    }

    @Override
    public Void getResult() {
        return null;
    }
}
