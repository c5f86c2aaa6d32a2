/*
 * Stand-in for the colour-code decoder library that ColorCodeV2Reader loads
 * (libColorCodeV2Decoder). The real decoder is proprietary and not served, so
 * czDecoder finds no colour code (it returns 0). decodeYUV420SP really turns an
 * NV21 frame into ARGB pixels.
 */
#include <jni.h>

JNIEXPORT jlong JNICALL Java_com_calneno_colorcode_ColorCodeV2Reader_czDecoder(
        JNIEnv *env, jobject self, jint w, jint h, jbyteArray rgb, jintArray symSize) {
    return 0;
}

static int clamp(int v) { return v < 0 ? 0 : (v > 262143 ? 262143 : v); }

JNIEXPORT void JNICALL Java_com_calneno_colorcode_ColorCodeV2Reader_decodeYUV420SP(
        JNIEnv *env, jobject self, jbyteArray yuv, jint width, jint height, jintArray out) {
    jbyte *in = (*env)->GetByteArrayElements(env, yuv, NULL);
    jint *rgb = (*env)->GetIntArrayElements(env, out, NULL);
    int frame = width * height;
    for (int j = 0, yp = 0; j < height; j++) {
        int uvp = frame + (j >> 1) * width, u = 0, v = 0;
        for (int i = 0; i < width; i++, yp++) {
            int y = (0xff & in[yp]) - 16;
            if (y < 0) y = 0;
            if ((i & 1) == 0) {
                v = (0xff & in[uvp++]) - 128;
                u = (0xff & in[uvp++]) - 128;
            }
            int y1192 = 1192 * y;
            int r = clamp(y1192 + 1634 * v);
            int g = clamp(y1192 - 833 * v - 400 * u);
            int b = clamp(y1192 + 2066 * u);
            rgb[yp] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
        }
    }
    (*env)->ReleaseByteArrayElements(env, yuv, in, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, out, rgb, 0);
}
