/*
 * Checks that QRScanActivity ignores a Code 128 barcode and returns only a QR code's text. The
 * test lets the activity choose its camera preview size from the offered list, reads that size
 * back, and draws matching NV21 frames in which zxing's encoding fills the luminance plane. It
 * keeps feeding QR frames and idling the main looper until the activity finishes, then checks for
 * RESULT_OK and the decoded text.
 */
package com.bradedor.flashtiku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class QRScanActivityTest {

    /**
     * The preview size the activity chose; frame() needs both values set before it is called.
     */
    private int w, h;

    /** A preview frame (NV21) showing the code: its luminance plane drawn by zxing's writer. */
    private byte[] frame(String text, BarcodeFormat format) throws Exception {
        BitMatrix m = new MultiFormatWriter().encode(text, format, w, h);
        // An NV21 buffer is the luminance plane followed by half as many chroma bytes. At 640x480
        // that is 307200 + 153600 = 460800 bytes; the chroma bytes stay 0.
        byte[] yuv = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) yuv[y * w + x] = (byte) (m.get(x, y) ? 0 : 255);
        return yuv;
    }

    @Test
    public void scansQrCodesOnly() throws Exception {
        ActivityController<QRScanActivity> controller = Robolectric.buildActivity(QRScanActivity.class).setup();
        QRScanActivity activity = controller.get();
        SurfaceView surface = activity.findViewById(R.id.surfaceView);
        // These are the preview sizes the camera offers; they must be set before surfaceCreated
        // chooses one of them.
        Camera.open().getParameters().set("preview-size-values", "352x288,640x480,1280x720");
        activity.surfaceCreated(surface.getHolder());
        w = ReflectionHelpers.getField(activity, "previewWidth"); // the size the camera was set to
        h = ReflectionHelpers.getField(activity, "previewHeight");
        assertEquals(640, w); // the landscape size closest to the portrait screen turned (470x320)

        byte[] barcode = frame("ONE-D-12345", BarcodeFormat.CODE_128);
        byte[] qr = frame("QR hello", BarcodeFormat.QR_CODE);
        // Barcode frames go in first. The activity must skip them, or the result below would not
        // be the QR text.
        for (int i = 0; i < 3; i++) activity.onPreviewFrame(barcode, null);
        // Decoding happens off the main thread, so the loop waits in 20 ms steps (about 20 s at
        // most) and idles the main looper so the finishing result can run.
        for (int i = 0; i < 1000 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            for (int k = 0; k < 3; k++) activity.onPreviewFrame(qr, null);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("QR hello", shadowOf(activity).getResultIntent().getStringExtra(QRScanActivity.RESULT_KEY));
        controller.pause().stop().destroy();    // ends its decode thread
    }
}
