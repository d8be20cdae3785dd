// Stand-in for com.kyleduo.switchbutton.SwitchButton, which no registry serves: a checkable switch,
// here the platform's Switch.
package com.kyleduo.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class SwitchButton extends Switch {

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
