/*
 * Scans a QR code from the live camera preview. initView hooks up the surface callback, which
 * opens the camera, rotates the display by 90 degrees and routes each preview frame through
 * previewCallback into onFrame. onFrame tries to decode the frame. The first success releases the
 * camera, returns the text and finishes, while frames without a readable code are ignored. The
 * camera is released either there or when the surface is destroyed.
 */
package com.lorlator.smarthome.device.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lorlator.smarthome.R;
import com.lorlator.smarthome.base.activity.BaseActivity;
import com.lorlator.smarthome.utils.ToastUtils;

/**
 * 扫二维码：相机预览帧交给 onFrame 解码，读到后以 resultCode 7 + "scanResult" 返回。
 * 在宿主(Robolectric)下没有相机，由相机的替身直接调用 onFrame 送帧。
 */
public class CaptureActivity extends BaseActivity {
    /**
     * One reader is reused for every frame.
     */
    private final QRCodeReader reader = new QRCodeReader();
    private Camera camera;

    @Override
    protected int setLayoutId() {
        return R.layout.a_capture;
    }

    @Override
    protected void initView() {
        helper.setOnClickListener(R.id.tv_back, onClickBack);
        SurfaceView preview = helper.getView(R.id.sv_preview);
        preview.getHolder().addCallback(surfaceCallback);
    }

    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                camera = Camera.open();
                // Rotates only the on-screen preview. The frame bytes passed to onFrame keep the
                // sensor orientation.
                camera.setDisplayOrientation(90);
                camera.setPreviewDisplay(holder);
                camera.setPreviewCallback(previewCallback);
                camera.startPreview();
            } catch (Exception e) {
                // Any failure while opening or starting the preview only shows a toast; the
                // activity stays open.
                ToastUtils.showToast("打开相机失败");
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            releaseCamera();
        }
    };

    private final Camera.PreviewCallback previewCallback = (data, cam) -> {
        // Width and height come from the camera's current preview parameters.
        Camera.Size size = cam.getParameters().getPreviewSize();
        onFrame(data, size.width, size.height);
    };

    /**
     * 解码一帧 YUV(NV21) 图像，Y 平面即亮度
     */
    public void onFrame(byte[] yuv, int width, int height) {
        // Frames that arrive after finish has been called are dropped.
        if (isFinishing()) return;
        // Treats the first width x height bytes as the luminance plane and scans the whole frame,
        // with no crop and no mirroring.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            // Released before finishing so that no further frames reach onFrame.
            releaseCamera();
            setResult(7, new Intent().putExtra("scanResult", result.getText()));
            finish();
        } catch (ReaderException ignored) {
            // 这一帧没有可读的二维码，等下一帧
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is cleared before stopping, so no frame is handed over during teardown.
            // Setting camera to null makes a second call do nothing.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
