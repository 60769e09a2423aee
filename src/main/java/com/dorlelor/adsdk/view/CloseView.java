/*
 * Draws itself without drawables: the circle and cross are computed from the view's size in
 * onDraw, and any pressed-state change triggers a redraw.
 */
package com.dorlelor.adsdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

// the close button: a white cross on a dark circle, black while pressed
public class CloseView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CloseView(Context context) {
        super(context);
        // Clickable views get the pressed state that onDraw checks.
        setClickable(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Uses the smaller side so the drawing fits a square at the top left. For 48 px the circle
        // has radius 19.2 at (24, 24), and the cross runs from 16.8 to 31.2 with stroke width 4.
        float size = Math.min(getWidth(), getHeight());
        float half = size / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(isPressed() ? Color.BLACK : 0x99000000);
        canvas.drawCircle(half, half, half * 0.8f, paint);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(size / 12);
        float from = size * 0.35f;
        float to = size * 0.65f;
        canvas.drawLine(from, from, to, to, paint);
        canvas.drawLine(from, to, to, from, paint);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Without this the pressed colour would only show the next time something else redrew the
        // view.
        invalidate();
    }
}
