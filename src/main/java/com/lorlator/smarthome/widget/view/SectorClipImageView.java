/*
 * A view that reveals a bitmap only inside a pie wedge of the upper half of an oval spanning the
 * view, with the wedge growing clockwise from the left as progress rises. Each onDraw clears an
 * offscreen buffer and paints the wedge into it. It then draws the source bitmap with SRC_IN so
 * only pixels over the wedge survive, and copies the result to the view.
 */
package com.lorlator.smarthome.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.lorlator.smarthome.R;

@SuppressLint("AppCompatCustomView")
public class SectorClipImageView extends View {
    private int mWidth;
    private int mHeight;
    private Paint mPaint;
    private Paint mTargetPaint;
    private Bitmap mTargetBitmap;
    private Bitmap mSourceBitmap;
    private Canvas mTargetCanvas;

    /**
     * Fraction of the half turn to reveal; 1.0 shows the whole upper half, and the value is not
     * clamped.
     */
    private float progress = 1.0f;

    public SectorClipImageView(Context context) {
        super(context);
        init();
    }

    public SectorClipImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SectorClipImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mTargetPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTargetPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        mSourceBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_launcher);
        // The offscreen buffer takes the source bitmap's size, not the view's.
        mTargetBitmap = Bitmap.createBitmap(mSourceBitmap.getWidth(), mSourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        mTargetCanvas = new Canvas(mTargetBitmap);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.mWidth = w;
        this.mHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int drawHeight = mHeight;

        // The oval is centred at (mWidth / 2, mHeight), on the bottom edge, so its upper half
        // fills the view; it is widened by 10 px on each side.
        RectF ovalRect = new RectF(-10, 0, mWidth + 10, drawHeight * 2);

        mTargetCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        if (isEnabled()) {
            // The sweep starts at 180 degrees, pointing left, and runs clockwise; progress 0.5
            // sweeps 90 degrees, from left to straight up. When the view is disabled no wedge is
            // painted, so SRC_IN leaves the buffer empty.
            mTargetCanvas.drawArc(ovalRect, 180, 180 * progress, true, mPaint);
        }

        //绘制在最上层
        mTargetCanvas.drawBitmap(mSourceBitmap, 0, 0, mTargetPaint);

        canvas.drawBitmap(mTargetBitmap, 0, 0, null);
    }

    public void setProgress(Float progress) {
        this.progress = progress;
        postInvalidate();
    }

    public void setDrawableResource(int resource) {
        // Replaces the source and rebuilds the buffer and canvas at the new size before redrawing.
        mSourceBitmap = BitmapFactory.decodeResource(getResources(), resource);
        mTargetBitmap = Bitmap.createBitmap(mSourceBitmap.getWidth(), mSourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        mTargetCanvas = new Canvas(mTargetBitmap);
        postInvalidate();
    }
}
