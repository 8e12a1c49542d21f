// Stand-in for the RView library's RCheckBox (not served here): a plain CheckBox; layouts style it with
// android: attributes (background, drawables) as usual.
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class RCheckBox extends CheckBox {
    public RCheckBox(Context context) {
        super(context);
    }

    public RCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
