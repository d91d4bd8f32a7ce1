/*
 * Lays out its first child over the padded area and draws the refresh effect above it in
 * dispatchDraw. Touch handling sets pull, the wave depth in pixels, and pullX. After a release,
 * the two animators from startDrop drive pull, bounce and turn, and dispatchDraw reads all of
 * them. While refreshing is true, touches are ignored and the circle is drawn;
 * setRefreshing(false) stops the animators and clears pull.
 */
package recruit_lifestyle.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

/**
 * Pull-to-refresh around one child. Pulling the child down from its top draws a wave in the wave
 * colour that follows the finger, up to the max drop height; a release past a third of it drops a
 * circle that bounces (DropBounceInterpolator), turns in the scheme colours and calls onRefresh,
 * until setRefreshing(false). While the child can still scroll up, a pull scrolls the child.
 */
public class WaveSwipeRefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wave = new Path();
    private final RectF circle = new RectF();
    private final int touchSlop;
    /**
     * Colours for the arcs. An empty array draws no arcs.
     */
    private int[] colors = {Color.WHITE};
    private float maxDropHeight;
    private OnRefreshListener listener;
    private boolean refreshing, dragging;
    /**
     * When pull is 0, nothing is drawn. turn is the arc rotation in degrees.
     */
    private float downY, pullX, pull, bounce, turn;
    private ValueAnimator dropAnimator, turnAnimator;

    public WaveSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public WaveSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 200 dp in pixels: 600 px at density 3, which makes the refresh threshold and resting
        // depth 200 px.
        maxDropHeight = 200 * getResources().getDisplayMetrics().density;
        wavePaint.setColor(Color.BLUE);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setColorSchemeColors(int... colors) {
        this.colors = colors;
        invalidate();
    }

    public void setWaveColor(int color) {
        wavePaint.setColor(color);
        invalidate();
    }

    public void setMaxDropHeight(int height) {
        maxDropHeight = height;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Setting the current state again does nothing. Turning refreshing on from code with no pull
     * starts the drop at the resting depth, so the circle appears without a fall. Turning it off
     * never calls the listener.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing == this.refreshing) {
            return;
        }
        this.refreshing = refreshing;
        if (refreshing) {
            startDrop(pull > 0 ? pull : maxDropHeight / 3);
        } else {
            stopAnimators();
            pull = 0;
            invalidate();
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Only the first child is measured, laid out and checked for scrolling. Any further children
     * are ignored.
     */
    private View target() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View child = target();
        if (child != null) {
            // The child is given exactly the size inside the padding.
            child.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View child = target();
        if (child != null) {
            child.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        View child = target();
        // Not intercepting while the child can scroll up lets the child scroll back to its top
        // first. Once it is at the top, a downward drag starts the pull.
        if (!isEnabled() || refreshing || child == null || child.canScrollVertically(-1)) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move beyond touch slop starts a drag. Upward or small moves
                // leave the events to the child.
                if (event.getY() - downY > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                // Up and cancel reset dragging so the next gesture starts clean.
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the down event. Returning true keeps the gesture
                // coming here.
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                pullX = event.getX();
                // Example with maxDropHeight 600: a 250 px downward drag gives pull 250, an 800 px
                // drag gives 600, and an upward drag gives 0.
                pull = Math.max(0, Math.min(event.getY() - downY, maxDropHeight));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                dragging = false;
                // Example with maxDropHeight 600: a pull of 250 is above 200 and starts
                // refreshing, while 150 springs back to nothing. refreshing is set before
                // onRefresh, so a listener may call setRefreshing(false) straight away.
                if (pull > maxDropHeight / 3) {
                    refreshing = true;
                    startDrop(pull);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else {
                    pull = 0;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                pull = 0;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    /**
     * The wave falls back to a drop at a third of its height that bounces there, then turns.
     */
    private void startDrop(final float from) {
        // Cancels any drop and spin already running, so repeated calls never run two sets of
        // animators.
        stopAnimators();
        final float rest = maxDropHeight / 3;
        dropAnimator = ValueAnimator.ofFloat(0f, 1f);
        dropAnimator.setDuration(500);
        dropAnimator.setInterpolator(new LinearInterpolator());
        dropAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = animation.getAnimatedFraction();
                // Moves pull linearly from the release depth to the resting depth over 500 ms. For
                // example, from 600 with a rest of 200, pull is 400 halfway through.
                pull = from + (rest - from) * f;
                // The circle's extra offset below the resting point: DropBounceInterpolator's
                // value at f, times half the resting depth.
                bounce = new DropBounceInterpolator().getInterpolation(f) * rest / 2;
                invalidate();
            }
        });
        dropAnimator.start();
        turnAnimator = ValueAnimator.ofFloat(0f, 360f);
        turnAnimator.setDuration(1000);
        // Spins at one turn per second and keeps repeating until stopAnimators.
        turnAnimator.setRepeatCount(ValueAnimator.INFINITE);
        turnAnimator.setInterpolator(new LinearInterpolator());
        turnAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                turn = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        turnAnimator.start();
    }

    private void stopAnimators() {
        if (dropAnimator != null) {
            dropAnimator.cancel();
        }
        if (turnAnimator != null) {
            turnAnimator.cancel();
        }
        // bounce is reset so that later frames do not draw the circle offset.
        bounce = 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the endless spin so it stops invalidating a detached view.
        stopAnimators();
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The child is drawn first, then the wave on top of it.
        super.dispatchDraw(canvas);
        if (pull <= 0) {
            return;
        }
        float width = getWidth();
        // While refreshing, or before any move has set pullX, the wave peaks at mid-width.
        // Otherwise it peaks under the finger.
        float peakX = refreshing || pullX <= 0 ? width / 2 : pullX;
        wave.reset();
        wave.moveTo(0, 0);
        wave.lineTo(0, pull / 3);
        // A quadratic curve from pull/3 at the left edge, with its control point 5·pull/3 deep, to
        // pull/3 at the right edge. Halfway along, its depth is ¼·pull/3 + ½·5·pull/3 + ¼·pull/3 =
        // pull.
        wave.quadTo(peakX, pull * 5 / 3, width, pull / 3);
        wave.lineTo(width, 0);
        wave.close();
        canvas.drawPath(wave, wavePaint);
        if (refreshing) {
            // With maxDropHeight 600, the ring has a radius of 50. It is centred 50 px plus bounce
            // below the wave depth, on a disc of the wave colour with a radius of 70.
            float radius = maxDropHeight / 12;
            float centreY = pull + radius + bounce;
            circle.set(width / 2 - radius, centreY - radius, width / 2 + radius, centreY + radius);
            canvas.drawCircle(width / 2, centreY, radius * 1.4f, wavePaint);
            // Each colour gets an equal slice and draws 70% of it. Three colours give 120° slices
            // with 84° arcs, all rotated by turn.
            float sweep = 360f / colors.length;
            for (int i = 0; i < colors.length; i++) {
                arcPaint.setColor(colors[i]);
                canvas.drawArc(circle, turn + i * sweep, sweep * 0.7f, false, arcPaint);
            }
        }
    }
}
