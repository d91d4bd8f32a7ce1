/*
 * Draws its image through one Matrix. fitToWidth resets it whenever the image or the view size
 * changes, the detector's onScale zooms it about the pinch focus, and onTouchEvent pans it with
 * one finger. Every change ends in fixEdges, which shifts the matrix so the image is centred or
 * covers the view. The field scale is zoom relative to the fitted size, so 1 means fitted.
 */
package alsaza.beauty.new_tips.sikhe_sikhaye.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its image to its width, zooms with a pinch between 1x and 4x, and pans
 * while zoomed, never past the image's edges.
 */
public class TouchImageView extends ImageView {

    private static final float MIN_SCALE = 1f, MAX_SCALE = 4f;
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final PointF last = new PointF();
    private float scale = 1f;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps each step so scale stays between 1 and 4. At scale 3, a step of 2 becomes
                // min(2, 4/3) = 1.33, giving scale 4. At scale 1.2, a step of 0.5 becomes
                // max(1/1.2, 0.5) = 0.83, giving scale 1.
                float factor = Math.max(MIN_SCALE / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                scale *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                fixEdges();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitToWidth();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitToWidth();
    }

    private void fitToWidth() {
        Drawable drawable = getDrawable();
        // Waits until both the image and a laid-out width exist. onSizeChanged calls this again
        // once the view has been measured.
        if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) {
            return;
        }
        // Example: a 540 px wide image in a 1080 px view gets fit 2. With an image height of 800
        // and a view height of 1920, it moves down (1920 − 1600) / 2 = 160 px to centre
        // vertically. An image taller than the view starts at the top.
        float fit = (float) getWidth() / drawable.getIntrinsicWidth();
        matrix.setScale(fit, fit);
        matrix.postTranslate(0, Math.max(0, (getHeight() - drawable.getIntrinsicHeight() * fit) / 2));
        scale = 1f;
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first so it can track pinches. Returning true below keeps
        // the rest of the gesture coming to this view.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only while zoomed, with one finger, and with no pinch in progress. last is
                // updated in every case, so the next move starts from the current point.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1 && scale > MIN_SCALE) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    fixEdges();
                }
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, last moves to the finger that stays (index 1 if index 0
                // lifted, otherwise index 0). This stops the next move from jumping by the
                // distance between the fingers.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                last.set(event.getX(stays), event.getY(stays));
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Keeps the image over the view: an image smaller than the view is centred, a larger one
     * shows no gap at its edges.
     */
    private void fixEdges() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // Maps the image's own rectangle through the matrix to find where it currently lies in
            // the view.
            RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            matrix.mapRect(bounds);
            matrix.postTranslate(shift(bounds.left, bounds.right, getWidth()), shift(bounds.top, bounds.bottom, getHeight()));
        }
        setImageMatrix(matrix);
    }

    /**
     * Returns the shift along one axis. Examples with size 300: content 0..200 is smaller, so it
     * shifts (300 − 200) / 2 − 0 = 50 to centre. Content 20..520 shifts −20 to close the gap at
     * the start. Content −250..250 shifts 50 to close the gap at the end.
     */
    private static float shift(float start, float end, float size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }
}
