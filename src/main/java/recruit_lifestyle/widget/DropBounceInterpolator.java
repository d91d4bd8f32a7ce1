/*
 * Maps animation time to two shrinking parabolic bounces. The first peaks at 0.6 at time 0.125,
 * the second at 0.3 at time 0.625, and the output is zero elsewhere.
 */
package recruit_lifestyle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

public class DropBounceInterpolator implements Interpolator
{
    @SuppressWarnings("unused")
	public DropBounceInterpolator()
    {
    }
    /**
     * Allows inflation from XML; the attributes are ignored.
     */
    @SuppressWarnings("unused")
	public DropBounceInterpolator(Context context, AttributeSet attrs)
    {
    }

    @SuppressWarnings("static-access")
	public float getInterpolation(float time)
    {
        if (time < 0.25)
        {
            return 0.6F - 38.4F * (float) Math.pow(time - 0.125, 2); 
        }
        else if (time >= 0.5 && time < 0.75)
        {
            return 0.3F - 19.2F * (float) Math.pow(time - 0.625, 2); 
        }
        else
        {
            return 0; 
        }
    }
}
