/*
 * Fetches the winners for the "serial" passed in the launching intent and fills the list from the
 * reply. onCreate reads the views and the extra, then builds the request parameters, sends the
 * request and opens a blocking dialog. The network callback stores the raw reply in a field and
 * signals a handler. The handler closes the dialog, parses the stored reply and binds the list.
 */
package com.torrelia.foodguard.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.torrelia.foodguard.adapter.WineListAdapter;
import com.torrelia.foodguard.cons.Constants;
import com.torrelia.foodguard.entity.Winner;
import com.torrelia.foodguard.main.R;
import com.torrelia.foodguard.net.HttpCallBack;
import com.torrelia.foodguard.net.HttpManager;
import com.torrelia.foodguard.util.JsonParseTools;
import com.torrelia.foodguard.util.ParamsUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Screen that posts the intent's "serial" to the winner endpoint, shows a progress dialog until
 * the reply arrives, then lists the winners.
 */
public class WinesListActivity extends Activity {
	private String serial;
	private ListView listview;
	private Button btn_back;
	private ProgressDialog pd;
	/**
	 * Raw reply text, written by the network callback and read only after the handler is
	 * signalled.
	 */
	private String result;
	private ArrayList<BasicNameValuePair> params;
	private WineListAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wines_list);
		// setupView must run before initParam, because initParam reads the serial that setupView
		// takes from the intent.
		setupView();
		addListener();
		initParam();
		HttpManager.start(Constants.BASE_URL+"/winner.do",
				params, 1, new HttpCallBack() {
				
					@Override
					public void getResult(String result) {
						WinesListActivity.this.result=result;
						// Stores the reply and signals the handler, which closes the dialog and
						// lists the winners on the UI thread that created the handler.
						handler.sendEmptyMessage(291);
					}
				});
		pd=ProgressDialog.show(this, "温馨提示", "正在加载网络......");
	}
	private void initParam(){
		params=ParamsUtil.initParam(this);
		// Needs a "serial" extra in the intent; it is trimmed and appended after the shared base
		// parameters from ParamsUtil.
		org.apache.http.message.BasicNameValuePair bnvp=new org.apache.http.message.BasicNameValuePair("serial", serial.trim());
		params.add(bnvp);
	}
	/**
	 * Dismisses the dialog before parsing, so it closes even when the reply is not valid JSON. A
	 * null winner list leaves the list view unbound.
	 */
	private Handler handler= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			pd.dismiss();
			try {
				List<Winner> winners = JsonParseTools.parsToWinners(new JSONObject(result));
				if (winners != null) {
					adapter = new WineListAdapter(WinesListActivity.this, winners);
					listview.setAdapter(adapter);
				}
			} catch (Exception e) {
			}
		};
	};
	private void addListener(){
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
										
			}
		});
	}
	private void setupView(){
		btn_back=(Button) findViewById(R.id.go_back);
		listview=(ListView) findViewById(R.id.wine_listview);
		serial=getIntent().getStringExtra("serial");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a dialog that is still showing when the screen ends before the reply arrives.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}
}
