/*
 * Callback for a note action on an id, chosen by a flag string.
 */
package com.velvero.myclassboard.interfaces;

public interface EditDeleteNote {
    public void editDeleteNote(int id, String flag);
}
