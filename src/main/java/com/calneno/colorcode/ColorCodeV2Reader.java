package com.calneno.colorcode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;

/**
 * This implementation can decode images yielding the Result
 * of a color code.
 * 
 */
public final class ColorCodeV2Reader {

    /**
     * Size codes written by czDecoder into symSize[0]; each one maps to a padding width and a
     * timestamp value below.
     */
    private static final int SIX_BY_SIX_CZCODE = 30;
    private static final int FIVE_BY_EIGHT_CZCODE = 20;
    private static final int FIVE_BY_FIVE_CZCODE = 10;

	public native long czDecoder(int w, int h, byte [] rgb, int[] symSize); 
	private native void decodeYUV420SP(byte[] yuv, int width, int height, int[] argb);

	/**
     * Locates and decodes an ColorCode in an image.
     *
     * @param image The YUV pixeldata
     * @return The contents of the image
     * @throws NotFoundException If no code is found
     */
    public Result decode(byte[] image, int width, int height) throws NotFoundException {
		 
    	 Result result = null;
    	 long code;
    	 byte[] rgb;
    	 int[] symSize = new int[1];

         int pixels[] = new int[width * height];
         decodeYUV420SP(image, width, height, pixels);
 
         rgb = new byte[width * height * 3];
         int index = 0;
         for (int y = 0; y < height; y++) {
              for (int x = 0; x < width*3; x+=3) {
                      // Drops alpha and writes R, G, B as three consecutive bytes per pixel, in
                      // row-major order matching pixels.
                      rgb[x+0+width*3*y] = (byte) ((pixels[index] >> 16) & 0xFF);
                      rgb[x+1+width*3*y] = (byte) ((pixels[index] >> 8) & 0xFF);
                      rgb[x+2+width*3*y] = (byte) (pixels[index] & 0xFF);
                      index++;
              }        
       }  
       
       code = czDecoder(width, height, rgb, symSize);

       // czDecoder returns zero when no symbol was found.
       if (code == 0) {
    	   throw NotFoundException.getNotFoundInstance();
       } else {     
    	   // the symbol size is passed in the timestamp field of the Result
    	   if (symSize[0] == SIX_BY_SIX_CZCODE) { 
    		   // Zero-padded to 16 digits, so code 42 becomes "0000000000000042"; each symbol size
    		   // has its own fixed width.
    		   String codeString = String.format("%1$016d", code);
    		   // The format is always reported as AZTEC, so only the timestamp value tells the
    		   // three symbol sizes apart.
    		   result = new Result(codeString, null, null, BarcodeFormat.AZTEC, 606);
    	   } else if (symSize[0] == FIVE_BY_EIGHT_CZCODE) {
    		   String codeString = String.format("%1$018d", code); 
    		   result = new Result(codeString, null, null, BarcodeFormat.AZTEC, 508);
    	   } else if (symSize[0] == FIVE_BY_FIVE_CZCODE) {
    		   String codeString = String.format("%1$011d", code); 
    		   result = new Result(codeString, null, null, BarcodeFormat.AZTEC, 505);
    	   }      
       }
       
       // Stays null when the decoder reports a nonzero code but a symbol size other than the three
       // constants, so callers must handle a null Result as well as NotFoundException.
       return result;
    }
    
    /**
     * Locates and decodes an ColorCode in an image.
     *
     * @return The contents of the image
     * @throws NotFoundException If no code is found
     */
    public Result decode(Bitmap bitmap) throws NotFoundException {
		
    	 Result result = null;
    	 long code;
    	 byte[] rgb;
    	 int width = bitmap.getWidth(); 
    	 int height = bitmap.getHeight();
    	 int[] symSize = new int[1];

    	 int pixels[] = new int[width * height];
    	 // A stride equal to width keeps the rows contiguous, so pixels[index] lines up with the
    	 // rgb offset.
    	 bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
 
         rgb = new byte[width * height * 3];
         int index = 0;
         for (int y = 0; y < height; y++) {
              for (int x = 0; x < width*3; x+=3) {
                      rgb[x+0+width*3*y] = (byte) ((pixels[index] >> 16) & 0xFF);
                      rgb[x+1+width*3*y] = (byte) ((pixels[index] >> 8) & 0xFF);
                      rgb[x+2+width*3*y] = (byte) (pixels[index] & 0xFF);
                      index++;
              }        
       }  
       
       code = czDecoder(width, height, rgb, symSize);

       if (code == 0) {
    	   throw NotFoundException.getNotFoundInstance();
       } else {     
    	   // the symbol size is passed in the timestamp field of the Result
    	   if (symSize[0] == SIX_BY_SIX_CZCODE) { 
    		   String codeString = String.format("%1$016d", code);
    		   result = new Result(codeString, null, null, BarcodeFormat.AZTEC, 606);
    	   } else if (symSize[0] == FIVE_BY_EIGHT_CZCODE) {
    		   String codeString = String.format("%1$018d", code); 
    		   result = new Result(codeString, null, null, BarcodeFormat.AZTEC, 508);
    	   } else if (symSize[0] == FIVE_BY_FIVE_CZCODE) {
    		   String codeString = String.format("%1$011d", code); 
    		   result = new Result(codeString, null, null, BarcodeFormat.AZTEC, 505);
    	   }      
       }
       
       return result;
    }

	static {
	 	// Runs once when the class loads and must precede any native call.
	 	System.loadLibrary("ColorCodeV2Decoder");
	}
}
