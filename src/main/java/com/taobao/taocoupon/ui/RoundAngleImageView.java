/*
 * Shows ImageView content with rounded corners. draw renders the normal ImageView output into an
 * offscreen bitmap, erases the area outside a quarter-oval at each corner with a DST_OUT paint,
 * then draws the bitmap onto the real canvas. Corner radii come from the cornerRadiusX and
 * cornerRadiusY attributes or a density-scaled default. onMeasure makes the view square when it
 * has a drawable.
 */
package com.taobao.taocoupon.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.taobao.taocoupon.R;

public class RoundAngleImageView extends ImageView
{
    private Paint cornerPaint;
    private Paint maskPaint;
    /**
     * The default of 5 is read as raw pixels when attributes are given and as 5 dp otherwise.
     */
    private int cornerRadiusX = 5;
    private int cornerRadiusY = 5;

    public RoundAngleImageView(Context context)
    {
        super(context);
        this.initAttributes(context, null);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.initAttributes(context, attrs);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.initAttributes(context, attrs);
    }

    @SuppressLint("Recycle")
    private void initAttributes(Context context, AttributeSet attrs)
    {
        if (null != attrs) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
            // Missing attributes fall back to the unscaled 5, so a view inflated without them gets
            // 5 px corners.
            this.cornerRadiusX = a.getDimensionPixelSize(R.styleable.RoundAngleImageView_cornerRadiusX, this.cornerRadiusX);
            this.cornerRadiusY = a.getDimensionPixelSize(R.styleable.RoundAngleImageView_cornerRadiusY, this.cornerRadiusY);
        }
        else {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // For example, density 2 turns the default 5 into 10 px.
            this.cornerRadiusX = (int) ((float) this.cornerRadiusX * metrics.density);
            this.cornerRadiusY = (int) ((float) this.cornerRadiusY * metrics.density);
        }
        this.cornerPaint = new Paint();
        this.cornerPaint.setColor(Color.WHITE);
        this.cornerPaint.setAntiAlias(true);
        // DST_OUT removes the destination wherever this paint draws with full alpha, so the white
        // color matters only for its alpha. Antialiasing smooths the cut along the arc.
        this.cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        this.maskPaint = new Paint();
        // With no transfer mode, the finished bitmap is drawn over the canvas normally.
        this.maskPaint.setXfermode(null);
    }

    /**
     * Erases the sliver between the top-left corner and its arc. The path runs from (0, ry) to the
     * corner, then to (rx, 0), then back along the oval from its top point to (0, ry). For
     * example, rx = ry = 10 uses the oval from 0,0 to 20,20. Each arc starts where the previous
     * line ended, so arcTo adds no extra segment.
     */
    private void drawTopLeftCorner(Canvas canvas)
    {
        Path rectPath = new Path();
        rectPath.moveTo(0, this.cornerRadiusY);
        rectPath.lineTo(0.0F, 0.0F);
        rectPath.lineTo((float) this.cornerRadiusX, 0.0F);
        rectPath.arcTo(new RectF(0.0F, 0.0F, (float) (2 * this.cornerRadiusX),
                (float) (2 * this.cornerRadiusY)),
                -90.0F, -90.0F);
        rectPath.close();
        canvas.drawPath(rectPath, this.cornerPaint);
    }

    /**
     * The same cut at the bottom left: the arc runs from the oval's bottom point (rx, h) to its
     * left point (0, h - ry).
     */
    private void drawBottomLeftCorner(Canvas canvas)
    {
        Path rectPath = new Path();
        rectPath.moveTo(0, this.getHeight() - this.cornerRadiusY);
        rectPath.lineTo(0.0F, (float) this.getHeight());
        rectPath.lineTo((float) this.cornerRadiusX, (float) this.getHeight());
        rectPath.arcTo(
                new RectF(0.0F, (float) (this.getHeight() - 2 * this.cornerRadiusY),
                        (float) (2 * this.cornerRadiusX + 0),
                        (float) this.getHeight()),
                90.0F, 90.0F);
        rectPath.close();
        canvas.drawPath(rectPath, this.cornerPaint);
    }

    /**
     * At the bottom right, the arc runs from the right point (w, h - ry) to the bottom point (w -
     * rx, h).
     */
    private void drawBottomRightCorner(Canvas canvas)
    {
        Path rectPath = new Path();
        rectPath.moveTo(this.getWidth() - this.cornerRadiusX, (float) this.getHeight());
        rectPath.lineTo((float) this.getWidth(), (float) this.getHeight());
        rectPath.lineTo((float) this.getWidth(), (float) (this.getHeight() - this.cornerRadiusY));
        rectPath.arcTo(
                new RectF((float) (this.getWidth() - 2 * this.cornerRadiusX),
                        (float) (this.getHeight() - 2 * this.cornerRadiusY), (float) this.getWidth(),
                        (float) this.getHeight()),
                0.0F, 90.0F);
        rectPath.close();
        canvas.drawPath(rectPath, this.cornerPaint);
    }

    /**
     * At the top right, the arc runs from the top point (w - rx, 0) to the right point (w, ry).
     */
    private void drawTopRightCorner(Canvas canvas)
    {
        Path rectPath = new Path();
        rectPath.moveTo(this.getWidth(), this.cornerRadiusY);
        rectPath.lineTo((float) this.getWidth(), 0.0F);
        rectPath.lineTo((float) (this.getWidth() - this.cornerRadiusX), 0.0F);
        rectPath.arcTo(new RectF((float) (this.getWidth() - 2 * this.cornerRadiusX), 0.0F,
                (float) this.getWidth(),
                (float) (2 * this.cornerRadiusY + 0)),
                -90.0F, 90.0F);
        rectPath.close();
        canvas.drawPath(rectPath, this.cornerPaint);
    }

    @Override
    public void draw(Canvas canvas)
    {
        // An offscreen ARGB_8888 bitmap gives DST_OUT an alpha channel to clear. Erasing on the
        // view's own canvas would also clear whatever lies beneath. A view with no area draws
        // nothing, as no bitmap can be made for it.
        if (this.getWidth() <= 0 || this.getHeight() <= 0) {
            return;
        }
        // A new bitmap the size of the view is made on every draw.
        Bitmap bitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);
        super.draw(bitmapCanvas);
        // Corners are erased after super.draw so they cut into the background and image already
        // painted.
        this.drawTopLeftCorner(bitmapCanvas);
        this.drawTopRightCorner(bitmapCanvas);
        this.drawBottomLeftCorner(bitmapCanvas);
        this.drawBottomRightCorner(bitmapCanvas);
        canvas.drawBitmap(bitmap, 0.0F, 0.0F, this.maskPaint);
        // Recycled right after it is drawn, since each draw makes a new bitmap.
        bitmap.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // With a drawable and unequal specs, forces a square of the smaller size, e.g. 200 by 150
        // becomes 150 by 150. The specs include their mode, so equal sizes in different modes
        // still count as unequal. An unspecified spec gives no size to compare, so the view then
        // measures as an ImageView does.
        if (this.getDrawable() != null && widthMeasureSpec != heightMeasureSpec
                && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED
                && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int size = Math.min(width, height);
            this.setMeasuredDimension(size, size);
        }
        else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
