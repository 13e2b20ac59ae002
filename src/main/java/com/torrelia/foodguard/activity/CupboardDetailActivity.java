/*
 * Shows one cupboard food item for adding or viewing, with its name, photo, production and expiry
 * dates, shelf life and an optional fixed-time reminder. onCreate finds the views, wires
 * listeners, then picks a mode from the intent: add mode can look up a scanned QR code or barcode
 * over HTTP, and the reply comes back through handler to fill the form, while view mode fills the
 * form from a ProductInfo extra. Whenever p is set, edits to the name, dates, photo or reminder
 * are written through CupBoardDao.update at once, and alarms are scheduled or cancelled through
 * AlarmManagerUtils. In add mode the Save button inserts p, schedules its alarm and returns to
 * CupBoardActivity.
 */
package com.torrelia.foodguard.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrelia.foodguard.bitmap.ImageCache;
import com.torrelia.foodguard.bitmap.ImageWorker;
import com.torrelia.foodguard.cons.Constants;
import com.torrelia.foodguard.db.CupBoardDao;
import com.torrelia.foodguard.entity.ProductInfo;
import com.torrelia.foodguard.entity.ProductionInfomation;
import com.torrelia.foodguard.main.R;
import com.torrelia.foodguard.mywidget.wheelview.DatePickWheelDialog;
import com.torrelia.foodguard.mywidget.wheelview.DateWheelDialog;
import com.torrelia.foodguard.mywidget.wheelview.PeriodDialog;
import com.torrelia.foodguard.net.HttpCallBack;
import com.torrelia.foodguard.net.HttpManager;
import com.torrelia.foodguard.util.AlarmManagerUtils;
import com.torrelia.foodguard.util.DateUtil;
import com.torrelia.foodguard.util.JsonParseTools;
import com.torrelia.foodguard.util.NetworkDetector;
import com.torrelia.foodguard.util.NotifactionUtil;
import com.torrelia.foodguard.util.ParamsUtil;
import com.torrelia.foodguard.util.RemainDateUtil;
import com.torrelia.foodguard.util.SDUtils;
import com.torrelia.foodguard.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.message.BasicNameValuePair;

/**
 * One listener object for the whole screen: clicks on every button and row, the reminder checkbox,
 * and text changes in the name field.
 */
