/*
 * Runs a portrait camera screen that previews on a SurfaceView, focuses and shoots when the button
 * is pressed, saves the JPEG under a CACHE folder on external storage, and hands the saved path
 * back to the caller. The SurfaceHolder callbacks own the camera: surfaceCreated opens it,
 * surfaceChanged configures it and starts preview, and surfaceDestroyed stops and releases it. A
 * press requests autoFocus, and a successful focus calls takePicture. The JPEG callback then picks
 * the whole-frame or cropped save from the taketype intent extra, sets the result and finishes.
 */
package com.torrelia.foodguard.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.torrelia.foodguard.cons.Constants;
import com.torrelia.foodguard.main.R;
import com.torrelia.foodguard.util.UniqueCodeTools;
import com.torrelia.foodguard.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 
 *  自定义摄像头
 */
@SuppressLint("NewApi")
public class TakePictureActivity extends Activity implements SurfaceHolder.Callback {
	
	public static final int REQUEST_CROP_IMAGE=0x1113;
	private SurfaceHolder holder;
	private Camera mCamera;
	private SurfaceView mSurfaceView;
	/**
	 * One instance is reused for every autoFocus request made by the button.
	 */
	private AutoFocusCallback mAutoFocusCallback = new AutoFocusCallback();
	private Button btn;
	private ProgressDialog pd;
	private String result;
	/**take_picture_type为1794,则为整张拍摄,为1793则部分拍摄*/
	private int taketype;
	/**
	 * Result code set together with the "wapImg" extra once the JPEG callback has run its save.
	 */
	public static final int ResultCode=0x1112;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//把屏幕设置为竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.cupboard_take_picture);
		mSurfaceView = (SurfaceView) findViewById(R.id.mSurfaceView);
		holder = mSurfaceView.getHolder();
		holder.addCallback(this);
		// Push-buffer type is what older Android versions require for a camera preview surface;
		// newer versions ignore the setting.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		btn = (Button) findViewById(R.id.btn_take_picture);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The focusing hint appears only when Util.getSceenHeight reports at least 960.
				if(Util.getSceenHeight(TakePictureActivity.this)>=960){
					Toast.makeText(TakePictureActivity.this, "正在调焦，请稍后...",Toast.LENGTH_SHORT).show();  
				}
				// The picture is taken only after a successful focus; if focusing fails, nothing
				// happens and the user must press again. Without a camera nothing happens either.
				if (mCamera != null) {
					mCamera.autoFocus(mAutoFocusCallback);
				}
			}
			
		});
		
		//判断是否是切图
		taketype=getIntent().getIntExtra(Constants.TAKE_PICTURE_TYPE,Constants.TAKE_PICTURE_TYPE_PRODUCTDETAIL);
		
		// Whole-frame mode hides the take_picture_bg view; any other type, including the default
		// used when the extra is missing, keeps it and later goes through the cropping save.
		if(taketype==Constants.TAKE_PICTURE_TYPE_UP_TO_SERVER){
			//整拍
			findViewById(R.id.take_picture_bg).setVisibility(View.GONE);
		}
		
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Camera.open() opens the first back-facing camera and returns null on a device
			// without one; the next call then throws and the catch below leaves mCamera null.
			mCamera = Camera.open();
			mCamera.setPreviewDisplay(holder);
			// Rotates only the preview to match the locked portrait orientation; the captured JPEG
			// is not affected, which is why save and saveWhole rotate the bitmap themselves.
			mCamera.setDisplayOrientation(90);
		} catch (Exception exception) {
			// Opening fails when another app holds the camera; then there is nothing to release.
			if (mCamera != null) {
				mCamera.release();
			}
			mCamera = null;
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
		// Runs after surfaceCreated and again on every size or format change, so parameters are
		// reapplied and preview restarted each time.
		initCamera();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// After this, mCamera is null, so a later button press or takePicture call does nothing.
		stopCamera();
		if (mCamera != null) {
			mCamera.release();
		}
		mCamera = null;
	}

	public final class AutoFocusCallback implements android.hardware.Camera.AutoFocusCallback {

		public void onAutoFocus(boolean focused, Camera camera) {
			if (focused) {
				takePicture();
			}
		}
	}

	private Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
		public void onShutter() {
		}
	};

	private Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera) {
			
		}
	};

	/**
	 * Saves the JPEG, using saveWhole for TAKE_PICTURE_TYPE_UP_TO_SERVER and the cropped save
	 * otherwise, then returns the file path to the caller under "wapImg" and closes. The path is
	 * null if saving failed.
	 */
	private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera) {
			try {
				pd=new ProgressDialog(TakePictureActivity.this);
				pd.setMessage("正在保存图片，请稍后");
				pd.show();
				if(taketype==Constants.TAKE_PICTURE_TYPE_UP_TO_SERVER){
					result=saveWhole(data);
				}else{
					result=save(data);
					
				}
				pd.dismiss();
				TakePictureActivity.this.setResult(ResultCode, new Intent().putExtra("wapImg", result));
				TakePictureActivity.this.finish();
			} catch (Exception e) {
				// On an exception neither setResult nor finish runs, so the screen stays open
				// without a result.
				e.printStackTrace();
			}
		}
	};

	/**
	 * Guards against the camera having been released between the focus request and the shot.
	 */
	private void takePicture() {
		if (mCamera != null) {
			mCamera.takePicture(shutterCallback, rawCallback, jpegCallback);
		}
	}

	/**
	 * Only the JPEG format and top JPEG quality are requested; preview and picture sizes keep the
	 * camera's defaults. If getting or setting parameters throws, the error is logged and preview
	 * is not started.
	 */
	private void initCamera() {
		if (mCamera != null) {
			try {
				Camera.Parameters parameters = mCamera.getParameters();
				parameters.setPictureFormat(ImageFormat.JPEG);
				parameters.setJpegQuality(100);
				mCamera.setParameters(parameters);
				mCamera.startPreview();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only stops preview; releasing the camera is done by surfaceDestroyed.
	 */
	private void stopCamera() {
		if (mCamera != null) {
			try {
				mCamera.stopPreview();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Decodes a downsampled copy, rotates it upright, cuts out a fixed rectangle and writes it as
	 * mcN.jpg at JPEG quality 80. Returns the absolute path, or null if any step throws.
	 */
	private String save(byte []data) {
		/**仓区下面的CACHE是用来放置拍照获取到的图片的*/
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "CACHE";
		int i=0;
		File file = new File(path + "/mc"+i+".jpg");
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		// Takes the first unused index: with mc0.jpg and mc1.jpg present, the new file is mc2.jpg,
		// so earlier pictures are never overwritten.
		while(file.exists()){
			i++;
			file=new File(path + "/mc"+i+".jpg");
		}
		String bitmapPath=null;
		try {
			
			Bitmap bitmap=getSmallBitmap(data);
			
			Matrix mMatrix = new android.graphics.Matrix();
    		mMatrix.reset();// reset to the original size  
    		mMatrix.setRotate(90);// 旋转90度
    		
    		// Rotating 90 degrees swaps width and height, turning the landscape sensor image
    		// portrait; the crop below is measured on this rotated bitmap.
    		Bitmap bitmapOrg=Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mMatrix, true);
    		
    		//按屏幕高度截取取景框区域
    		Bitmap newBitmap=null;
    		
    		// Crop in dp, converted by Util.dip2px: on screens taller than 960 it starts at 35,35
    		// and is 170 by 200, otherwise it starts at 50,50 and is 220 by 220. If the rectangle
    		// runs past the bitmap edge, createBitmap throws and the catch makes the result null.
    		if(Util.getSceenHeight(this)>960){
    			newBitmap = Bitmap.createBitmap(bitmapOrg, Util.dip2px(this, 35),
    					Util.dip2px(this, 35), Util.dip2px(this, 170),
    					Util.dip2px(this, 200));
    		}else{
    			newBitmap = Bitmap.createBitmap(bitmapOrg, Util.dip2px(this, 50),
    					Util.dip2px(this, 50), Util.dip2px(this, 220),
    					Util.dip2px(this, 220));
    					

    		}
    		// The output file is created only here, after decoding and cropping succeeded, so an
    		// earlier failure leaves no file behind.
    		FileOutputStream fos=new FileOutputStream(file);
    		newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.close();
			
			
			if (bitmap != null) {
				bitmap.recycle();
				System.gc();
			}
			
			Toast.makeText(this, "图片已经保存", Toast.LENGTH_LONG).show();
			bitmapPath=file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmapPath;

	}

	/**
	 * Decodes in two passes: the first reads only the bounds, the second decodes with a sample
	 * size aiming at about 480 by 640. Example: a 2592 by 1944 JPEG gives 1944/640 = 3 and
	 * 2592/480 = 5, so inSampleSize is 5, which the decoder rounds down to the power of two 4,
	 * giving about 648 by 486.
	 */
	private Bitmap getSmallBitmap(byte []data) {
		 BitmapFactory.Options options = new BitmapFactory.Options();
		 options.inJustDecodeBounds = true;
		 BitmapFactory.decodeByteArray(data, 0, data.length, options);
		 int imageHeight = options.outHeight;
	     int imageWidth = options.outWidth;
	     int heightScale=(int)Math.ceil(imageHeight/640);
	     int widthScale=(int)Math.ceil(imageWidth/480);
		 // When both ratios are 0 or 1, inSampleSize keeps its default and the full-size image is
		 // decoded.
		 if(heightScale>1||widthScale>1) {
			 if(heightScale>widthScale){
				 options.inSampleSize=heightScale;
			 }else{
				 options.inSampleSize=widthScale;
			 }
	                
		 }
		 Log.i("Main", "11111bitmapFactoryOptions.inSampleSize="+options.inSampleSize);
		 options.inJustDecodeBounds = false;
		 return BitmapFactory.decodeByteArray(data, 0, data.length,options);
	}
	
	
	/**
	 * MobclickAgent analytics session calls, paired between onResume and onPause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Saves the whole rotated frame, downsampled towards 240 by 400, as AD_<unique
	 * code>_<milliseconds>.jpg at JPEG quality 50. Returns the absolute path, or null if any step
	 * throws.
	 */
	private String saveWhole(byte []data) {
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "CACHE";
		long time=System.currentTimeMillis();
		File file = new File(path + "/AD_"+new UniqueCodeTools().getUniqueCode(this)+"_"+time+".jpg");
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		try {
			 BitmapFactory.Options options = new BitmapFactory.Options();
			 options.inJustDecodeBounds = true;
			 BitmapFactory.decodeByteArray(data, 0, data.length, options);
			 int imageHeight = options.outHeight;
		     int imageWidth = options.outWidth;
		     // Example: 2592 by 1944 gives 1944/400 = 4 and 2592/240 = 10, so inSampleSize is 10,
		     // which the decoder rounds down to 8, giving about 324 by 243.
		     int heightScale=(int)Math.ceil(imageHeight/400);
		     int widthScale=(int)Math.ceil(imageWidth/240);
			 if(heightScale>1||widthScale>1) {
				 if(heightScale>widthScale){
					 options.inSampleSize=heightScale;
				 }else{
					 options.inSampleSize=widthScale;
				 }
		                
			 }
			 options.inPurgeable = true;
			 options.inInputShareable = true;// 当系统内存不够时候图片自动被回收
			 options.inPreferredConfig = Bitmap.Config.ALPHA_8;
			 options.inJustDecodeBounds = false;

			Bitmap bitmap=BitmapFactory.decodeByteArray(data, 0, data.length,options);
			
			Matrix mMatrix = new android.graphics.Matrix();
    		mMatrix.reset();// reset to the original size  
    		mMatrix.setRotate(90);// 旋转90度
    		
    		Bitmap bitmapOrg=Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mMatrix, true);
    			
    		FileOutputStream fos=new FileOutputStream(file);
    		// Flushed and closed before the path is returned, so the file is complete by the time
    		// the caller reads it.
    		bitmapOrg.compress(Bitmap.CompressFormat.JPEG, 50, fos);
			fos.flush();
			fos.close();
			
			if (bitmapOrg != null) {
				bitmapOrg.recycle();
				System.gc();
			}
			
			Toast.makeText(this, "图片已经保存", Toast.LENGTH_LONG).show();
			 return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	
	}
	
}
