// Stand-in for the chinalwb "are" rich-text editor (not served on Maven Central): the editor toolbar.
package com.chinalwb.are.styles.toolbar;

import com.chinalwb.are.styles.toolitems.IARE_ToolItem;

public interface IARE_Toolbar {
    void addToolbarItem(IARE_ToolItem toolItem);
}
