/*
 * Decodes one bitmap off the main thread and reports a JSON outcome through a callback.
 * decodeWithImage starts an AsyncTask that tries the color code reader and then a ZXing reader
 * limited to 1D and QR formats, and hands the result back on the UI thread. A found result is
 * turned into text, its format translated, and sent to MDCCodeAuth, whose onAuthFinish forwards
 * the JSON to the callback. A missing result produces an error report instead.
 */
package com.pritadex.mdccode.scanner.decode;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.calneno.colorcode.ColorCodeV2Reader;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;
import com.pritadex.mdccode.MDCCode;
import com.pritadex.mdccode.MDCCodeFormat;
import com.pritadex.mdccode.auth.MDCCodeAuth;

import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONObject;

public final class BitmapDecoder implements MDCCodeAuth.Callback {
	
	private MDCCode.DecodeCallback mCallback;
	MultiFormatReader multiFormatReader;

	public BitmapDecoder(MDCCode.DecodeCallback cb) {
		mCallback = cb;
		multiFormatReader = new MultiFormatReader();
	    Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>(2);
	    Vector<BarcodeFormat> decodeFormats = null;
		if (decodeFormats == null || decodeFormats.isEmpty()) {
	      decodeFormats = new Vector<BarcodeFormat>();
	      decodeFormats.addAll(DecodeFormatManager.ONE_D_FORMATS);
	      decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
	    }
	    // These hints are set once and reused by every decodeWithState call on the shared reader.
	    hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
	    hints.put(DecodeHintType.CHARACTER_SET, "UTF8");
	    multiFormatReader.setHints(hints);
	}
	
	private Result getRawResult(Bitmap bm) {
		Result rawResult = null;
		
		if (bm != null) {
			try {
				// A NotFoundException leaves rawResult null, which the caller treats as nothing
				// found.
				rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new BitmapLuminanceSource(bm))));
			} catch (NotFoundException e) {
				e.printStackTrace();
			}
		}
		
		return rawResult;
	}
	
	private Result getColorCodeResult(Bitmap bm) {
		Result rawResult = null;
		
		if (bm != null) {
			try {
				rawResult = new ColorCodeV2Reader().decode(bm);
			} catch (NotFoundException e) {
				e.printStackTrace();
			}
		}
		
		return rawResult;
	}
	
	private void parseDecodeResult(Result rawResult) {
		if (rawResult != null) {
			final String msg = ResultParser.parseResult(rawResult).toString();
			final MDCCodeFormat format = MDCCodeFormat.translateFormat(rawResult.getBarcodeFormat(), (int) rawResult.getTimestamp());
			// Passing this means the authentication outcome comes back through onAuthFinish.
			MDCCodeAuth.doAuth(msg, format, this);
		} else {
			// With no callback registered, both the error report and later auth results are
			// dropped.
			if (mCallback != null)
				mCallback.onDecodeFinish(MDCCodeAuth.makeDecodeErrReport());
		}
	}
	
	public void decodeWithImage(Bitmap bm) {
		new DecodeTask().execute(bm);
	}

	@Override
	public void onAuthFinish(JSONObject json) {
		if (mCallback != null) {
			mCallback.onDecodeFinish(json);
		}
	}
	
	private class DecodeTask extends AsyncTask<Bitmap, Integer, Result> {

		@Override
		protected Result doInBackground(Bitmap... params) {
			// Only the first bitmap passed to execute is decoded.
			final Bitmap bm = params[0];
			// try the color code reader first, then fall back to the standard formats
			Result rawResult = getColorCodeResult(bm);
			// The standard formats are tried only when the color reader found nothing; a null
			// bitmap gives null from both.
			if (rawResult == null) {
				rawResult = getRawResult(bm);
			}
			return rawResult;
		}

		@Override
		protected void onPostExecute(Result rawResult) {
			parseDecodeResult(rawResult);
		}
		
	}

}
