// Stand-in for the chinalwb "are" rich-text editor (not served on Maven Central): a toolbar button.
package com.chinalwb.are.styles.toolitems;

public class ARE_ToolItem_AlignmentRight implements IARE_ToolItem {
}
