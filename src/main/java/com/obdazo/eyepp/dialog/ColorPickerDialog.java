/*
 * Keeps the chosen colour as one HSV triple, which the dialog and its inner PickerView share. The
 * constructor seeds the triple from the start colour, touches on the picker rewrite it, and the OK
 * button reads it. On each draw, PickerView paints the square, the bar and both markers from the
 * triple. It lays out the two areas when its size changes. On each touch it updates the triple,
 * repaints the swatch and notifies the preview listeners. The confirm listener is called only from
 * the OK button, so closing the dialog any other way never calls it.
 */
package com.obdazo.eyepp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 颜色选择框: a saturation/value square with a hue bar beside it. Every change while dragging goes
 * to the listeners added with set/addOnColorChangeListener (a preview); the OK button closes the
 * dialog and hands the colour to the listener given to the constructor.
 */
public class ColorPickerDialog extends Dialog {

    public interface OnColorChangeListener {
        void onColorChanged(int color);
    }

    private final OnColorChangeListener confirmListener;
    private final List<OnColorChangeListener> changeListeners = new ArrayList<>();
    /**
     * Hue in degrees at index 0, and saturation and value from 0 to 1 at indexes 1 and 2; no alpha
     * is kept, so every colour handed out is opaque.
     */
    private final float[] hsv = new float[3];

