/*
 * Turns a ZXing barcode format and an integer into a type name. Only the MDCCode case sets rows
 * and cols; every other type leaves them at 0.
 */
package com.pritadex.mdccode;

import com.google.zxing.BarcodeFormat;

/**
 * 二维码格式。
 */
final public class MDCCodeFormat {
    public String codeType;
    public int rows;
    public int cols;

    public static MDCCodeFormat translateFormat(BarcodeFormat barcodeFormat, int value) {
        MDCCodeFormat format = new MDCCodeFormat();
        switch (barcodeFormat) {
            case AZTEC:
                // An AZTEC value below 10000 is read as MDCCode, with rows = value / 100 and cols
                // = value % 100; for example, 1216 gives 12 rows and 16 columns. Larger values
                // stay AZTEC.
                if (value < 10000) {
                    format.codeType = "MDCCode";
                    format.rows = value / 100;
                    format.cols = value % 100;
                } else {
                    format.codeType = "AZTEC";
                }
                break;
            case QR_CODE:
                format.codeType = "QRCODE";
                break;

            case UPC_A:
                format.codeType = "UPC-A";
                break;
            case UPC_E:
                format.codeType = "UPC-E";
                break;
            case CODE_128:
                format.codeType = "CODE-128";
                break;
            case EAN_8:
                format.codeType = "EAN-8";
                break;
            case EAN_13:
                format.codeType = "EAN-13";
                break;
            default:
                format.codeType = "Unknow";
        }
        return format;
    }
}
