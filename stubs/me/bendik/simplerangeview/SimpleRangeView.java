/*
 * Stands for the SimpleRangeView library (me.bendik.simplerangeview), which no registry here
 * serves. A small working replacement: a track of evenly spread ticks whose active range
 * [start, end] is dragged by its nearer end and reported through OnChangeRangeListener.
 */
package me.bendik.simplerangeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SimpleRangeView extends View {

    public interface OnChangeRangeListener {
        void onRangeChanged(SimpleRangeView view, int start, int end);
    }

    private final Paint trackPaint = new Paint();
    private final Paint activePaint = new Paint();
    private final float density;
    private OnChangeRangeListener listener;
    private int count = 10;
    private int start;
    private int end = 9;
    private boolean draggingStart;

    public SimpleRangeView(Context context) {
        this(context, null);
    }

    public SimpleRangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        trackPaint.setColor(Color.LTGRAY);
        activePaint.setColor(0xFF3F51B5);
    }

    public void setOnChangeRangeListener(OnChangeRangeListener listener) {
        this.listener = listener;
    }

    public void setCount(int count) {
        this.count = Math.max(1, count);
        end = Math.max(0, Math.min(end, this.count - 1));
        start = Math.max(0, Math.min(start, end));
        invalidate();
    }

    public void setStart(int start) {
        this.start = Math.max(0, Math.min(start, end));
        invalidate();
    }

    public void setEnd(int end) {
        this.end = Math.max(start, Math.min(end, count - 1));
        invalidate();
    }

    private float tickX(int index) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        return getPaddingLeft() + (count > 1 ? width * index / (count - 1) : 0);
    }

    private int nearestTick(float x) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (count < 2 || width <= 0) {
            return 0;
        }
        int index = Math.round((x - getPaddingLeft()) * (count - 1) / width);
        return Math.max(0, Math.min(index, count - 1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (32 * density) + getPaddingTop() + getPaddingBottom(),
                        heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the track and the active bar are painted here, whereas the SimpleRangeView library
        // also draws tick marks and thumbs.
        float half = 3 * density;
        float middle = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        canvas.drawRect(tickX(0) - half, middle - half, tickX(count - 1) + half, middle + half,
                trackPaint);
        canvas.drawRect(tickX(start) - half, middle - half, tickX(end) + half, middle + half,
                activePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int tick = nearestTick(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                draggingStart = tick < start
                        || (tick <= end && tick - start < end - tick);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (start == end) {
                    draggingStart = tick < start;
                }
                break;
            case MotionEvent.ACTION_UP:
                performClick();
                break;
            default:
                return true;
        }
        int newStart = draggingStart ? Math.min(tick, end) : start;
        int newEnd = draggingStart ? end : Math.max(tick, start);
        if (newStart != start || newEnd != end) {
            start = newStart;
            end = newEnd;
            invalidate();
            if (listener != null) {
                listener.onRangeChanged(this, start, end);
            }
        }
        return true;
    }
}
