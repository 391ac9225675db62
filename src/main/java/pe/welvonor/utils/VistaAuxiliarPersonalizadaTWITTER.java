/*
 * A LinearLayout that carries a Twitter ID string. Setting the ID triggers a redraw and a new
 * layout pass. Reading it returns the stored value, which is null until it is first set.
 */
package pe.welvonor.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class VistaAuxiliarPersonalizadaTWITTER extends LinearLayout {
    private String mTwitterID;

    public VistaAuxiliarPersonalizadaTWITTER(Context context) {
        super(context);
    }

    public VistaAuxiliarPersonalizadaTWITTER(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VistaAuxiliarPersonalizadaTWITTER(Context context, AttributeSet attrs, int defStyle) {
        // The defStyle argument does not reach the superclass, so this form behaves like the
        // two-argument constructor.
        this(context, attrs);
    }

    public String twitterID() {
        return mTwitterID;
    }

    public void setTwitterID(String twitterID) {
        mTwitterID = twitterID;

        // Redraw and re-measure the view for the new ID.
        invalidate();
        requestLayout();
    }
}
