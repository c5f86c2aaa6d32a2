package com.pritadex.mdccode;

import com.pritadex.mdccode.auth.MDCCodeAuth;

import org.json.JSONObject;

/**
 * MDCCode SDK入口类。
 */
public final class MDCCode {
    /**
     * 私有模式。
     */
    public final static String PRIVATE_MODE = "private";

    /**
     * 公共模式。
     */
    public final static String PUBLIC_MODE = "public";

    /**
     * SDK 2.1.0
     */
    private final static String SDK_VERSION = "2.1.0";

    /**
     * 初始化SDK。
     *
     * @param appKey API key
     * @param mode   工作模式
     *
     *               <p>Example:</p>
     *               <pre>
     *{@code
     *MDCCode.init("YOUR_APP_KEY","public");
     *private mode：
     *MDCCode.init("YOUR_APP_KEY","private");
     *}
     *               </pre>
     */
    public static void init(String appKey, String mode) {
        // Key and mode are passed on unchecked; the mode is meant to be PRIVATE_MODE or
        // PUBLIC_MODE.
        MDCCodeAuth.setAppKey(appKey);
        MDCCodeAuth.setMode(mode);
    }

    /**
     * 设置扩展参数。
     *
     * @param extension 扩展参数
     */
    public static void setExtension(String extension) {
        MDCCodeAuth.setExtension(extension);
    }

    /**
     * MDCCode SDK识读结果回调函数。
     *
     */
    public interface DecodeCallback {
        /**
         * 识读完成。
         *
         * @param json 识别结果
         */
        void onDecodeFinish(JSONObject json);
    }

    /**
     * 获取SDK版本号。
     *
     * @return SDK版本号
     */
    public static String version() {
        // Returns the constant built into this class; nothing is read at run time.
        return SDK_VERSION;
    }


}
