// Stand-in for the chinalwb "are" editor's Html (not served on Maven Central): uses android.text.Html.
package com.chinalwb.are.android.inner;

import android.text.Spanned;

public class Html {
    public static Spanned fromHtml(String source) {
        return android.text.Html.fromHtml(source, android.text.Html.FROM_HTML_MODE_LEGACY);
    }
}
