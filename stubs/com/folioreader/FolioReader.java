// Stand-in for the FolioReader e-book reader (not served on Maven Central): records the path only.
package com.folioreader;

public class FolioReader {
    private static FolioReader instance;
    private static String lastOpenedPath;

    private FolioReader() {
    }

    public static synchronized FolioReader get() {
        if (instance == null) {
            instance = new FolioReader();
        }
        return instance;
    }

    public FolioReader openBook(String path) {
        lastOpenedPath = path;
        return this;
    }

    /** The path of the last openBook call, or null. */
    public static String getLastOpenedPath() {
        return lastOpenedPath;
    }
}
