// Stand-in for the RView library's RTextViewHelper (not served here): the RBaseHelper of an RTextView.
package com.ruffian.library.widget.helper;

import android.widget.TextView;

public class RTextViewHelper extends RBaseHelper<TextView> {
    public RTextViewHelper(TextView view) {
        super(view);
    }
}
