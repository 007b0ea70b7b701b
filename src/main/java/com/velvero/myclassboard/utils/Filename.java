package com.velvero.myclassboard.utils;

/**
 * Splits a path or URL into its parts, e.g. new Filename(".../files/a.pdf", '/', '.').extension()
 * gives "pdf".
 */
public class Filename {
    private String fullPath;
    private char pathSeparator, extensionSeparator;

    public Filename(String str, char sep, char ext) {
        fullPath = str;
        pathSeparator = sep;
        extensionSeparator = ext;
    }

    /**
     * The text after the last extension separator of the last path part, or "" when it has none.
     */
    public String extension() {
        String name = fullPath.substring(fullPath.lastIndexOf(pathSeparator) + 1);
        int dot = name.lastIndexOf(extensionSeparator);
        if (dot < 0) {
            return "";
        }
        return name.substring(dot + 1);
    }
}
