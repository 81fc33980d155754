// Stand-in for the SpinningWheel library view (not served).
package com.adefruandta.spinningwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the SpinningWheel library view (not served). Draws the items as slices of a wheel;
 * rotate() turns it every interval ms for the given duration, slowing down, then tells the
 * listener the item under the pointer (top of the wheel).
 */
public class SpinningWheelView extends View {
    private List<String> items = Arrays.asList();
    private OnRotationListener<String> listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private float angle;
    private boolean rotating;

    public interface OnRotationListener<T> {
        void onRotation();

        void onStopRotation(T item);
    }

    public SpinningWheelView(Context context) {
        super(context);
    }

    public SpinningWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItems(int arrayRes) {
        items = Arrays.asList(getResources().getStringArray(arrayRes));
        invalidate();
    }

    @SuppressWarnings("unchecked")
    public void setOnRotationListener(OnRotationListener listener) {
        this.listener = listener;
    }

    /** Turns by up to maxAngle degrees per step, one step every interval ms, for duration ms. */
    public void rotate(float maxAngle, long duration, long interval) {
        if (rotating || items.isEmpty()) return;
        rotating = true;
        final long steps = Math.max(1, duration / Math.max(1, interval));
        handler.post(new Runnable() {
            long step = 0;

            @Override
            public void run() {
                float speed = maxAngle * (steps - step) / steps;
                angle = (angle + speed) % 360f;
                invalidate();
                if (listener != null) listener.onRotation();
                if (++step < steps) {
                    handler.postDelayed(this, interval);
                } else {
                    rotating = false;
                    if (listener != null) listener.onStopRotation(itemAtPointer());
                }
            }
        });
    }

    private String itemAtPointer() {
        float slice = 360f / items.size();
        // Slice i spans [i*slice, (i+1)*slice) from the pointer, turned by angle.
        float at = ((360f - angle) % 360f + 360f) % 360f;
        return items.get(Math.min(items.size() - 1, (int) (at / slice)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) return;
        float r = Math.min(getWidth(), getHeight()) / 2f, cx = getWidth() / 2f, cy = getHeight() / 2f;
        float slice = 360f / items.size();
        for (int i = 0; i < items.size(); i++) {
            paint.setColor(i % 2 == 0 ? Color.rgb(91, 137, 255) : Color.rgb(255, 179, 0));
            canvas.drawArc(cx - r, cy - r, cx + r, cy + r, -90 + angle + i * slice, slice, true, paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(r / 6);
            double mid = Math.toRadians(-90 + angle + (i + 0.5) * slice);
            canvas.drawText(items.get(i), cx + (float) Math.cos(mid) * r * 0.6f, cy + (float) Math.sin(mid) * r * 0.6f, paint);
        }
    }
}
