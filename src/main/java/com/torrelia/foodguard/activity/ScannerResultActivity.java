/*
 * Shows the outcome of a scan, or data handed over by other screens, on one animated result page.
 * onCreate reads the intent extras, binds the views and click listeners, and then checkSDCard
 * picks one of four paths by source_type: a list of key/value pairs, a wine recommendation built
 * from seven answers, a wine test result, or a product lookup on the server. On the server path,
 * requestNet posts the code, and the HTTP callback sorts the reply and sends a message code to
 * handler. The handler parses the JSON into pi, fills the product views, starts the slide-in and
 * the reward request, and saves history and cupboard records. After that, pi stays the shared
 * state that onClick reads to open the follow-up screens.
 */
package com.torrelia.foodguard.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.torrelia.foodguard.bitmap.DiskCache;
import com.torrelia.foodguard.bitmap.ImageCache;
import com.torrelia.foodguard.bitmap.ImageWorker;
import com.torrelia.foodguard.bitmap.ThreadUtils;
import com.torrelia.foodguard.cons.Constants;
import com.torrelia.foodguard.db.CupBoardDao;
import com.torrelia.foodguard.db.HistoryDao;
import com.torrelia.foodguard.db.HistoryItem;
import com.torrelia.foodguard.db.SmartWineHistoryDao;
import com.torrelia.foodguard.entity.KeyValueEntity;
import com.torrelia.foodguard.entity.ProductInfo;
import com.torrelia.foodguard.entity.ProductionInfomation;
import com.torrelia.foodguard.entity.Quarantine;
import com.torrelia.foodguard.entity.SmartWineHistory;
import com.torrelia.foodguard.entity.TextViewKeyValue;
import com.torrelia.foodguard.main.R;
import com.torrelia.foodguard.net.HttpCallBack;
import com.torrelia.foodguard.net.HttpManager;
import com.torrelia.foodguard.net.HttpTool;
import com.torrelia.foodguard.util.AlarmManagerUtils;
import com.torrelia.foodguard.util.DateUtil;
import com.torrelia.foodguard.util.DialogUtils;
import com.torrelia.foodguard.util.ImageUtil;
import com.torrelia.foodguard.util.JsonParseTools;
import com.torrelia.foodguard.util.NetworkDetector;
import com.torrelia.foodguard.util.NotifactionUtil;
import com.torrelia.foodguard.util.ParamsUtil;
import com.torrelia.foodguard.util.SDUtils;
import com.torrelia.foodguard.util.StatisticalDataUtils;
import com.torrelia.foodguard.util.TestWineReultBuilder;
import com.torrelia.foodguard.util.TextLengthTools;
import com.torrelia.foodguard.util.Util;
import com.torrelia.foodguard.util.animUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 从二维码中得到扫描结果然后显示出来的Activity类；
 * 
 * @param record
 *            保存在数据库什么地方的在此参数上；
 * @param source_type
 *            表示结果的来源类型；
 * @param scanner_type
 *            表示是通过 条码还是 二维码code进来
 */
@SuppressLint("HandlerLeak")
public class ScannerResultActivity extends Activity implements View.OnClickListener {

	/**
	 * Compared with HAVE_RECORD_CUPBOARD, which is also the default when the extra is absent, to
	 * decide whether QR results go into history and into the cupboard.
	 */
	private int record;
	private int code_type; // 表示是否是二维码
	private int source_type; // 表示结果的来源类型
	/**
	 * Request parameters, rebuilt by initParams or initParams1 just before each HttpManager.start
	 * call.
	 */
	private ArrayList<BasicNameValuePair> params;
	/**
	 * Parsed server reply. It is null until a DOWNLOAD_OK message is handled, then read by
	 * setupProductionView, insertIntoDB and every onClick branch that opens a detail screen.
	 */
	private ProductionInfomation pi = null;
	/**
	 * Extra text from a barcode reply. insertIntoDB also uses it as the history name when the
	 * reply has no product info.
	 */
	private String content;
	private TextView tv_no_production;
	/**
	 * Action buttons that setupProductionView makes visible only when the matching part of pi
	 * (vendor, anti-fake code, shop support, trace, quarantine, promotion) is present.
	 */
	private Button btnNearByShoper, btnShoperInfo, btnTrace, btnAntiCeti,
			btnCeti, btnPromote;
	/**
	 * Three label/value rows, filled in order from the product's key/value list, with the
	 * production date first when it has one.
	 */
	private TextView tv_ondate_key, tv_ondate_value, tv_second_key,
			tv_second_value, tv_third_key, tv_third_value;
	/**
	 * rl_tenrice is the reward panel that setTenRiceVisible reveals once TenRiceAsynTask finishes.
	 */
	private RelativeLayout rl_resultInfo, rl_tenrice;
	private RelativeLayout rl_detail;
	private RelativeLayout rl_noresult;
	private LinearLayout lineFirst, lineSecond, lineThird;
	/**
	 * The "paper" that initAnimation slides out from under rl_printer.
	 */
	private LinearLayout layout_paper;
	private ImageView iv;
	private Button btn_back, btn_cupboard;
	private Button btn_tenrice;
	private TextView tv_name;
	private RelativeLayout rl_printer;
	/**
	 * Created lazily by insertSmartWine on first use.
	 */
	SmartWineHistoryDao dao;
	private ScrollView scroller;
	/**
	 * Code sent to the server, cut out of scannedText by getInfomateion.
	 */
	private String qrcode1;
	private String pathUrl;
	/**
	 * Written on the HTTP callback thread before DOWNLOAD_OK is posted, so the handler always
	 * reads the body that matches the message.
	 */
	private String returnValString;
	private TextView tv_title;
	private LinearLayout layout_code_show;
	/**
	 * Raw "qrcode" extra. It is kept unchanged for history records when the server gives nothing
	 * better.
	 */
	private String scannedText;
	private TextView tv_tenrice, tv_prompt;
	private TextView tv_introduce;
	Animation anim;
	Animation anim_prompt;
	/**
	 * The seven int answers from the "DETAIL" extra, used only on the smart-wine path.
	 */
	private int select_wines[] = null;
	/**
	 * 显示服务器正在处理的对话框
	 */
	private ProgressDialog pd;
	
