// Stand-in for ShowHidePasswordEditText (not served on Maven Central): a plain EditText.
package com.scottyab.showhidepasswordedittext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Plain EditText: no show/hide toggle, unlike the library's view.
 */
public class ShowHidePasswordEditText extends EditText {
    public ShowHidePasswordEditText(Context context) {
        super(context);
    }

    public ShowHidePasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShowHidePasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
