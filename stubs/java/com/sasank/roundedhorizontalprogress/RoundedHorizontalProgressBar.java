// Stand-in for the RoundedHorizontalProgressBar library view: a plain horizontal ProgressBar.
package com.sasank.roundedhorizontalprogress;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class RoundedHorizontalProgressBar extends ProgressBar {
    public RoundedHorizontalProgressBar(Context context, AttributeSet attrs) {
        // Any of the library's own attributes in attrs are ignored here, so rounded corners and
        // custom colours are not drawn.
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public RoundedHorizontalProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
