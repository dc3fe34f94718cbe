/*
 * Layered button background that switches which child images are visible from two flags, enable
 * and select. After inflation it draws a white and a black filled circle, blurs each with
 * RenderScript and sets them into the light and shadow images. The result is a soft glow and a
 * drop shadow.
 */
package com.lorlator.smarthome.device.operate_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.base.weight.BaseFrameLayout;
import com.lorlator.smarthome.utils.A;
import com.lorlator.smarthome.utils.DisplayUtil;
import com.lorlator.smarthome.utils.L;

public class ShadowButtonLayer extends BaseFrameLayout {
    private boolean enable = false, select = false;

    public ShadowButtonLayer(Context context) {
        super(context);
    }

    public ShadowButtonLayer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        final ImageView light = findViewById(R.id.light);
        final ImageView shadow = findViewById(R.id.shadow);
        // The shadow gets the larger blur radius, 9 against 4, so it spreads wider than the light.
        // Both stay within the 0 to 25 range the blur intrinsic accepts.
        setBlur(light, GetCircleBitmap(R.color.white), 4);
        setBlur(shadow, GetCircleBitmap(R.color.black), 9);
    }

    private void setBlur(ImageView imageView, Bitmap bitmap, float radius) {
        RenderScript rs = RenderScript.create(imageView.getContext());
        L.w(bitmap);
        final Allocation input = Allocation.createFromBitmap(rs, bitmap);
        final Allocation output = Allocation.createTyped(rs, input.getType());
        final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setRadius(radius);
        script.setInput(input);
        script.forEach(output);
        // The blurred pixels are written back into the source bitmap before it is set on the view.
        output.copyTo(bitmap);
        imageView.setImageBitmap(Bitmap.createBitmap(bitmap));
        // A RenderScript context is made and released on each call, so nothing is held once
        // inflation ends.
        script.destroy();
        output.destroy();
        input.destroy();
        rs.destroy();
    }

    private Bitmap GetCircleBitmap(@ColorRes int colorRes) {
        int size = Math.min(DisplayUtil.dp2px(45), DisplayUtil.dp2px(45));
        int inset = DisplayUtil.dp2px(3);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(A.getColor(colorRes));
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int half = size / 2;
        // The radius is half the size less the inset, so the circle stops 3 dp short of each edge
        // and the blur has room to fade out.
        canvas.drawCircle(half, half, half - inset, paint);
        return bitmap;
    }

    private void render() {
        // When disabled, only the off background shows. When enabled and unselected, the light,
        // the shadow and the off background show. When enabled and selected, only the on
        // background shows.
        helper.setVisible(R.id.light, enable && !select)
                .setVisible(R.id.shadow, enable && !select)
                .setVisible(R.id.bg_btn_off, !enable || !select)
                .setVisible(R.id.bg_btn_on, enable && select);
    }

    public ShadowButtonLayer setEnable(boolean enable) {
        this.enable = enable;
        render();
        return this;
    }

    public ShadowButtonLayer setSelect(boolean select) {
        this.select = select;
        render();
        return this;
    }

}
