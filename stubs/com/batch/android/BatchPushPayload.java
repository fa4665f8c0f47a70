/*
 * Stand-in for the Batch SDK's push payload (see Batch): read from a push's extras, where the
 * deeplink stands under EXTRA_DEEPLINK.
 */
package com.batch.android;

import android.os.Bundle;

public class BatchPushPayload {

    public static final String EXTRA_DEEPLINK = "deeplink";

    private final String deeplink;

    private BatchPushPayload(String deeplink) {
        this.deeplink = deeplink;
    }

    public static BatchPushPayload payloadFromReceiverExtras(Bundle extras) throws ParsingException {
        String deeplink = extras == null ? null : extras.getString(EXTRA_DEEPLINK);
        if (deeplink == null) {
            throw new ParsingException("No push payload in the extras");
        }
        return new BatchPushPayload(deeplink);
    }

    public String getDeeplink() {
        return deeplink;
    }

    public static class ParsingException extends Exception {
        public ParsingException(String message) {
            super(message);
        }
    }
}
