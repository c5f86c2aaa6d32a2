package com.pritadex.mdccode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.ab.util.AbJsonUtil;
import com.cydetia.trace.sp.bean.scan.DecodeResult;
import com.google.zxing.BarcodeFormat;
import com.pritadex.mdccode.auth.MDCCodeAuth;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The report MDCCodeAuth builds on the device, read the way ScanFragment reads it. */
@RunWith(RobolectricTestRunner.class)
public class MDCCodeAuthTest {

    @Before
    public void init() {
        MDCCode.init("YOUR_MDCCODE_APP_KEY", "private");
    }

    private static DecodeResult auth(String msg, BarcodeFormat format, int timestamp) {
        final JSONObject[] out = new JSONObject[1];
        MDCCodeAuth.doAuth(msg, MDCCodeFormat.translateFormat(format, timestamp),
                new MDCCodeAuth.Callback() {
                    @Override
                    public void onAuthFinish(JSONObject json) {
                        out[0] = json;
                    }
                });
        return AbJsonUtil.fromJson(out[0].toString(), DecodeResult.class);
    }

    @Test
    public void barcodeReportsTypeValueAndMode() {
        DecodeResult qr = auth("http://127.0.0.1/trace?id=7", BarcodeFormat.QR_CODE, 0);
        assertEquals("0000", qr.getStatus().getCode());
        assertEquals("QRCODE", qr.getScaninfo().getCodetype());
        assertEquals("http://127.0.0.1/trace?id=7", qr.getScaninfo().getCodevalue());
        assertEquals("private", qr.getScaninfo().getProcess());
        assertNull(qr.getCcinfo());

        DecodeResult ean = auth("6901234567892", BarcodeFormat.EAN_13, 0);
        assertEquals("EAN-13", ean.getScaninfo().getCodetype());
        assertEquals("6901234567892", ean.getScaninfo().getCodevalue());
        assertNull(ean.getCcinfo());
    }

    @Test
    public void fiveByEightColourCodeCarriesIdAndSize() {
        // ColorCodeV2Reader reports a 5x8 code as AZTEC with timestamp 508
        DecodeResult cc = auth("000000000000000042", BarcodeFormat.AZTEC, 508);
        assertEquals("0000", cc.getStatus().getCode());
        assertEquals("MDCCode", cc.getScaninfo().getCodetype());
        assertEquals("000000000000000042", cc.getCcinfo().getCcid());
        // ScanFragment asks for the category only when rows + cols read "58"
        assertEquals("58", cc.getCcinfo().getRows() + cc.getCcinfo().getCols());
    }

    @Test
    public void decodeErrorIsNotSuccess() {
        DecodeResult err = AbJsonUtil.fromJson(MDCCodeAuth.makeDecodeErrReport().toString(),
                DecodeResult.class);
        assertNotEquals("0000", err.getStatus().getCode());
        assertNull(err.getScaninfo());
    }
}
