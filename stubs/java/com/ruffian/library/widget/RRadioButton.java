// Stand-in for the RView library's RRadioButton (not served here): a plain RadioButton; layouts style it with
// android: attributes (background, drawables) as usual.
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class RRadioButton extends RadioButton {
    public RRadioButton(Context context) {
        super(context);
    }

    public RRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
