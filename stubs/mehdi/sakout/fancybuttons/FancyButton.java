// Stand-in for FancyButtons (mehdi.sakout.fancybuttons): a plain button; layouts style it with
// android: attributes.
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class FancyButton extends Button {

    public FancyButton(Context context) {
        super(context);
    }

    /**
     * The library reads its own fb_ attributes from attrs; here attrs go straight to Button, which
     * ignores them, so only android: attributes take effect.
     */
    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
