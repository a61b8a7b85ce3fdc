/*
 * Scans a QR code from the back camera's live preview and returns its text to the caller. onCreate
 * registers the surface callbacks, builds a ZXing reader limited to QR codes, and starts a
 * background decode thread. surfaceCreated opens the camera, picks a preview size, sizes the view
 * and starts sending frames to onPreviewFrame. Every third frame is posted to the decode thread,
 * and isDecoding keeps only one decode in flight. A hit is posted back to the main thread, which
 * returns the text under RESULT_KEY with RESULT_OK and finishes. The camera is released when the
 * surface is lost or the activity pauses, and onResume reopens it when the surface survived.
 */
package com.bradedor.flashtiku;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class QRScanActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "QRScanActivity";
    /**
     * Intent extra key holding the decoded text when the result is RESULT_OK.
     */
    public static final String RESULT_KEY = "qr_result";

    private Camera camera;
    private SurfaceHolder holder;
    private SurfaceView surfaceView;
    /**
     * onResume reads this to decide whether it must reopen the camera itself, because
     * surfaceCreated will not fire again.
     */
    private boolean hasSurface; // surfaceCreated 之后、surfaceDestroyed 之前为 true
    private MultiFormatReader reader;
    private Map<DecodeHintType, Object> hints;
    /**
     * The chosen preview size in the camera's landscape orientation, used to read each frame's
     * luminance plane; both stay 0 until surfaceCreated sets them, and adjustSurfaceViewSize
     * checks for that.
     */
    private int previewWidth, previewHeight;
    /**
     * Written on both the main thread and the decode thread; it is cleared after a failed decode
     * and in onStop.
     */
    private boolean isDecoding = false;  // 标志位，防止并发解码
    private Handler mainHandler = new Handler(Looper.getMainLooper()); // 主线程Handler
    private HandlerThread decodeThread; // 用于包装 background thread
    private Handler backgroundHandler;  // 独立的子线程
    /**
     * Counts every delivered preview frame; only counts divisible by 3 reach the decoder.
     */
    private int frameCounter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_scan);

        surfaceView = findViewById(R.id.surfaceView);
        holder = surfaceView.getHolder();
        holder.addCallback(this);

        Button btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });

        // 初始化二维码解码器
        reader = new MultiFormatReader();
        // TRY_HARDER favours accuracy over speed, and limiting POSSIBLE_FORMATS to QR_CODE stops
        // the reader from trying other barcode types; setHints stores them so decodeWithState can
        // reuse them for every frame.
        hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(BarcodeFormat.QR_CODE));
        reader.setHints(hints);

        // 启动子线程用于解码
        decodeThread = new HandlerThread("QRDecodeThread");
        decodeThread.start();
        // start() must come before getLooper, which returns null for a thread that was never
        // started.
        backgroundHandler = new Handler(decodeThread.getLooper());
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        try {
            // Opens the first back-facing camera; if it is busy or missing, the exception goes to
            // the catch below, which finishes the activity.
            camera = Camera.open();
            camera.setPreviewDisplay(holder);

            // 获取屏幕尺寸
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            // Screen size in pixels for the current orientation, used both as the target aspect
            // ratio and as the bounds for scaling the view.
            int screenWidth = wm.getDefaultDisplay().getWidth();
            int screenHeight = wm.getDefaultDisplay().getHeight();

            // 设置相机参数
            Camera.Parameters parameters = camera.getParameters();

            // 获取最佳预览尺寸
            Camera.Size optimalSize = getOptimalPreviewSize(parameters.getSupportedPreviewSizes(),
                    screenWidth, screenHeight);

            // Null only when no supported size has both sides within 1920.
            if (optimalSize == null) {
                Log.e(TAG, "未找到合适的预览尺寸");
                Toast.makeText(this, "相机配置失败", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            previewWidth = optimalSize.width;
            previewHeight = optimalSize.height;
            parameters.setPreviewSize(previewWidth, previewHeight);

            Log.d(TAG, "预览尺寸: " + previewWidth + "x" + previewHeight);

            // 设置预览方向
            camera.setDisplayOrientation(90);

            // 设置相机参数以优化二维码识别
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                // Continuous-picture focus keeps refocusing without explicit autoFocus calls;
                // devices without it keep their default mode.
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            // All parameter changes are applied in one call, and this happens before startPreview
            // so the preview size is in effect for the first frame.
            camera.setParameters(parameters);

            // 调整 SurfaceView 尺寸以保持宽高比
            adjustSurfaceViewSize(screenWidth, screenHeight);

            // Callbacks arrive on the main thread, since that is the thread that opened the
            // camera.
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "相机启动失败", e);
            Toast.makeText(this, "相机打开失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            // Any failure while opening or configuring ends the screen; the caller then gets the
            // default result.
            finish();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        // The camera must stop drawing into the surface before the surface goes away.
        releaseCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * The null check and reset let surfaceDestroyed and onPause both call this in either order.
     * The preview callback is detached before stopping so no frame arrives for a released camera.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 暂停时 Surface 仍在（如被对话框遮挡）则不会再回调 surfaceCreated，在此重新打开相机
        if (camera == null && hasSurface) {
            surfaceCreated(holder);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 关闭后台线程
        if (decodeThread != null) {
            // quitSafely lets a decode that is already queued finish before the looper stops;
            // anything posted afterwards is dropped.
            decodeThread.quitSafely();
        }
    }

    /**
     * 根据屏幕尺寸和目标宽高比例获取最佳预览尺寸
     */
    private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
        // 预览旋转了90度，相机尺寸的宽对应屏幕的高
        double targetRatio = (double) h / w;

        // minDiff carries over into the second pass, so that pass only replaces a result it can
        // beat.
        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        // 找到最接近宽高比的尺寸
        for (Camera.Size size : sizes) {
            // The first pass only considers sizes with both sides at most 1280. For example, a
            // 1080x2340 screen gives a target of about 2.17, and 1280x720 (1.78) beats 640x480
            // (1.33). Because the test is strict, the first of two equally close sizes is kept.
            if (size.width > 1280 || size.height > 1280) continue;
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(ratio - targetRatio);
            }
        }

        // 如果没找到，放宽限制
        if (optimalSize == null) {
            // Reached only when every size exceeded 1280 on some side; the cap is raised to 1920.
            for (Camera.Size size : sizes) {
                if (size.width > 1920 || size.height > 1920) continue;
                double ratio = (double) size.width / size.height;
                if (Math.abs(ratio - targetRatio) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(ratio - targetRatio);
                }
            }
        }

        // Null when the list is empty or every size exceeds 1920.
        return optimalSize;
    }

    /**
     * 调整 SurfaceView 尺寸以保持正确的宽高比（居中显示）
     */
    private void adjustSurfaceViewSize(int screenWidth, int screenHeight) {
        // Guards the divisions below when no preview size has been chosen yet.
        if (previewWidth == 0 || previewHeight == 0) return;

        // 相机预览尺寸（需要旋转90度，所以宽高要互换）
        // 计算缩放后的尺寸
        float scale = Math.min(screenWidth / (float) previewHeight, screenHeight / (float) previewWidth);
        // Example: a 1280x720 preview on a 1080x2340 screen gives scale = min(1080/720, 2340/1280)
        // = min(1.5, 1.83) = 1.5, so the view becomes 1080x1920, filling the width with the
        // preview's ratio kept.
        int surfaceWidth = (int) (previewHeight * scale);
        int surfaceHeight = (int) (previewWidth * scale);

        Log.d(TAG, "SurfaceView 尺寸: " + surfaceWidth + "x" + surfaceHeight);

        // 调整 SurfaceView 布局
        ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
        params.width = surfaceWidth;
        params.height = surfaceHeight;
        surfaceView.setLayoutParams(params);

        // 居中对齐
        if (surfaceView.getParent() instanceof RelativeLayout) {
            // The cast holds because the parent was just checked to be a RelativeLayout; the rule
            // centres the view, which may be smaller than the screen.
            RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) params;
            relParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            surfaceView.setLayoutParams(relParams);
        }
    }

    /**
     * 解析预览帧中的二维码图像（每 3 帧一次）
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Skips two frames out of three, so at most a third of the frames are even considered.
        frameCounter++;
        if (frameCounter % 3 != 0) {
            // 每 3 帧才执行一次解码逻辑
            return;
        }

        // A frame that arrives while a decode is running is dropped, not queued.
        if (isDecoding) return; // 当前已经在处理，则直接丢弃本帧
        isDecoding = true;

        //子线程处理二维码的解码
        backgroundHandler.post(() -> {
            // Runs on the decode thread so ZXing's work does not block preview delivery on the
            // main thread.
            try {
                // 使用相机预览的实际尺寸
                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(
                        data, previewWidth, previewHeight, 0, 0, previewWidth, previewHeight, false);
                // The crop is the whole frame (offset 0,0 at full preview size), not mirrored;
                // HybridBinarizer turns the luminance into black and white for the reader.
                BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));

                // Throws NotFoundException when no QR code is found in the frame.
                Result result = reader.decodeWithState(bitmap);
                final String text = result.getText();

                // 切回主线程处理 UI
                mainHandler.post(() -> {
                    // Posted to the main thread because the toast, setResult and finish are UI
                    // calls. isDecoding stays true, so no more frames are sent while the activity
                    // finishes.
                    Toast.makeText(this, "✅ 扫码成功", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.putExtra(RESULT_KEY, text);
                    setResult(RESULT_OK, intent);
                    finish();
                });
            } catch (NotFoundException e) {
                // 未找到二维码属正常现象
                isDecoding = false;
            } catch (Exception e) {
                // Any other decode failure is logged, and the flag is cleared so a later frame can
                // try again.
                Log.e(TAG, "解码异常", e);
                isDecoding = false;
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared so decoding can resume if the activity comes back to the foreground.
        isDecoding = false; // 重置标识
    }
}