	/**
	 * Runs on the main thread, so it may touch views; the HTTP callback only posts a code here.
	 * Codes: DOWNLOAD_OK = JSON body stored in returnValString, DOWNLOAD_WRONG = no usable reply,
	 * DOWNLOAD_TIMEOUT = timeout, DOWNLOAD_HTML = HTML page returned. Every branch dismisses pd,
	 * so requestNet must have created it first.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.DOWNLOAD_OK:
				try {
					// QR and barcode replies use different parsers. The scanner type stored on the
					// product (1 for QR, 2 for barcode) and the src sent for the reward (1 or 4)
					// follow the same split.
					if (code_type == Constants.SCANNER_QRCODE) {
						pi = JsonParseTools
								.ToProductionInfomation(returnValString);
						// A QR reply that parses to null shows the no-result panel and saves the
						// raw text as history. pd is dismissed here because the return skips the
						// dismiss at the end of the try block.
						if (pi == null) {
							pd.dismiss();
							lineFirst.setVisibility(View.GONE);
							rl_resultInfo.setVisibility(View.GONE);
							rl_noresult.setVisibility(View.VISIBLE);
							initAnimation();
							insertNullIntoDB();
							return;
						}
						ProductInfo pif = pi.getProductInfo();
						// A name counts only if it is non-null, non-empty and not the literal text
						// "null"; otherwise the title keeps its layout text.
						if (pif != null && pif.getName() != null
								&& !"".equals(pif.getName())
								&& !"null".equals(pif.getName())) {
							tv_title.setText(pif.getName().toString());
							pif.setScannerType(1);
						}
						setupProductionView(pi, pif);
						initAnimation();
						InitTenRiceVisible(1, pi.getCode());
					} else {
						pi = JsonParseTools
								.BarCodeToProductionInfomation(returnValString);
						// A barcode reply with other info shows plain text in tv_no_production
						// instead of the product card.
						if (pi.isHasOtherInfo()) {
							content = pi.getOtherInfo();
							// Without text, a fallback is built from qrcode1, e.g. barcode 6901234
							// gives three lines: the label, 6901234, and the no-details note.
							if (content == null) {
								tv_no_production.setText("商品条码:" + "\n"
										+ qrcode1 + "\n" + "暂时没有详细信息");
							} else {
								tv_no_production.setText(content);
							}
							rl_resultInfo.setVisibility(View.GONE);
							tv_no_production.setVisibility(View.VISIBLE);
							lineFirst.setVisibility(View.GONE);
							initAnimation();
							InitTenRiceVisible(4,
									pi.getCode());
						} else {
							ProductInfo pif = pi.getProductInfo();
							if (pif != null && pif.getName() != null
									&& !"".equals(pif.getName())
									&& !"null".equals(pif.getName())) {
								tv_title.setText(pif.getName().toString());
								pif.setQrcode(qrcode1);
								pif.setScannerType(2);
							}
							setupProductionView(pi, pif);
							initAnimation();
							InitTenRiceVisible(4,
									pi.getCode());
						}
					}
					// Reached for both QR and barcode replies. Any exception from parsing, view
					// setup or the database lands in the catch, which still dismisses pd and shows
					// a maintenance dialog.
					insertIntoDB(pi);
					pd.dismiss();
				} catch (Exception e) {
					pd.dismiss();
					DialogUtils.ShowDialog(ScannerResultActivity.this,"服务器正在维修");
					e.printStackTrace();
				}
				break;
			case Constants.DOWNLOAD_WRONG:
				pd.dismiss();
				DialogUtils.ShowDialog(ScannerResultActivity.this,"无法连接服务器，请重试");
				break;
			case Constants.DOWNLOAD_TIMEOUT:
				pd.dismiss();
				DialogUtils.ShowDialog(ScannerResultActivity.this,"连接网络超时，请重试！");
				break;
			case Constants.DOWNLOAD_HTML: // 服务器返回的是一段html页面
				pd.dismiss();
				DialogUtils.ShowDialog(ScannerResultActivity.this,"连接网络有误，请检查您的连接网络方式");
				break;
			default:
				break;

			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: getInfomateion sets code_type and source_type, and setupView binds the
		// views, before addListener and checkSDCard use them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scaneresult);
		getInfomateion();
		setupView();
		addListener();
		checkSDCard();
	}

	/**
	 * Packs src and code as two form pairs for TenRiceAsynTask; its result later drives
	 * setTenRiceVisible.
	 */
	protected void InitTenRiceVisible(int src, int code) {
		BasicNameValuePair bnvp1 = new BasicNameValuePair("src", String
				.valueOf(src));
		BasicNameValuePair bnvp2 = new BasicNameValuePair("code", String
				.valueOf(code));
		BasicNameValuePair[] ps = new BasicNameValuePair[2];
		ps[0] = bnvp1;
		ps[1] = bnvp2;
		new TenRiceAsynTask().execute(ps);
	}

