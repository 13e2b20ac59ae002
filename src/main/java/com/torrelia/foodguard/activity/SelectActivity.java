/*
 * Drives the app's main screen: a sliding panel (layout_right_select) whose left margin is dragged
 * or animated to show a left-hand menu list, and a content area that holds one of six inflated
 * pages at a time. The pages are a home page with cupboard and barcode buttons, a quiz in an
 * expandable list, two exam buttons, a QS-code lookup, an organic-code lookup with a captcha, and
 * an about page. Drags on the panel, the menu list and the quiz page all feed doScrolling, and
 * releases are settled by AsynMove; choosing a menu item runs AsynMoveLeftToRightOut, which slides
 * the panel out, swaps the page and slides it back. The organic-code query depends on
 * LoadImgAsyTask running first, because that task stores the session cookie and captcha image that
 * LoadHtmlAsyTask later sends. Lookup results become KeyValueEntity lists passed to
 * ScannerResultActivity.
 */
package com.torrelia.foodguard.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrelia.foodguard.Zxing.CaptureActivity;
import com.torrelia.foodguard.adapter.ExpanAdapter;
import com.torrelia.foodguard.adapter.ExpanAdapter.ExpandaExpandeCollapseGroup;
import com.torrelia.foodguard.adapter.SelectLeftAdapter;
import com.torrelia.foodguard.adapter.SelectLeftAdapter.DoTranslateAnimation;
import com.torrelia.foodguard.cons.Constants;
import com.torrelia.foodguard.entity.KeyValueEntity;
import com.torrelia.foodguard.entity.ProductInfo;
import com.torrelia.foodguard.entity.Question;
import com.torrelia.foodguard.main.R;
import com.torrelia.foodguard.mywidget.MyLinearLayout;
import com.torrelia.foodguard.mywidget.MyLinearLayout.OnScrollListener;
import com.torrelia.foodguard.mywidget.MyListView;
import com.torrelia.foodguard.mywidget.MyListView.MyListViewFling;
import com.torrelia.foodguard.net.HttpCallBack;
import com.torrelia.foodguard.net.HttpManager;
import com.torrelia.foodguard.util.DocumentUtil;
import com.torrelia.foodguard.util.NetworkDetector;
import com.torrelia.foodguard.util.ParamsUtil;
import com.torrelia.foodguard.util.QuestionBuilder;
import com.torrelia.foodguard.util.Util;
import com.torrelia.foodguard.util.VersionTools;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 选择界面
 * 
 */
