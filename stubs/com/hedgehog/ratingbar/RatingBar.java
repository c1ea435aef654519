// Stand-in for the hedgehog RatingBar widget (com.hedgehog.ratingbar.RatingBar): not served by any
// registry here, so this is a small working replacement. A row of stars (five, or the layout
// attribute "starCount"); setStar shows a value (a part of a star is filled for a fraction); a tap
// on a star sets the value to that star and calls OnRatingChangeListener.onRatingChange, unless
// the layout says clickable="false" (attribute read by name in any namespace).
package com.hedgehog.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RatingBar extends View {
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private final float gap;
    private final float defaultStarSize;
    private int starCount = 5;
    private float star;
    private OnRatingChangeListener listener;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        gap = 4 * density;
        defaultStarSize = 16 * density;
        emptyPaint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
        fillPaint.setColor(Color.rgb(0xFF, 0xB3, 0x00));
        boolean clickable = true;
        // Only starCount and clickable are read; the library's star drawables, size and padding
        // attributes are ignored here.
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("starCount".equals(attrs.getAttributeName(i))) {
                    starCount = Math.max(1, attrs.getAttributeIntValue(i, starCount));
                } else if ("clickable".equals(attrs.getAttributeName(i))) {
                    clickable = attrs.getAttributeBooleanValue(i, true);
                }
            }
        }
        setClickable(clickable);
    }

    /** Shows the value, from 0 to the number of stars. */
    public void setStar(float value) {
        star = Math.max(0f, Math.min(value, starCount));
        invalidate();
    }

    /** The value shown; lets a run or test read it. */
    public float getStar() {
        return star;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable() || !isEnabled()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float cell = starSize() + gap;
            int touched = (int) ((event.getX() - getPaddingLeft()) / cell) + 1;
            setStar(Math.max(1, Math.min(touched, starCount)));
            performClick();
            if (listener != null) {
                listener.onRatingChange(star);
            }
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = Math.round(starCount * defaultStarSize + (starCount - 1) * gap) + getPaddingLeft() + getPaddingRight();
        int height = Math.round(defaultStarSize) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = starSize();
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        for (int i = 0; i < starCount; i++) {
            float left = getPaddingLeft() + i * (size + gap);
            makeStar(left, top, size);
            canvas.drawPath(starPath, emptyPaint);
            float filled = Math.max(0f, Math.min(1f, star - i));
            if (filled > 0f) {
                canvas.save();
                canvas.clipRect(left, top, left + size * filled, top + size);
                canvas.drawPath(starPath, fillPaint);
                canvas.restore();
            }
        }
    }

    private float starSize() {
        float width = (getWidth() - getPaddingLeft() - getPaddingRight() - (starCount - 1) * gap) / starCount;
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.max(0f, Math.min(width, height));
    }

    /** A five-pointed star in the square at (left, top) of the given size. */
    private void makeStar(float left, float top, float size) {
        starPath.reset();
        float cx = left + size / 2f;
        float cy = top + size / 2f;
        float outer = size / 2f;
        float inner = outer * 0.4f;
        for (int point = 0; point < 10; point++) {
            double angle = Math.PI / 5 * point - Math.PI / 2;
            float radius = point % 2 == 0 ? outer : inner;
            float x = cx + (float) (radius * Math.cos(angle));
            float y = cy + (float) (radius * Math.sin(angle));
            if (point == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }
}
