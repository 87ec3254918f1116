// Stand-in for the SmoothCheckBox library, which no registry here serves: a plain checkbox.
package cn.refactor.library;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

public class SmoothCheckBox extends AppCompatCheckBox {
    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the state; a plain checkbox has no animation to run. */
    public void setChecked(boolean checked, boolean animate) {
        setChecked(checked);
    }
}
