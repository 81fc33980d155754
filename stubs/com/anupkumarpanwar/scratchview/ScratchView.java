// Stand-in for the ScratchView library view (not served).
package com.anupkumarpanwar.scratchview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the ScratchView library view (not served). A grey cover over the views behind it:
 * touching it clears the cells of a 10 x 10 grid under the finger, tells the listener the share
 * cleared (0..1) after each touch, and reveal() clears it all.
 */
public class ScratchView extends View {
    private static final int GRID = 10;
    private final boolean[] cleared = new boolean[GRID * GRID];
    private final Paint paint = new Paint();
    private IRevealListener listener;
    private boolean revealed;

    public interface IRevealListener {
        void onRevealed(ScratchView scratchView);

        void onRevealPercentChangedListener(ScratchView scratchView, float percent);
    }

    public ScratchView(Context context) {
        super(context);
    }

    public ScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRevealListener(IRevealListener listener) {
        this.listener = listener;
    }

    public boolean isRevealed() {
        return revealed;
    }

    public void reveal() {
        revealed = true;
        java.util.Arrays.fill(cleared, true);
        invalidate();
        if (listener != null) listener.onRevealed(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (revealed || getWidth() == 0 || getHeight() == 0) return true;
        int col = Math.min(GRID - 1, Math.max(0, (int) (event.getX() * GRID / getWidth())));
        int row = Math.min(GRID - 1, Math.max(0, (int) (event.getY() * GRID / getHeight())));
        if (!cleared[row * GRID + col]) {
            cleared[row * GRID + col] = true;
            invalidate();
            int n = 0;
            for (boolean c : cleared) if (c) n++;
            if (listener != null) listener.onRevealPercentChangedListener(this, n / (float) cleared.length);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.GRAY);
        float w = getWidth() / (float) GRID, h = getHeight() / (float) GRID;
        for (int i = 0; i < cleared.length; i++) {
            if (!cleared[i]) canvas.drawRect(i % GRID * w, i / GRID * h, (i % GRID + 1) * w, (i / GRID + 1) * h, paint);
        }
    }
}
