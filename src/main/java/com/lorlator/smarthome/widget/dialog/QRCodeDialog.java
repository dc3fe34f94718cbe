/*
 * Dialog that shows a text as a QR code. show(text) encodes the text with ZXing into a
 * black-and-white bitmap, puts it in the layout's ImageView, and then shows the dialog.
 */
package com.lorlator.smarthome.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lorlator.smarthome.R;

import java.util.EnumMap;
import java.util.Map;

/**
 * 显示一段文字(JSON)的二维码
 */
public class QRCodeDialog extends Dialog {
    /**
     * Requested side length in pixels. QRCodeWriter returns a matrix at least this large, so the
     * bitmap takes its size from the matrix, not from this constant.
     */
    private static final int SIZE = 600;//px
    private final ImageView iv_qrcode;

    public QRCodeDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_qrcode);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        iv_qrcode = findViewById(R.id.iv_qrcode);
    }

    public void show(String text) {
        iv_qrcode.setImageBitmap(CreateQRCode(text));
        show();
    }

    private static Bitmap CreateQRCode(String text) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A quiet zone of one module instead of ZXing's default of four, so the code fills more of
        // the image.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
        } catch (WriterException e) {
            // Encoding failure, such as text too long for any QR version, is rethrown unchecked,
            // so show throws instead of opening the dialog.
            throw new IllegalArgumentException(e);
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major fill: point (x, y) goes to index y * width + x, so with width 600 the
                // point (5, 2) lands at 1205.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
