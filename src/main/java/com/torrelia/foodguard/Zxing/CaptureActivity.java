/*
 * Scans barcodes and QR codes from the camera preview and sends the decoded text to a follow-up
 * screen. onResume opens the camera and starts the preview, and surfaceCreated attaches the
 * preview surface if it arrives later. onPreviewFrame gives at most one frame at a time to a
 * single background thread, which decodes it and posts the result back to the main thread. The
 * decoding and found flags are shared between those steps and stop further frames once a result is
 * in hand. handleResult picks the target screen from the source type and the content, and
 * text-like results are also written to scan history.
 */
package com.torrelia.foodguard.Zxing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.SMSParsedResult;
import com.google.zxing.common.HybridBinarizer;
import com.torrelia.foodguard.activity.CupboardDetailActivity;
import com.torrelia.foodguard.activity.PromoteActivity;
import com.torrelia.foodguard.activity.ScannerResultActivity;
import com.torrelia.foodguard.activity.TextActivity;
import com.torrelia.foodguard.adapter.HistoryItemAdapter;
import com.torrelia.foodguard.cons.Constants;
import com.torrelia.foodguard.db.HistoryDao;
import com.torrelia.foodguard.db.HistoryItem;
import com.torrelia.foodguard.main.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 扫码：解码摄像头的预览画面(条码与二维码)。capture_source_type 为 CAPTURE_SOURCE_CUPBOARD 时
 * 把结果交给食品柜添加食品，为 CAPTURE_SOURCE_SEARCH 时按扫码记录的规则打开结果：商品二维码、
 * 商品条码、活动链接，其余的(文字、网址、电话、邮箱、短信、名片)打开TextActivity并记入扫码记录
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private static final String ACT_PREFIX = "http://qr-codes.example/a/";
	/**
	 * A single thread, so the shared reader is never used by two decodes at once.
	 */
	private final ExecutorService decoder = Executors.newSingleThreadExecutor();
	private final Handler handler = new Handler();
	private final MultiFormatReader reader = new MultiFormatReader();
	private Camera camera;
	private SurfaceHolder holder;
	/**
	 * Set by the caller through the intent; when the extra is absent it defaults to the search
	 * flow.
	 */
	private int sourceType;
	/**
	 * decoding is true while a frame is queued or being decoded; found is true from the first
	 * handled result until the next onResume.
	 */
	private boolean decoding, found;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		sourceType = getIntent().getIntExtra(Constants.CAPTURE_SOUTCE_TYPE, Constants.CAPTURE_SOURCE_SEARCH);
		// TRY_HARDER trades speed for accuracy; the hint stays on the reader and applies to every
		// decodeWithState call.
		reader.setHints(Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
		findViewById(R.id.go_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.histroy_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showHistory();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Cleared here so scanning starts again after returning from a result screen.
		found = false;
		try {
			camera = Camera.open();
			camera.setDisplayOrientation(90);
			// On the first resume the surface may not exist yet; surfaceCreated attaches it in
			// that case.
			if (holder != null) {
				camera.setPreviewDisplay(holder);
			}
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		if (camera != null) {
			// The callback is removed before release so no frame is delivered for a released
			// camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Lets a queued decode finish but accepts no new work.
		decoder.shutdown();
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// Kept so a later onResume can attach the new camera to a surface created earlier.
		this.holder = holder;
		try {
			if (camera != null) {
				camera.setPreviewDisplay(holder);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		this.holder = null;
	}

	/**
	 * 一次只解一帧；解出来后在主线程处理
	 */
	public void onPreviewFrame(final byte[] data, Camera camera) {
		if (decoding || found) {
			return;
		}
		// Set before submitting and cleared only by the posted runnable, so frames that arrive
		// meanwhile are dropped.
		decoding = true;
		final Camera.Size size = camera.getParameters().getPreviewSize();
		decoder.execute(new Runnable() {
			public void run() {
				Result r = decode(data, size.width, size.height);
				if (r == null) {
					// 竖着拿手机时条码在画面里是竖的，转过来再试
					r = decode(rotate(data, size.width, size.height), size.height, size.width);
				}
				final Result result = r;
				handler.post(new Runnable() {
					public void run() {
						// Reset whether or not a code was found, so a failed frame lets the next
						// frame in.
						decoding = false;
						// The !found check stops a second result from being handled after one
						// already was.
						if (result != null && !found) {
							found = true;
							handleResult(result);
						}
					}
				});
			}
		});
	}

	/**
	 * Reads the first width*height bytes of the frame as luminance and returns null when no code
	 * is found; reset in finally clears reader state before the next attempt.
	 */
	private Result decode(byte[] data, int width, int height) {
		try {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			return null;
		} finally {
			reader.reset();
		}
	}

	/**
	 * Rotates the luminance plane 90° clockwise: pixel (x, y) moves to row x, column height-1-y of
	 * an image that is height wide and width tall. For example, with width 4 and height 2, pixel
	 * (1, 0) goes to index 1*2+2-0-1 = 3, which is row 1, column 1. Bytes after the first
	 * width*height are not copied.
	 */
	private static byte[] rotate(byte[] data, int width, int height) {
		byte[] rotated = new byte[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				rotated[x * height + height - y - 1] = data[x + y * width];
			}
		}
		return rotated;
	}

	/**
	 * Branch order matters: the cupboard flow takes every result whatever its content, then
	 * campaign links are checked, then product codes or the app's own domain, and everything else
	 * goes to the text screen.
	 */
	private void handleResult(Result result) {
		String text = result.getText();
		boolean qrcode = result.getBarcodeFormat() == BarcodeFormat.QR_CODE;
		ParsedResult parsed = ResultParser.parseResult(result);
		Intent intent;
		if (sourceType == Constants.CAPTURE_SOURCE_CUPBOARD) {
			intent = new Intent(this, CupboardDetailActivity.class);
			intent.putExtra("qrcode", text);
			intent.putExtra(Constants.SCANNER_TYPE, qrcode ? Constants.SCANNER_QRCODE : Constants.SCANNER_BARCODE);
			intent.putExtra(Constants.CUPDBOARD_DETAIL_SOUCE, Constants.CUPDBOARD_DETAIL_SOUCE_ADD);
		} else if (HistoryItemAdapter.containAct(text)) {
			intent = new Intent(this, PromoteActivity.class);
			// Drops the prefix so that only the serial after it is passed on.
			intent.putExtra("serial", text.substring(ACT_PREFIX.length()));
			intent.putExtra("result", text);
			intent.putExtra(Constants.RECORD_CUPBOARD, Constants.NO_RECORD_CUPBORAD);
		} else if (parsed.getType() == ParsedResultType.PRODUCT || HistoryItemAdapter.selfDoman(text)) {
			intent = new Intent(this, ScannerResultActivity.class);
			intent.putExtra("qrcode", text);
			// PRODUCT results are marked as barcodes and own-domain links as QR codes.
			intent.putExtra(Constants.SCANNER_TYPE, parsed.getType() == ParsedResultType.PRODUCT ? Constants.SCANNER_BARCODE : Constants.SCANNER_QRCODE);
			intent.putExtra(Constants.ROTATE_DETAIL_SOUCE_TYPE, Constants.ROTATE_DETAIL_SOUCE_CAPTURE);
			intent.putExtra(Constants.RECORD_CUPBOARD, Constants.HAVE_RECORD_CUPBOARD);
		} else {
			intent = textIntent(text, parsed);
		}
		startActivity(intent);
		overridePendingTransition(R.xml.in_from_right, R.xml.out_to_left);
	}

	/**
	 * 文字类的结果：写一条扫码记录，带着扫码记录重新打开时一样的数据打开TextActivity
	 */
	private Intent textIntent(String text, ParsedResult parsed) {
		// The ParsedResultType name becomes the type stored in history and read by TextActivity;
		// SMS, ADDRESSBOOK, URI, TEL and EMAIL_ADDRESS keep their names, and every other type
		// becomes TEXT.
		String type = parsed.getType().name();
		HistoryItem hi = new HistoryItem();
		hi.setResult(text);
		hi.setName(parsed.getDisplayResult());
		hi.setTimeStamp(System.currentTimeMillis());
		Intent intent = new Intent(this, TextActivity.class);
		intent.putExtra("qrcode", text);
		if (parsed instanceof SMSParsedResult) {
			SMSParsedResult sms = (SMSParsedResult) parsed;
			// History stores the SMSTO form, while TextActivity gets number:body and splits it at
			// the first colon; a missing body becomes an empty string.
			String number = sms.getNumbers()[0], body = sms.getBody() == null ? "" : sms.getBody();
			hi.setResult("SMSTO:" + number + ":" + body);
			intent.putExtra("qrcode", number + ":" + body);
		} else if (parsed instanceof AddressBookParsedResult) {
			AddressBookParsedResult card = (AddressBookParsedResult) parsed;
			// first turns missing card fields into empty strings, so absent values never reach the
			// intent as null.
			String name = first(card.getNames()), email = first(card.getEmails());
			JSONObject content = new JSONObject();
			try {
				content.put("phone", first(card.getPhoneNumbers())).put("name", name).put("email", email)
						.put("address", first(card.getAddresses())).put("org", card.getOrg())
						.put("url", first(card.getURLs()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			hi.setContent(content.toString());
			intent.putExtra("phone", content.optString("phone"));
			// Name and email are sent as one-element arrays because TextActivity reads them as
			// string-array extras.
			intent.putExtra("name", new String[] { name });
			intent.putExtra("email", new String[] { email });
			intent.putExtra("address", content.optString("address"));
			intent.putExtra("org", content.optString("org"));
			intent.putExtra("url", content.optString("url"));
			intent.putExtra(Constants.RECORD_CUPBOARD, Constants.NO_RECORD_CUPBORAD);
			intent.putExtra(Constants.SCANNER_TYPE, Constants.SCANNER_QRCODE);
		} else if (!Arrays.asList("URI", "TEL", "EMAIL_ADDRESS").contains(type)) {
			type = "TEXT";
		}
		hi.setType(type);
		intent.putExtra("type", type);
		// The history row is written while the intent is built, before the screen is started.
		new HistoryDao(this).insert(hi);
		return intent;
	}

	private static String first(String[] values) {
		// Returns an empty string for a null array, an empty array or a null first element.
		return values == null || values.length == 0 || values[0] == null ? "" : values[0];
	}

	/**
	 * 扫码记录，按天分组；可以清空
	 */
	private void showHistory() {
		// The DAO is shared by both listeners; clearing reloads the list from a fresh query rather
		// than editing the old adapter.
		final HistoryDao dao = new HistoryDao(this);
		final Dialog dialog = new Dialog(this, android.R.style.Theme_Light_NoTitleBar);
		dialog.setContentView(R.layout.history);
		final ListView list = (ListView) dialog.findViewById(R.id.history_detail);
		list.setAdapter(new HistoryItemAdapter(this, dao.query()));
		dialog.findViewById(R.id.go_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.menu_history_clear_text).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dao.clearHistory();
				list.setAdapter(new HistoryItemAdapter(CaptureActivity.this, dao.query()));
			}
		});
		dialog.show();
	}
}
