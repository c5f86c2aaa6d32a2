/*
 * Shows one image full screen with pinch zoom. onCreate records the screen size in pixels, then
 * initImageView inflates the page, attaches a PhotoViewAttacher to its ImageView and downloads the
 * URL from the "imageUrl" extra as raw bytes. A decoded bitmap is displayed, and its maximum click
 * scale is set by calculateMoM, which compares the picture's aspect ratio with the screen's.
 * Undecodable bytes or a failed request show a fail picture instead.
 */
package com.cydetia.trace.sp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.trace.sp.application.ExitAplication;
import com.cydetia.trace.sp.base.BaseActivity;
import com.cydetia.trace.sp.bean.QualificationVO;
import com.cydetia.trace.sp.bean.QuarantineInfo;
import com.cydetia.trace.sp.common.utils.Lg;
import com.cydetia.trace.sp.view.photoview.PhotoViewAttacher;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MagnifyImageActivity extends BaseActivity {

    private final String TAG = MagnifyImageActivity.class.getSimpleName();

    /** The client. */
    private AsyncHttpClient client;

    private TextView title_tv;
    private ImageView title_iv;
    private LinearLayout mBackLL;
    private int isComOrGood;
    private int pagerPosition;
    private List<QualificationVO> comQua = new ArrayList<QualificationVO>();
    private List<QuarantineInfo> goodGet = new ArrayList<QuarantineInfo>();
    private List<String> Comm = new ArrayList<String>();

    private int dotSize = 0;
    ImageView mImageView;

    private DisplayImageOptions options;

    private float screenwidth;
    private float screenheight;
    private LinearLayout ll;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ExitAplication.getInstance().add(this);
        super.onCreate(savedInstanceState);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Both sizes are read before initImageView starts the download, because calculateMoM needs
        // them when the bitmap arrives.
        screenwidth = metric.widthPixels; // 屏幕宽度（像素）

        screenheight = metric.heightPixels; // 屏幕高度（像素）

        initImageView(getIntent().getStringExtra("imageUrl"));

        client = new AsyncHttpClient();
    }

    public static void actionStart(Context mActivity, String imageUrl) {
        Intent intent = new Intent();
        intent.setClass(mActivity, MagnifyImageActivity.class);
        intent.putExtra("imageUrl", imageUrl);
        // The context must be an Activity, because the next line casts it to apply the push-up
        // transition.
        mActivity.startActivity(intent);
        ((Activity) mActivity).overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
    }

    private void initImageView(final String img_url) {
        // This local client performs the download; the field client is created separately in
        // onCreate.
        AsyncHttpClient client = new AsyncHttpClient();
        LayoutInflater inflater = getLayoutInflater();
        View pageView = inflater.inflate(R.layout.item_pager_image, null);
        mImageView = (ImageView) pageView.findViewById(R.id.image_pager_image);

        TextView r_back = (TextView) pageView.findViewById(R.id.r_text);
        pageView.findViewById(R.id.framelayout1);

        TextView tv = (TextView) pageView.findViewById(R.id.image_pager_text);
        // 使上下左右都具有联动效果
        final PhotoViewAttacher mAttacher = new PhotoViewAttacher(mImageView);
        // The attacher is bound to the image view before the page becomes the content view.
        // onSuccess calls update() after replacing the bitmap, so the zoom is recomputed for the
        // new image.
        setContentView(pageView);

        BinaryHttpResponseHandler responseHandler = new BinaryHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
                if (bitmap == null) {
                    // Bytes that are no picture show as a failed download.
                    onFailure(statusCode, headers, binaryData, null);
                    return;
                }
                mImageView.setImageBitmap(bitmap);
                mAttacher.setmMaxClickScale(calculateMoM(bitmap));
                mAttacher.update();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                mImageView.setImageDrawable(getResources().getDrawable(R.drawable.fail_quest));
            }
        };

        // The request runs asynchronously; until a callback fires, the image view shows whatever
        // the layout defines.
        client.get(img_url, responseHandler);
        // 返回键
        r_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * 计算图片显示的最佳的放大倍数
     * 
     * @param bitmap
     *            要显示的图片
     */
    public float calculateMoM(Bitmap bitmap) {
        // Images no larger than the screen on either side keep 3.0. E.g. on a 1080x1920 screen, a
        // 1000x3000 picture is taller than the screen: picRatio 3.0 / scrRatio 1.778 gives about
        // 1.69. When both sides exceed the screen, the width branch runs last and its value wins.
        float picMoM = 3.0f;// 默认倍数
        float picWidth = bitmap.getWidth();
        float picHeight = bitmap.getHeight();
        Lg.e("wyy", "图片高度--" + bitmap.getHeight() + "图片宽度--" + bitmap.getWidth());
        if (picHeight > screenheight) {
            // 按照商品纵向温和显示
            float picRatio = picHeight / picWidth;
            float scrRatio = screenheight / screenwidth;
            picMoM = picRatio / scrRatio;
            Lg.e("wyy", "pic==" + picRatio + "scr" + scrRatio + "动态计算的扩大倍数" + picMoM);
        }

        // E.g. on a 1080x1920 screen, a 2160x1000 picture gives picRatio 2.16 / scrRatio 0.5625 =
        // 3.84.
        if (picWidth > screenwidth) {
            // 按照商品横向宽带显示
            float picRatio = picWidth / picHeight;
            float scrRatio = screenwidth / screenheight;
            picMoM = picRatio / scrRatio;
            Lg.e("wyy", "pic==" + picRatio + "scr" + scrRatio + "动态计算的扩大倍数" + picMoM);
        }
        Lg.e("wyy", "扩大的倍数--" + picMoM);
        return picMoM;
    }
}
