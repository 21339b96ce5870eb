// Stand-in for the TMS/pelmelix SDK context (com.pelmelix.PELMELIXContext), which is not served.
// The stand-in runs in-process and needs no set-up, so it is initialized unless told its set-up failed.
package com.pelmelix;

import java.util.UUID;

public class PELMELIXContext {
    private static String guid;
    /** false stands for an SDK whose set-up failed. */
    public static boolean initialized = true;

    public static boolean isInitialized() {
        return initialized;
    }

    /** The SDK's id of this install: made once per process. */
    public static synchronized String getGUID() {
        if (guid == null) {
            guid = UUID.randomUUID().toString().replace("-", "");
        }
        return guid;
    }
}
