package app.router.pattern;

import android.net.Uri;

import com.galvobex.router.Matcher;
import com.galvobex.router.Pattern;
import com.galvobex.router.matcher.PathMatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Matches a url whose host is one of the hosts and whose path matches the pattern, segment by
 * segment and ignoring case; a "*" segment matches the rest of the path, so "*" matches every
 * page of the hosts. The query and fragment are not looked at.
 */
public class SupportedHostsPathPattern implements Pattern<String, Void> {

    private static final Matcher<Void> NO_MATCH = new Matcher<Void>() {
        @Override
        public boolean matches() {
            return false;
        }

        @Override
        public Void getResult() {
            return null;
        }
    };

    private final String[] patternSegments;
    private final String[] hosts;

    public SupportedHostsPathPattern(String pattern, String[] hosts) {
        this.patternSegments = segments(pattern);
        this.hosts = hosts;
    }

    @Override
    public Matcher<Void> match(String url) {
        Uri uri = url == null ? null : Uri.parse(url);
        String host = uri == null ? null : uri.getHost();
        if (host != null) {
            for (String supportedHost : hosts) {
                if (supportedHost.equalsIgnoreCase(host)) {
                    return new PathMatcher(patternSegments, uri.getPathSegments().toArray(new String[0]));
                }
            }
        }
        return NO_MATCH;
    }

    private static String[] segments(String path) {
        List<String> segments = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        return segments.toArray(new String[0]);
    }
}