	/**
	 * Reveals the reward panel and animates the count as "+num", e.g. 10 shows "+10", then fades
	 * in the prompt text.
	 */
	protected void setTenRiceVisible(int num) {
		rl_tenrice.setVisibility(View.VISIBLE);
		anim = AnimationUtils.loadAnimation(ScannerResultActivity.this,
				R.anim.push_out);
		tv_tenrice.startAnimation(anim);
		tv_tenrice.setText("+" + num);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Keeps the count visible once the push-out animation ends.
				tv_tenrice.setVisibility(View.VISIBLE);
			}
		});
		anim_prompt = AnimationUtils.loadAnimation(
				ScannerResultActivity.this,
				R.anim.tv_prompt_antialpha_to_alpha);
		tv_prompt.startAnimation(anim_prompt);

	}

	/**
	 * Used when a QR lookup returns nothing: the raw scanned text fills name, result and content,
	 * tagged QR_CODE with the current time.
	 */
	protected void insertNullIntoDB() {
		HistoryDao dao = new HistoryDao(ScannerResultActivity.this);
		HistoryItem hi = new HistoryItem();
		hi.setName(scannedText);
		hi.setResult(scannedText);
		hi.setContent(scannedText);
		hi.setType("QR_CODE");
		hi.setTimeStamp(System.currentTimeMillis());
		dao.insert(hi);
	}

	private void checkSDCard() {
		// Without external storage, the dialog's OK button finishes the activity and none of the
		// result paths run.
		if (!SDUtils.hasSdcard()) {
			new AlertDialog.Builder(this)
					.setTitle("错误提示")
					.setMessage("没有找到SD卡，无法使用该功能，请确认已经安装SD卡！")
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							}).show();
		} else {
			// source_type picks the screen: ROTATE_DETAIL_SOUCE_CODE_DETAIL_SHOW shows key/value
			// pairs passed in the intent, ROTATE_DETAIL_SOUCE_SMART_WINE the wine recommendation,
			// ROTATE_DETAIL_SOUCE_TEST_WINE the wine test result, and anything else fetches scan
			// details from the server.
			if (source_type == Constants.ROTATE_DETAIL_SOUCE_CODE_DETAIL_SHOW) {
				// List of key/value entries passed under "CODE"; each becomes one inflated row in
				// layout_code_show.
				List<KeyValueEntity> lists = (List<KeyValueEntity>) getIntent()
						.getSerializableExtra("CODE");
				String type = getIntent().getStringExtra("type");
				// type is read without a null check, so callers using
				// ROTATE_DETAIL_SOUCE_CODE_DETAIL_SHOW must always put a "type" extra.
				if (type.equals("qs")) {
					tv_name.setText(R.string.qscode_result);
				} else if (type.equals("youji")) {
					tv_name.setText(R.string.youji_result);
				}
				btn_cupboard.setVisibility(View.GONE);
				if (lists != null) {
					// Key views are collected so TextLengthTools can size all labels together
					// after the loop.
					TextView[] tvs = new TextView[lists.size()];
					for (int j = 0; j < lists.size(); j++) {
						LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						LinearLayout ll = (LinearLayout) inflater.inflate(
								R.layout.productidetail_layout, null);
						TextView tv1 = (TextView) ll
								.findViewById(R.id.productdetail_layout_tv_1);
						TextView tv2 = (TextView) ll
								.findViewById(R.id.productdetail_layout_tv_2);
						tv1.setText(lists.get(j).getKey());
						tv2.setText(lists.get(j).getValue());
						tv1.setTextColor(Color.BLACK);
						tv2.setTextColor(Color.BLACK);
						tvs[j] = tv1;
						layout_code_show.addView(ll);
						LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll
								.getLayoutParams();
						// The first row sits 10 px below the top, and each later row 30 px below
						// the one before.
						if (j == 0) {
							lp.topMargin = 10;
						} else {
							lp.topMargin = 30;
						}
						ll.setLayoutParams(lp);
					}
					TextLengthTools.setTextViewLengthLinearLayout(tvs);
					layout_code_show.setVisibility(View.VISIBLE);
					rl_resultInfo.setVisibility(View.GONE);
					initAnimation();
				}
			} else if (source_type == Constants.ROTATE_DETAIL_SOUCE_SMART_WINE) {
				// The answers are only logged here; the length check that follows decides whether
				// they are used.
				select_wines = getIntent().getIntArrayExtra("DETAIL");
				if (select_wines != null) {
					for (int i = 0; i < select_wines.length; i++) {
						Log.i("Main","select_wines[" + i + "]=" + select_wines[i]);
					}
				}
				tv_name.setText(R.string.smart_wine_result);
				btn_cupboard.setVisibility(View.GONE);
				// Exactly seven answers are needed, because the indices 0 to 6 are read below; any
				// other count shows an error dialog.
				if (select_wines != null && select_wines.length == 7) {
					insertSmartWine();
					String score1 = "";
					String score2 = "";
					String score3 = "";
					String score4 = "";
					String score5 = "";

					// Each pair of answers is compared as fractions of fixed divisors, e.g.
					// answers 72 and 87 give 72/144 = 0.5 and 87/174 = 0.5, not greater, so the
					// second text is picked.
					if ((select_wines[0] / 144.0) > (select_wines[1] / 174.0)) {
						score1 = "单宁低、顺口、果味轻、略偏酸";
					} else {
						score1 = "单宁略重、果味浓、酸度低";
					}
					if ((select_wines[2] / 192.0) > (select_wines[3] / 162.0)) {
						score2 = "单宁厚重柔顺、果味重";
					} else {
						score2 = "单宁厚重强烈、香气复杂，后味绵长";
					}
					// The sweet-white rating depends on answer 4 alone: above 55 gives five stars,
					// and 55 or less gives three.
					if (select_wines[4] > 55) {
						score3 = " (推荐指数*****) ";
					} else {
						score3 = "(推荐指数***) ";
					}
					if ((select_wines[5] / 150.0) > (select_wines[6] / 168.0)) {
						score4 = "干白，酸度高、香味重";
					} else {
						score4 = "干白，酸度低、香味略轻";
					}
					// One TextView holds the whole recommendation as HTML, with black headings,
					// grey advice and green picks.
					TextView tv = new TextView(ScannerResultActivity.this);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.topMargin = 10;
					tv.setLayoutParams(lp);
					tv
							.setText(Html
									.fromHtml("<font color=#000000 >"
											+ "依据您的测试，“食品卫士”为您精心推荐以下几款美酒：<br><br> "
											+ "</font> "
											+ "<font color=#000000 > <br> 干红类："
											+ "</font> "
											+ "<font color=#8c8c8c> <br> "
											+ "如果您想做简单的尝试，并选择高性价比的葡萄酒，建议您选择"
											+ "</font>"
											+ "<font color=#00b300>"
											+ "("
											+ score1
											+ ")"
											+ "<br></font>"
											+ "<font color=#8c8c8c><br>"
											+ "如果您准备送礼或者搭配味道浓郁的饮食，建议您选择"
											+ "</font>"
											+ "<font color=#00b300>"
											+ "("
											+ score2
											+ ")"
											+ "<br> "
											+ "<br></font>"
											+ "<font color=#000000> <br>干白类:"
											+ "</font>"
											+ "<font color=#8c8c8c><br>"
											+ "口感清爽，适合搭配味道清淡的饮食，如沙拉、海鲜等，建议您选择"
											+ "</font>"
											+ "<font color=#00b300>"
											+ "("
											+ score4
											+ ")"
											+ "<br> <br></font>"
											+ "<font color=#000000> <br>甜白类 :"
											+ "</font>"
											+ "<font color=#8c8c8c><br>"
											+ "口感香甜，适合搭配甜品，诱惑无法阻挡"
											+ score5
											+ "</font>"
											+ "<font color=#00b300>"
											+ score3 + "<br></font>"));
					layout_code_show.addView(tv);
					layout_code_show.setVisibility(View.VISIBLE);
					rl_resultInfo.setVisibility(View.GONE);
					initAnimation();
				} else {
					DialogUtils
							.ShowDialog(ScannerResultActivity.this,"系统有误，请联系工作人员！谢谢合作");
				}
			} else if (source_type == Constants.ROTATE_DETAIL_SOUCE_TEST_WINE) {
				tv_name.setText(R.string.test_wine_result);
				// Both extras default to -1, so if either is missing the toast is shown instead of
				// a result.
				int testHeight = getIntent().getIntExtra("height", -1);
				int type = getIntent().getIntExtra("type", -1);
				if (testHeight != -1 && type != -1) {
					// The same position indexes both the title list and the result list, so the
					// two always match.
					int position = TestWineReultBuilder.toResultPosition(type,
							testHeight);
					String test_title = TestWineReultBuilder.buildToTitle().get(
							position);
					String testcontent = TestWineReultBuilder.buildToResult()
							.get(position);
					Log.i("Main","testcontent="+testcontent+",test_title=");
					LayoutInflater inflater = LayoutInflater
							.from(ScannerResultActivity.this);
					LinearLayout testWineResultLayout = (LinearLayout) inflater
							.inflate(R.layout.testwineresult_layout, null);
					TextView testresult_title = (TextView) testWineResultLayout
							.findViewById(R.id.testwineresult_layout_title);
					TextView testresult_content = (TextView) testWineResultLayout
							.findViewById(R.id.testwineresult_layout_content);
					testresult_title.setText(test_title);
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layout_code_show
							.getLayoutParams();
					// Fixed panel heights for common screen widths, e.g. a 720 px wide screen
					// gives 400; any width not listed gets 350.
					if (Util.getSceenWidth(ScannerResultActivity.this) == 480) {
						lp.height = 292;
					} else if (Util.getSceenWidth(ScannerResultActivity.this) == 540) {
						lp.height = 330;
					} else if (Util.getSceenWidth(ScannerResultActivity.this) == 720) {
						lp.height = 400;
					} else if (Util.getSceenWidth(ScannerResultActivity.this) == 1080) {
						lp.height = 490;
					} else {
						lp.height = 350;
					}
					layout_code_show.setLayoutParams(lp);
					testresult_content.setText(testcontent);
					layout_code_show.addView(testWineResultLayout);
					btn_cupboard.setVisibility(View.GONE);
					layout_code_show.setVisibility(View.VISIBLE);
					rl_resultInfo.setVisibility(View.GONE);
					// Same slide-in as the other paths, but with a 500 ms duration passed through.
					initAnimation(500);
				} else {
					Toast
							.makeText(ScannerResultActivity.this,
									"数据问题，请联系工作人员", Toast.LENGTH_SHORT).show();
				}

			} else {
				// Sets up the shared image loader with a 120x120 target size under the key
				// "Param", which setupProductionView relies on to load the product picture.
				ImageWorker.newInstance(ScannerResultActivity.this);
				ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams();
				cacheParams.reqHeight = 120;
				cacheParams.reqWidth = 120;
				ImageWorker.INSTANCE.addParams("Param", cacheParams);
				File cacheDir = DiskCache.getDiskCacheDir(DiskCache.DISK_CACHE_DIR);
				if (!cacheDir.exists()) {
					cacheDir.mkdir();
				}
				// 104857600 bytes is 100 x 1024 x 1024, i.e. 100 MiB. The checks run in order
				// (free space, writable, network), and only when all pass is the server queried.
				if (ThreadUtils.getUsableSpace(cacheDir) < 104857600L) {
					DialogUtils
							.ShowDialog(ScannerResultActivity.this,"您的SD卡可使用空间小于100M，请及时清理SD卡，谢谢合作!");
				} else if (!cacheDir.canWrite()) {
					DialogUtils
							.ShowDialog(ScannerResultActivity.this,"您的SD卡不可读写，请设置SD卡读写权限，谢谢合作!");
				} else if (!NetworkDetector
						.detect(ScannerResultActivity.this)) {
					Toast
							.makeText(ScannerResultActivity.this,
									"无法连接网络，请设置网络连接！", Toast.LENGTH_LONG)
							.show();
				} else {
					requestNet();
				}
			}
		}
	}

	/**
	 * Only saves when SMARTWINE_TYPE is SMARTWINE_TYPE_INSERT, the default. The answers are copied
	 * into a new array of 7; the caller has already checked the length, so the copy cannot
	 * overflow.
	 */
	private void insertSmartWine() {
		// The type extra defaults to SMARTWINE_TYPE_INSERT, so callers that don't set it still get
		// a saved record.
		int type = getIntent().getIntExtra(Constants.SMARTWINE_TYPE, Constants.SMARTWINE_TYPE_INSERT);
		if (type == Constants.SMARTWINE_TYPE_INSERT) {
			SmartWineHistory swh = new SmartWineHistory();
			int[] swines = new int[7];
			for (int i = 0; i < select_wines.length; i++) {
				swines[i] = select_wines[i];
			}
			swh.setSelect_wines(swines);
			// Stamped with the time of display, formatted by DateUtil.
			swh.setTime(DateUtil.toTime(System.currentTimeMillis()));
			if(dao == null){
				dao = new SmartWineHistoryDao(this);
			}
			dao.insert(swh);
		}
	}

	/**
	 * Waits 1000 ms so the views have been laid out, then slides layout_paper from startH - enH to
	 * 0, e.g. a printer height of 200 and a paper height of 800 start it at -600.
	 */
	private void initAnimation() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				scroller.setVisibility(View.VISIBLE);
				int startH = TextLengthTools
						.calculateHeight(ScannerResultActivity.this.rl_printer);
				int enH = TextLengthTools
						.calculateHeight(ScannerResultActivity.this.layout_paper);
				animUtil.slideview(ScannerResultActivity.this.layout_paper,
						startH - enH, 0.0F);
			}
		}, 1000);
	}

	/**
	 * Same as initAnimation(), but passes the slide duration in milliseconds to animUtil.
	 */
	private void initAnimation(final long time) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				scroller.setVisibility(View.VISIBLE);
				int startH = TextLengthTools
						.calculateHeight(ScannerResultActivity.this.rl_printer);
				int enH = TextLengthTools
						.calculateHeight(ScannerResultActivity.this.layout_paper);
				animUtil.slideview(ScannerResultActivity.this.layout_paper,
						startH - enH, 0.0F, time);
			}
		}, 1000);
	}

	/**
	 * pif must be non-null, because its picture and key/value list are read at once.
	 */
	private void setupProductionView(ProductionInfomation pi, ProductInfo pif) {
		if (pif.getWapImg() != null) {
			ImageWorker.INSTANCE.loadBitmap(pif.getWapImg(), iv);
		} else {
			iv.setImageResource(R.drawable.default_civ);
		}
		ArrayList<TextViewKeyValue> tvkvs = pif.getTvkv();
		List<List<TextView>> tvss = new ArrayList<List<TextView>>();
		List<TextView> tvs1 = new ArrayList<TextView>();
		tvs1.add(tv_ondate_key);
		tvs1.add(tv_ondate_value);
		List<TextView> tvs2 = new ArrayList<TextView>();
		tvs2.add(tv_second_key);
		tvs2.add(tv_second_value);
		List<TextView> tvs3 = new ArrayList<TextView>();
		tvs3.add(tv_third_key);
		tvs3.add(tv_third_value);
		tvss.add(tvs1);
		tvss.add(tvs2);
		tvss.add(tvs3);
		// A usable production date becomes the first row, ahead of the product's own key/value
		// pairs.
		if (pif.getOnDate() != null && !"".equals(pif.getOnDate())
				&& !"null".equals(pif.getOnDate())) {
			TextViewKeyValue tvkv = new TextViewKeyValue();
			tvkv.setKey("生产日期");
			tvkv.setValue(pif.getOnDate());
			tvkvs.add(0, tvkv);
		}
		// At most three rows are filled, e.g. a date plus four pairs gives five entries, and only
		// the date and the first two pairs are shown.
		for (int i = 0; i < (tvkvs.size() > 3 ? 3 : tvkvs.size()); i++) {
			tvss.get(i).get(0).setText(tvkvs.get(i).getKey() + ":");
			tvss.get(i).get(1).setText(tvkvs.get(i).getValue());
		}
		TextLengthTools.setTextViewLength(tv_ondate_key, tv_second_key,
				tv_third_key);
		if (pi.getVendor() != null) {
			btnShoperInfo.setVisibility(View.VISIBLE);
			lineSecond.setVisibility(View.VISIBLE);
		}
		if (pi.getAntiCode() != null) {
			btnAntiCeti.setVisibility(View.VISIBLE);
		}
		if (pi.getIsShopSupport() == 1) {
			btnNearByShoper.setVisibility(View.VISIBLE);
		} else {
			btnNearByShoper.setVisibility(View.GONE);
		}
		// lineThird is shown only inside the trace branch, so without a trace it keeps its layout
		// visibility.
		if (pi.getTrace() != null) {
			btnTrace.setVisibility(View.VISIBLE);
			if (btnAntiCeti.getVisibility() == View.VISIBLE
					|| btnCeti.getVisibility() == View.VISIBLE
					|| btnTrace.getVisibility() == View.VISIBLE) {
				lineThird.setVisibility(View.VISIBLE);
			}
		}
		if (pi.getQuarantine() != null) {
			btnCeti.setVisibility(View.VISIBLE);
		}
		// When try_type is TRY_ONE_TIME, the promotion image is skipped.
		if (Constants.TRY_ONE_TIME != getIntent().getIntExtra(
				Constants.TRY_ONE_TYPE, 0)) {
			// The promotion image is cached under CACHE_DIR, with a file name from
			// Util.toCharString of its URL. ButonAsynTask writes the same name, so a later scan
			// decodes from disk instead of downloading.
			if (pi.getAct() != null && pi.getAct().getEnterImg() != null && !"".equals(pi.getAct().getEnterImg()+"")) {
				File file = new File(new StringBuilder(Constants.CACHE_DIR)
						.append(File.separator).append(
								Util.toCharString(pi.getAct().getEnterImg()))
						.toString());
				if (!file.exists()) {
					new ButonAsynTask().execute(pi.getAct().getEnterImg());
				} else {
					Bitmap bm = BitmapFactory.decodeFile(new StringBuilder(
							Constants.CACHE_DIR).append(File.separator).append(
							Util.toCharString(pi.getAct().getEnterImg()))
							.toString());
					// A cached file that fails to decode hides the button instead of showing an
					// empty background.
					if (bm == null) {
						btnPromote.setVisibility(View.GONE);
					} else {
						@SuppressWarnings("deprecation")
						BitmapDrawable bd = new BitmapDrawable(bm);
						btnPromote.setBackgroundDrawable(bd);
						btnPromote.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		// Without an introduction, the text is hidden, the detail block moves up 10 dp and the
		// title moves down 10 dp to fill the gap.
		if (pi.getProductInfo() != null
				&& (pi.getProductInfo().getIntroduce() == null || ""
						.equals(pi.getProductInfo().getIntroduce()))) {
			tv_introduce.setVisibility(View.GONE);
			RelativeLayout.LayoutParams lp_detail = (RelativeLayout.LayoutParams) rl_detail.getLayoutParams();
			lp_detail.topMargin = lp_detail.topMargin
					- Util.dip2px(ScannerResultActivity.this, 10.0F);
			rl_detail.setLayoutParams(lp_detail);
			Log.i("Main","lp_detail.topMargin="
					+ lp_detail.topMargin);
			RelativeLayout.LayoutParams lp_name = (RelativeLayout.LayoutParams) tv_title.getLayoutParams();
			lp_name.topMargin = lp_name.topMargin
					+ Util.dip2px(ScannerResultActivity.this, 10.0F);
			Log.i("Main","lp_name.topMargin="
					+ lp_name.topMargin);
			tv_title.setLayoutParams(lp_name);
		} else if (pi.getProductInfo() != null) {
			tv_introduce.setText(pi.getProductInfo().getIntroduce());
			tv_introduce.setVisibility(View.VISIBLE);
		}
	}

	private void getInfomateion() {
		Intent intent = getIntent();
		// scannedText must be non-null for QR scans, because contains is called on it directly.
		scannedText = intent.getStringExtra("qrcode");
		record = intent.getIntExtra(Constants.RECORD_CUPBOARD, Constants.HAVE_RECORD_CUPBOARD);
		code_type = intent.getIntExtra(Constants.SCANNER_TYPE, 0);
		if (code_type == Constants.SCANNER_QRCODE) {
			// Links on the tracing host carry the code after the last slash, e.g. ".../abc123"
			// gives "abc123". Other QR text uses whatever follows "i=", e.g. "x?i=42" gives "42";
			// if "i=" is absent, indexOf returns -1 and the substring starts at index 1.
			if (scannedText.contains("foodtrace.example")) {
				int n = scannedText.lastIndexOf("/");
				qrcode1 = scannedText.substring(n + 1, scannedText.length());
			} else {
				qrcode1 = scannedText.substring(scannedText.indexOf("i=")+2);
			}
		} else {
			// Barcodes are sent unchanged.
			qrcode1 = scannedText;
		}
		source_type = getIntent().getIntExtra(Constants.ROTATE_DETAIL_SOUCE_TYPE, 0);
	}

	private void requestNet() {
		// QR codes use pinfo.do with a "qrcode" parameter, and barcodes use 1pinfo.do with a
		// "code" parameter.
		if (code_type == Constants.SCANNER_QRCODE) {
			pathUrl = Constants.BASE_URL + "/pinfo.do";
			initParams();
		} else {
			pathUrl = Constants.BASE_URL + "/1pinfo.do";
			initParams1();
		}
		// The dialog cannot be cancelled by the user, and it is created before the request starts
		// so every handler branch has one to dismiss.
		pd = ProgressDialog.show(ScannerResultActivity.this, "数据读取中",
				"请稍后.....", true, false);
		HttpManager.start(pathUrl, params, 1,
				new HttpCallBack() {
					@Override
					public void getResult(String result) {
						Log.i("Main","result=" + result);
						// Replies that arrive after HttpManager.isShutDown is set are dropped, so
						// no message reaches the handler.
						if (!HttpManager.isShutDown) {
							// The reply is sorted by prefix: a body starting with "<html>" means
							// an HTML page, one starting with "{" is JSON, the timeout marker
							// means timeout, and anything else, including null, counts as wrong.
							if (result != null && result.startsWith("<html>")) { // 返回的是html页面
								handler
										.sendEmptyMessage(Constants.DOWNLOAD_HTML);
							} else if (result != null
									&& result.startsWith("{")) { // 返回的是json字符串
								returnValString = result;
								handler
										.sendEmptyMessage(Constants.DOWNLOAD_OK);
							} else if (result != null
									&& Constants.DOWNLOAD_CONNENTTIMEOUT.equals(result)) { // 当请求超时的时候
								handler
										.sendEmptyMessage(Constants.DOWNLOAD_TIMEOUT);
							} else {
								handler
										.sendEmptyMessage(Constants.DOWNLOAD_WRONG);
							}
						}
					}
				});
	}

	/**
	 * Base parameters from ParamsUtil plus the barcode under "code".
	 */
	private void initParams1() {
		params = ParamsUtil.initParam(ScannerResultActivity.this);
		BasicNameValuePair bnvp5 = new BasicNameValuePair("code", qrcode1);
		params.add(bnvp5);
	}

	/**
	 * Every registered view is handled in onClick by its id.
	 */
	private void addListener() {
		btnAntiCeti.setOnClickListener(this);
		btnCeti.setOnClickListener(this);
		btnNearByShoper.setOnClickListener(this);
		btnShoperInfo.setOnClickListener(this);
		btnTrace.setOnClickListener(this);
		rl_detail.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_cupboard.setOnClickListener(this);
		rl_printer.setOnClickListener(this);
		btnPromote.setOnClickListener(this);
		btn_tenrice.setOnClickListener(this);
	}

	/**
	 * Binds every view field; it must run before any other method touches a view.
	 */
	private void setupView() {
		btnAntiCeti = (Button) findViewById(R.id.scanner_btn_anti_cetificate);
		btnCeti = (Button) findViewById(R.id.scanner_btn_ceti);
		btnNearByShoper = (Button) findViewById(R.id.scanner_btn_nearby);
		btnShoperInfo = (Button) findViewById(R.id.scanner_btn_shoperinfo);
		btnTrace = (Button) findViewById(R.id.scanner_btn_trace);
		tv_ondate_key = (TextView) findViewById(R.id.scanner_ondate_key);
		tv_ondate_value = (TextView) findViewById(R.id.scanner_ondate_value);
		tv_second_key = (TextView) findViewById(R.id.scanner_second_key);
		tv_second_value = (TextView) findViewById(R.id.scanner__second_value);
		tv_third_key = (TextView) findViewById(R.id.scanner_third_key);
		tv_third_value = (TextView) findViewById(R.id.scanner_third_value);
		lineFirst = (LinearLayout) findViewById(R.id.scanner_first_line);
		lineSecond = (LinearLayout) findViewById(R.id.scanner_second_line);
		lineThird = (LinearLayout) findViewById(R.id.scanner_third_line);
		rl_detail = (RelativeLayout) findViewById(R.id.scanner_rl_detail);
		tv_title = (TextView) findViewById(R.id.scanneresult_production_name);
		layout_paper = (LinearLayout) findViewById(R.id.scanner_paper);
		iv = (ImageView) findViewById(R.id.scanner_iv);
		btn_back = (Button) findViewById(R.id.go_back);
		btn_cupboard = (Button) findViewById(R.id.go_cupborad);
		rl_printer = (RelativeLayout) findViewById(R.id.scanneresult_printer);
		scroller = (ScrollView) findViewById(R.id.scanner_scroller);
		rl_resultInfo = (RelativeLayout) findViewById(R.id.scannerresult_info);
		rl_noresult = (RelativeLayout) findViewById(R.id.scanner_no_result);
		tv_no_production = (TextView) findViewById(R.id.scanner_no_production);
		layout_code_show = (LinearLayout) findViewById(R.id.scanneresult_layout_keyvlaue);
		tv_name = (TextView) findViewById(R.id.scaneresult_tvname);
		btnPromote = (Button) findViewById(R.id.scanneresult_promote_btn);
		tv_introduce = (TextView) findViewById(R.id.scanneresult_production_name_introduce);
		rl_tenrice = (RelativeLayout) findViewById(R.id.scraneresult_rl_tenrice);
		tv_tenrice = (TextView) findViewById(R.id.scraneresult_tenrice_tv);
		btn_tenrice = (Button) findViewById(R.id.scraneresult_tenrice_btn);
		tv_prompt = (TextView) findViewById(R.id.scraneresult_tenrice_tv_prompt);
	}

	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		case R.id.scraneresult_tenrice_btn:
			Intent intent_webview = new Intent(ScannerResultActivity.this,
					WebViewActivity.class);
			startActivity(intent_webview);
			break;
		// Opens the full product page with the product's own qrcode and id from pi.
		case R.id.scanner_rl_detail:
			Intent intent_production = new Intent(
					ScannerResultActivity.this, ProdutionDetailActivity.class);
			intent_production.putExtra("qrcode", pi.getProductInfo()
					.getQrcode());
			intent_production.putExtra("id", pi.getProductInfo().getId());
			startActivity(intent_production);
			// Slide transition for the screen just started.
			overridePendingTransition(R.xml.in_from_right, R.xml.out_to_left);
			break;
		case R.id.scanneresult_promote_btn:
			// Opens the promotion only when the activity serial is non-empty.
			if (pi.getAct() != null && pi.getAct().getSerial() != null
					&& !"".equals(pi.getAct().getSerial())) {
				Intent intent_promote = new Intent(
						ScannerResultActivity.this, PromoteActivity.class);
				intent_promote.putExtra("serial", pi.getAct().getSerial());
				startActivity(intent_promote);
			}
			break;
		case R.id.scanner_btn_shoperinfo:
			// Each info button logs an analytics event, and most also report a click through
			// StatisticalDataUtils with a label from "1" to "4".
			MobclickAgent.onEvent(ScannerResultActivity.this, "ShopperInfo");
			 intent = new Intent(ScannerResultActivity.this,
					VendorActivity.class);
			intent.putExtra("vendor", pi.getVendor());
			startActivity(intent);
			break;
		case R.id.scanner_btn_anti_cetificate:
			MobclickAgent.onEvent(ScannerResultActivity.this, "Security_Validation");
			Intent intent_anti = new Intent(ScannerResultActivity.this,
					Security_ValidationActivity.class);
			intent_anti.putExtra("antiCode", pi.getAntiCode());
			StatisticalDataUtils.ClicksNumber(pi.getProductInfo(),
					ScannerResultActivity.this, "1");
			overridePendingTransition(R.xml.in_from_right, R.xml.out_to_left);
			startActivity(intent_anti);
			break;
		case R.id.scanner_btn_ceti:
			Quarantine q = pi.getQuarantine();
			MobclickAgent.onEvent(ScannerResultActivity.this, "Health_Quarantine");
			Intent intent_ceti = new Intent(ScannerResultActivity.this,
					Health_QuarantineActivity.class);
			intent_ceti.putExtra("quarantine", q);
			StatisticalDataUtils.ClicksNumber(pi.getProductInfo(),
					ScannerResultActivity.this, "2");
			startActivity(intent_ceti);
			overridePendingTransition(R.xml.in_from_right, R.xml.out_to_left);
			break;
		case R.id.scanner_btn_nearby:
			MobclickAgent.onEvent(ScannerResultActivity.this, "LocationOverlay");
			Intent intent_nearby = new Intent(ScannerResultActivity.this,
					LocationOverlay.class);
			intent_nearby.putExtra("id", String.valueOf(pi.getProductInfo()
					.getId()));
			StatisticalDataUtils.ClicksNumber(pi.getProductInfo(),
					ScannerResultActivity.this, "3");
			startActivity(intent_nearby);
			overridePendingTransition(R.xml.in_from_right, R.xml.out_to_left);
			break;
		case R.id.scanner_btn_trace:
			// Passes the batch id, trace type and product qrcode that the trace screen needs.
			if (pi.getTrace() != null) { //追溯代码
				StatisticalDataUtils.ClicksNumber(pi.getProductInfo(),
						ScannerResultActivity.this, "4");
				Intent intent_trace = new Intent(ScannerResultActivity.this,
						TraceActivity.class);
				intent_trace.putExtra(Constants.KEY_TRACE_CHILD_ID, pi.getTrace().getBatchid());
				intent_trace.putExtra(Constants.KEY_TRACE_TYPE, pi.getTrace().getType());
				intent_trace.putExtra("qrcode", pi.getProductInfo().getQrcode());
				startActivity(intent_trace);
			}
			break;
		case R.id.go_cupborad:
			intent = new Intent(ScannerResultActivity.this, CupBoardActivity.class);
			startActivity(intent);
			overridePendingTransition(R.xml.in_from_right, R.xml.out_to_left);
			break;
		default:
			break;
		}
	}

	public void onResume() {
		super.onResume();
		// Paired with onPause, so the analytics agent can time the visit to this screen.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Base parameters from ParamsUtil plus the QR code under "qrcode".
	 */
	private void initParams() {
		params = ParamsUtil.initParam(ScannerResultActivity.this);
		BasicNameValuePair bnvp5 = new BasicNameValuePair("qrcode", qrcode1);
		params.add(bnvp5);
	}

	/**
	 * Barcode results always write a PRODUCT history record, falling back to scannedText or
	 * content where the product lacks data. QR results are written only when record is
	 * HAVE_RECORD_CUPBOARD, with the result rebuilt as a tracing link from the product qrcode.
	 */
	private void insertIntoDB(ProductionInfomation pi) {
		HistoryDao hidao = new HistoryDao(ScannerResultActivity.this);
		HistoryItem hi = new HistoryItem();
		if (code_type == Constants.SCANNER_BARCODE) {
			// Barcode replies without product info still leave a history trace, named by the
			// other-info text.
			if (pi == null || pi.getProductInfo() == null) {
				hi.setName(content);
				hi.setResult(scannedText);
				hi.setContent(scannedText);
				hi.setType("PRODUCT");
				hi.setTimeStamp(System.currentTimeMillis());
				hidao.insert(hi);
				return;
			}
			if (pi.getProductInfo().getName() != null) {
				hi.setName(pi.getProductInfo().getName());
			} else {
				hi.setName(scannedText);
			}
			if (pi.getProductInfo().getQrcode() != null) {
				hi.setResult(pi.getProductInfo().getQrcode());
			} else {
				hi.setResult(scannedText);
			}
			hi.setType("PRODUCT");
			if (pi.getProductInfo().toString() != null) {
				hi.setContent(pi.getProductInfo().toString());
			} else {
				hi.setContent(scannedText);
			}
			hi.setTimeStamp(System.currentTimeMillis());
			hidao.insert(hi);
		} else {
			if (record == Constants.HAVE_RECORD_CUPBOARD) {
				hi.setName(pi.getProductInfo().getName());
				hi.setResult("http://foodtrace.example/" + pi.getProductInfo().getQrcode());
				hi.setType("QR_CODE");
				hi.setContent(pi.getProductInfo().toString());
				hi.setTimeStamp(System.currentTimeMillis());
				hidao.insert(hi);
			}
		}
		// For source ROTATE_DETAIL_SOUCE_CAPTURE with record HAVE_RECORD_CUPBOARD, the product is
		// also stored in the cupboard, and an expiry alarm is set when an expiry date is present.
		if (source_type == Constants.ROTATE_DETAIL_SOUCE_CAPTURE) {
			CupBoardDao dao = new CupBoardDao(ScannerResultActivity.this);
			if (record == Constants.HAVE_RECORD_CUPBOARD) {
				// A usable qrcode marks the cupboard item as having a detail page.
				if(pi.getProductInfo() != null && pi.getProductInfo().getQrcode() != null && !"".equals(pi.getProductInfo().getQrcode()) 
						&&  !"null".equals(pi.getProductInfo().getQrcode())){
					pi.getProductInfo().setHasDetail(true);
				}
				if(pi.getProductInfo() != null){
					// The row id returned by the insert is cast to int and kept on the product,
					// e.g. for the alarm set next.
					pi.getProductInfo().setSqlId((int) dao.insert(pi.getProductInfo()));
					if(pi.getProductInfo() != null && pi.getProductInfo().getOutDate() != null && (!"".equals(pi.getProductInfo().getOutDate())) && !"null".equals(pi.getProductInfo().getOutDate())){
						// The alarm time comes from the expiry date through NotifactionUtil, and
						// it is set only when that date is non-empty and not "null".
						AlarmManagerUtils.addAlarm(ScannerResultActivity.this, pi.getProductInfo(), NotifactionUtil.getAlarmTime(pi.getProductInfo().getOutDate()));
					}
				}

			} 
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// Clears the image caches when the screen is destroyed.
		ImageCache.createCache().clearCaches();
		ExitApplication.getInstance().clearCache();
	}

	/**
	 * Downloads the promotion image on a worker thread, stores it under the same cache name
	 * setupProductionView looks for, and returns the bitmap, or null on any failure.
	 */
	class ButonAsynTask extends AsyncTask<String, Void, Bitmap> {
		@Override
		protected Bitmap doInBackground(String... params) {
			try {
				URL url = new URL(params[0]);
				URLConnection conn = url.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();
				// The cache file is written only when decoding succeeds, so a bad download leaves
				// nothing on disk and the next scan tries again.
				if (is != null) {
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					if (bitmap != null) {
						File cacheFile = new File(
								new StringBuilder(Constants.CACHE_DIR)
										.append(File.separator).append(
												Util
														.toCharString(params[0]))
										.toString());
						ImageUtil.writeBitmap2File(bitmap, cacheFile);
					}
					is.close();
					return bitmap;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Runs on the main thread, where the button background can be set; a null bitmap hides the
		 * button.
		 */
		protected void onPostExecute(Bitmap bm) {
			super.onPostExecute(bm);
			if (bm != null) {
				@SuppressWarnings("deprecation")
				BitmapDrawable bd = new BitmapDrawable(bm);
				btnPromote.setBackgroundDrawable(bd);
				btnPromote.setVisibility(View.VISIBLE);
			} else {
				btnPromote.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Asks the reward service for the rice count. The result is never null, so setTenRiceVisible
	 * always gets a number.
	 */
	class TenRiceAsynTask extends AsyncTask<BasicNameValuePair, Void, Integer> {
		@Override
		protected Integer doInBackground(BasicNameValuePair... params) {

			try {
				String result = HttpTool.toString(Constants.URL_TENRICE,
						params, 1);
				JSONObject jo = new JSONObject(result);
				// Only a code of 200 is accepted, e.g. {"code":200,"riceNum":5} gives 5, and
				// {"code":200} with no riceNum gives 10.
				if (200 == jo.optInt("code")) {
					int ricenum = jo.optInt("riceNum", -1);
					return ricenum == -1 ? 10 : ricenum;
				}
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				Log.i("Main","十粒米 连接超时");
			} catch (Exception e) {
			}
			// Timeouts, other errors and non-200 codes all fall through to the default of 10.
			return 10;
		}

		@Override
		protected void onPostExecute(Integer number) {
			super.onPostExecute(number);
			setTenRiceVisible(number);
		}
	}

}
