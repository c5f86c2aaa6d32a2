/*
 * Builds a JSON result report for a decoded code and passes it straight to a callback. doAuth
 * fills in the status, the scan info and, for a colour code, the size info. If building fails, it
 * falls back to the failure report, which makeDecodeErrReport also gives callers directly.
 * makeStatus makes the status object both reports share, and the mode from setMode is copied into
 * each report as process.
 */
package com.pritadex.mdccode.auth;

import com.pritadex.mdccode.MDCCodeFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 识读结果认证。
 * <p>Builds on the device the report that the decode callbacks receive:
 * status {code, info}, scaninfo {codetype, codevalue, process} and, for an MDCCode,
 * ccinfo {ccid, rows, cols}. No server is asked.</p>
 */
public final class MDCCodeAuth {
    /** 识读成功。 */
    public static final String CODE_SUCCESS = "0000";
    /** 识读失败。 */
    public static final String CODE_DECODE_ERROR = "0001";

    private static String sAppKey;
    /**
     * Read by doAuth on each call, so a later setMode changes only later reports.
     */
    private static String sMode;
    private static String sExtension;

    private MDCCodeAuth() {
    }

    public static void setAppKey(String appKey) {
        sAppKey = appKey;
    }

    public static void setMode(String mode) {
        sMode = mode;
    }

    public static void setExtension(String extension) {
        sExtension = extension;
    }

    /**
     * 认证识读结果，并把结果交给回调。
     *
     * @param msg    识读内容
     * @param format 码制
     * @param cb     回调
     */
    public static void doAuth(String msg, MDCCodeFormat format, Callback cb) {
        JSONObject report = new JSONObject();
        try {
            // The status here is always success; only a JSONException turns the report into the
            // failure one.
            report.put("status", makeStatus(CODE_SUCCESS, "识读成功"));
            JSONObject scaninfo = new JSONObject();
            scaninfo.put("codetype", format.codeType);
            scaninfo.put("codevalue", msg);
            scaninfo.put("process", sMode);
            report.put("scaninfo", scaninfo);
            // The size block is added only when the code type is exactly "MDCCode".
            if ("MDCCode".equals(format.codeType)) {
                // The colour code's number is its id; rows and cols give its size, e.g. 5 and 8.
                JSONObject ccinfo = new JSONObject();
                ccinfo.put("ccid", msg);
                // rows and cols go in as strings, not as numbers.
                ccinfo.put("rows", String.valueOf(format.rows));
                ccinfo.put("cols", String.valueOf(format.cols));
                report.put("ccinfo", ccinfo);
            }
        } catch (JSONException e) {
            // The partly built report is dropped, so the callback never gets success fields mixed
            // with a failure status.
            report = makeDecodeErrReport();
        }
        // The callback runs on the caller's thread before doAuth returns.
        cb.onAuthFinish(report);
    }

    /**
     * 识读失败的报告：status 的 code 不是 "0000"。
     */
    public static JSONObject makeDecodeErrReport() {
        JSONObject report = new JSONObject();
        try {
            report.put("status", makeStatus(CODE_DECODE_ERROR, "识读失败"));
        } catch (JSONException e) {
            // cannot happen: the keys and values are plain strings
        }
        return report;
    }

    private static JSONObject makeStatus(String code, String info) throws JSONException {
        JSONObject status = new JSONObject();
        status.put("code", code);
        status.put("info", info);
        return status;
    }

    /**
     * 认证完成回调。
     */
    public interface Callback {
        /**
         * @param json 认证结果
         */
        void onAuthFinish(JSONObject json);
    }
}
