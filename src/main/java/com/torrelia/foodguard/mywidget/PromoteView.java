/*
 * Shows a lottery entry form with a phone number, a captcha and, for some activities, a receipt
 * picture, and submits it to the server. Building the view inflates the layout, fills in the last
 * saved number and starts a LoadImgAsyTask. That task creates a new HTTP client, downloads the
 * captcha image and keeps the session cookie. LoadHtmlAsyTask posts the form through that same
 * client and cookie, then maps the server's result code to a toast or dialog; a wrong captcha
 * fetches a new one. The caller must call setAct before the user submits and setHandler before the
 * user shares, and passes the chosen picture back through setBmPath and setBtnUpBg.
 */
package com.torrelia.foodguard.mywidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.torrelia.foodguard.activity.SelectPicActivity;
import com.torrelia.foodguard.cons.Constants;
import com.torrelia.foodguard.entity.Act;
import com.torrelia.foodguard.entity.KeyValueEntity;
import com.torrelia.foodguard.main.R;
import com.torrelia.foodguard.util.CheckUtil;
import com.torrelia.foodguard.util.DialogUtils;
import com.torrelia.foodguard.util.UniqueCodeTools;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class PromoteView extends LinearLayout implements View.OnClickListener {
	private TextView title_tv;
	private ImageView iv_verfication_code;
	private Button btn_commit, btn_up;
	private EditText et_phonenumber;
	private EditText et_verfication_code;
	private RelativeLayout middle_rl;
	private Act act;
	private LinearLayout ll_up;
	private Handler handler;
	private TextView tv_noshow;
	/**
	 * Request code for the picture chooser; the result goes to the host activity's
	 * onActivityResult, not to this view.
	 */
	public static final int TO_SELECT_PHOTO = 3;
	protected static final int TO_UPLOAD_FILE = 1;
	protected static final int UPLOAD_FILE_DONE = 2;
	private static final int UPLOAD_INIT_PROCESS = 4;
	/**
	 * File path of the receipt picture; it is only read when the activity requires a receipt.
	 */
	private String bmPath;
	private Bitmap upbitmap;
	private static final int UPLOAD_IN_PROCESS = 5;
	private String phonenumber;
	private RelativeLayout rl_down;
	private ProgressDialog pd;
	/**
	 * Copied from the activity in setAct; if it is null or empty the submit task posts nothing and
	 * returns null.
	 */
	private String serial;
	/**
	 * A new client is assigned each time a LoadImgAsyTask is constructed, so a submit always uses
	 * the client that fetched the latest captcha.
	 */
	private DefaultHttpClient client;
	/**
	 * Holds only the cookie's name=value pair; the submit task takes the text after "=", e.g.
	 * "JSESSIONID=abc; Path=/" is stored as "JSESSIONID=abc" and sent back as "abc".
	 */
	private String set_cookie;
	SharedPreferences sps;
	private ArrayList<BasicNameValuePair> params;
	private boolean isFromHistory = true;

	public void setBmPath(String bmPath) {
		this.bmPath = bmPath;
	}

	public PromoteView(Context context) {
		super(context);
		initView();
	}

	public PromoteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public void setHandler(final Handler handler) {
		this.handler = handler;

	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.promote_normal, this);
		setupView(view);
		setListener();
	}

	private void setupView(View view) {
		iv_verfication_code = (ImageView) view
				.findViewById(R.id.promte_verfication_code_iv);
		btn_commit = (Button) view.findViewById(R.id.promote_btn_commit);
		et_phonenumber = (EditText) view.findViewById(R.id.promate_et_phnoenumbe);
		et_verfication_code = (EditText) view
				.findViewById(R.id.promate_et_verfication_code);
		title_tv = (TextView) view.findViewById(R.id.promote_tvname);
		btn_up = (Button) view.findViewById(R.id.promote_up_btn);
		middle_rl = (RelativeLayout) view.findViewById(R.id.promote_act);
		tv_noshow = (TextView) view.findViewById(R.id.promote_tv_noshow);
		ll_up = (LinearLayout) view.findViewById(R.id.promote_ll_up);
		rl_down = (RelativeLayout) view.findViewById(R.id.promote_rl_dwon);
		// Each call rereads the preferences and also sets the sps and phonenumber fields; an empty
		// string means no number was saved.
		if (!"".equals(checkHasNumber())) {
			et_phonenumber.setText(checkHasNumber());
		}
		// The captcha is fetched once here, and again only after a 502 reply.
		new LoadImgAsyTask().execute();
	}
	

	private void setListener() {
		btn_commit.setOnClickListener(this);
		btn_up.setOnClickListener(this);
	}
	
	/**
	 * Also caches the preferences in sps so that savePhoneNumber can reuse them.
	 */
	private String checkHasNumber(){
		sps = getContext().getSharedPreferences("user_numbers", Context.MODE_PRIVATE);
		phonenumber = sps.getString("my_number", "");
		return phonenumber;
	}

	public Act getAct() {
		return act;
	}

	/**
	 * The activity must not be null, because its serial is read at once.
	 */
	public void setAct(Act act) {
		this.act = act;
		serial = act.getSerial();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.promote_up_btn:
			// The chosen picture never arrives here directly; this view only learns of it through
			// setBmPath and setBtnUpBg.
			Intent intent1 = new Intent(getContext(), SelectPicActivity.class);
			((Activity) getContext()).startActivityForResult(intent1,
					TO_SELECT_PHOTO);

			break;
		case R.id.promote_btn_commit:
			// Runs before validation, so an empty or invalid number still overwrites the saved
			// one.
			savePhoneNumber();
			// Checks run in order (number not empty, mobile format through CheckUtil, captcha not
			// empty), and the first failure shows its toast; only input that passes all three
			// starts a submit.
			if (et_phonenumber.getText().toString() != null && 
					!"".equals(et_phonenumber.getText().toString())) {
				if (CheckUtil.isMobileNO(et_phonenumber.getText().toString())) {
					if (et_verfication_code.getText().toString() != null &&
							!"".equals(et_verfication_code.getText().toString())) {
						new LoadHtmlAsyTask().execute();
					} else {
						Toast.makeText(getContext(), "验证码不能为空",
								Toast.LENGTH_LONG).show();
					}
					
				} else {
					Toast.makeText(getContext(), "请输入正确的11位手机号码",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getContext(), "手机号码不能为空",
						Toast.LENGTH_LONG).show();
			}
			
			break;
		}
	}
	
	private void savePhoneNumber() {
		if (sps == null) {
			sps = getContext().getSharedPreferences("user_numbers", Context.MODE_PRIVATE);
		}
		SharedPreferences.Editor editor = sps.edit();
		editor.putString("my_number", et_phonenumber.getText().toString());
		editor.commit();
	}

	/**
	 * Opens the one-key share dialog with a text that includes the activity title. The callbacks
	 * forward the error, complete and cancel results to the handler under the Constants share
	 * codes, so setHandler must already have been called.
	 */
	private void shareShareACT() {
		ShareSDK.initSDK(getContext());
		OnekeyShare oks = new OnekeyShare();

		oks.setNotification(R.drawable.ic_launcher, getResources()
				.getString(R.string.app_name));
		oks.setTitle(getResources().getString(R.string.share));
		oks.setText("我参与了食品卫士#" + act.getTitle() + "#，坚持抽奖，肯定会中的，" +
				"相信老天是公平的。传播食品安全正能量，还不快来试试手气!http://www.sample-app.example/ \r\n");

		oks.setSilent(false);
		Log.i("Main", "进来了");
		oks.setCallback(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable throwable) {
				Log.i("Main", "PlatformActionListener  onError");
				Message msg = handler.obtainMessage();
				msg.what = Constants.SHARESDK_ERROR;
				msg.obj = throwable;
				handler.sendMessage(msg);
			}

			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {
				Log.i("Main", "PlatformActionListener  onComplete");
				Message msg = handler.obtainMessage();
				msg.what = Constants.SHARESDK_COMPLETE;
				msg.obj = arg2;
				handler.sendMessage(msg);
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				Log.i("Main", "PlatformActionListener  onCancel");
				Message msg = handler.obtainMessage();
				msg.what = Constants.SHARESDK_CANCEL;
				handler.sendMessage(msg);
			}

		});

		oks.show(getContext());
	}

	/**
	 * Shows the chosen picture as the background of the upload button.
	 */
	public void setBtnUpBg(Bitmap bm) {
		Log.i("Main", "setBtnUpBg(Bitmap bm) =" + bm);
		btn_up.setBackgroundDrawable(new BitmapDrawable(bm));
	}

	/**
	 * Sends the lottery form as a multipart POST in the background and reports the outcome on the
	 * UI thread.
	 */
	public class LoadHtmlAsyTask extends AsyncTask<String, Integer, String> {
		private ArrayList<KeyValueEntity> kves = new ArrayList<KeyValueEntity>();

		public LoadHtmlAsyTask() {

		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// With no serial the method falls through to return null, which onPostExecute
				// reports as the maintenance toast.
				if (serial != null && !"".equals(serial)) {
					HttpPost httpPost = new HttpPost(Constants.BASE_URL
							+ "/lottery.do");
					// reuse the session that issued the verification image
					httpPost.setHeader("Cookie",
							"JSESSIONID=" + set_cookie.split("=")[1]);
					MultipartEntity mpEntity = new MultipartEntity();
					StringBody key_serial = new StringBody(serial.trim());
					StringBody phontonumber = new StringBody(
							et_phonenumber.getText().toString().trim());
					StringBody verfication_code = new StringBody(
							et_verfication_code.getText().toString().trim());
					StringBody macid = new StringBody(new UniqueCodeTools()
							.getUniqueCode(getContext()));

					// Form fields sent: serial, tel and seccode (each trimmed), plus the device
					// code from UniqueCodeTools as macId.
					mpEntity.addPart("serial", key_serial);
					mpEntity.addPart("tel", phontonumber);
					mpEntity.addPart("seccode", verfication_code);
					mpEntity.addPart("macId", macid);
					ContentBody cbfile = null;
					// The file part is added only when the activity requires a receipt. If no path
					// is set, a fixed message string is returned instead of posting, and
					// onPostExecute matches that exact string.
					if (act != null && act.isReceipt()) {
						if (bmPath != null && !"".equals(bmPath)) {
							File file = new File(bmPath);
							cbfile = new FileBody(file);
							mpEntity.addPart("file", cbfile);
						} else {
							return "图片格式不对";
						}

					}

					httpPost.setEntity(mpEntity);
					// Uses the client that fetched the captcha, so the server sees the same
					// session as the captcha image.
					HttpResponse httpResponse = client.execute(httpPost);
					HttpEntity entity = httpResponse.getEntity();
					String s = EntityUtils.toString(entity);
					return s;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Stored in the field so onPostExecute can dismiss it.
			pd = ProgressDialog.show(getContext(), "温馨提示", "请稍后");

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.i("Main", "result=" + result);
			pd.dismiss();
			// This check must come first, because the fixed string does not start with "{" and
			// would otherwise get the maintenance toast.
			if ("图片格式不对".equals(result)) {
				Toast.makeText(getContext(), "未传小票", Toast.LENGTH_LONG)
						.show();
			} else if (result != null && result.startsWith("{")) {
				try {
					JSONObject json = new JSONObject(result);
					// optInt gives 0 when there is no code, and that falls through to the final
					// else branch.
					int code = json.optInt("code");
					if (code == 200) {
						// On success the positive button only closes the dialog, and the negative
						// button closes it and opens the share dialog.
						new AlertDialog.Builder(getContext())
								.setTitle("提示")
								.setMessage("提交成功")
								.setPositiveButton("取消",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												
											}
										})
								.setNegativeButton("分享",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												shareShareACT();

											}
										}).show();
						
					} else if (code == 502) {
						Toast.makeText(getContext(), "验证码错误,请重试！",
								Toast.LENGTH_LONG).show();
						// The new task replaces both the client and the cookie, so the next submit
						// uses the new session along with the new captcha.
						new LoadImgAsyTask().execute();
					} else if (code == 503) {
						Toast.makeText(getContext(), "十分抱歉,当天已参与该活动的抽奖", Toast.LENGTH_LONG).show();
					} else if (code == 300) {
						Toast.makeText(getContext(), json.optString("msg"), Toast.LENGTH_LONG).show();
					} else if (504 == code || 505 == code) {
						String msg = json.optString("msg");
						if (msg != null && !"".equals(msg)) {
							DialogUtils.ShowDialog((Activity)getContext(), msg);
						}
					} else {
						String msg = json.optString("msg");
						if (msg != null && !"".equals(msg)) {
							DialogUtils.ShowDialog((Activity)getContext(), msg);
						}
					}
				} catch (Exception e) {
					// Any parse or UI exception here ends with the generic system-error toast.
					e.printStackTrace();
					Toast.makeText(getContext(),
							"系统异常请联系工作人员", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getContext(),
						"服务器正在维修，请稍后！", Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * Downloads a captcha image and records the session cookie that goes with it.
	 */
	public class LoadImgAsyTask extends AsyncTask<Object, Integer, Bitmap> {
		private Bitmap localBitmap;

		public LoadImgAsyTask() {
			// Runs on the thread that creates the task and replaces the shared client right away,
			// before the request is sent.
			client = new DefaultHttpClient();
		}

		@Override
		protected Bitmap doInBackground(Object... arg0) {
			HttpPost httpPost = new HttpPost(Constants.BASE_URL
					+ "/seccode.do?ver=400");
			try {
				HttpResponse response = client.execute(httpPost);
				Log.i("Main", "response=" + response);
				// A response without a Set-Cookie header, or whose value has no ";", throws and is
				// caught below, so no captcha is shown.
				if (response != null &&
						response.getStatusLine().getStatusCode() == 200) {
					// keep only the name=value pair, drop the cookie attributes
					set_cookie = response.getFirstHeader("Set-Cookie")
							.getValue();
					set_cookie = set_cookie
							.substring(0, set_cookie.indexOf(";"));
					// decodeStream returns null for data it cannot decode, and that null reaches
					// onPostExecute.
					InputStream is = response.getEntity().getContent();
					localBitmap = BitmapFactory.decodeStream(is);
					is.close();
					return localBitmap;
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// A null result (non-200 status, exception or undecodable data) leaves the previous
			// image in place.
			if (iv_verfication_code != null && result != null) {
				iv_verfication_code.setImageBitmap(result);
			}
		}
	}

}
