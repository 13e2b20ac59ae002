/*
 * Shows the trace records of a product in a list, loaded from the trace endpoint with the qrcode,
 * batch id and type taken from the intent. onCreate stops before any setup if NetworkDetector
 * reports no network. Otherwise views, listeners and intent data are set up in that order before
 * requestNet, because initData and the listeners use the views. requestNet sorts the raw answer
 * into one of four handler messages, and the handler, on the main thread, parses JSON into pt and
 * fills the list through TraceAdapter or shows an error. The source area opens TraceSourceActivity
 * with the parsed SouceTrace once pt is loaded.
 */
package com.torrelia.foodguard.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.torrelia.foodguard.adapter.TraceAdapter;
import com.torrelia.foodguard.cons.Constants;
import com.torrelia.foodguard.entity.Production_trace;
import com.torrelia.foodguard.entity.SouceTrace;
import com.torrelia.foodguard.entity.Trace;
import com.torrelia.foodguard.entity.TraceInfo;
import com.torrelia.foodguard.main.R;
import com.torrelia.foodguard.net.HttpCallBack;
import com.torrelia.foodguard.net.HttpManager;
import com.torrelia.foodguard.util.DialogUtils;
import com.torrelia.foodguard.util.JsonParseTools;
import com.torrelia.foodguard.util.NetworkDetector;
import com.torrelia.foodguard.util.ParamsUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 溯源
 */
public class TraceActivity extends Activity {
	
	private ListView mListView;
	private TraceAdapter traceAdapter;
	private Button btn_back;
	private Production_trace pt;
	private LinearLayout layout;
	private List<TraceInfo> list_trace;
	private Trace mTrace;
	private int type;
	private long childId;
	private ProgressDialog pd;
	private String returnValString;
	private ArrayList<BasicNameValuePair> params;
	private String pathUrl;
	private String qrcode;
	
	/**
	 * DOWNLOAD_OK parses the JSON into pt; an answer that cannot be parsed, or has another code
	 * than 200, is reported like DOWNLOAD_WRONG. DOWNLOAD_WRONG, DOWNLOAD_TIMEOUT and DOWNLOAD_HTML
	 * only dismiss the dialog and report the error.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.DOWNLOAD_OK:
				try {
					// A parse failure breaks out before the adapter is set, so the list stays
					// empty.
					pt = JsonParseTools.toProduction_trace(TraceActivity.this, returnValString);
					list_trace = pt.getList();
				} catch (Exception e) {
					e.printStackTrace();
					pd.dismiss();
					Toast.makeText(TraceActivity.this,"无法获取内容，请重试",Toast.LENGTH_LONG).show();
					break;
				}
				pd.dismiss();
				traceAdapter = new TraceAdapter(TraceActivity.this, list_trace);
				mListView.setAdapter(traceAdapter);
				mListView.setDivider(null);
				break;
			case Constants.DOWNLOAD_WRONG:
				pd.dismiss();
				Toast.makeText(TraceActivity.this,"无法获取内容，请重试",Toast.LENGTH_LONG).show();
				break;
			case Constants.DOWNLOAD_TIMEOUT:
				pd.dismiss();
				DialogUtils.ShowDialog(TraceActivity.this, "无法连接网络，请检查您的网络");
				break;
			case Constants.DOWNLOAD_HTML:
				pd.dismiss();
				DialogUtils.ShowDialog(TraceActivity.this, "网络连接错误，请检查您的网络连接");
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trace);
		// Without a network the dialog is shown and views, listeners and the request are all
		// skipped.
		if(!NetworkDetector.detect(this)){
			DialogUtils.ShowDialog(this, "无法连接网络,请检查网络设置.");
			return;
		}
		setupView();
		addListener();
		initData();
		requestNet();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Missing extras give childId 0, type 0 and a null qrcode; only types 1 and 3 show the
		// source area, so type 0 hides it.
		childId = getIntent().getLongExtra(Constants.KEY_TRACE_CHILD_ID, 0);
		type = getIntent().getIntExtra(Constants.KEY_TRACE_TYPE, 0);
		qrcode = getIntent().getStringExtra("qrcode");
		
		
		/**判断源区是否显示*/
		if(type==1 || type==3){
			layout.setVisibility(View.VISIBLE);
		}else{
			layout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 初始化网络请求参数
	 */
	private void initParam(){
		// Common parameters come first, then qrcode, batchid and type; the numbers go as decimal
		// strings, e.g. childId 12 becomes "12".
		params = ParamsUtil.initParam(this);
		
		//条码
		BasicNameValuePair bnvp = new BasicNameValuePair("qrcode", qrcode);
		//批次id
		BasicNameValuePair bnvp1 = new BasicNameValuePair("batchid", childId+"");
		//商品分类
		BasicNameValuePair bnvp2 = new BasicNameValuePair("type", type+"");
		
		params.add(bnvp);
		params.add(bnvp1);
		params.add(bnvp2);
	}
	
	/**
	 * 网络请求
	 */
	private void requestNet(){
		initParam();
		pathUrl = Constants.BASE_URL + "/trace.do";
		HttpManager.start(pathUrl, params , 1, new HttpCallBack(){
			@Override
			public void getResult(String result) {
				// Checks run in order: an HTML page, then JSON, then the timeout marker from
				// Constants; anything else, including null, becomes DOWNLOAD_WRONG. Answers
				// arriving while HttpManager.isShutDown is true are dropped.
				if (HttpManager.isShutDown == false) {
					if (result != null && result.startsWith("<html>")) {
						handler.sendEmptyMessage(Constants.DOWNLOAD_HTML);// 网络连接错误，请检查您的网络连接
					} else if (result != null && result.startsWith("{")) {
						returnValString = result;
						Log.i("Main", "result=" + result);
						handler.sendEmptyMessage(Constants.DOWNLOAD_OK);
					} else if (result != null && Constants.DOWNLOAD_CONNENTTIMEOUT.equals(result)) {
						handler.sendEmptyMessage(Constants.DOWNLOAD_TIMEOUT);// 无法连接网络，请检查您的网络
					} else {
						handler.sendEmptyMessage(Constants.DOWNLOAD_WRONG);
					}
				}
			}
		});
		
		// Not cancelable; each of the four handled messages dismisses it.
		pd = ProgressDialog.show(this, "数据读取中", "Please wait...", true, false);
	}

	/**
	 * 加监听
	 */
	private void addListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// pt is null until a successful parse, so taps before loading, after a failed
				// load, or with no SouceTrace in the answer do nothing.
				SouceTrace st = pt == null ? null : pt.getSt();
				if(st!=null){
					Intent intent = new Intent(TraceActivity.this,TraceSourceActivity.class);
					intent.putExtra("trace", st);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 初始化View
	 */
	private void setupView() {
		mListView = (ListView) findViewById(R.id.trace_list);
		layout = (LinearLayout) findViewById(R.id.source_area_layout);
		btn_back = (Button) findViewById(R.id.go_back);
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
