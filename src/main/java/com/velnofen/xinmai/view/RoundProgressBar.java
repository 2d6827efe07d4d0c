/*
 * Draws a ring in roundColor, then an arc from the top whose sweep is progress/max of a full turn,
 * and in stroke style a centred integer percentage. Sizes and colours come from XML attributes
 * with dp-based defaults; progress is the only state changed after construction and may be set
 * from any thread.
 */
package com.velnofen.xinmai.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.velnofen.xinmai.R;

/**
 * 圆环进度条，中间显示百分比
 */
public class RoundProgressBar extends View {

    /** values of the style attr's enum */
    private static final int STROKE = 0, FILL = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int roundColor, roundProgressColor, textColor, max, style;
    private float roundWidth, textSize;
    private boolean textIsDisplayable;
    /**
     * volatile so that onDraw on the UI thread sees a value written by setProgress on another
     * thread.
     */
    private volatile int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
        roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.rgb(255, 190, 0));
        textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.WHITE);
        textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 16 * d);
        roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5 * d);
        max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
        textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
        style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
        a.recycle();
    }

    /** 可在任意线程调用，超出 max 按 max 计 */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        // postInvalidate rather than invalidate, since the caller may not be on the main thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the stroke is taken off so the ring stays inside the view: a 200×160 view with a 10
        // px stroke gives r = 75.
        float r = Math.min(getWidth(), getHeight()) / 2f - roundWidth / 2;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setStrokeWidth(roundWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(roundColor);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(roundProgressColor);
        oval.set(cx - r, cy - r, cx + r, cy + r);
        paint.setStyle(style == FILL ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
        // -90 starts at the top; progress 25 of 100 sweeps 90 degrees. In FILL style the arc joins
        // the centre and draws a pie slice.
        canvas.drawArc(oval, -90, 360f * progress / max, style == FILL, paint);
        if (textIsDisplayable && style == STROKE) {
            paint.setStrokeWidth(0);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            // Integer division: progress 37 of max 200 shows 18%.
            String text = progress * 100 / max + "%";
            // Centred by measured width; the baseline sits a third of the text size below the
            // centre so the digits land about mid-height.
            canvas.drawText(text, cx - paint.measureText(text) / 2, cy + textSize / 3, paint);
        }
    }
}
