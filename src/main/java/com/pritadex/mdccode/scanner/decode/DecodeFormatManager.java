/*
 * Fixed, read-only sets of barcode formats for decode hints; the one-dimensional set is the
 * product formats plus the industrial ones.
 */
package com.pritadex.mdccode.scanner.decode;

import com.google.zxing.BarcodeFormat;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * 识读器可选的码制组合。
 */
public final class DecodeFormatManager {

    /** 商品条码。 */
    private static final Set<BarcodeFormat> PRODUCT_FORMATS = Collections.unmodifiableSet(EnumSet.of(
            BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
            BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED));

    /** 一维条码：商品条码加工业条码。 */
    public static final Set<BarcodeFormat> ONE_D_FORMATS;

    /** 二维码。 */
    public static final Set<BarcodeFormat> QR_CODE_FORMATS = Collections.unmodifiableSet(
            EnumSet.of(BarcodeFormat.QR_CODE));

    static {
        // PRODUCT_FORMATS is declared above this block, so it is already set when the copy runs;
        // declared below, it would still be null here.
        EnumSet<BarcodeFormat> oneD = EnumSet.copyOf(PRODUCT_FORMATS);
        oneD.addAll(EnumSet.of(BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
                BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR));
        // Read-only: adding to it throws UnsupportedOperationException.
        ONE_D_FORMATS = Collections.unmodifiableSet(oneD);
    }

    private DecodeFormatManager() {
    }
}
