package com.pritadex.mdccode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pritadex.mdccode.scanner.MDCCodeScanner;
import com.pritadex.mdccode.scanner.decode.BitmapDecoder;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * A QR code drawn with ZXing's encoder goes through the colour code reader (the native stand-in
 * finds none) and then ZXing, and reaches the callback as an authenticated report.
 */
@RunWith(RobolectricTestRunner.class)
public class MDCCodeDecodeTest {

    private static final String TEXT = "http://127.0.0.1/trace?ccno=100000000000000042";

    private final JSONObject[] report = new JSONObject[1];
    private final MDCCode.DecodeCallback callback = new MDCCode.DecodeCallback() {
        @Override
        public void onDecodeFinish(JSONObject json) {
            report[0] = json;
        }
    };

    private static BitMatrix qr(int size) throws Exception {
        return new QRCodeWriter().encode(TEXT, BarcodeFormat.QR_CODE, size, size,
                Collections.singletonMap(EncodeHintType.MARGIN, 2));
    }

    /** The decode ends on a pool thread and is posted to the main looper. */
    private JSONObject awaitReport() throws Exception {
        for (int i = 0; i < 200 && report[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no report reached the callback", report[0]);
        return report[0];
    }

    private void assertQrReport(JSONObject json) throws Exception {
        assertEquals("0000", json.getJSONObject("status").getString("code"));
        assertEquals("QRCODE", json.getJSONObject("scaninfo").getString("codetype"));
        assertEquals(TEXT, json.getJSONObject("scaninfo").getString("codevalue"));
    }

    @Test
    public void bitmapDecoderReadsQrCode() throws Exception {
        BitMatrix m = qr(240);
        int[] pixels = new int[m.getWidth() * m.getHeight()];
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                pixels[y * m.getWidth() + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bm = Bitmap.createBitmap(pixels, m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);

        new BitmapDecoder(callback).decodeWithImage(bm);

        assertQrReport(awaitReport());
    }

    @Test
    public void scannerReadsQrCodeFromCameraFrame() throws Exception {
        // an NV21 preview frame at the camera's 640x480 with the code in its middle
        int w = 640, h = 480;
        byte[] frame = new byte[w * h * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        BitMatrix m = qr(300);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int qx = x - (w - 300) / 2, qy = y - (h - 300) / 2;
                boolean black = qx >= 0 && qy >= 0 && qx < 300 && qy < 300 && m.get(qx, qy);
                frame[y * w + x] = (byte) (black ? 16 : 235);
            }
        }
        MDCCodeScanner scanner = new MDCCodeScanner(RuntimeEnvironment.getApplication(),
                new FrameLayout(RuntimeEnvironment.getApplication()));
        scanner.setCallback(callback);
        scanner.start();
        Camera camera = ReflectionHelpers.getField(scanner, "mCamera");

        shadowOf(camera).invokePreviewCallback(frame);

        assertQrReport(awaitReport());
        scanner.stop();
        assertTrue(shadowOf(camera).isReleased());
    }
}
