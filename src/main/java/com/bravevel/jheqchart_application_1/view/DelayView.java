package com.bravevel.jheqchart_application_1.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The listening area, widthReal by heightReal metres, with the speakers FL, FR, RL and RR at its
 * corners and a tracer, the listener, that the user drags. Moving the tracer gives each speaker
 * the delay that makes its sound arrive together with the farthest speaker's.
 */
public class DelayView extends View {

    // Speed of sound in metres per second
    private static final float SOUND_SPEED = 343.0F;
    private static final String[] SPEAKERS = {"FL", "FR", "RL", "RR"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DelayViewListener listener;
    private float widthReal = 1.0F;
    private float heightReal = 1.0F;
    private float tracerX;
    private float tracerY;
    private boolean created;

    public DelayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public void setDelayViewListener(DelayViewListener listener) {
        this.listener = listener;
    }

    public void setWidthReal(float widthReal) {
        this.widthReal = widthReal;
    }

    public void setHeightReal(float heightReal) {
        this.heightReal = heightReal;
    }

    public float getCenterX() {
        return getWidth() / 2.0F;
    }

    public float getCenterY() {
        return getHeight() / 2.0F;
    }

    public float getDelayTracerX() {
        return tracerX;
    }

    public float getDelayTracerY() {
        return tracerY;
    }

    public void refresh() {
        invalidate();
    }

    public void resetTracer() {
        moveTracer(getCenterX(), getCenterY());
    }

    /**
     * Moves the tracer within the area and reports the delays of FL, FR, RL and RR in 0.01 ms
     * steps: the farthest speaker gets 0, a nearer one the time its sound is ahead.
     */
    public void moveTracer(float x, float y) {
        tracerX = Math.max(0, Math.min(getWidth(), x));
        tracerY = Math.max(0, Math.min(getHeight(), y));
        float[] distances = new float[4];
        float farthest = 0;
        for (int i = 0; i < 4; i++) {
            float dx = (i % 2 == 0 ? tracerX : getWidth() - tracerX) / getWidth() * widthReal;
            float dy = (i < 2 ? tracerY : getHeight() - tracerY) / getHeight() * heightReal;
            distances[i] = (float) Math.hypot(dx, dy);
            farthest = Math.max(farthest, distances[i]);
        }
        int[] delays = new int[4];
        for (int i = 0; i < 4; i++) {
            delays[i] = Math.round((farthest - distances[i]) / SOUND_SPEED * 100000);
        }
        listener.onDelaysChanged(delays);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The drag stays with the tracer rather than scrolling the screen.
        getParent().requestDisallowInterceptTouchEvent(true);
        moveTracer(event.getX(), event.getY());
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!created) {
            created = true;
            tracerX = w / 2.0F;
            tracerY = h / 2.0F;
            listener.onDelayViewCreated();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(0xFFE0E0E0);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        float radius = Math.min(getWidth(), getHeight()) / 10.0F;
        for (int i = 0; i < 4; i++) {
            float x = i % 2 == 0 ? radius : getWidth() - radius;
            float y = i < 2 ? radius : getHeight() - radius;
            paint.setColor(0xFF1565C0);
            canvas.drawCircle(x, y, radius, paint);
            paint.setColor(Color.WHITE);
            canvas.drawText(SPEAKERS[i], x, y + paint.getTextSize() / 3, paint);
        }
        paint.setColor(0xFFE65100);
        canvas.drawCircle(tracerX, tracerY, radius / 2, paint);
    }
}
