// Stand-in for the chinalwb "are" rich-text editor (not served on Maven Central): a plain EditText.
package com.chinalwb.are;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.chinalwb.are.strategies.ImageStrategy;
import com.chinalwb.are.styles.toolbar.IARE_Toolbar;

public class AREditText extends EditText {
    private IARE_Toolbar toolbar;
    private ImageStrategy imageStrategy;

    public AREditText(Context context) {
        super(context);
    }

    public AREditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setToolbar(IARE_Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    public void setImageStrategy(ImageStrategy imageStrategy) {
        this.imageStrategy = imageStrategy;
    }
}
