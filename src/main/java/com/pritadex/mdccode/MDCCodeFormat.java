package com.pritadex.mdccode;

import com.google.zxing.BarcodeFormat;

/**
 * 二维码格式。
 */
final public class MDCCodeFormat {
    public String codeType;
    public int rows;
    public int cols;

    public static MDCCodeFormat translateFormat(BarcodeFormat ff, int v) {
        MDCCodeFormat r = new MDCCodeFormat();
        switch (ff) {
            case AZTEC:
                // An AZTEC value below 10000 is read as rows*100+cols, so 1520 gives 15 rows and
                // 20 cols. All other types leave rows and cols at 0.
                if (v < 10000) {
                    r.codeType = "MDCCode";
                    r.rows = v / 100;
                    r.cols = v % 100;
                } else {
                    r.codeType = "AZTEC";
                }
                break;
            case QR_CODE:
                r.codeType = "QRCODE";
                break;

            case UPC_A:
                r.codeType = "UPC-A";
                break;
            case UPC_E:
                r.codeType = "UPC-E";
                break;
            case CODE_128:
                r.codeType = "CODE-128";
                break;
            case EAN_8:
                r.codeType = "EAN-8";
                break;
            case EAN_13:
                r.codeType = "EAN-13";
                break;
            default:
                // Any other format yields the exact string "Unknow", spelled as it stands.
                r.codeType = "Unknow";
        }
        return r;
    }
}
