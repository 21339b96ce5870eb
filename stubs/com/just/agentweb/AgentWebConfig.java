// Stand-in for AgentWeb 4.x AgentWebConfig: clearing the web disk cache.
package com.just.agentweb;

import android.content.Context;

import java.io.File;

public class AgentWebConfig {

    /**
     * Deletes the WebView disk-cache folders under the app's cache directory.
     */
    public static void clearDiskCache(Context context) {
        deleteContents(new File(context.getCacheDir(), "agentweb-cache"));
        deleteContents(new File(context.getCacheDir(), "WebView"));
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }
}
