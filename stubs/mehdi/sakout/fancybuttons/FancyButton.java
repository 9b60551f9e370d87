/*
 * Applies only plain Button attributes, whereas the library's FancyButton also styles itself from
 * its fb_ attributes.
 */
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Stand-in for FancyButtons' FancyButton, which no registry here serves: a plain button that shows
 * its android:text and takes clicks.
 */
public class FancyButton extends Button {
    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