public class SelectActivity extends Activity implements OnClickListener,OnTouchListener,OnGestureListener,MyListViewFling,
OnItemSelectedListener{
	
	private Button btn__cupboard;//酒柜
	private Button btn_capture;//条码
	private Dialog non_responsibility;//免责声明
    //按钮
	private ImageView btn_check;//打勾框
	private Button btn_OK;//确定
	/**
	 * Preferences file "openFirst"; checkIsFirst sets it, and the disclaimer's OK button reuses it
	 * or opens it again if it is still null.
	 */
	SharedPreferences sps;
	/**
	 * Product carried by a notification launch; handler message 0 forwards it to
	 * CupboardDetailActivity only when it is non-null.
	 */
	private ProductInfo pi = null;
	/**
	 * Mirrors the disclaimer checkbox: true while the OK button is enabled, flipped on each
	 * checkbox tap.
	 */
	private boolean isOK = true;
	
	/**
	 * Created during activity construction, so it handles messages on the main thread: message 0
	 * is the delayed jump after a notification launch, message 1 carries the promotion reply
	 * posted from the HTTP callback so the promote views are only touched here.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Intent dIntent = new Intent(SelectActivity.this,CupboardDetailActivity.class);
				dIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清掉其他的Activity
				dIntent.putExtra(Constants.CUPDBOARD_DETAIL_SOUCE, Constants.CUPDBOARD_DETAIL_SOUCE_SEARCH);
				if(pi!=null){
					dIntent.putExtra("productinfo", pi);
				}
				startActivity(dIntent);
				SelectActivity.this.overridePendingTransition(R.xml.in_from_right, R.xml.out_to_left);
				break;
			
			case 1:
				String str_json = (String) msg.obj;
				// Null or empty bodies are ignored; a body that is not valid JSON is only logged
				// by the catch below.
				if(str_json!=null&&!"".equals(str_json)){
					try {
						JSONObject json = new JSONObject(str_json);
						// Only code 200 is handled, and only the first element of "winnings" is
						// shown; e.g. title "A" and playDate "B" give the text "A  B" with two
						// spaces between them.
						if(json.optInt("code") == 200){
							//获取正常数据后的处理    获取活动的名称 跟 时间
								JSONArray json_arr = json.optJSONArray("winnings");
								if(json_arr!=null){
									JSONObject jsonObject = json_arr.optJSONObject(0);
									if(jsonObject!=null){
										String json_title = jsonObject.optString("title");
										String json_date = jsonObject.optString("playDate");
										// Both views stay hidden when title and date are both
										// empty, which is also what optString returns for missing
										// keys.
										if(!"".equals(json_title+json_date)){
											promote_iv.setVisibility(View.VISIBLE);
											promote_tv.setVisibility(View.VISIBLE);
											promote_tv.setText(json_title +"  "+json_date);
										}
									}
								}
								
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				
				break;
			}
		};
	};
	/**
	 * One HTTP client is shared by the captcha task and the organic-code query task; the session
	 * cookie is still copied into the query's header by hand from set_cookie.
	 */
	private DefaultHttpClient client = null;
	/**
	 * Request parameters built by ParamsUtil for the promotion call made in setupView.
	 */
	private ArrayList<BasicNameValuePair> params;
	/**
	 * Non-cancelable progress dialog for the QS search; it is dismissed either at the end of
	 * getQScodeDetail or in the search callback's catch.
	 */
	private ProgressDialog pd;
	private TextView select_top_tv,tv_version;// 最上面的文字
	private Button btn_verfication,//select有机码 验证码
	btn_qscode_search,
	btn_qscode_clear;///扫描的搜索 与清楚按钮
	private EditText  et_verification,et_oy_code;
	private EditText et_qscod;
	private ImageView iv_verification;//验证图片
	private LinearLayout select_item,layout_testWine;
	private ImageView promote_iv;//推广文字scrolltext 部分
	private TextView promote_tv;
	
	boolean isFirst = false;
	/**
	 * Last decoded captcha image; while it is null, choosing the organic-code page starts a
	 * captcha download.
	 */
	private Bitmap localBitmap =null; 
	
	/**
	 * Index into views of the page chosen last; AsynMoveLeftToRightOut reads it when it swaps the
	 * content.
	 */
	private int select_position;//设置当前选中的是listview的某一个的位置
	/**
	 * Set in onCreate from the screen width; the panel's open margin is MAX_WIDTH-yinying, and
	 * MAX_WIDTH/2 is the threshold for settling open or closed.
	 */
	private int MAX_WIDTH;//最大宽度
	private int window_width;
	
	private LinearLayout layout_aboutus,layout_select_qscode,layout_OrganicYards,layout_right_select;
	private RelativeLayout layout_home,btn_business,btn_advice;//关于我们部分的
	/**
	 * The order pages are added in setupView fixes the menu positions: 0 home, 1 smart wine, 2
	 * test wine, 3 QS code, 4 organic code, 5 about us.
	 */
	private List<View> views;//listview显示view集合
	private LayoutInflater inflater;
	private Button btn_our,//孤岛btn 
	smart_wine_history,//搜索记录DialogButton
	iv_boerduo,//波尔多图片Button
	iv_bogendi;//波根地图片Button
	private MyListView listview;//手机左边部分的listview
	private SelectLeftAdapter adapter;//左边的adtper
	private ExpandableListView exListview;//展开式的listview
	private ExpanAdapter exadpater;
	//手势的
	private GestureDetector mGestureDetector;
	private MyLinearLayout layout_smart_wine;//扫描SelectActivity的TAB LinearLayout 重写了触屏事件的
	private int yinying;//影音效果边框
	/**
	 * Pixels per animation step; a positive value moves the panel right toward open, a negative
	 * one left toward closed.
	 */
	private static final int SPEED = 30;//每次点击，移动的单位
	private static final int sleep_time = 5;// 每隔多少毫秒移动一次份
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The width constants are set before setupView, and setupView has to run before
		// addListener because the listeners attach to views that setupView looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select);
		
		//友盟自动更新
		UmengUpdateAgent.update(this);

		// Only widths 480, 720 and 1080 get their own values; any other width falls back to the
		// 480 values.
		if(Util.getSceenWidth(this) ==480){
			MAX_WIDTH = 311;
			yinying =32;
			
		}else if(Util.getSceenWidth(this)==720){
			MAX_WIDTH = 452;
			yinying = 62;
		}else if(Util.getSceenWidth(this)==1080){
			MAX_WIDTH = 618;
			yinying =62;
			
		}else{
			MAX_WIDTH = 311;
			yinying =  32;
		}
		setupView();
		addListener();
		
		//进入通知模式
		if(getIntent().getIntExtra(Constants.SELECTACTIVITY_DETAIL_SOUCE_TYPE, 0)==Constants.SELECTACTIVITY_DETAIL_SOUCE_TYPE_NOTIFICATION){
			pi = (ProductInfo) this.getIntent().getSerializableExtra("productinfo");
			handler.sendEmptyMessageDelayed(0, 1000);
			Log.i("DATE", "进入通知模式");
		}else{//直接启动服务
			Log.i("DATE", "开启检测服务");
			startMyService();
		}
		// Runs on both launch paths, so the disclaimer can appear even on a notification launch.
		checkIsFirst();
	}
	
	/**
	 *  免责声明dialog
	 */
	private void setupNonDialog(){
		// setCancelable(false) means back or outside taps don't close the disclaimer, so the OK
		// button is the only way out, and it works only while the checkbox is ticked.
		non_responsibility = new Dialog(SelectActivity.this,R.style.dialog_dis);
		non_responsibility.setCancelable(false);
		LayoutInflater nonactivityinflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = nonactivityinflater.inflate(R.layout.reminder, null);
		btn_check = (ImageView) view.findViewById(R.id.disclaimer_btn_check);
		btn_OK = (Button) view.findViewById(R.id.disclaimer_btn_OK);
		btn_check.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Tapping while ticked disables OK and greys it; tapping again restores it, so
				// isOK always matches the button's enabled state.
				if(isOK){
					btn_OK.setEnabled(false);
					btn_check.setImageResource(R.drawable.disclaimer_cancel);
					btn_OK.setBackgroundResource(R.drawable.disclaimer_btn_disabled);
					btn_OK.setTextColor(SelectActivity.this.getResources().getColor(R.color.firsttextcolor));
					btn_OK.setShadowLayer(1, 0, -1, 0x80588E58);//设置阴影效果
					isOK = false;
				}else{
					btn_OK.setEnabled(true);
					btn_OK.setBackgroundResource(R.drawable.disclainmer_btn_style);
					btn_check.setImageResource(R.drawable.disclaimer_ok);
					btn_OK.setTextColor(Color.WHITE);
					btn_OK.setShadowLayer(1, 0, -1, 0x80000000);//设置阴影效果
					isOK = true;
				}
			}
		});
		btn_OK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {//第一次登陆后记录
				// Storing isFirst=false stops checkIsFirst from showing the dialog on later
				// launches.
				if(sps==null){
					sps = getSharedPreferences("openFirst", MODE_PRIVATE);
				}
				SharedPreferences.Editor edit = sps.edit();
				edit.putBoolean("isFirst", false);
				edit.commit();
				non_responsibility.dismiss();
			}
		});
		// Size follows window_width: up to 480 gives 408x552 px, 1080 gives 272x400 dp, 540 gives
		// 294x480 dp, and any other wider screen 612x822 px.
		if(window_width<=480){
			non_responsibility.setContentView(view, new ViewGroup.LayoutParams(408,552));
		}else if(window_width>480){
			if(window_width == 1080){
				non_responsibility.setContentView(view, new ViewGroup.LayoutParams(Util.dip2px(this, 272), Util.dip2px(this, 400)));
			}else if(window_width==540){
				Log.i("Main", "window_width == 960");
				non_responsibility.setContentView(view, new ViewGroup.LayoutParams(Util.dip2px(this, 294), Util.dip2px(this, 480)));
			}else{
				non_responsibility.setContentView(view, new ViewGroup.LayoutParams(612,822));
			}
			
		}
		non_responsibility.show();
	}

	/**
	 * 判断是否是第一次登陆
	 */
	private void checkIsFirst() {
		sps = getSharedPreferences("openFirst", MODE_PRIVATE);
		// A missing key defaults to true, so a fresh install shows the disclaimer.
		isFirst = sps.getBoolean("isFirst", true);
		if(isFirst){
			setupNonDialog();
			
		}
	}

	/**
	 * 开启检测酒柜瓶码的服务
	 */
	private void startMyService() {
		Intent mes = new Intent(SelectActivity.this,CupBoardService.class);
		startService(mes);
	}

	/**
	 * 对选项的监听
	 */
	private void addListener() {
		// The menu button, the list's selection callback and the history button are wired here;
		// each page gets its own listeners in its setup method.
		btn_our.setOnClickListener(this);
		// 设置监听器
		listview.setOnItemSelectedListener(this);
		
		smart_wine_history.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SelectActivity.this,SmartWineHistoryActivity.class);
				startActivity(intent);
			}
		});
		
		
	}

	private void setupView() {
		// Every page is inflated once here and reused; switching pages only moves these views in
		// and out of select_item.
		select_top_tv = (TextView) findViewById(R.id.select_top_tv);
		client = new DefaultHttpClient();
		pd = new ProgressDialog(this);
		pd.setTitle("温馨提示:");
		pd.setMessage("正在加载请稍后。。。。。");
		pd.setCancelable(false);
		views = new ArrayList<View>();
		inflater = (LayoutInflater) getSystemService(this.LAYOUT_INFLATER_SERVICE);
		btn_our = (Button)findViewById(R.id.select_go_our);//拉出界面
		listview = (MyListView)findViewById(R.id.select_left_list);
		window_width = Util.getSceenWidth(SelectActivity.this);
		layout_right_select = (LinearLayout) findViewById(R.id.select_right_select);
		//手势部分
		mGestureDetector = new GestureDetector(this);
		layout_right_select.setOnTouchListener(this);
		layout_smart_wine = (MyLinearLayout) inflater.inflate(R.layout.select_smart_wine_layout, null);
		layout_select_qscode = (LinearLayout) inflater.inflate(R.layout.qscode_select_wine_layout, null);
		layout_OrganicYards = (LinearLayout) inflater.inflate(R.layout.select_organic_code, null);
		layout_aboutus = (LinearLayout) inflater.inflate(R.layout.aboutours, null);
		layout_home = (RelativeLayout) inflater.inflate(R.layout.select_home, null);
		select_item = (LinearLayout) findViewById(R.id.select_layout_item);
		layout_testWine =(LinearLayout) inflater.inflate(R.layout.testwine, null);
		
		setupHomeView();
		setupSmartWineView();
		setupQSCodeView();
		setupOrganicYardsView();
		setupAboutUs();
		setupTestWine();
		//设置手势滑动
		listview.setMyListViewFling(this);
		// The add order sets the menu positions that fromLeftToRightOut and select_position rely
		// on.
		views.add(layout_home);
		views.add(layout_smart_wine);
		views.add(layout_testWine);
		views.add(layout_select_qscode);
		views.add(layout_OrganicYards);
		views.add(layout_aboutus);
		// Home becomes the single child of select_item; the page swap removes child 0 and adds the
		// new page, so it depends on there being exactly one child.
		select_item.addView(layout_home);
		
		adapter = new SelectLeftAdapter(this,views);
		listview.setAdapter(adapter);
		adapter.setDta(new DoTranslateAnimation(){
			// Called by SelectLeftAdapter with the chosen menu position; titles needs an entry for
			// every position in views.
			public void fromLeftToRightOut(int position) {
				select_position = position;//记录当前悬选中的
				String[] titles = getResources().getStringArray(R.array.leftstringarary);
				//有机码 有网络 没有验证 连接网络获取验证码
				if(position == 4&&localBitmap==null){
					if(!NetworkDetector.detect(SelectActivity.this)){
						Toast.makeText(SelectActivity.this, "无法连接网络，请设置网络连接，获取验证码！连接网络后，请重新进入该界面", Toast.LENGTH_LONG).show();
					}else{
						new LoadImgAsyTask().execute();
						//清空输入框
						et_oy_code.setText("");
						et_verification.setText("");
					}
				}
				
				//如果智能品酒是 清除所有的答案 收起所有的 并且展开第一个
				if(position==1){
					smart_wine_history.setVisibility(View.VISIBLE);
					if(exadpater!=null){
						Log.i("Main", "执行清理答案");
						 exadpater.clearAllQuestionAnswers();
					}
					
					for(int i =1;i<exadpater.getGroupCount()-1;i++){
						exListview.collapseGroup(i);
					}
					
					exListview.expandGroup(0);
				}else{
					smart_wine_history.setVisibility(View.GONE);
				}
				//清空qs的结果
				if(position == 2){
					et_qscod.setText("");
				}
				
				// Step size of 30 px for both the slide-out and the slide-back.
				new AsynMoveLeftToRightOut().execute(30);
				select_top_tv.setText(titles[position]);
			}
		});
		//初始化推广的信息
		params = ParamsUtil.initParam(SelectActivity.this);
				// The callback hands a non-null result to the handler as message 1, which fills
				// the promote views.
				HttpManager.start(Constants.PROMOATE_URL, params, 1,new HttpCallBack() {
					
					@Override
					public void getResult(String result) {
						if(result!=null){
							Message msg = handler.obtainMessage();
							msg.obj = result;
							msg.what=1;
							handler.sendMessage(msg);
						}
					}
				});
				// Assigned within this same main-thread call, so both are set before the handler
				// can process message 1.
				promote_iv = (ImageView) findViewById(R.id.select_promote_iv);
				promote_tv = (TextView) findViewById(R.id.select_promte_tv);
	}
	
	/**
	 * 品评测试
	 */
	private void setupTestWine(){
		// Both buttons open ExaminationActivity and differ only in examinationType, 1 or 2.
		iv_boerduo = (Button) layout_testWine.findViewById(R.id.examination_iv_boerduo);
		iv_bogendi = (Button) layout_testWine.findViewById(R.id.examination_iv_bogendi);
		iv_boerduo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SelectActivity.this,ExaminationActivity.class);
				intent.putExtra("examinationType", 1);
				SelectActivity.this.startActivity(intent);
			}
		});
		
		iv_bogendi.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SelectActivity.this,ExaminationActivity.class);
				intent.putExtra("examinationType", 2);
				SelectActivity.this.startActivity(intent);
			}
		});
		
	}
	
	/**
	 * 加载home 的按钮
	 */
	private void setupHomeView(){
		// Both home buttons are handled by this activity's onClick.
		btn__cupboard = (Button) layout_home.findViewById(R.id.select_btn_cupboard);
		btn_capture = (Button) layout_home.findViewById(R.id.select_btn_capture);
		btn__cupboard.setOnClickListener(this);
		btn_capture.setOnClickListener(this);
	}
	
	
	/**
	 * 关于我们 界面部分
	 */
	private void setupAboutUs(){
		btn_business = (RelativeLayout) layout_aboutus.findViewById(R.id.aboutours_business);
		btn_advice = (RelativeLayout) layout_aboutus.findViewById(R.id.aboutours_advise);
		tv_version = (TextView) layout_aboutus.findViewById(R.id.about_tv_version);
		// Shown as "v" followed by whatever VersionTools returns.
		tv_version.setText("v"+VersionTools.getVersion(this));
		btn_advice.setOnClickListener(this);
		btn_business.setOnClickListener(this);
	}
	/**
	 * 有机码查询界面
	 */
	private void setupOrganicYardsView(){
		et_oy_code = (EditText)layout_OrganicYards.findViewById(R.id.select_orgnic_code_et);
		et_verification = (EditText)layout_OrganicYards.findViewById(R.id.select_orgnic_code_et_verification);
		iv_verification = (ImageView)layout_OrganicYards.findViewById(R.id.select_orgnic_code_iv_verification);
		btn_verfication = (Button)layout_OrganicYards.findViewById(R.id.select_orgnic_coder_btn_OK);
		//验证码点击事件
		btn_verfication.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// A new task per click, because an AsyncTask instance can run only once.
				LoadHtmlAsyTask loadHtml = new LoadHtmlAsyTask();
				// Checks run in order: code present, captcha present, trimmed code exactly 17
				// characters, then network; only when all pass is the query run, with the trimmed
				// code and the captcha text as typed.
				if("".equals(et_oy_code.getText().toString().trim())){
					Toast.makeText(SelectActivity.this, "请输入有机码", Toast.LENGTH_SHORT).show();
				}else if("".equals(et_verification.getText().toString().trim())){
					Toast.makeText(SelectActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
				}else if(et_oy_code.getText().toString().trim().length() != 17){
					Toast.makeText(SelectActivity.this, "有机码输入有误，请重新输入", Toast.LENGTH_SHORT).show();
				}else if(!NetworkDetector.detect(SelectActivity.this)){
					Toast.makeText(SelectActivity.this, "无法连接网络，请设置网络连接!", Toast.LENGTH_LONG).show();
				}else{
					loadHtml.execute(et_oy_code.getText().toString().trim(),et_verification.getText().toString());
				}
			}
		});
	}
	
	/**
	 * QS码查询界面
	 */
	private void setupQSCodeView(){
		et_qscod = (EditText)layout_select_qscode.findViewById(R.id.select_qscode_et);
		et_qscod.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear button is shown only while the field has text.
				if(s.length()>0){
					btn_qscode_clear.setVisibility(View.VISIBLE);
				}else{
					btn_qscode_clear.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		btn_qscode_search = (Button) layout_select_qscode.findViewById(R.id.select_qscode_btn_search);
		btn_qscode_clear = (Button) layout_select_qscode.findViewById(R.id.select_qscode_btn_clear);
		btn_qscode_clear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				et_qscod.setText("");
			}
		});
		btn_qscode_search.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {//点击搜索按钮
				// Blank or whitespace-only input is rejected; otherwise the untrimmed text is sent
				// as txtqs together with qskind=1.
				if(et_qscod.getText()!=null&&!et_qscod.getText().toString().trim().equals("")){
					pd.show();
					ArrayList<BasicNameValuePair> bnvps = new ArrayList<BasicNameValuePair>();
					BasicNameValuePair bnvp = new BasicNameValuePair("txtqs",et_qscod.getText().toString());
					BasicNameValuePair bnvpq1 = new BasicNameValuePair("qskind","1");
					bnvps.add(bnvp);
					bnvps.add(bnvpq1);
					HttpManager.start("http://www.nfqs.com.cn/Elecgovern/QSsearch.asp?kind=1", bnvps, 2, new HttpCallBack() {
						
						@Override
						public void getResult(String result) {
							// A failure while parsing the reply only dismisses the progress dialog
							// and logs; no message is shown.
							try {
								getQScodeDetail(result);
							} catch (Exception e) {
								pd.dismiss();
								e.printStackTrace();
							}
						}
					});
				}else{
					Toast.makeText(SelectActivity.this, "QS码输入不能为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * smart  wine  view
	 */
	private void setupSmartWineView(){
		exListview = (ExpandableListView) layout_smart_wine.findViewById(R.id.select_smart_wine);
		smart_wine_history =(Button) findViewById(R.id.smart_wine_history_btn);
		/**
		 * 弹出智能品酒界面的触屏事件
		 */
		layout_smart_wine.setOnScrollListener(new OnScrollListener() {
			@Override
			public void doScroll(float distanceX) {
				doScrolling(distanceX);
			}
			@Override
			public void doLoosen() {
				RelativeLayout.LayoutParams mli = (RelativeLayout.LayoutParams) layout_right_select.getLayoutParams();
				// Below half of MAX_WIDTH the panel closes, otherwise it opens; e.g. with
				// MAX_WIDTH 311 the threshold is 155, so a margin of 150 closes and 160 opens.
				if(mli.leftMargin < MAX_WIDTH/2){
					new AsynMove().execute(-SPEED);
				}else{
					new AsynMove().execute(SPEED);
				}
			}
		});
		exadpater = new ExpanAdapter(this, QuestionBuilder.builderQuestions());
		// For a position inside the list, closes the previous and current groups and opens the
		// next, advancing the quiz by one question.
		exadpater.setExandcol(new ExpandaExpandeCollapseGroup() {
			
			@Override
			public void expand(int position) {
				if(position<exadpater.getGroupCount()){
					exListview.collapseGroup(position-1);
					exListview.collapseGroup(position);
					exListview.expandGroup(position+1);
					exadpater.notifyDataSetChanged();
				}else if(position == exadpater.getGroupCount()){
					exListview.collapseGroup(position);
					exadpater.notifyDataSetChanged();
				}
			}
			
			@Override
			public void collapse(int position) {
				
			}
		});
		exListview.setAdapter(exadpater);
		// The first question is open when the page is first shown.
		exListview.expandGroup(0);
		
		exListview.setOnChildClickListener(new OnChildClickListener() {
			
			private boolean noAnswer = true;
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				//点击最后一个group
				if (groupPosition == exadpater.getGroupCount() - 1) {
					return false;
				} else {
					// Child 1 of groups 6 and 10 skips a question: group+2 is opened and group+1
					// and the current group are closed; e.g. group 6 opens group 8.
					if ((groupPosition == 6 && childPosition == 1)||
							(groupPosition == 10 && childPosition == 1)){//符合要求 跳转到某一个地方
						Log.i("Main", "符合要求");
						exListview.expandGroup(groupPosition+2);
						exListview.collapseGroup(groupPosition+1);
						exListview.collapseGroup(groupPosition);
					} else {// 不需要点击到自己跳转到另外一个
						// Any other answer closes the previous and current groups and opens the
						// next one.
						if (groupPosition < exadpater.getGroupCount()) {
							exListview.collapseGroup(groupPosition - 1);
							exListview.collapseGroup(groupPosition);
							exListview.expandGroup(groupPosition + 1);
						} else if (groupPosition == exadpater.getGroupCount()) {
							exListview.collapseGroup(groupPosition);
						}
					}
				
					// 记录每个question 选择到的answer 并刷新
					((Question) exadpater.getQs().get(groupPosition))
							.setRightPostion(childPosition);
	
					adapter.notifyDataSetChanged();
				}
				// Returning true marks the click as handled, so the list does not also apply its
				// own click handling.
				return true;
			}
		});
				
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.aboutours_business://商务部分
			Intent intent = new Intent(this,BusinessAcitivity.class);
			startActivity(intent);
			break;
		case R.id.aboutours_advise://建议选项
			Intent sintent = new Intent(this,Tell_UsActivity.class);
			startActivity(sintent);
			break;
		
		case R.id.select_btn_cupboard:// 酒窖的按钮
			Intent intent2 = new Intent(SelectActivity.this,CupBoardActivity.class);
			startActivity(intent2);
			this.overridePendingTransition(R.xml.in_from_right, R.xml.out_to_left);
			break;

		case R.id.select_btn_capture:// 扫码
			Intent intent3 = new Intent(SelectActivity.this,CaptureActivity.class);
			intent3.putExtra(Constants.CAPTURE_SOUTCE_TYPE, Constants.CAPTURE_SOURCE_SEARCH);
			startActivity(intent3);
			this.overridePendingTransition(R.xml.in_from_right, R.xml.out_to_left);
			break;
		
		case R.id.select_go_our:
			// A negative margin means the panel is closed, so it opens; an open panel past
			// MAX_WIDTH/2 closes; margins from 0 to MAX_WIDTH/2 are left alone.
			RelativeLayout.LayoutParams li = (RelativeLayout.LayoutParams) layout_right_select.getLayoutParams();
			if(li.leftMargin < 0){
				new AsynMove().execute(SPEED);
			}else{
				if(li.leftMargin > MAX_WIDTH/2){
					new AsynMove().execute(-SPEED);
				}
			}
			break;
			
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back always asks for confirmation instead of finishing this activity.
		dialog();
	}

	private Dialog d;
	private void dialog() {
		// The dialog is kept in d so onPause can dismiss it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认退出吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirming ends the whole process: ExitApplication.exit runs first, then
				// System.exit and killProcess.
				dialog.dismiss();
				ExitApplication.getInstance().exit();
				System.exit(0);
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		d = builder.create();
		d.show();
	}
	
	/**
	 * 友盟暂停
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Dismisses the exit prompt when the activity is paused, so it is not left showing over a
		// backgrounded activity.
		if(d!=null&& d.isShowing()){
			d.dismiss();
		}
	}
	
	/**
	 * 友盟
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	/**
	 * Last view passed to onTouch; onSingleTapUp acts only when it is btn_our.
	 */
	private View view = null;
	/**
	 * True while a drag is moving the panel inside its limits; cleared on reaching a limit, on a
	 * new press and after each animation, and a release only settles the panel while it is true.
	 */
	private boolean isScrolling = false;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// On release after a drag the panel snaps to the nearer side; every event still goes to
		// the gesture detector, whose result is returned.
		view = v;
		//放开手
		if(MotionEvent.ACTION_UP == event.getAction()){
			if(isScrolling){
				RelativeLayout.LayoutParams mli = (RelativeLayout.LayoutParams) layout_right_select.getLayoutParams();
				if(mli.leftMargin>MAX_WIDTH/2){
					new AsynMove().execute(SPEED);
				}else{
					new AsynMove().execute(-SPEED);
				}
			}
		}
		
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// pointToPosition gives an adapter position, so the first visible position is subtracted
		// to get the child index; -1 means no row is under the point.
		int position = listview.pointToPosition((int) e.getX(), (int) e.getY());
		if(position!=-1){
			View view = listview.getChildAt(position - listview.getFirstVisiblePosition());
			if(view != null){
				view.setPressed(true);//改变背景图片
			}
		}
		isScrolling = false;
		// Returning true keeps the rest of the gesture coming to the detector, so later scroll
		// events arrive.
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		Log.i("Main", "Select onSingleTapUp");
		//主页面按钮
		if(view!= null&&view==btn_our){
			RelativeLayout.LayoutParams mli = (RelativeLayout.LayoutParams) layout_right_select.getLayoutParams();
			//如果当前滑出了右边
			if(mli.leftMargin>MAX_WIDTH/2){
				new AsynMove().execute(-SPEED);
			}else{
				new AsynMove().execute(SPEED);
			}
		}
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// The scroll delta moves the panel directly; returning false leaves the event unconsumed.
		doScrolling(distanceX);
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}
	
	/**
	 * Moves the panel by the scroll delta and clamps the margin to the range -yinying to
	 * MAX_WIDTH-yinying; with the 480 values that is -32 to 279, so a margin of 270 with distanceX
	 * -20 becomes 290, is clamped to 279, and isScrolling is cleared.
	 */
	void doScrolling(float distanceX){
		isScrolling = true;
		RelativeLayout.LayoutParams li = (RelativeLayout.LayoutParams) layout_right_select.getLayoutParams();
		// distanceX is the move since the last scroll event, so the margin follows the finger.
		li.leftMargin -= distanceX; 
		
		if(li.leftMargin<=-yinying){
			isScrolling = false;
			li.leftMargin=-yinying;
		}else if(li.leftMargin>=MAX_WIDTH-yinying){
			isScrolling = false;
			li.leftMargin=MAX_WIDTH-yinying;
		}
		
		layout_right_select.setLayoutParams(li);
	}

	/**
	 * 手势滑动的处理 MyListViewFling
	 */
	@Override
	public void doFlingLeft(float distanceX) {
		// Fling callbacks from the menu list move the panel the same way as panel drags.
		doScrolling(distanceX);
	}

	@Override
	public void doFlingRight(float distanceX) {
		doScrolling(distanceX);
	}

	@Override
	public void doFlingOver(MotionEvent event) {
		// Settles the panel after the menu list releases a drag, using the same half-way rule as
		// onTouch.
		if(MotionEvent.ACTION_UP == event.getAction()){
			if(isScrolling){
				RelativeLayout.LayoutParams mli = (RelativeLayout.LayoutParams) layout_right_select.getLayoutParams();
				if(mli.leftMargin>MAX_WIDTH/2){
					new AsynMove().execute(SPEED);
				}else{
					new AsynMove().execute(-SPEED);
				}
				
			}
		}
		
	}
	
	/**
	 * 有滑动的效果
	 */
	class AsynMove extends AsyncTask<Integer, Integer, Void> {

		@Override
		protected void onPreExecute() {
			// Runs on the main thread before any step and hides the soft keyboard for all three
			// input fields, since sliding the panel can leave a field's keyboard open.
			super.onPreExecute();
			//隐藏输入法
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_oy_code.getWindowToken(), 0);
			imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_qscod.getWindowToken(), 0);
			imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_verification.getWindowToken(), 0);
		}

		@Override
		protected Void doInBackground(Integer... params) {
			// Step count is MAX_WIDTH divided by the step size, rounded up; e.g. 311 and 30 give
			// 311%30 = 11, so 10+1 = 11 steps of 30 px, 5 ms apart. Only publishProgress is called
			// here, so the margin changes in onProgressUpdate on the main thread.
			int amount;
			if(MAX_WIDTH%Math.abs(params[0])==0){
				amount = MAX_WIDTH / Math.abs(params[0]);
			}else{
				//总距离除以滑动速度如果整除是滑动次数 如果不能整除 还要加上余下的一次
				amount = MAX_WIDTH / Math.abs(params[0])+1;
			}
			//每move一次
			for(int i=0;i<amount;i++){
				//每移动一次的距离
				publishProgress(params[0]);
				try {
					Thread.sleep(sleep_time);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			RelativeLayout.LayoutParams li = (RelativeLayout.LayoutParams) layout_right_select.getLayoutParams();
			// Each step is clamped, so steps past the end leave the margin at MAX_WIDTH-yinying
			// when opening or -yinying when closing.
			if(values[0]>0){
				li.leftMargin = Math.min(li.leftMargin+values[0], MAX_WIDTH-yinying);
			}else{
				li.leftMargin = Math.max(li.leftMargin+values[0], -yinying);
			}
			//更新view的显示情况，会回调view的onLayout函数。
			layout_right_select.setLayoutParams(li);
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Clears the drag flag so a later release does not start another settle.
			isScrolling = false;
		}
	}
	
	/**
	 * Slides the panel right until its margin reaches window_width, swaps the page in select_item,
	 * then slides it left back to -yinying, all in steps of the given size.
	 */
	class AsynMoveLeftToRightOut extends AsyncTask<Integer, Integer, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			//隐藏输入法
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_oy_code.getWindowToken(), 0);
			imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_qscod.getWindowToken(), 0);
			imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_verification.getWindowToken(), 0);
		}
		@Override
		protected Void doInBackground(Integer... params) {
			int amount;
			// With width 480, MAX_WIDTH 311, yinying 32 and step 30, the test works out to
			// 480-311+(32%30) = 171, which is not 0, so amount = 201/30+1 = 7 outward steps.
			if(window_width-MAX_WIDTH+yinying%Math.abs(params[0])==0){
				amount = (window_width+yinying-MAX_WIDTH) / Math.abs(params[0]);
			}else{
				//总距离除以滑动速度如果整除是滑动次数 如果不能整除 还要加上余下的一次
				amount = (window_width+yinying-MAX_WIDTH) / Math.abs(params[0])+1;
			}
			//每move一次
			for(int i=0;i<amount;i++){
				//每移动一次的距离
				publishProgress(params[0]);
				try {
					Thread.sleep(sleep_time);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			//改变框架
			publishProgress(Integer.MIN_VALUE);
			try {
				Thread.sleep(sleep_time);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			// The return distance is window_width+yinying; for 480 and 32 that is 512, and 512%30
			// = 2, so 17+1 = 18 steps, stopped at -yinying by the clamp.
			if((window_width+yinying)%Math.abs(params[0])==0){
				amount = (window_width+yinying) / Math.abs(params[0]);
			}else{
				//总距离除以滑动速度如果整除是滑动次数 如果不能整除 还要加上余下的一次
				amount = (window_width+yinying) / Math.abs(params[0])+1;
			}
			
			for(int i=0;i<amount;i++){
				//每移动一次的距离
				publishProgress(-params[0]);
				try {
					Thread.sleep(sleep_time);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			RelativeLayout.LayoutParams li = (RelativeLayout.LayoutParams) layout_right_select.getLayoutParams();
			if(Integer.MIN_VALUE == values[0]){//改变框架
				// Assumes select_item holds exactly one page: that one is removed and the page at
				// select_position is added.
				select_item.removeViewAt(0);
				Log.i("Main", "select_item.getChildCount()="+select_item.getChildCount());
				select_item.addView(views.get(select_position));
			}else{
				if(values[0]>0){
					// Outward steps stop at window_width, so the panel can slide fully off the
					// right edge.
					li.leftMargin = Math.min(li.leftMargin+values[0],window_width);
				}else{
					li.leftMargin = Math.max(li.leftMargin+values[0], -yinying);
				}
				//更新view的显示情况，会回调view的onLayout函数。
				layout_right_select.setLayoutParams(li);
			}
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Clears the drag flag once the slide-back is done.
			isScrolling = false;
		}
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
	/**
	 * QS码的详细信息
	 * @param result
	 * @throws UnsupportedEncodingException
	 */
	private void getQScodeDetail(String result) throws UnsupportedEncodingException {
		// Holds the text of each matching row, at most once per distinct text.
		ArrayList<String> results = new ArrayList<String>();//用于保存详细信息
		// DocumentUtil.getResult turns the reply into HTML; Jsoup then finds each tr that has a td
		// whose width attribute is exactly "15%", and keeps that row's whole text.
		String html = DocumentUtil.getResult(result);
		Document d = Jsoup.parse(html);
		Elements es = d.getElementsByTag("tr");
		//获取外层 包含文字部分
		for(int i =0;i<es.size();i++){
			Element et = es.get(i);
		
			Elements ets = et.getElementsByTag("td");
				//获取内层为15% 的td 为所需文字部分
				for(Element ee:ets){
					String sax = ee.attr("width");//td width 为15%的 为需要获取的
					if("15%".equals(sax)){//获取15%
						// Duplicate row texts are skipped, and the break stops checking the row's
						// other cells after the first match.
						if(!results.contains(et.text())){
							results.add(et.text());
							
						}
						break;
					}
				}
		}
		
		ArrayList<KeyValueEntity> kves = new ArrayList<KeyValueEntity>();
		//如果没有获取到数据说明结果不存在
		if (results.size() == 0) {
			KeyValueEntity kve = new KeyValueEntity();
			kve.setKey("查询结果");
			kve.setValue("无此记录");
			kves.add(kve);
		}else{
			//存放数据
			for (int i = 0; i < results.size(); i++) {
				// A row becomes a pair only if splitting on single spaces gives exactly two parts;
				// e.g. "name value" qualifies, while "a b c" or text with a double space is
				// dropped.
				String[] strs = results.get(i).split(" ");
				if (strs != null && strs.length == 2) {
					KeyValueEntity kve = new KeyValueEntity();
					kve.setKey(strs[0]);
					kve.setValue(strs[1]);
					kves.add(kve);
				}
			}
		}
		
		// Dismisses the dialog that the search button showed before the request.
		pd.dismiss();
		//跳转到结果界面
		Intent  nintent = new Intent(SelectActivity.this, ScannerResultActivity.class);
		nintent.putExtra("CODE", kves);
		nintent.putExtra("type", "qs");
		nintent.putExtra(Constants.ROTATE_DETAIL_SOUCE_TYPE, Constants.ROTATE_DETAIL_SOUCE_CODE_DETAIL_SHOW);
		startActivity(nintent);
	}
	
	/**
	 * 有机码的处理从网络下载网页
	 */
	public class LoadHtmlAsyTask extends AsyncTask<String, Integer, String> {

		private ProgressDialog html_pd;
		/**
		 * Text of the last div whose id contains organicNumberNull; the toast shows it when the
		 * result is WRONG.
		 */
		private String wrong = null;//返回错误的消息
		/**
		 * Filled by doInBackground and read by onPostExecute; each query uses a new task, so
		 * entries from different queries never mix.
		 */
		private ArrayList<KeyValueEntity> kves = new ArrayList<KeyValueEntity>();
		
		/**
		 * String oy_code:输入的有机码
		 * String verification 验证码
		 */
		@Override
		protected String doInBackground(String... args) {
			// Returns VALID when the captcha is rejected, WRONG when any td holds an empty span,
			// OK when the table is parsed into kves (possibly with no entries), and EXCEPTION on
			// any thrown error, checked in that order.
			String oy_code = args[0];
			String verification = args[1];
			try {
				//获得返回的包含cookie的图片的httpcilent 第一次只是获取 cookie 验证！第二次需要加上
				ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
				BasicNameValuePair l1 = new BasicNameValuePair("model.organicNumber", oy_code);
				list.add(l1);
				BasicNameValuePair l2 = new BasicNameValuePair("validateCode", verification);
				list.add(l2);
				//规定编码
				UrlEncodedFormEntity entity =  new UrlEncodedFormEntity(list,"UTF-8");
				//在原来httpclient的基础上加上Post方式
				HttpPost post = new HttpPost("http://ogasearch.food.cnca.cn/oga/query/publicQuery.action");
				//加上cookie
				post.setHeader("Cookie", "JSESSIONID="+set_cookie.split("=")[1]);
				
				post.setEntity(entity);
				// Uses the same client that fetched the captcha.
				HttpResponse response = client.execute(post);
				Document d = Jsoup.parse(EntityUtils.toString(response.getEntity()));//获得的东西
				Elements dets = d.getElementsByTag("SCRIPT");//首先判断验证码 是否填写正确true
				
				for(int i = 0;i<dets.size();i++){
					Element ets = dets.get(i);
					Elements detss = ets.getElementsByAttributeValueContaining("type", "text/javascript");
					if(detss!=null){
						for(int j =0;j<detss.size();j++){
							// [alert("[5001] 验证码错误,请重新填写 ");]
							if("[alert(\"[5001] 验证码错误,请重新填写 \");]".equals(detss.get(j).childNodes().toString())){
								Log.i("Main", "验证码有误");
								return "VALID";
							}
						}
					}
				}
				
				//获取有机码是否正确
				Elements ddivs =	d.getElementsByTag("div");
				
				// Collects the message text; when several divs match, the last one wins.
				for(int i = 0;i<ddivs.size();i++){
					Element ets = ddivs.get(i);
					Elements dddivs = ets.getElementsByAttributeValueContaining("id", "organicNumberNull");
					if(dddivs!=null){
						for(int j =0;j<dddivs.size();j++){
							 wrong = dddivs.get(j).text();
						}
					}
				}
				
				//如果不存在div标签 则没有
				Elements dtds = d.getElementsByTag("td");
				// Any span with empty text inside any td ends the query as WRONG before the data
				// table is read.
				for(int i = 0;i<dtds.size();i++){
					Element et = dtds.get(i);
					Elements dtds_spans = et.getElementsByTag("span");
					if(dtds_spans!=null){
						for(int j = 0;j<dtds_spans.size();j++){
							if("".equals(dtds_spans.get(j).text())){
								return "WRONG";//店没有资料
							}
						}
					}
				}
				
				
				// The data table is the first element whose style contains this font string;
				// without one the result is still OK with kves empty.
				Elements es =	d.getElementsByAttributeValueContaining("style", "font-family:Times New Roman; ");
				if(es!=null&&es.size()>0){
					Element e = es.get(0);
					Elements ess = e.getElementsByTag("tr");
					if(ess!=null){
						ArrayList<String> strs = new ArrayList<String>();
						//判断数据是否为0的情况 为0说明没有数据
						for(int j =0;j<ess.size();j++){
							Element ee  = ess.get(j);
							Elements esss = ee.getElementsByTag("td");
							for(int i =0;i<esss.size();i++){
								// esss.text() joins the text of all cells in the row, so each
								// inner pass yields the same string, and the strs check keeps the
								// row from being added more than once.
								String str = esss.text();
								if(!strs.contains(str)){//不是重复的
									KeyValueEntity kve1 = new KeyValueEntity();
									KeyValueEntity kve2 = new KeyValueEntity();
									String[] str12 = str.split(" ");
									// Four parts give two pairs, e.g. "A x B y" becomes "A:" = x
									// and "B:" = y; five parts give "A:" with parts 1 and 2 joined
									// without a space plus the last pair; two parts give one pair;
									// any other count adds nothing but still marks the row as
									// seen.
									if(str12!=null&&str12.length==4){//如果是 4行的情况 存在两个 数据
										kve1.setKey(str.split(" ")[0]+":");
										kve1.setValue(str.split(" ")[1]);
										kve2.setKey(str.split(" ")[2]+":");
										kve2.setValue(str.split(" ")[3]);
										kves.add(kve1);kves.add(kve2);
									}else if(str12!=null&&str12.length == 5){//当前的是5行
										kve1.setKey(str.split(" ")[0]+":");
										kve1.setValue(str.split(" ")[1]+str.split(" ")[2]);
										kve2.setKey(str.split(" ")[3]+":");
										kve2.setValue(str.split(" ")[4]);
										kves.add(kve1);kves.add(kve2);
									}else if(str12!=null&&str12.length==2){//当前存在一个 数据
										kve1.setKey(str.split(" ")[0]+":");
										kve1.setValue(str.split(" ")[1]);
										kves.add(kve1);
									}
									strs.add(str);
								}
								
							}
						}
						
					}
					return "OK";
				}
				return "OK";
			} catch (Exception e) {
				e.printStackTrace();
				return "EXCEPTION";
			}
			
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Indeterminate and non-cancelable, so the user waits until onPostExecute dismisses
			// it.
			html_pd = ProgressDialog.show(SelectActivity.this, "温馨提示", "正在连接网络。。。。。", true, false);
		}
		
		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			html_pd.dismiss();
			// The query has used the captcha up, so a new one is fetched for the next query.
			new LoadImgAsyTask().execute();
			// Each result maps to one toast, or to ScannerResultActivity with type "youji" for OK.
			if(result.equals("VALID")){
				Toast.makeText(SelectActivity.this, "验证码有误,请重新输入！", Toast.LENGTH_LONG).show();
			}else if(result.equals("WRONG")){
				Log.i("Main", "wrong="+wrong);
				Toast.makeText(SelectActivity.this, wrong, Toast.LENGTH_LONG).show();
			}else if(result.equals("OK")){
				Intent intent = new Intent(SelectActivity.this,ScannerResultActivity.class);
				intent.putExtra("CODE", kves);
				intent.putExtra("type", "youji");
				intent.putExtra(Constants.ROTATE_DETAIL_SOUCE_TYPE, Constants.ROTATE_DETAIL_SOUCE_CODE_DETAIL_SHOW);
				SelectActivity.this.startActivity(intent);
			}else if(result.equals("EXCEPTION")){
				Toast.makeText(SelectActivity.this, "网络传输过程中有数据丢失，请联系工作人员！", Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(SelectActivity.this, "网络连接异常，请联系工作人员！", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Written by LoadImgAsyTask and read by LoadHtmlAsyTask; holds the Set-Cookie header value up
	 * to its first ';'.
	 */
	private String set_cookie;//第一次获取的cookie在第二次同时使用
	/**
	 * 加载有机码从网络加载
	 */
	public class LoadImgAsyTask extends AsyncTask<Object, Integer, Bitmap> {

		/**
		 * Shown in onPreExecute and dismissed in onPostExecute, whatever the outcome.
		 */
		private ProgressDialog m_Dialog;
		@SuppressWarnings("deprecation")
		@Override
		protected Bitmap doInBackground(Object[] params) {
				//获得返回的包含cookie的图片的httpcilent 第一次只是获取 cookie 验证！第二次需要加上
				HttpPost post = new HttpPost("http://ogasearch.food.cnca.cn/oga/bc/captcha.action");
			try {
				// Reads the first Set-Cookie header and keeps the part before its first ';', then
				// decodes the body as the captcha image and stores it in localBitmap, so later
				// visits to the organic page do not fetch again.
				HttpResponse response = client.execute(post);
				set_cookie = response.getFirstHeader("Set-Cookie").getValue();
				set_cookie = set_cookie.substring(0,set_cookie.indexOf(";"));
				InputStream is = response.getEntity().getContent();
				localBitmap = BitmapFactory.decodeStream(is);
				is.close();
				return localBitmap;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Any failure, including a missing header or an undecodable body, ends here with null.
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			m_Dialog = ProgressDialog.show(SelectActivity.this, "温馨提示", "正在获取验证码，请稍后", true, false);
		}
		
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			
			m_Dialog.dismiss();
			// A null image leaves the old captcha in place and shows a network toast.
			if(iv_verification!=null&&bitmap!=null){
				iv_verification.setImageBitmap(bitmap);
			}else{
				Toast.makeText(SelectActivity.this, "请检查你的网络,无法获取验证码！！", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
}
