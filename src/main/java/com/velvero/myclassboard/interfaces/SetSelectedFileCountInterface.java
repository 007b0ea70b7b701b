/*
 * Callback pair that records and queries file selection, keyed by a flag.
 */
package com.velvero.myclassboard.interfaces;

public interface SetSelectedFileCountInterface {
    public void setSelectedFileCountInterface(String flag);

    public boolean isFileSelected(String flag);
}