    public ColorPickerDialog(Context context, int color, String title, OnColorChangeListener listener) {
        super(context);
        this.confirmListener = listener;
        // Any alpha in the start colour is dropped here.
        Color.colorToHSV(color, hsv);
        setTitle(title);

        // Sizes below are dp turned into pixels; with density 2, the 16 dp padding is 32 px.
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        // PickerView repaints this swatch on every touch, so it always shows the current colour.
        final View swatch = new View(context);
        swatch.setBackgroundColor(Color.HSVToColor(hsv));
        PickerView picker = new PickerView(context, swatch);
        // The picker asks for 260 by 200 dp; onSizeChanged splits whatever size it gets.
        layout.addView(picker, new LinearLayout.LayoutParams((int) (260 * density), (int) (200 * density)));
        LinearLayout.LayoutParams swatchParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) (24 * density));
        swatchParams.topMargin = padding;
        layout.addView(swatch, swatchParams);

        Button ok = new Button(context);
        ok.setText("确定");
        // Dismisses first, then reads the triple, so the confirm listener gets the colour as it
        // was last dragged.
        ok.setOnClickListener(v -> {
            dismiss();
            if (confirmListener != null) {
                confirmListener.onColorChanged(Color.HSVToColor(hsv));
            }
        });
        layout.addView(ok, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }

    /**
     * Replaces the preview listeners with this one.
     */
    public void setOnColorChangeListener(OnColorChangeListener listener) {
        changeListeners.clear();
        changeListeners.add(listener);
    }

    public void addOnColorChangeListener(OnColorChangeListener listener) {
        changeListeners.add(listener);
    }

    /**
     * Converts once per change and hands the same int to each preview listener, in the order they
     * were added.
     */
    private void notifyColorChanged() {
        int color = Color.HSVToColor(hsv);
        for (OnColorChangeListener listener : changeListeners) {
            listener.onColorChanged(color);
        }
    }

    /**
     * Left: saturation grows to the right, value grows upward. Right: hue from 0 at the top to 360
     * at the bottom. A drag stays with the part it started in.
     */
    private class PickerView extends View {
        private final Paint svPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF svRect = new RectF();
        private final RectF hueRect = new RectF();
        private final float density;
        private final View swatch;
        /**
         * Set on ACTION_DOWN and kept for the rest of the gesture, so sliding across the gap never
         * switches between square and bar.
         */
        private boolean draggingHue;

        PickerView(Context context, View swatch) {
            super(context);
            this.swatch = swatch;
            density = context.getResources().getDisplayMetrics().density;
            markerPaint.setStyle(Paint.Style.STROKE);
            markerPaint.setStrokeWidth(2 * density);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // With density 2 and a view 520 px wide, the bar is 56 px and the gap 24 px, so the
            // square spans 0 to 440 and the bar spans 464 to 520.
            float hueWidth = 28 * density;
            float gap = 12 * density;
            svRect.set(0, 0, w - hueWidth - gap, h);
            hueRect.set(w - hueWidth, 0, w, h);
            // Seven stops at hues 0, 60, ... 360, spread evenly from top to bottom; the last stop
            // wraps back to red, which matches the hue scale used by touches and the marker.
            int[] hues = new int[7];
            for (int i = 0; i < hues.length; i++) {
                hues[i] = Color.HSVToColor(new float[]{i * 60f, 1f, 1f});
            }
            huePaint.setShader(new LinearGradient(0, hueRect.top, 0, hueRect.bottom, hues, null, Shader.TileMode.CLAMP));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int pureHue = Color.HSVToColor(new float[]{hsv[0], 1f, 1f});
            // The value gradient (white at the top, black at the bottom) is multiplied by the
            // saturation gradient (white at the left, pure hue at the right). The top-right corner
            // is therefore the pure hue, and the whole bottom edge is black. It is rebuilt on
            // every draw because the pure hue follows hsv[0].
            Shader value = new LinearGradient(0, svRect.top, 0, svRect.bottom, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
            Shader saturation = new LinearGradient(svRect.left, 0, svRect.right, 0, Color.WHITE, pureHue, Shader.TileMode.CLAMP);
            svPaint.setShader(new ComposeShader(value, saturation, PorterDuff.Mode.MULTIPLY));
            canvas.drawRect(svRect, svPaint);
            canvas.drawRect(hueRect, huePaint);

            // A dark ring on light colours and a light one on dark colours.
            markerPaint.setColor(hsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
            // In a square 440 px wide, saturation 0.5 puts the ring at x 220, and value 1 puts it
            // on the top edge.
            float x = svRect.left + hsv[1] * svRect.width();
            float y = svRect.top + (1f - hsv[2]) * svRect.height();
            canvas.drawCircle(x, y, 6 * density, markerPaint);
            markerPaint.setColor(Color.BLACK);
            float hueY = hueRect.top + hsv[0] / 360f * hueRect.height();
            canvas.drawRect(hueRect.left, hueY - 2 * density, hueRect.right, hueY + 2 * density, markerPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            // Every action returns true, which keeps the rest of the gesture coming to this view;
            // only DOWN and MOVE change the colour.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The gap between square and bar counts as the square; there x lies past the
                    // square's right edge, so saturation clamps to 1.
                    draggingHue = x >= hueRect.left;
                    // No break: the first touch moves the colour like a drag does.
                case MotionEvent.ACTION_MOVE:
                    if (draggingHue) {
                        // A touch above the bar gives hue 0, and one below it gives 360 before the
                        // cap.
                        hsv[0] = clamp((y - hueRect.top) / hueRect.height()) * 360f;
                        // 360 and 0 are the same red; keep the value below 360.
                        if (hsv[0] >= 360f) {
                            hsv[0] = 359.9f;
                        }
                    } else {
                        // Points outside the square clamp to its edges; for example, x = -20 gives
                        // saturation 0.
                        hsv[1] = clamp((x - svRect.left) / svRect.width());
                        hsv[2] = 1f - clamp((y - svRect.top) / svRect.height());
                    }
                    // The swatch, the picker and the preview listeners all take the new colour on
                    // the same event.
                    swatch.setBackgroundColor(Color.HSVToColor(hsv));
                    invalidate();
                    notifyColorChanged();
                    return true;
                default:
                    return true;
            }
        }

        /**
         * Limits a fraction to the range 0 to 1.
         */
        private float clamp(float value) {
            return Math.max(0f, Math.min(1f, value));
        }
    }
}
