/*
 * Shows a local image, decoded at a size scaled to the screen, in a crop view and hides the main
 * bottom menu while it is open. onCreate reads the screen size first, and onCreateView reads the
 * selected file path from MainActivity, builds the buttons, then loads the bitmap into the crop
 * view. Decode sends the cropped bitmap and the path to the handler given through setDecodeHander.
 * Both cancel and a successful crop then ask MainActivity's static handler to switch to the scan
 * fragment. The decoded bitmap is recycled and the crop view cleared in onDestroy.
 */
package com.cydetia.trace.sp.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.cydetia.trace.sp.MainActivity;
import com.cydetia.trace.sp.R;
import com.cydetia.trace.sp.base.BaseFragment;
import com.cydetia.trace.sp.common.constant.FinalConstant;
import com.cydetia.trace.sp.common.utils.Lg;
import com.cydetia.trace.sp.view.CropImageView;
import com.pritadex.mdccode.scanner.MDCCodeScanner;
import com.umeng.analytics.MobclickAgent;

/**
 * 本地识别按钮
 * 用于解析本地图片的fragment
 */
public class CutImageFragment extends BaseFragment implements
		View.OnClickListener {

	private static final String TAG = CutImageFragment.class.getSimpleName();

	private CropImageView cutimageview;

	private Button bt_decode, bt_cancel;
	private Bitmap img;// 要裁剪的图片
	/**
	 * Owned by this fragment; releaseBitmap recycles it and sets it to null, so a second call does
	 * nothing.
	 */
	private Bitmap decodeBitmap;// 解码的bitmap，

	private MDCCodeScanner scanner;

	private String imagePath;

	/**
	 * Null until setDecodeHander is called; a decode tap while it is null shows an error toast
	 * instead of sending.
	 */
	private Handler decodeHander;

	/**
	 * Used as the requested size in calculateInSampleSize, so they must be read before any decode.
	 */
	private int mScreenWidth, mScreenHeight;//手机的分辨率

    private MainActivity mActivity;
    
    public CutImageFragment(){}
    
    public CutImageFragment(MainActivity mActiviy) {
    	this.mActivity=mActiviy;
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces whatever the constructor stored, so the constructor argument only matters
		// before onCreate runs.
		mActivity=(MainActivity)getActivity();
	    // Must come after mActivity is set, because initScreen gets the window service from it.
	    initScreen();
	}
    /**
	 * 获取手机的分辨率
	 */
    private void initScreen(){
    	WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
    	 mScreenWidth = wm.getDefaultDisplay().getWidth();
    	 mScreenHeight = wm.getDefaultDisplay().getHeight();
		Lg.d(TAG, "initScreen w : "+ mScreenWidth +" -- h : "+mScreenHeight);
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Lg.d(TAG, " ====CutImageFragment  onCreateView");
		View view = inflater.inflate(R.layout.fragment_cut_image,
				container, false);
		//隐藏主界面的底部菜单栏
		mActivity.findViewById(R.id.buttom_rg).setVisibility(View.GONE);
		// The path is read again each time the view is built, so a new selection is picked up on
		// every recreation.
		imagePath = mActivity.getselectFileDir();
		initView(view);
		Lg.d(TAG, " ====CutImageFragment  initview");
		// Runs after initView because it writes into cutimageview, which initView looks up.
		initBitmap();// 初始化bitmap
		return view;
	}
	/**
	 * 将bitmap显示在自定义的CutImangeView上
	 */
    private void initBitmap(){

		// With a null or empty path, or a file that is missing or no image, nothing is decoded and
		// the crop view is left without a drawable.
		if (imagePath != null && imagePath.length() > 0){
			decodeBitmap=getSmallBitmap(imagePath);
			
			if (decodeBitmap != null) {
				Lg.d(TAG,"DecodeLocalImageActiviry___"+imagePath+ "-- smallBitmap "+decodeBitmap.getWidth()+" "+decodeBitmap.getHeight());
				cutimageview.setDrawable(new BitmapDrawable(decodeBitmap),300, 300);
			}
		}
		
	}

    /**
     * 以最省内存的方式读取本地资源的图片,经过压缩
     */
	public Bitmap getSmallBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true; // 设为 true,只会解析出bitmap宽高等信息，不会去真的解析图片
		// With inJustDecodeBounds set, this call returns no bitmap but fills outWidth and
		// outHeight for the size calculation.
		BitmapFactory.decodeFile(filePath, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, mScreenWidth, mScreenHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;//将 inJustDecodeBounds设置为false以便于tBitmap去解析图片。
		return BitmapFactory.decodeFile(filePath, options);
	}
	/**
	 * 计算图片压缩的比例，inSampleSize的值应该是2的次幂，
	 * inSampleSize为4的话压缩后的大小为1/16
	 */
	public int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Example: a 4000x3000 image on a 1080x1920 screen takes this branch; heightRatio =
		// round(1.5625) = 2 and widthRatio = round(3.70) = 4.
		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and
			// width
			final int heightRatio = Math.round((float) height
					/ reqHeight);
			final int widthRatio = Math.round((float) width
					/ reqWidth);

			// Choose the smallest ratio as inSampleSize value
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		Lg.d(TAG, "calculateInSampleSize duqu:"+width+" "+height+" "+inSampleSize);
		return inSampleSize;
	}
	private void initView(View view) {
		
		bt_cancel = (Button) view.findViewById(R.id.bt_decode_local_cancel);
		bt_decode= (Button) view.findViewById(R.id.bt_decode_local_decode);
		bt_cancel.setEnabled(true);
		bt_decode.setEnabled(true);
		
		cutimageview = (CropImageView) view
				.findViewById(R.id.cut_image_view);
		
		bt_cancel.setOnClickListener(this);
		bt_decode.setOnClickListener(this);
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_decode_local_cancel:
			// Disabling first means repeated taps cannot trigger a second screen switch.
			bt_cancel.setEnabled(false);
			fragmentCallActivity();
			break;
		case R.id.bt_decode_local_decode:
			// It stays disabled if no crop is returned, because the fragment then stays open.
			bt_decode.setEnabled(false);
			
			// 裁剪之后让图片不再获取焦点
			cutimageview.setFocusable(false); 
			cutimageview.setFocusableInTouchMode(false); 
					
			Bitmap newBitmap = cutimageview.getCropImage();//获取剪切的bitmap
			
			// With a null crop nothing is sent and the fragment does not switch away.
			if(newBitmap != null) {
				
				// The message carries the activity as obj, what = 14, the image path and the
				// cropped bitmap. It goes to whatever handler was passed to setDecodeHander.
				Message msg = new Message();
				msg.obj = mActivity;
				msg.what = FinalConstant.IMAGE_CODE;
				Bundle bundle = new Bundle();

				bundle.putString("imagePath", imagePath);
				bundle.putParcelable("cropImage", newBitmap);

				msg.setData(bundle);

				Lg.d(TAG, " --decodeHander--"+(decodeHander==null));
				if (decodeHander != null) {
					decodeHander.sendMessage(msg); //交给解码的handler处理
				} else {
					Toast.makeText(mActivity, R.string.ERR006,
							Toast.LENGTH_SHORT).show();
				}
		
				// The switch happens whether or not the message was sent.
				fragmentCallActivity();
			}

			break;
		default:
			break;
		}
	}

	public void releaseBitmap() {
		if (decodeBitmap != null) {
			decodeBitmap.recycle();
			decodeBitmap = null;
		}
	}

	/**
	 * 操作主界面启动解析扫描模块
	 */
	private void fragmentCallActivity() {
		MainActivity.ControHandler handler = MainActivity.getHandler();
		if (null != handler) {
			// If MainActivity has no handler, nothing happens and the fragment stays shown.
			handler.sendEmptyMessage(FinalConstant.handler_toScanFragMent);
		}
	}

	/**
	 * 回调解码的handler（MainActivity）
	 * @param decodeHander
	 */
	public void setDecodeHander(Handler decodeHander) {
		this.decodeHander = decodeHander;
		
		Lg.d(TAG, "--setDecodeHander--"+(decodeHander==null));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseBitmap();
		if(null != cutimageview){
			cutimageview.clear();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same TAG, so analytics records each visit to
		// this page.
		MobclickAgent.onPageStart(TAG); 
		MobclickAgent.onResume(mActivity); 
		Lg.i(TAG, "MobclickAgent.onPageStart");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);  
		MobclickAgent.onPause(mActivity);
		Lg.i(TAG, "MobclickAgent.onPageEnd");
		
	}
}
