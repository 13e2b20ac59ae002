/*
 * Shows a feedback form with a message field and a contact field, checks both, and posts them
 * through HttpManager. The click handler validates in order: non-empty message, non-empty contact,
 * then a contact that CheckUtil accepts as an email, mobile number or QQ number. The HTTP callback
 * reports only through the handler, which dismisses the progress dialog and either clears the form
 * with a success dialog or shows a failure toast. The soft keyboard is opened shortly after start
 * and hidden again when going back.
 */
package com.torrelia.foodguard.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.torrelia.foodguard.cons.Constants;
import com.torrelia.foodguard.main.R;
import com.torrelia.foodguard.net.HttpCallBack;
import com.torrelia.foodguard.net.HttpManager;
import com.torrelia.foodguard.util.CheckUtil;
import com.torrelia.foodguard.util.ParamsUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.message.BasicNameValuePair;

/**
 * 反馈意见界面
 * 
 *
 */
public class Tell_UsActivity extends Activity {
	private ArrayList<BasicNameValuePair> params;
	private String pathUrl;
	private Button go_btn, btn_back;
	private ProgressDialog  progressDialog;
	private String returnValString ="";
	private EditText message,name;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.DOWNLOAD_OK:
				progressDialog.dismiss();
				System.out.println("我是返回数据"+returnValString);
				// Success empties both fields so the form is ready for another message.
				message.setText("");
				name.setText("");
				ShowDialog("发送成功");
				break;
			case Constants.DOWNLOAD_WRONG:
				progressDialog.dismiss();
				Toast.makeText(Tell_UsActivity.this, "发送失败，请重试", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		};
	};
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tell);
		
		initView();
		
		go_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pathUrl = "http://api.service.example/feedback.do";
				
				String message1 = message.getText().toString();
				String message2 =name.getText().toString();
				// The length is checked after trim, so whitespace-only input counts as empty.
				if(message1==null||message1.trim().length()<=0){
					//说明输入的信息为空
					ShowDialog("您输入的信息为空");
				}else if(message2 ==null|| message2.trim().length()<=0){
					//说明输入的联系方式为空
					ShowDialog("您输入的联系方式不能为空");
				}else if (CheckUtil.isEmail(message2)==false&&
						CheckUtil.isMobileNO(message2)==false&&
						CheckUtil.isQQNumber(message2)==false
						) {
					// Reached when the contact matches none of the email, mobile or QQ formats as
					// CheckUtil defines them; nothing is sent.
					Toast.makeText(Tell_UsActivity.this, "提交失败 !\n请您输入正确的格式~", Toast.LENGTH_SHORT).show();
				}else{
					initParams(message1,message2);
					HttpManager.start(pathUrl, params, 1,
							new HttpCallBack(){
						@Override
						public void getResult(String result) {
							// Only a non-null answer starting with "{" counts as success; anything
							// else, including null, sends DOWNLOAD_WRONG. Nothing is sent to the
							// handler while HttpManager.isShutDown is true.
							if(HttpManager.isShutDown==false){
								if (result != null&& result.startsWith("{")) {
									returnValString = result;
									Log.i("Main", "result="+result);
									handler.sendEmptyMessage(Constants.DOWNLOAD_OK);
								} else {
									handler.sendEmptyMessage(Constants.DOWNLOAD_WRONG);
								}
							}
						};
					});
					// Shown after the request starts and not cancelable, so only the handler's
					// dismiss closes it.
					progressDialog = ProgressDialog.show(Tell_UsActivity.this,"数据读取中", "Please wait...", true, false);
				}
				
			}
		});
	}
	
	/**
	 * 初始化请求参数
	 */
	protected void initParams(String msg,String msg2) {
		// Starts from the common parameters of ParamsUtil and appends the contact pair before the
		// message pair, both under the key "msg".
		params = ParamsUtil.initParam(this);
		BasicNameValuePair bnvp = new BasicNameValuePair("msg", msg);
		BasicNameValuePair bnvp1 = new BasicNameValuePair("msg", msg2);
		params.add(bnvp1);
		params.add(bnvp);
		
	}

	public void initView() {
		go_btn = (Button) findViewById(R.id.tijiao);
		name =(EditText) findViewById(R.id.name);
		message = (EditText) findViewById(R.id.message);
		
		//自动弹出键盘  
		message.setFocusableInTouchMode(true);  
		message.setFocusable(true);  
		// Focus goes to the message field so the keyboard opened by the timer types into it.
		message.requestFocus();
		
		btn_back = (Button) findViewById(R.id.go_back);
		// Hides the keyboard for both fields before finishing so it does not stay on screen after
		// the activity closes.
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//隐藏键盘 
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(Tell_UsActivity.this.message.getWindowToken(), 0);
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(Tell_UsActivity.this.name.getWindowToken(), 0);
				finish();
			}
		});
		
		// 自动弹出输入法
		  Timer timer = new Timer();
		  // Runs once after 400 ms on the Timer's own thread, then cancels the timer, which ends
		  // that thread.
		  timer.schedule(new TimerTask() {  
		        @Override  
			public void run() {  
		            InputMethodManager inputManager = (InputMethodManager)message.getContext().getSystemService  
			                     (Context.INPUT_METHOD_SERVICE);  
		                inputManager.toggleSoftInput(0,  
		                        InputMethodManager.HIDE_NOT_ALWAYS);  
		                timer.cancel();
		            }  
		                  
		        }, 400);  
		
	}
	
	/* 提示对话框 */
	public void ShowDialog(String msg) {
		// The OK listener is empty; the dialog closes by itself when its button is pressed.
		new AlertDialog.Builder(this).setTitle("提示").setMessage(msg)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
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
}