public class CupboardDetailActivity extends Activity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, TextWatcher {
	private String image_path;
	private Button btn_back,btn_ok;
	private Button btn_detale;
	private LinearLayout btn_ondate;
	private LinearLayout btn_out_date, btn_quality_date;
	private CheckBox ck;
	private ImageView iv_sImg;
	private EditText tv_name;
	/**
	 * The product being edited. In add mode it stays null until a lookup succeeds or Save creates
	 * one, so the write-through paths that check p != null do nothing before that.
	 */
	private ProductInfo p;
	private CupBoardDao dao;
	/**
	 * Row id that dao.insert returns, passed to the notification helpers so they can store it in p
	 * before scheduling.
	 */
	private long sql_id;
	private TextView tv_top;
	private TextView tv_ondate, tv_outdate, tv_qualitydate;
	private View lineView;
	private PeriodDialog period;
	private DateWheelDialog ondateWheel, outdateWheel;
	private DatePickWheelDialog datePicker;
	private AlertDialog ad;
	/**
	 * JSON body copied from the HTTP callback so handler can parse it after DOWNLOAD_OK.
	 */
	private String returnValString;
	private ArrayList<BasicNameValuePair> params;
	private ProgressDialog pd;
	private String pathUrl;
	private String scannedText;
	/**
	 * Code taken from the scanned text by init and sent as the "qrcode" request parameter.
	 */
	private String qrcode1;
	/**
	 * Set by initView when the loaded product has its reminder on, so setNormaDateShow shows the
	 * stored reminder time instead of the current time.
	 */
	private boolean isInitView = false;
	private int source_type;
	/**
	 * Scan type from the intent. handler sets it to 3 when a lookup fails, and insertAndBack later
	 * copies it into p.
	 */
	private int scannerType;
	public static final int REQUEST_NO_TAKE_PICTURE = 0x1111;
	private RelativeLayout time_rl, time_rl_time;
	private TextView tv_timer_date, tv_timer_time;
	/**
	 * Shelf life in months and days, where -1 means not yet known. The quality-date dialog opens
	 * at 0 for unknown values, and setQualityDate or setQualityDateNoNoti refill both from the two
	 * dates.
	 */
	int month = -1, day = -1;
	/**
	 * Mirrors the reminder checkbox. On save it decides between a fixed-time reminder alarm and an
	 * expiry alarm.
	 */
	private boolean isShowTime = false;
	/**
	 * Initial value for the reminder picker, loaded from p only when p already has a reminder on.
	 * Otherwise it keeps whatever value it last had.
	 */
	private Calendar date = null;
	private Calendar date_on = null, date_out = null;
	private Button btn_detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setupView must run before addListener and switchSource, because both use the view fields
		// it fills.
		setContentView(R.layout.cupboard_detail);
		setupView();
		addListener();
		switchSource();
	}

	/**
	 * Gets the product code from the scanned text. If the text contains the trace host, the code
	 * is everything after the last "/", so ".../abc123" gives "abc123". Otherwise it is everything
	 * after "i=". If "i=" is missing, indexOf returns -1 and the substring starts at index 1.
	 */
	private void init() {
		scannedText = getIntent().getStringExtra("qrcode");
		if (!"".equals(scannedText)) {
			if (scannedText.contains("foodtrace.example")) {
				int n = scannedText.lastIndexOf("/");
				qrcode1 = scannedText.substring(n + 1, scannedText.length());
			} else {
				qrcode1 = scannedText.substring(scannedText.indexOf("i=") + 2);
			}

		}
	}

	/**
	 * The source type selects the mode: CUPDBOARD_DETAIL_SOUCE_ADD adds a new item and
	 * CUPDBOARD_DETAIL_SOUCE_SEARCH shows an item that is already saved. Any other value leaves
	 * the screen uninitialised.
	 */
	private void switchSource() {
		// A missing extra gives 0. That value falls through both cases, so no mode view is set up.
		source_type = getIntent().getIntExtra(
				Constants.CUPDBOARD_DETAIL_SOUCE, 0);
		switch (source_type) {
		case Constants.CUPDBOARD_DETAIL_SOUCE_ADD:// 添加食品
			Log.i("Main", "进入到添加食品");
			initAddTypeView();
			switchSourceAddType();
			break;
		case Constants.CUPDBOARD_DETAIL_SOUCE_SEARCH:// 查看食品
			Log.i("Main", "进入到查看食品");
			initSearchTypeView();
			break;
		}
	}

	/**
	 * 查看已保存的食品
	 */
	private void initSearchTypeView() {
		btn_detale.setVisibility(View.VISIBLE);
		p = (ProductInfo) getIntent().getSerializableExtra("productinfo");
		if (p != null) {
			initView(p);
		}
	}

	/**
	 * QR scans need a network. Without one, an error dialog is shown and no request is made. The
	 * progress dialog stays open until handler dismisses it in one of its four outcome cases.
	 */
	private void switchSourceAddType() {
		scannerType = getIntent().getIntExtra(Constants.SCANNER_TYPE, 0);
		switch (scannerType) {
		case Constants.SCANNER_QRCODE:// 二维码扫描
			if (!NetworkDetector.detect(this)) {
				ShowDialog("无法连接网络,请检查网络设置！");
				break;
			}
			init();
			pathUrl = "http://api.foodtrace.example/pinfo.do";
			pd = ProgressDialog.show(this, "数据读取中", "Please wait...", true,
					false);
			initParams();
			// Responses are sorted by their first characters: "<html>" is an HTML error page, "{"
			// is JSON to parse, the timeout constant means a timeout, and anything else, including
			// null, counts as a wrong result. Messages go through handler, which is created with
			// the activity, so the UI changes run on that thread. Nothing is posted once
			// HttpManager.isShutDown is set.
			HttpManager.start(pathUrl, params, 1, new HttpCallBack() {

				@Override
				public void getResult(final String result) {
					Log.i("Main","result="+result);
					if (!HttpManager.isShutDown) {
						if (result != null && result.startsWith("<html>")) {// error
							handler.sendEmptyMessage(Constants.DOWNLOAD_HTML);
						} else if (result != null && result.startsWith("{")) {
							returnValString = result;
							handler.sendEmptyMessage(Constants.DOWNLOAD_OK);

						} else if (result != null && Constants.DOWNLOAD_CONNENTTIMEOUT.equals(result)) {
							handler.sendEmptyMessage(Constants.DOWNLOAD_TIMEOUT);
						} else {
							handler.sendEmptyMessage(Constants.DOWNLOAD_WRONG);
						}
					}
				}
			});
			break;
		case Constants.SCANNER_BARCODE:// 一维码扫描
			Log.i("Main", "进入到一维码扫描");
			initScannerBarcode();
			break;
		case Constants.SCANNER_AUTO:// 手动输入
			Log.i("Main", "手动输入");
			// A manually entered item has no remote detail, so the detail button is hidden. Save
			// later reads this to store hasDetail false.
			btn_detail.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Sends the raw scanned barcode as the "code" parameter to the barcode endpoint. The reply is
	 * sorted the same way as a QR lookup, and handler parses it with the barcode parser because
	 * scannerType is SCANNER_BARCODE.
	 */
	private void initScannerBarcode() {
		scannedText = getIntent().getStringExtra("qrcode");
		initParams();
		pathUrl = "http://api.foodtrace.example/1pinfo.do";
		// The list built by initParams above is replaced here, so this request carries the base
		// parameters plus "code" only.
		params = ParamsUtil.initParam(CupboardDetailActivity.this);
		BasicNameValuePair bnvp5 = new BasicNameValuePair("code", scannedText);
		params.add(bnvp5);
		pd = ProgressDialog.show(CupboardDetailActivity.this, "数据读取中",
				"Please wait...", true, false);
		HttpManager.start(pathUrl, params, 1, new HttpCallBack() {

			@Override
			public void getResult(final String result) {
				Log.i("Main", "result=" + result);
				if (!HttpManager.isShutDown) {
					if (result != null && result.startsWith("<html>")) {// error
						handler.sendEmptyMessage(Constants.DOWNLOAD_HTML);
					} else if (result != null && result.startsWith("{")) {
						returnValString = result;
						Log.i("Main", "result=" + result);
						handler.sendEmptyMessage(Constants.DOWNLOAD_OK);

					} else if (result != null && Constants.DOWNLOAD_CONNENTTIMEOUT.equals(result)) {
						handler.sendEmptyMessage(Constants.DOWNLOAD_TIMEOUT);
					} else {
						Log.i("Main", "错误");
						handler.sendEmptyMessage(Constants.DOWNLOAD_WRONG);
					}
				}
			}
		});
	}

	private void initAddTypeView() {
		btn_ok.setVisibility(View.VISIBLE);
		btn_detale.setVisibility(View.GONE);
		tv_top.setText("添加食品");
	}

	private void addListener() {
		btn_ok.setOnClickListener(this);
		btn_detail.setOnClickListener(this);
		btn_detale.setOnClickListener(this);
		btn_ondate.setOnClickListener(this);
		btn_out_date.setOnClickListener(this);
		btn_quality_date.setOnClickListener(this);
		iv_sImg.setOnClickListener(this);
		ck.setOnCheckedChangeListener(this);
		time_rl_time.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		tv_name.addTextChangedListener(this);
	}

	/**
	 * Without an SD card, the dialog's OK button closes the activity. Otherwise the shared
	 * ImageWorker gets thumbnail params under key "LGC": 75dp square on screens at least 960
	 * pixels tall, 68dp otherwise, matching the sizes used in onActivityResult.
	 */
	private void setupView() {
		btn_ok = (Button) findViewById(R.id.cupboard_add_item);
		btn_detail = (Button) findViewById(R.id.cupboard_detai_getDetail);
		btn_ondate = (LinearLayout) findViewById(R.id.cupboard_detail_on_date);
		btn_out_date = (LinearLayout) findViewById(R.id.cupboard_detai_out_date);
		btn_quality_date = (LinearLayout) findViewById(R.id.cupboard_detai_quality_date);
		ck = (CheckBox) findViewById(R.id.cupboard_detail_alarm);
		iv_sImg = (ImageView) findViewById(R.id.cupboard_detai_iv);
		tv_name = (EditText) findViewById(R.id.cupboard_detai_tv);
		btn_detale = (Button) findViewById(R.id.cupboard_detail_delelte);
		tv_top = (TextView) findViewById(R.id.cupboard_add_top_tv);
		tv_ondate = (TextView) findViewById(R.id.cupboard_detai_tv_on_date);
		tv_outdate = (TextView) findViewById(R.id.cupboard_detai_tv_out_date);
		tv_qualitydate = (TextView) findViewById(R.id.cupboard_detai_tv_quality_date);

		time_rl = (RelativeLayout) findViewById(R.id.cupboard_detail_timer_rl);
		time_rl_time = (RelativeLayout) findViewById(R.id.cupboard_detai_timer_rl_time);
		tv_timer_date = (TextView) findViewById(R.id.cupboard_detai_timer_tv_date);
		tv_timer_time = (TextView) findViewById(R.id.cupboard_detai_timer_tv_time);
		lineView = (View) findViewById(R.id.cupboard_lineview);
		btn_back = (Button) findViewById(R.id.cupboard_back);
		if (!SDUtils.hasSdcard()) {
			new AlertDialog.Builder(CupboardDetailActivity.this)
					.setTitle("错误提示")
					.setMessage("没有找到SD卡，无法使用该功能，请确认已经安装SD卡！")
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									CupboardDetailActivity.this.finish();
								}
							}).show();
		} else {
			ImageWorker.newInstance(this);
			ImageCache.ImageCacheParams icp = new ImageCache.ImageCacheParams();
			if (Util.getSceenHeight(CupboardDetailActivity.this) >= 960) {
				icp.reqWidth = Util.dip2px(this,75);
				icp.reqHeight = Util.dip2px(this,75);
			} else {
				icp.reqWidth = Util.dip2px(this,68);
				icp.reqHeight = Util.dip2px(this,68);
			}
			ImageWorker.INSTANCE.addParams("LGC", icp);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// CLEAR_TOP with SINGLE_TOP brings back the existing list activity instead of stacking a
		// new one. onBackPressed does the same.
		case R.id.cupboard_back:
			Intent intent2 = new Intent(CupboardDetailActivity.this,
					CupBoardActivity.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			CupboardDetailActivity.this.startActivity(intent2);
			CupboardDetailActivity.this.overridePendingTransition(R.xml.out_to_right, R.xml.in_to_right);
			CupboardDetailActivity.this.finish();
			break;
		case R.id.cupboard_add_item:// 保存
			// A name that is blank after trimming stops the save with a toast, so no row is
			// created without a name.
			if (tv_name.getText() == null
					|| "".equals(tv_name.getText().toString().trim())) {
				Toast.makeText(CupboardDetailActivity.this, "产品名称不能为空", Toast.LENGTH_LONG)
						.show();
				return;
			}
			if (p == null) {
				p = new ProductInfo();
			}
			p.setName(tv_name.getText().toString());
			p.setOnDate(tv_ondate.getText().toString());
			p.setOutDate(tv_outdate.getText().toString());
			if (image_path != null)
				p.setWapImg(image_path);
			p.setNormalOpnen(isShowTime);
			// The reminder is stored as the date label, a space and the time label, which is the
			// "yyyy-MM-dd HH:mm" shape that makeRegualarNotification and initView parse.
			if (isShowTime) {
				p.setRegular_date(tv_timer_date.getText().toString() + " "
						+ tv_timer_time.getText().toString());
			}
			if(btn_detail.getVisibility()==View.GONE){
				p.setHasDetail(false);
			}
			insertAndBack();
			break;
		case R.id.cupboard_detai_iv:// 添加图片
			Intent intent = new Intent(CupboardDetailActivity.this,
					TakePictureActivity.class);
			intent.putExtra(Constants.TAKE_PICTURE_TYPE, Constants.TAKE_PICTURE_TYPE_PRODUCTDETAIL);
			startActivityForResult(intent, REQUEST_NO_TAKE_PICTURE);
			this.overridePendingTransition(R.xml.in_from_right, R.xml.out_to_left);
			break;
		case R.id.cupboard_detai_getDetail:// 查看详情
			if(p!=null){
				
				// Barcode items open the result screen with the raw code. Other items need a
				// non-empty qrcode, which is prefixed with the trace site URL. Without one, the
				// click does nothing.
				if(scannerType==Constants.SCANNER_BARCODE||p.getScannerType()==Constants.SCANNER_BARCODE){
					Intent intent1=new Intent(CupboardDetailActivity.this,ScannerResultActivity.class);
					intent1.putExtra("qrcode", ""+p.getQrcode());
					intent1.putExtra(Constants.OTHER_OURACTIVITY_SOUCE_TYPE, Constants.OTHER_OURACTIVITY_SOUCE_TYPE_CUPBOARD);
					intent1.putExtra(Constants.SCANNER_TYPE, Constants.SCANNER_BARCODE);
					startActivity(intent1);
					this.overridePendingTransition(R.xml.in_from_right, R.xml.out_to_left);
				}else{
					if(p.getQrcode()!=null&&!"".equals(p.getQrcode())){
						Intent intent1=new Intent(CupboardDetailActivity.this,ScannerResultActivity.class);
						intent1.putExtra("qrcode", "http://foodtrace.example/"+p.getQrcode());
						intent1.putExtra(Constants.SCANNER_TYPE, Constants.SCANNER_QRCODE);
						intent1.putExtra(Constants.ROTATE_DETAIL_SOUCE_TYPE, Constants.ROTATE_DETAIL_SOUCE_CUPBOARD);
						startActivity(intent1);
						CupboardDetailActivity.this.overridePendingTransition(R.xml.in_from_right, R.xml.out_to_left);
					}
				}
			}
			break;
		case R.id.cupboard_detail_on_date:// 设置生产日期
			// The picker opens on the current production date if the label has one. Otherwise it
			// gets date_on's last value, which is null the first time.
			if (tv_ondate.getText().toString().trim() != null
					&& !"".equals(tv_ondate.getText().toString().trim())
					&& !"null".equals(tv_ondate.getText().toString().trim())) {
				date_on = DateUtil.stringToCalendar(tv_ondate.getText()
						.toString().trim(), "yyyy-MM-dd");
			}
			ondateWheel = new DateWheelDialog.Builder(CupboardDetailActivity.this,date_on)
					.setPositiveButton("确定", new View.OnClickListener() {
								public void onClick(View v) {
									Calendar c=ondateWheel.getSetCalendar();
									Date date= c.getTime();
									// A production date later than now is refused with a toast and
									// the dialog stays open. An accepted date is saved at once
									// when p exists.
									if (date.getTime() > System
											.currentTimeMillis()) {
										Toast.makeText(
												CupboardDetailActivity.this,
												"设置有误！生产日期不能大于今天", Toast.LENGTH_LONG).show();
									} else {
										
										tv_ondate.setText(DateUtil.toTime(date,
												"yyyy-MM-dd"));
										if (p != null) {
											p.setOnDate(tv_ondate.getText().toString());
											updateSQLProductInfo();
										}
										ondateWheel.dismiss();
									}
								}

							}).setTitle("请设置生产日期与时间")
					.setNegativeButton("取消", null).create();
			ondateWheel.show();
			break;
		case R.id.cupboard_detai_quality_date:// 设置保质期
			// The dialog needs values that are not negative, so unknown values (-1) open as 0.
			if (month < 0)
				month = 0;
			if (day < 0)
				day = 0;
			period = new PeriodDialog.Builder(this, month, day)
					.setPositiveButton("确定", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									int[] month_day = period.getDays();
									day = month_day[1];
									month = month_day[0];
									// A negative result, or 0 months and 0 days, closes the dialog
									// with the label and the expiry unchanged.
									if (month < 0 || day < 0
											|| (month == 0 && day == 0)) {
										period.dismiss();
										return;
									}
									// Examples of the label: 3 months 0 days gives "3月", 0 months
									// 10 days gives "10日", and 1 month 5 days gives "1月5天".
									if (day == 0) {
										tv_qualitydate.setText(month + "月");
									} else if (month == 0) {
										tv_qualitydate
												.setText(day + "日");
									} else {
										tv_qualitydate
												.setText(month + "月"+ day + "天");
									}
									// Moves the expiry date forward from the production date by
									// the chosen period. It does nothing if no production date is
									// set.
									setQualityAlarm(day, month);
									period.dismiss();

								}
							}).setTitle("请设置保质期")
					.setNegativeButton("取消", null).create();
			period.show();
			break;
		case R.id.cupboard_detai_out_date:// 设置到期日期
			if (tv_outdate.getText().toString().trim() != null
					&& !"".equals(tv_outdate.getText().toString().trim())
					&& !"null".equals(tv_outdate.getText().toString().trim())) {
				date_out = DateUtil.stringToCalendar(tv_outdate.getText()
						.toString().trim(), "yyyy-MM-dd");
			}

			outdateWheel = new DateWheelDialog.Builder(CupboardDetailActivity.this,date_out)
					.setPositiveButton("确定", new View.OnClickListener() {
								public void onClick(View v) {
									Calendar c=outdateWheel.getSetCalendar();
									Date newdate=c.getTime();
									// An expiry date before the production date is refused and the
									// dialog stays open. The check is skipped when no production
									// date is set.
									if (tv_ondate.getText() != null
											&& !"".equals(tv_ondate.getText()
													.toString().trim())
											&& !"null".equals(tv_ondate
													.getText().toString().trim())) {
										Date date_on = DateUtil.toTime(
												tv_ondate.getText().toString()
														.trim(), "yyyy-MM-dd");
										if (newdate.getTime() < date_on
												.getTime()) {
											Toast.makeText(
													CupboardDetailActivity.this,
													"设置有误！到期日不能低于生产日期",
													1).show();
											return;
										}
									}
									setoutDateTextView(newdate);
									outdateWheel.dismiss();
								}
							}).setTitle("请设置到期日期")
					.setNegativeButton("取消", null).create();
			outdateWheel.show();
			break;
		case R.id.cupboard_detai_timer_rl_time:// 提醒时间
			// The picker opens on the stored reminder only when it is switched on. Otherwise it
			// keeps the last value of date.
			if (p != null && p.getRegular_date() != null
					&& !"".equals(p.getRegular_date()) && p.isNormalOpnen()) {
				date = DateUtil.stringToCalendar(p.getRegular_date(),"yyyy-MM-dd HH:mm");
			}
			datePicker = new DatePickWheelDialog.Builder(this,date)
					.setPositiveButton("确定", new View.OnClickListener() {
								public void onClick(View v) {
									Calendar c=datePicker.getSetCalendar();
									Date date=c.getTime();
									Log.i("DATE", "c="+c.getTime());
									// A reminder time in the past is refused with a toast. The
									// dialog is dismissed either way.
									if (date.getTime() < System.currentTimeMillis()) {
										Toast.makeText(
												CupboardDetailActivity.this,
												"设置失败！！！定期提醒的时间应大于现在时间",
												1).show();
									} else {
										// Date.getYear counts years since 1900 and getMonth starts
										// at 0, hence +1900 and +1. Minutes below 10 get a leading
										// zero, so 7 becomes "07". Month, day and hour are not
										// padded.
										tv_timer_date.setText((date.getYear() + 1900) + "-" + (date.getMonth() + 1) + "-" + date.getDate());
										tv_timer_time.setText(date.getHours() + ":" + (date.getMinutes()>=10?date.getMinutes():"0"+date.getMinutes()));
										setRegualarAlarm(date);
									}
									datePicker.dismiss();
								}
							}).setTitle("请设置常规提醒的时间")
					.setNegativeButton("取消", null).create();
			datePicker.show();
			break;
		case R.id.cupboard_detail_delelte:// 删除
			// Removes the row by its sqlId and cancels its alarm, then returns to the list.
			// Nothing happens while p is null.
			if (dao == null) {
				dao = new CupBoardDao(CupboardDetailActivity.this);
			}
			if (p != null) {
				dao.delete(String.valueOf(p.getSqlId()));
				AlarmManagerUtils.cancel(CupboardDetailActivity.this, p);
				intent2 = new Intent(CupboardDetailActivity.this,CupBoardActivity.class);
				intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent2);
				finish();
			}
		}

	}

	private void insertAndBack() {
		if (dao == null) {
			dao = new CupBoardDao(CupboardDetailActivity.this);
		}
		// Records how the item was entered. Any other value leaves p's existing scanner type as it
		// is.
		switch (scannerType) {
		case Constants.SCANNER_QRCODE:
			p.setScannerType(Constants.SCANNER_QRCODE);
			break;
		case Constants.SCANNER_BARCODE:
			p.setScannerType(Constants.SCANNER_BARCODE);
			break;
		case Constants.SCANNER_AUTO:
			p.setScannerType(Constants.SCANNER_AUTO);
			break;
		default:
			break;
		}
		// The row id returned by insert becomes p's sqlId in makeNotification and
		// makeRegualarNotification.
		sql_id = dao.insert(p);
		// Only one alarm is set per save: the fixed-time reminder when the checkbox is on,
		// otherwise the expiry alarm.
		if (isShowTime){
			makeRegualarNotification(sql_id);
		} else {
			makeNotification(sql_id);
		}
		Intent intent = new Intent(CupboardDetailActivity.this,
				CupBoardActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		CupboardDetailActivity.this.overridePendingTransition(R.xml.out_to_right, R.xml.in_to_right);
		CupboardDetailActivity.this.finish();
	}

	/**
	 * Parses the two timer labels as "yyyy-MM-dd HH:mm". Only a future time is scheduled. A past
	 * time shows a toast, but the row is already inserted.
	 */
	private void makeRegualarNotification(long sql_id) {
		p.setSqlId((int) sql_id);
		Date date = DateUtil.toTime(tv_timer_date.getText().toString() + " "
				+ tv_timer_time.getText().toString(), "yyyy-MM-dd HH:mm");
		if (date.getTime() > System.currentTimeMillis()) {
			AlarmManagerUtils.addRegularAlarm(CupboardDetailActivity.this, p, date.getTime());
		} else {
			Toast.makeText(CupboardDetailActivity.this, "提醒时间不能小于现在的时间",Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Schedules the expiry alarm at the time NotifactionUtil derives from the expiry label.
	 * Nothing is scheduled when the label is empty or "null".
	 */
	private void makeNotification(long id) {
		p.setSqlId((int) id);
		if (tv_outdate.getText().toString().trim() != null
				&& !"".equals(tv_outdate.getText().toString().trim())
				&& !"null".equals(tv_outdate.getText().toString().trim())) {
			long notiTime = NotifactionUtil.getAlarmTime(tv_outdate.getText()
					.toString().trim());
			AlarmManagerUtils.addAlarm(CupboardDetailActivity.this, p, notiTime);
		}
	}

	/**
	 * initView calls ck.setChecked(true) after the listener is attached, so this method also runs
	 * while a saved item loads. That is why initView sets isInitView first: it makes
	 * setNormaDateShow show the stored time.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Log.i("Main", "进行changed方法");
		if (isChecked) {
			isShowTime = true;
			lineView.setVisibility(View.VISIBLE);
			setNormaDateShow();
		} else {
			// Turning the reminder off for an existing product clears the flag in the database and
			// cancels its alarm. Turning it on only shows the time row, and nothing is scheduled
			// until a time is picked.
			isShowTime = false;
			time_rl.setBackgroundResource(R.drawable.cupboard_one_lump_style);
			time_rl_time.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
			if (p != null) {
				p.setNormalOpnen(false);
				updateSQLProductInfo();
				
				AlarmManagerUtils.cancel(CupboardDetailActivity.this, p);
			}
		}
	}

	/**
	 * The DAO is created lazily. Every write-through path comes here and saves all of p's current
	 * fields.
	 */
	private void updateSQLProductInfo() {
		if (dao == null) {
			dao = new CupBoardDao(CupboardDetailActivity.this);
		}
		dao.update(p);
	}

	private void setNormaDateShow() {
		time_rl.setBackgroundResource(R.drawable.cupboard_up_style);
		time_rl_time.setBackgroundResource(R.drawable.cupboard_detail_two_dwo_style);
		time_rl_time.setVisibility(View.VISIBLE);
		if (isInitView) {// 当从数据库中读取数据的时候
			if (p != null && p.getRegular_date() != null) {
				Date regualar = DateUtil.toTime(p.getRegular_date(),
						"yyyy-MM-dd HH:mm");
				tv_timer_date.setText(DateUtil.toTime(regualar, "yyyy-MM-dd"));
				tv_timer_time.setText(DateUtil.toTime(regualar, "HH:mm"));
			}
		} else {
			Date d = new Date(System.currentTimeMillis());
			tv_timer_date.setText(DateUtil.toTime(d, "yyyy-MM-dd"));
			tv_timer_time.setText(DateUtil.toTime(d, "HH:mm"));
		}

	}

	/**
	 * The dialog is kept in ad so its own OK handler can dismiss it. Each call replaces the one
	 * kept before.
	 */
	public void ShowDialog(String msg) {
		ad = new AlertDialog.Builder(CupboardDetailActivity.this)
				.setTitle("错误提示").setMessage(msg)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ad.dismiss();
					}
				}).show();
	}

	/**
	 * Base request parameters from ParamsUtil plus the extracted qrcode1.
	 */
	private void initParams() {
		params = ParamsUtil.initParam(this);
		BasicNameValuePair bnvp5 = new BasicNameValuePair("qrcode", qrcode1);
		params.add(bnvp5);
	}
	/**
	 * Copies p into the form and skips any value that is null, empty or the text "null". Image
	 * paths starting with "/" are local files decoded here at 68x68. Any other path goes through
	 * ImageWorker. Image errors are logged only.
	 */
	protected void initView(ProductInfo p) {
		if (p != null) {
			if (p.getWapImg() != null && !"".equals(p.getWapImg())) {
				image_path = p.getWapImg();
			}
			if (p.getName() != null && !"".equals(p.getName())
					&& !"null".equals(p.getName())) {
				tv_name.setText(p.getName());
			}
			if (p.getOutDate() != null && !"".equals(p.getOutDate())
					&& !"null".equals(p.getOutDate())) {
				tv_outdate.setText(p.getOutDate());
			}
			if (p.getOnDate() != null && !"".equals(p.getOnDate())
					&& !"null".equals(p.getOnDate())) {
				tv_ondate.setText(p.getOnDate());
			}
			if (image_path != null && !"".equals(image_path)) {
				try {
					if (image_path.startsWith("/")) {// 代表是本地图片
						Log.i("Main","设置图片路径 image_path.startsWith");
						iv_sImg.setImageBitmap(getSmallBitmap(image_path, 68, 68));
					} else {
						ImageWorker.INSTANCE.loadBitmap(image_path, iv_sImg);// 使用工具类，便于处理大图
					}
					iv_sImg.setScaleType(ImageView.ScaleType.FIT_XY);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Both dates are needed to derive the shelf life. If the remaining days are zero or
			// fewer, the shelf-life label is cleared instead.
			if (!"".equals(tv_ondate.getText().toString().trim())
					&& !"".equals(tv_outdate.getText().toString().trim())) {
				int remainday = RemainDateUtil.getRemainDay(tv_ondate.getText()
						.toString().trim(), tv_outdate.getText().toString()
						.trim());
				if (remainday <= 0) {
					tv_qualitydate.setText("");
				} else {
					setQualityDateNoNoti(tv_ondate.getText().toString(),
							tv_outdate.getText().toString().trim());
				}
			}
			// The stored reminder "yyyy-MM-dd HH:mm" is split in two: its date part is parsed and
			// formatted back, which gives 10 characters, and the time label gets the rest of the
			// string after those 10 characters, including the leading space.
			if (p.isNormalOpnen()) {
				isShowTime = true;
				isInitView = true;
				time_rl.setBackgroundResource(R.drawable.cupboard_detail_two_up_style);
				time_rl_time.setBackgroundResource(R.drawable.cupboard_detail_two_dwo_style);
				time_rl_time.setVisibility(View.VISIBLE);
				Date regualar = DateUtil
						.toTime(p.getRegular_date(), "yyyy-MM-dd");
				tv_timer_date.setText(DateUtil
						.toTime(regualar, "yyyy-MM-dd"));
				tv_timer_time.setText(p.getRegular_date().substring(DateUtil.toTime(regualar, "yyyy-MM-dd").length(), p.getRegular_date().length()));
				lineView.setVisibility(View.VISIBLE);
				ck.setChecked(true);
			}
			// Called for saved items and for lookup results, so the detail button shows only when
			// the product's hasDetail flag is set.
			if (p.isHasDetail()) {
				btn_detail.setVisibility(View.VISIBLE);
			}else{
				btn_detail.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shows the shelf life between two dates without saving or scheduling anything, for use while
	 * a saved item loads. If parsing fails, month and day keep their earlier values and the label
	 * is built from those.
	 */
	private void setQualityDateNoNoti(String ondate1, String outdate1) {
		int[] month_day = null;
		try {
			month_day = RemainDateUtil.getBetweenDays(ondate1, outdate1);
		} catch (ParseException e) {
			Log.i("Main", "e=" + e.getMessage());
			e.printStackTrace();
		}
		if (month_day != null) {
			month = month_day[0];
			day = month_day[1];
		}
		if (day == 0 && month == 0) {
			tv_qualitydate.setText("");
		} else if (day == 0) {
			tv_qualitydate.setText(month + "月");
		} else if (month == 0) {
			tv_qualitydate.setText(day + "天");
		} else {
			tv_qualitydate.setText(month + "月" + day + "天");
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// TakePictureActivity.ResultCode comes back with the "wapImg" path. The database row is
		// only updated when the product already has a nonzero sqlId.
		if (requestCode == REQUEST_NO_TAKE_PICTURE && resultCode == TakePictureActivity.ResultCode) {
			image_path = data.getStringExtra("wapImg");
			if (image_path != null) {
				Bitmap bitmap = null;
				// The same screen-height rule as the ImageWorker params in setupView, so new
				// photos match the thumbnail size.
				if (Util.getSceenHeight(CupboardDetailActivity.this) >= 960) {
					bitmap = getSmallBitmap(image_path, 75, 75);// 设置更好的图片
				} else {
					bitmap = getSmallBitmap(image_path, 68, 68);
				}
				iv_sImg.setImageBitmap(bitmap);
				iv_sImg.setScaleType(ImageView.ScaleType.FIT_XY);
				if (p != null) {
					p.setWapImg(image_path);
				}
				if(p!=null&&p.getSqlId()!=0){//当产品在数据库中是存在时
					updateSQLProductInfo();
				}
			}
		}
	}
	/**
	 * First decodes only the bounds to read the image size, then sets inSampleSize to the larger
	 * rounded-up ratio. For example, a 1000x600 image with a target of 68dp at 2 pixels per dp
	 * (136px) gives ceil(600/136)=5 and ceil(1000/136)=8, so it is decoded at 1/8 scale. Images no
	 * larger than the target keep a sample size of 1.
	 */
	private Bitmap getSmallBitmap(String path, int width, int height) {
		BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
		// 这个isjustdecodebounds很重要
		bitmapFactoryOptions.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(path, bitmapFactoryOptions);

		bitmapFactoryOptions.inSampleSize = 1;
		float imagew = Util.dip2px(this, width);
		float imageh = Util.dip2px(this, height);

		int yRatio = (int) Math.ceil(bitmapFactoryOptions.outHeight / imageh);
		int xRatio = (int) Math.ceil(bitmapFactoryOptions.outWidth / imagew);
		if (yRatio > 1 || xRatio > 1) {
			if (yRatio > xRatio) {
				bitmapFactoryOptions.inSampleSize = yRatio;
			} else {
				bitmapFactoryOptions.inSampleSize = xRatio;
			}
		}

		// 下面一定是设置为false
		bitmapFactoryOptions.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(path, bitmapFactoryOptions);
		return bitmap;
	}

	/**
	 * Gets the lookup outcome from the HTTP callbacks. Every case dismisses the progress dialog.
	 * Parse errors are caught so the dialog still closes.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.DOWNLOAD_OK:// 获取到服务器传过来的正确的number和其他信息
				try {
					if(scannerType==Constants.SCANNER_BARCODE){
						ProductionInfomation pif=JsonParseTools.BarCodeToProductionInfomation(returnValString);
						pd.dismiss();
						if (pif != null) {
							ProductInfo pi = pif.getProductInfo();
							if (pi != null) {
								// A barcode hit counts as having detail only when it has a nonzero
								// id and a non-empty name. p is assigned after initView, so the
								// write-through paths see it only once the form is filled.
								if (pi.getId() != 0 && !"".equals(pi.getName()))
									pi.setHasDetail(true);
								initView(pi);
								p=pi;
							} else {
								ShowDialog("找不到该商品！请手动输入");
								btn_detail.setVisibility(View.GONE);
								// Treats the item as entered by hand from now on: the detail
								// button is hidden and insertAndBack will see scannerType 3.
								scannerType=3;
							}
						} else {
							ShowDialog("找不到该商品 请手动输入");
							btn_detail.setVisibility(View.GONE);
							scannerType=3;
						}
					}else{
						ProductionInfomation pi = JsonParseTools.ToProductionInfomation(returnValString);
						pd.dismiss();
						if (pi != null) {
							if(pi.getProductInfo()!=null){
								p=pi.getProductInfo();
								// A QR hit has detail only when its qrcode is non-empty and not
								// the text "null". The detail button later uses that code to build
								// its URL.
								if(p.getQrcode()!=null&&!"".equals(p.getQrcode())&&!"null".equals(p.getQrcode()))
									p.setHasDetail(true);
								else{
									p.setHasDetail(false);
								}
								initView(pi.getProductInfo());
							}else{
								ShowDialog("暂无该商品，请手动输入");
								btn_detail.setVisibility(View.GONE);
								scannerType=3;
							}
						} else {
							ShowDialog("找不到该商品 请手动输入");
							btn_detail.setVisibility(View.GONE);
							scannerType=3;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					pd.dismiss();
				}
				break;
			case Constants.DOWNLOAD_WRONG:// 服务器错误
				pd.dismiss();
				Toast.makeText(CupboardDetailActivity.this, "暂无该商品,请手动输入", Toast.LENGTH_LONG).show();
				btn_detail.setVisibility(View.GONE);
				scannerType=3;
				break;
			case Constants.DOWNLOAD_TIMEOUT:// 连接超时
				pd.dismiss();
				ShowDialog("无法连接网络，请重试");
				break;
			case Constants.DOWNLOAD_HTML:// 连接有误
				pd.dismiss();
				ShowDialog("网络连接错误，请检查您的网络连接");
				break;
			}
		}
	};

	/**
	 * Like setQualityDateNoNoti, but it also sets the expiry to the production date plus remain
	 * days. It saves the change and, when the fixed reminder is off, schedules the expiry alarm:
	 * at once if the expiry is not after today, otherwise at the time NotifactionUtil derives.
	 */
	private void setQualityDate(String ondate1, String outdate1, int remain) {
		int[] month_day = null;
		try {
			month_day = RemainDateUtil.getBetweenDays(ondate1, outdate1);
		} catch (ParseException e) {
			Log.i("Main", "e=" + e.getMessage());
			e.printStackTrace();
		}

		if (month_day != null) {
			month = month_day[0];
			day = month_day[1];
		}
		if (day == 0 && month == 0) {
			tv_qualitydate.setText("");
		} else if (day == 0) {
			tv_qualitydate.setText(month + "月");
		} else if (month == 0) {
			tv_qualitydate.setText(day + "天");
		} else {
			tv_qualitydate.setText(month + "月" + day + "天");
		}

		if (tv_ondate.getText() != null
				&& !"".equals(tv_ondate.getText().toString())
				&& !"null".equals(tv_ondate.getText().toString())) {
			Date ondate = DateUtil.toTime(tv_ondate.getText().toString(),
					"yyyy-MM-dd");
			// The 1000L makes the sum use long math. 30 days is 2,592,000,000 ms, more than the
			// int maximum of 2,147,483,647.
			Date outdate = new Date(ondate.getTime() + remain
					* 1000L * 60 * 60 * 24);
			tv_outdate.setText(DateUtil.toTime(outdate, "yyyy-MM-dd"));
			if (p != null) {
				p.setOutDate(tv_outdate.getText().toString());
				updateSQLProductInfo();
				if (p.isNormalOpnen()) {
				} else {
					if (outdate.getTime() <= RemainDateUtil.getToday()) {
						AlarmManagerUtils.addAlarm(this, p, System.currentTimeMillis());
					} else {
						Log.i("Main", "还未过期");
						AlarmManagerUtils.addAlarm(this, p, NotifactionUtil.getAlarmTime(outdate));
					}
				}
			}
		}
	}

	public void onBackPressed() {
		Intent intent2 = new Intent(CupboardDetailActivity.this,CupBoardActivity.class);
		intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		CupboardDetailActivity.this.startActivity(intent2);
		CupboardDetailActivity.this.overridePendingTransition(R.xml.out_to_right, R.xml.in_to_right);
		CupboardDetailActivity.this.finish();
	}

	/**
	 * Runs on every edit, including the setText in initView, so each change to the name is saved
	 * when p exists.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		if(p!=null){
			p.setName(s.toString());
			updateSQLProductInfo();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
	/**
	 * Only an existing product is saved and scheduled here. In add mode the reminder is scheduled
	 * on Save through makeRegualarNotification.
	 */
	private void setRegualarAlarm(Date date) {
		if(p!=null){
			p.setNormalOpnen(true);
			p.setRegular_date(tv_timer_date.getText().toString()+" "+tv_timer_time.getText().toString());
			updateSQLProductInfo();
			AlarmManagerUtils.addAlarm(CupboardDetailActivity.this, p, date.getTime());
			Toast.makeText(CupboardDetailActivity.this, "定期提醒添加成功", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Works out the expiry as the production date plus the given months and days, using Date
	 * fields where the year counts from 1900 and the month starts at 0. The first set call is
	 * overwritten by the YEAR, MONTH and DAY_OF_MONTH set in every branch.
	 */
	private void setQualityAlarm(int day,int month) {
		if(tv_ondate.getText().toString().trim()!=null&&!"".equals(tv_ondate.getText().toString().trim())&&!"null".equals(tv_ondate.getText().toString().trim())){
			Date ondate=DateUtil.toTime(tv_ondate.getText().toString().trim(), "yyyy-MM-dd");
			Calendar c_out= Calendar.getInstance();
			c_out.clear();
			c_out.set(ondate.getYear(), ondate.getMonth(), ondate.getDate());
			// If the day passes the end of the production month, the extra days go into the next
			// month. Example: production on day 20 of a 30-day month with index 3 and a shelf life
			// of 15 days gives 35 > 30, so MONTH becomes 4 and DAY_OF_MONTH becomes 5.
			if(ondate.getDate()+day>RemainDateUtil.countDays(ondate.getMonth()+1, ondate.getYear()+1900)){
				if((ondate.getMonth()+1+month+1)>12){
					c_out.set(Calendar.YEAR, (ondate.getYear()+(ondate.getMonth()+1+month)/12+1900));
					c_out.set(Calendar.MONTH, (ondate.getMonth()+1+month)%12);
					c_out.set(Calendar.DAY_OF_MONTH, (ondate.getDate()+day-RemainDateUtil.countDays(ondate.getMonth()+1, ondate.getYear()+1900)));
				}else{
					c_out.set(Calendar.YEAR, (ondate.getYear()+1900));
					c_out.set(Calendar.MONTH, (ondate.getMonth()+month+1));
					c_out.set(Calendar.DAY_OF_MONTH, (ondate.getDate()+day-RemainDateUtil.countDays(ondate.getMonth()+1, ondate.getYear()+1900)));
				}
			}else{
				// No day carry. If the months run past the year end, the year goes up by (month
				// index + months)/12 and the month wraps by %12. Example: index 10 plus 3 months
				// gives 13, so the year goes up by one and MONTH becomes 1.
				if((ondate.getMonth()+month+1)>12){
					c_out.set(Calendar.YEAR, (ondate.getYear()+(ondate.getMonth()+month)/12+1900));
					c_out.set(Calendar.MONTH, (ondate.getMonth()+month)%12);
					c_out.set(Calendar.DAY_OF_MONTH, (ondate.getDate()+day));
				}else{
					c_out.set(Calendar.YEAR, (ondate.getYear()+1900));
					c_out.set(Calendar.MONTH, (ondate.getMonth()+month));
					c_out.set(Calendar.DAY_OF_MONTH, (ondate.getDate()+day));
				}
			}
			
			Date out=c_out.getTime();
			Log.i("Main111", "out="+out);
			tv_outdate.setText(DateUtil.toTime(out, "yyyy-MM-dd"));
			// The expiry is copied into p and its alarm rescheduled only when the fixed reminder
			// is off, but the row is saved either way.
			if (p != null ) {
				if(!p.isNormalOpnen()){
					p.setOutDate(DateUtil.toTime(out, "yyyy-MM-dd"));
					AlarmManagerUtils.addAlarm(CupboardDetailActivity.this, p, NotifactionUtil.getAlarmTime(out));
				}
			}
			if(p!=null){
				updateSQLProductInfo();
			}
		}
	}
	/**
	 * Saves the new expiry. If the fixed reminder is off, it schedules the alarm at once for an
	 * expiry not after today, otherwise at the time NotifactionUtil derives. Then it works out the
	 * shelf life again from the production date, and clears the label when no days remain.
	 */
	private void setoutDateTextView(Date newdate){
		tv_outdate.setText(DateUtil.toTime(newdate,"yyyy-MM-dd"));
		if (p != null ) {
			p.setOutDate(DateUtil.toTime(newdate, "yyyy-MM-dd"));
			updateSQLProductInfo();
			if(!p.isNormalOpnen()){
				if(newdate.getTime()<=RemainDateUtil.getToday()){
					AlarmManagerUtils.addAlarm(CupboardDetailActivity.this, p, System.currentTimeMillis());
				}else{
					AlarmManagerUtils.addAlarm(CupboardDetailActivity.this, p, NotifactionUtil.getAlarmTime(newdate));
				}
			}
		}
		if(!"".equals(tv_ondate.getText().toString().trim())){//重新算出保质期
			int remain=RemainDateUtil.getRemainDay(tv_ondate.getText().toString().trim(), DateUtil.toTime(newdate, "yyyy-MM-dd"));
			if(remain<=0){
				tv_qualitydate.setText("");
			}else{
				setQualityDate(tv_ondate.getText().toString().trim(), tv_outdate.getText().toString(), remain);
			}
		}
	}
	/**
	 * Reports the resume to the analytics SDK so the page session is counted. onPause ends it.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
