/*
 * Keeps a clip path that is rebuilt whenever the radius, the enabled corners or the size change,
 * and clips every draw to that path. The path is a rounded rectangle over the view's full bounds.
 * Its per-corner radii come from ColorChanger.cornerRadii, so a disabled corner gets radius 0 and
 * stays square. The radius starts at 0, so nothing is rounded until setRadius is called.
 */
package com.mirabex.tunekast3.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mirabex.tunekast3.activities.utils.ColorChanger;

/**
 * An ImageView drawn clipped to rounded corners; each corner can be enabled on its own.
 */
public class RoundedImageView extends ImageView {

    private float radius = 0;
    /**
     * All four corners start enabled, in the order that cornerRadii reads them.
     */
    private boolean[] corners = {true, true, true, true};
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        updateClipPath();
    }

    /**
     * Corners in the order top-left, top-right, bottom-right, bottom-left.
     */
    public void setCornersEnabled(boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft) {
        corners = new boolean[]{topLeft, topRight, bottomRight, bottomLeft};
        updateClipPath();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // getWidth() and getHeight() hold the new size only from this point, so the path must be
        // rebuilt here. A radius set before layout builds a path over empty bounds.
        updateClipPath();
    }

    private void updateClipPath() {
        clipPath.reset();
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.addRoundRect(bounds, ColorChanger.cornerRadii(radius, corners), Path.Direction.CW);
        // invalidate() asks for a redraw, so the new path is used on the next draw.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore limit the clip to this view's own drawing, so it does not affect
        // whatever the canvas draws afterward.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
