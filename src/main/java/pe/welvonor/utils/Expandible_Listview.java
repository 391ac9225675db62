/*
 * A ListView that sets its own height to fit every row, so all of its content shows at once; it
 * recomputes that height during drawing whenever the item count changes.
 */
package pe.welvonor.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

public class Expandible_Listview extends ListView {

	private int old_count = 0;   
	private ViewGroup.LayoutParams params;

	public Expandible_Listview(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
	    // old_count is the count the height was last sized for. It is updated only once a row can
	    // be measured, so a list that could not be measured is retried on the next draw.
	    if(getCount() != old_count)
	    {
	        params = getLayoutParams();                    
	        if (getCount() > 0 && getChildAt(0) == null) {
	            // No row is laid out yet to measure: the list wraps its rows until a later draw.
	            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
	        } else {
	            old_count = getCount();
	            // Treats every row as being as tall as the first: 5 rows of 80 px give 400 px, and
	            // an empty adapter gives 0.
	            params.height = old_count > 0 ? getChildAt(0).getHeight() * getCount() : 0;
	        }
	        setLayoutParams(params);
	    }
	    super.onDraw(canvas);
	}
}
