/*
 * Lets the user enter a phone number and enter a scratch-card lottery. The number is prefilled
 * from its own preference file and saved again after it passes validation. Each valid submit sends
 * the activity serial and the number through HttpManager; the callback moves UI work to the
 * handler, which opens ScratchActivity with the prize name or a default text. Each view instance
 * allows three submits, and the count drops when a request starts, whatever its result. setAct and
 * setHandler must be called before the first submit.
 */
package com.torrelia.foodguard.mywidget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.torrelia.foodguard.activity.ScratchActivity;
import com.torrelia.foodguard.cons.Constants;
import com.torrelia.foodguard.entity.Act;
import com.torrelia.foodguard.entity.TurnTableWinner;
import com.torrelia.foodguard.main.R;
import com.torrelia.foodguard.net.HttpCallBack;
import com.torrelia.foodguard.net.HttpManager;
import com.torrelia.foodguard.util.CheckUtil;
import com.torrelia.foodguard.util.DialogUtils;
import com.torrelia.foodguard.util.JsonParseTools;
import com.torrelia.foodguard.util.ParamsUtil;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ScratchView extends LinearLayout implements View.OnClickListener {
	private Button btn_commit;
	private EditText et_phonenumber;
	private Act act;
	private Handler handler;
	private String msg;
	/**
	 * Rebuilt by initParams for every request.
	 */
	private ArrayList<BasicNameValuePair> params;
	SharedPreferences sps;
	// remaining submit attempts before the button is disabled
	private int hasClick = 3;

	public ScratchView(Context context) {
		super(context);
		initView();
	}

	public ScratchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public void setHandler(final Handler handler) {
		this.handler = handler;

	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.scratch, this);
		setupView(view);
		setListener();
	}

	private void setupView(View view) {
		btn_commit = (Button) view.findViewById(R.id.scratch_btn_commit);
		et_phonenumber = (EditText) view.findViewById(R.id.scratch_et);
		// Uses the same "Scratch_number" name for both the preference file and the key.
		if (!"".equals(checkHasNumber())) {
			et_phonenumber.setText(checkHasNumber());
		}
	}
	
	private String checkHasNumber(){
		sps = getContext().getSharedPreferences("Scratch_number", Context.MODE_PRIVATE);
		String phonenumber = sps.getString("Scratch_number", "");
		Log.i("Main", "phonenumber="+phonenumber);
		return phonenumber;
	}

	private void setListener() {
		btn_commit.setOnClickListener(this);
	}


	public Act getAct() {
		return act;
	}

	public void setAct(Act act) {
		this.act = act;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scratch_btn_commit:
			// Once the count reaches zero the button is disabled and this check also ignores
			// further clicks.
			if (hasClick > 0) {
				if (et_phonenumber.getText().toString() != null &&
						!"".equals(et_phonenumber.getText().toString())) {
					if (CheckUtil.isMobileNO(et_phonenumber.getText().toString())) {
						// Unlike the promote form, the number is saved only after it passes the
						// format check.
						savePhoneNumber();
						requestNet();
						// The count drops when the request starts, not when it succeeds, so failed
						// or ignored replies still use up an attempt.
						hasClick--;
						if (hasClick <= 0) {
							btn_commit.setEnabled(false);
						}
					} else {
						Toast.makeText(getContext(), "请输入正确的11位手机号码",
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(getContext(), "手机号码不能为空",
							Toast.LENGTH_LONG).show();
				}
			}
			
			
			break;
		}
	}
	
	private void savePhoneNumber() {
		if (sps == null) {
			sps = getContext().getSharedPreferences("Scratch_number", Context.MODE_PRIVATE);
		}
		SharedPreferences.Editor editor = sps.edit();
		editor.putString("Scratch_number", et_phonenumber.getText().toString());
		editor.commit();
	}
	
	private void requestNet() {
		initParams();
		// The callback does no UI work directly; every screen change goes through handler.post.
		HttpManager.start(Constants.BASE_URL+"/lottery2.do", params, 1, new HttpCallBack(){
			
			@Override
			public void getResult(String result) {
				Log.i("Main", "发起请求  result=" + result);
				// If the manager is shut down or the body is not JSON, the result is dropped
				// without any message to the user.
				if (!HttpManager.isShutDown && 
						result != null && result.startsWith("{")) {
					
					try {
						JSONObject job = new JSONObject(result);
						// On code 200 the prize name goes into the msg field and is read when the
						// posted runnable runs. If parsing gives no winner, nothing is shown.
						if (job.optInt("code")==200) {
							TurnTableWinner ttw = JsonParseTools.parseToTurnTableWinner(job);
							Log.i("Main", "返回值是200");
							if (ttw != null) {
								msg = ttw.getPriceName();
								handler.post(new Runnable(){
									@Override
									public void run() {
										Intent intent = new Intent(
												getContext(),
												ScratchActivity.class);
										intent.putExtra("msg", msg);
										getContext().startActivity(intent);
									}
								});
							}
						} else {
							// Any other code still opens the scratch screen, using the reply's
							// priceName, or the default thank-you text when that is empty.
							final String msg = job.optString("priceName");
							handler.post(new Runnable(){
								@Override
								public void run() {
									Intent intent = new Intent(
											getContext(),
											ScratchActivity.class);
									if (msg != null && !"".equals(msg)) {
										intent.putExtra("msg", msg);
									} else {
										intent.putExtra("msg", "谢谢参与");
									}
									
									getContext().startActivity(intent);
								}
							});
						}
						
					} catch (Exception e) {
						// A JSON error shows a fixed error dialog, again through the handler.
						e.printStackTrace();
						
						handler.post(new Runnable(){
							@Override
							public void run() {
								DialogUtils.ShowDialog((Activity)getContext(),
										"程序异常请联系工作人员，谢谢！");
							}
						});
						
					}
					
					
				}
				
			}});
	}
	/**
	 * Starts from ParamsUtil's base list and adds the trimmed serial and the untrimmed number. The
	 * activity must already be set, and requestNet sends the params field that this method fills.
	 */
	private ArrayList<BasicNameValuePair> initParams() {
		params = ParamsUtil.initParam(getContext());
		BasicNameValuePair bnvp = new BasicNameValuePair("serial", act.getSerial().trim());
		BasicNameValuePair bnvp1 = new BasicNameValuePair("tel", et_phonenumber.getText().toString());
		
		params.add(bnvp);
		params.add(bnvp1);
		return params;
	}


}
