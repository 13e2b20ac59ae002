/*
 * Shows the promotion behind a scanned serial. onCreate reads the serial from the intent, checks
 * the cache directory and the network, and then posts the serial to the activity endpoint. The
 * HTTP callback sorts the raw reply into a message code for handler. On success handler parses the
 * JSON into an Act, adds a promotion, turntable, scratch or notice view to layout, may record a
 * history row, and calls initView. initView fills in the poster, rules, winner list and business
 * image, then starts TenRiceAsynTask, whose count drives the reward animation. onActivityResult
 * hands a picked or captured photo to the shared PromoteView pv.
 */
package com.torrelia.foodguard.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.torrelia.foodguard.adapter.WineListAdapter;
import com.torrelia.foodguard.bitmap.DiskCache;
import com.torrelia.foodguard.bitmap.ThreadUtils;
import com.torrelia.foodguard.cons.Constants;
import com.torrelia.foodguard.db.HistoryDao;
import com.torrelia.foodguard.db.HistoryItem;
import com.torrelia.foodguard.entity.Act;
import com.torrelia.foodguard.main.R;
import com.torrelia.foodguard.mywidget.PromoteView;
import com.torrelia.foodguard.mywidget.ScratchView;
import com.torrelia.foodguard.mywidget.TurntableLotteryView;
import com.torrelia.foodguard.net.HttpCallBack;
import com.torrelia.foodguard.net.HttpManager;
import com.torrelia.foodguard.net.HttpTool;
import com.torrelia.foodguard.util.DialogUtils;
import com.torrelia.foodguard.util.ImageUtil;
import com.torrelia.foodguard.util.JsonParseTools;
import com.torrelia.foodguard.util.NetworkDetector;
import com.torrelia.foodguard.util.ParamsUtil;
import com.torrelia.foodguard.util.Util;
import com.torrelia.foodguard.util.ZoomBitmap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 扫码—>活动页面
 */
public class PromoteActivity extends Activity implements View.OnClickListener
{
	private WebView wv;
	/**
	 * Scanned serial from the intent extra; requestNet sends nothing while it is null, and it is
	 * trimmed only when added to params.
	 */
	private String serial;
	private Button btn_back, btn_list_wines, btn_tenrice;
	private RelativeLayout rl_winList, rl_tenrice;
	private LayoutInflater inflater;
	private LinearLayout layout;
	/**
	 * Assigned only for ACT_TYPE_NORMAL and ACT_TYPE_INTIME; onActivityResult skips the photo
	 * hand-off while it is still null.
	 */
	private PromoteView pv;
	private TextView title_tv, tv_tenrice, tv_prompt, tv_noshow;
	private ScrollView scrollView;
	private ImageView iv_show, iv_business;
	private ListView listview;// 中奖用户
	private WineListAdapter adapter;
	/**
	 * Raw JSON body kept by the HTTP callback so handler can parse it on DOWNLOAD_OK; the message
	 * itself carries no payload.
	 */
	private String resutlFromNet;
	private Act act;
	/**
	 * Shown in requestNet right after HttpManager.start returns; every handler branch dismisses
	 * it, and a final check after the switch closes it if still showing.
	 */
	private ProgressDialog pd;
	public static final int TO_SELECT_PHOTO = 3;// 选择图片的请求标识
	protected static final int TO_UPLOAD_FILE = 1;// 上传文件的请求标识
	private static final int UPLOAD_INIT_PROCESS = 4;// 初始化上传进度的请求标识
	private static final int UPLOAD_IN_PROCESS = 5;// 正在上传中的请求标识
	protected static final int UPLOAD_FILE_DONE = 2; // 上传文件完成的请求标识
	private String bmPath;
	private Bitmap upbitmap;
	/**
	 * Defaults to true, so no history row is written unless the intent's RECORD_CUPBOARD extra
	 * equals NO_RECORD_CUPBORAD.
	 */
	private boolean isFromHistory = true;// 是否来自历史记录
	private String scannerResult;// 条形/二维码的内容
	private String set_cookie;
	/**
	 * Rebuilt by initParam on each request: the common fields from ParamsUtil plus the trimmed
	 * serial.
	 */
	private ArrayList<BasicNameValuePair> params;
	private Animation anim, anim_prompt;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promote);
		setupView();
		setListener();

		// The directory is created before the checks, so the free-space and writability tests
		// below look at an existing path when mkdir succeeds.
		File sdDir = initBitmapAndCheckSDCard();
		// The checks run in order: at least DISK_CACHE_SIZE (100 MB) free, then writable, then
		// network; only when all pass is the activity requested.
		if (ThreadUtils.getUsableSpace(sdDir) < DiskCache.DISK_CACHE_SIZE)
		{
			DialogUtils.ShowDialog(PromoteActivity.this, "您的SD卡可使用空间小于100M，请及时清理SD卡，谢谢合作!");
		}
		else if (!sdDir.canWrite())
		{
			DialogUtils.ShowDialog(PromoteActivity.this, "您的SD卡不可读写，请设置SD卡读写权限，谢谢合作!");

		}
		else if (!NetworkDetector.detect(this))
		{
			Toast.makeText(this, "无法连接网络，请设置网络连接！", Toast.LENGTH_LONG).show();
		}
		else
		{
			requestNet();

		}

	}

	/**
	 * 获取缓存目录，不存在则创建
	 */
	private File initBitmapAndCheckSDCard()
	{
		File sdDir = DiskCache.getDiskCacheDir(DiskCache.DISK_CACHE_DIR);
		// mkdir creates only the last path segment and its result is not checked here; a directory
		// that is still missing or read-only shows up in the checks in onCreate.
		if (!sdDir.exists())
		{
			sdDir.mkdir();
		}
		return sdDir;
	}

	/**
	 * 请求网络
	 */
	private void requestNet()
	{
		if (serial != null)
		{
			initParam();
			// The callback does no UI work itself; it only posts a message code, and handler,
			// built on the main thread, turns that into dialogs and views.
			HttpManager.start(Constants.BASE_URL + "/activity.do", params, 1, new HttpCallBack()
				{
					@Override
					public void getResult(String result)
					{
						Log.i("Main", "result=" + result);

						// Replies that arrive once HttpManager.isShutDown is set are dropped, so
						// handler receives no message and the progress dialog is left as is.
						if (!HttpManager.isShutDown)
						{
							// Order of checks: a body starting with <html> maps to DOWNLOAD_HTML;
							// only a body starting with { is kept for parsing; the timeout
							// sentinel string maps to DOWNLOAD_TIMEOUT; null and anything else map
							// to DOWNLOAD_WRONG.
							if (result != null && result.startsWith("<html>"))
							{
								handler.sendEmptyMessage(Constants.DOWNLOAD_HTML);// 无法连接网络
							}
							else if (null != result && result.startsWith("{"))
							{
								resutlFromNet = result;
								handler.sendEmptyMessage(Constants.DOWNLOAD_OK);
							}
							else if (null != result && Constants.DOWNLOAD_CONNENTTIMEOUT.equals(result))
							{
								handler.sendEmptyMessage(Constants.DOWNLOAD_TIMEOUT);// 连接超时
							}
							else
							{
								handler.sendEmptyMessage(Constants.DOWNLOAD_WRONG);// 无法连接服务器
							}

						}
					}
				});
			pd = ProgressDialog.show(this, "温馨提示", "正在加载网络，请稍后");

		}

	}

	/**
	 * 组装参数
	 */
	private void initParam()
	{
		params = ParamsUtil.initParam(this);

		// serial is non-null here because requestNet checks it first; trim drops whitespace around
		// the scanned text before it is sent.
		BasicNameValuePair bnvp = new BasicNameValuePair("serial", serial.trim());
		params.add(bnvp);

	}

	/**
	 * btn_tenrice gets its own anonymous listener in setupView, so onClick only needs to handle
	 * these two ids.
	 */
	private void setListener()
	{
		btn_back.setOnClickListener(this);
		btn_list_wines.setOnClickListener(this);
	}

	/**
	 * 初始化组件
	 */
	private void setupView()
	{
		// serial drives the network request; scannerResult is only stored in the history row.
		serial = getIntent().getStringExtra("serial");
		scannerResult = getIntent().getStringExtra("result");

		btn_back = (Button) findViewById(R.id.go_back);
		title_tv = (TextView) findViewById(R.id.promote_tvname);
		btn_list_wines = (Button) findViewById(R.id.promote_list_wines);
		tv_noshow = (TextView) findViewById(R.id.promote_tv_noshow);
		Log.i("Main", "this.getIntent().getIntExtra(Constants.RECORD_CUPBOARD, -1) ="
				+ this.getIntent().getIntExtra(Constants.RECORD_CUPBOARD, -1));
		// The -1 default keeps isFromHistory true when the extra is absent.
		if (this.getIntent().getIntExtra(Constants.RECORD_CUPBOARD, -1) == Constants.NO_RECORD_CUPBORAD)
		{
			isFromHistory = false;
		}

		layout = (LinearLayout) findViewById(R.id.promote_layout);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		wv = (WebView) findViewById(R.id.promote_webview);
		rl_winList = (RelativeLayout) findViewById(R.id.promote_winlist);
		iv_show = (ImageView) findViewById(R.id.promote_show_iv);
		listview = (ListView) findViewById(R.id.wine_listview);
		scrollView = (ScrollView) findViewById(R.id.promote_scroller);
		iv_business = (ImageView) findViewById(R.id.promote_underbussiness);
		rl_tenrice = (RelativeLayout) findViewById(R.id.scraneresult_rl_tenrice);
		tv_tenrice = (TextView) findViewById(R.id.scraneresult_tenrice_tv);
		btn_tenrice = (Button) findViewById(R.id.scraneresult_tenrice_btn);
		tv_prompt = (TextView) findViewById(R.id.scraneresult_tenrice_tv_prompt);
		Log.i("Main", "btn_tenrice=" + btn_tenrice);
		//跳转到网页界面
		btn_tenrice.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Intent intent_webview = new Intent(PromoteActivity.this, WebViewActivity.class);
					PromoteActivity.this.startActivity(intent_webview);
				}
			});

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.go_back:
			finish();
			break;
		case R.id.promote_list_wines:
			// The winners screen gets only the serial, not the parsed Act, so it has to load its
			// own data.
			Intent intent_list = new Intent(PromoteActivity.this, WinesListActivity.class);
			intent_list.putExtra("serial", serial);
			PromoteActivity.this.startActivity(intent_list);
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Branches on resultCode, not requestCode: the picker path matches the value
		// TO_SELECT_PHOTO (3) and the camera path matches RESULT_CODE_FROM_TAKEPICTURE.
		switch (resultCode)
		{
		case TO_SELECT_PHOTO:
			if (data != null)
			{
				bmPath = getAbsoluteImagePath(data.getData());
				File f = new File(bmPath);
				// Files over 150 KB (153,600 bytes) go through ZoomBitmap.zoomImage for a scaled
				// bitmap; smaller ones are decoded at full size. In both cases pv receives the
				// bitmap and the original file path.
				if (f.length() > 1024 * 150)
				{
					try
					{
						upbitmap = ZoomBitmap.zoomImage(bmPath);
						if (upbitmap != null)
						{
							if (pv != null)
							{
								pv.setBtnUpBg(upbitmap);// 点亮上传按钮
								pv.setBmPath(bmPath);// 设置上传文件的路径
							}

						}
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					upbitmap = BitmapFactory.decodeFile(bmPath);
					if (upbitmap != null)
					{
						if (pv != null)
						{
							pv.setBtnUpBg(upbitmap);
							pv.setBmPath(bmPath);// 设置上传文件的路径
						}

					}
				}

			}
			break;

		case Constants.RESULT_CODE_FROM_TAKEPICTURE:
			// RESULT_CODE_FROM_TAKEPICTURE carries a file path in the wapImg extra instead of a content Uri.
			bmPath = data.getStringExtra("wapImg");

			// A null decode means the path holds no readable image; bmPath is then cleared so that
			// no path is kept.
			upbitmap = BitmapFactory.decodeFile(bmPath);
			if (upbitmap != null)
			{
				if (pv != null)
				{
					pv.setBtnUpBg(upbitmap);
					pv.setBmPath(bmPath);// 设置上传文件的路径
				}

			}
			else
			{
				Toast.makeText(this, "图片不合格，请重试！", Toast.LENGTH_LONG).show();
				bmPath = null;//图片不存在
			}
			break;
		}
	}

	/**
	 * 根据图片uri获得图片的绝对路径
	 */
	protected String getAbsoluteImagePath(Uri data)
	{
		String path = "";
		String[] proj = { MediaStore.Images.Media.DATA };
		// managedQuery ties the cursor to the activity lifecycle; the DATA column of the first row
		// is taken as the file path.
		Cursor cursor = managedQuery(data, proj, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		path = cursor.getString(column_index);
		return path;
	}

	/**
	 * Runs on the main thread. It handles the SHARESDK_* outcomes and the download outcomes posted
	 * by requestNet's callback, and after the switch it closes pd if it is still showing.
	 */
	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case Constants.SHARESDK_ERROR:// 分享失败
				Toast.makeText(PromoteActivity.this, "分享失败", Toast.LENGTH_LONG).show();
				break;

			case Constants.SHARESDK_COMPLETE:// 分享成功
				Toast.makeText(PromoteActivity.this, "分享成功", Toast.LENGTH_LONG).show();
				break;

			case Constants.SHARESDK_CANCEL:
				Toast.makeText(PromoteActivity.this, "分享取消", Toast.LENGTH_LONG).show();
				pd.dismiss();
				break;
			case Constants.DOWNLOAD_OK:// 拿到网络数据
				try
				{
					pd.dismiss();
					JSONObject jo = new JSONObject(resutlFromNet);
					// Code 200 means success. For 300 and 500 the server's msg is shown; for any
					// other code msg is shown only when it is non-empty, and otherwise nothing
					// appears.
					if (jo != null && 200 == jo.optInt("code"))
					{
						act = JsonParseTools.parsToActivity(resutlFromNet);
						if (act == null)
						{
							DialogUtils.ShowDialog(PromoteActivity.this, "数据传输异常，请联系工作人员！");
							// This break leaves the whole switch, so the title is not set; pd is
							// still closed by the check after the switch.
							break;
						}
						// STATUS_NOT_START and STATUS_END show a notice; any other status builds
						// the view for the activity type.
						if (act.getStatus() == Constants.STATUS_NOT_START)//活动未开始
						{
							// setupnopromote inflates a notice layout and points tv_noshow at its
							// text view, so the styling below applies to the inflated view, not
							// the one found in setupView.
							setupnopromote();
							tv_noshow.setVisibility(View.VISIBLE);
							tv_noshow.setText("活动还未开始！");
							tv_noshow.setTextColor(getResources().getColor(R.color.actnotstartr));
							initView(act);// 初始化界面
							
						}
						else if (Constants.STATUS_END == act.getStatus())
						{
							Log.i("Main", "已经结束了");
							setupnopromote();
							tv_noshow.setVisibility(View.VISIBLE);
							tv_noshow.setText("活动已经结束！");
							tv_noshow.setTextColor(getResources().getColor(R.color.acthaveend));
							initView(act);// 初始化界面
							
						}
						else
						{
							// ACT_TYPE_NORMAL and ACT_TYPE_INTIME share PromoteView but set the
							// handler and the activity in opposite order; unlisted types add no
							// view but still run initView.
							switch (act.getType())
							{
							case Constants.ACT_TYPE_NORMAL:
								pv = new PromoteView(PromoteActivity.this);
								layout.addView(pv);
								pv.setAct(act);// 设置活动
								pv.setHandler(handler);// 设置Handler
								break;
							case Constants.ACT_TYPE_INTIME: // 拍照领取
								pv = new PromoteView(PromoteActivity.this);
								layout.addView(pv);
								pv.setHandler(handler);
								pv.setAct(act);
								break;
							case Constants.ACT_TYPE_TURNTABLE: // 大转盘
								final TurntableLotteryView tlv = new TurntableLotteryView(PromoteActivity.this);
								layout.addView(tlv);
								iv_show.setVisibility(View.GONE);

								tlv.setAct(act);
								if (act.getDiscBlock() != 0)//防止除数为0
								{
									// A quarter of one sector's angle: with 8 blocks, 360 / 8 = 45
									// degrees, so 11.25 is passed to the turntable.
									float ava_rotate = (float) ((360.0 / act.getDiscBlock()) / 4);
									tlv.setAverage_rotate(ava_rotate);

								}

								break;
							case Constants.ACT_TYPE_SCRATCH:// 刮刮卡
								ScratchView sv = new ScratchView(PromoteActivity.this);
								layout.addView(sv);
								sv.setHandler(handler);
								sv.setAct(act);
								break;
							}
							Log.i("Main", "isFromHistory=" + isFromHistory);

							// Only this active-activity branch can insert history; not-started and
							// ended activities never add a row.
							if (!isFromHistory)
							{
								//插入历史记录
								insertHistoryDB_promote(serial,act.getTitle(),scannerResult);
							}

							// initView sends the one reward request, with or without a new history
							// row.
							initView(act);// 初始化界面

						}
						// Runs for every status, so inactive activities also show their title; a
						// null or empty title keeps the layout's own text.
						if (act.getTitle() != null && !"".equals(act.getTitle()))
						{
							title_tv.setText(act.getTitle());
						}

					}
					else
					{
						if (jo != null && 300 == jo.optInt("code"))
						{
							DialogUtils.ShowDialog(PromoteActivity.this, jo.optString("msg"));
							
						}
						else if (jo != null && 500 == jo.optInt("code"))
						{
							DialogUtils.ShowDialog(PromoteActivity.this, jo.optString("msg"));
							
						}
						else if(jo != null)
						{
							String msge = jo.optString("msg");
							if(msge != null && !"".equals(msge))
							{
								DialogUtils.ShowDialog(PromoteActivity.this, msge);
							}
						}

						

					}

				}
				catch (Exception e)
				{
					// Any parse or view error ends up here, including a body the JSON parser
					// rejects; pd is closed before the dialog appears.
					pd.dismiss();
					DialogUtils.ShowDialog(PromoteActivity.this,"活动信息异常，请联系工作人员");
					e.printStackTrace();
				}
				
				break;
			case Constants.DOWNLOAD_WRONG:// 无法连接服务器
				pd.dismiss();
				DialogUtils.ShowDialog(PromoteActivity.this,"无法连接服务器，请重试");
				break;
			case Constants.DOWNLOAD_TIMEOUT:// 连接超时
				pd.dismiss();
				DialogUtils.ShowDialog(PromoteActivity.this,"连接网络超时，请重试！");
				break;
			case Constants.DOWNLOAD_HTML:// 连接网络方式有误
				pd.dismiss();
				DialogUtils.ShowDialog(PromoteActivity.this,"连接网络有误，请检查您的连接网络方式");

				break;
			default:
				pd.dismiss();
				break;

			}
			if (pd.isShowing())
			{
				pd.dismiss();
			}

		}

		// Each call adds another notice view to layout; DOWNLOAD_OK calls it once, and only for
		// the not-started and ended statuses.
		private void setupnopromote()
		{
			View v_promote = inflater.inflate(R.layout.nopromoteshow, null);
			tv_noshow = (TextView) v_promote.findViewById(R.id.promote_tv_noshow);
			layout.addView(v_promote);

		}

	};

	/**
	 * 销毁应用时调用
	 */
	@Override
	protected void onDestroy()
	{
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	/**
	 * 插入历史扫描记录
	 * @param serial
	 * @param s 
	 */
	private void insertHistoryDB_promote(String serial,String name, String s)
	{
		// Each call adds a new row: type PROMOTE tags it, content holds the serial, name holds the
		// activity title and result holds the raw scanned text.
		HistoryItem hi = new HistoryItem();
		HistoryDao dao = new HistoryDao(PromoteActivity.this);
		hi.setType("PROMOTE");
		hi.setTimeStamp(System.currentTimeMillis());
		hi.setContent(serial);
		hi.setName(name);
		hi.setResult(s);
		dao.insert(hi);
	}

	/**
	 * 初始化界面
	 * @param act
	 */
	private void initView(Act act)
	{
		scrollView.setVisibility(View.VISIBLE);

		// 加载海报图片
		if (act.getPosterImg() != null && !"".equals(act.getPosterImg()))
		{
			// The cache name comes from the poster URL through Util.toCharString, the same name
			// LoadImageViewAsyTask writes to, so a later visit decodes from disk instead of
			// downloading.
			File file = new File(Constants.CACHE_DIR + File.separator + Util.toCharString(act.getPosterImg()));
			if (file.exists())
			{
				Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath());

				Log.i("Main", "使用緩存");
				// A cached file that fails to decode falls back to a fresh download, and that
				// download writes a new copy to the same file.
				if(bm !=null)
				{
					iv_show.setImageBitmap(bm);
					
				}else{
					new LoadImageViewAsyTask().execute(act.getPosterImg());
				} 
				
			}
			else
			{
				new LoadImageViewAsyTask().execute(act.getPosterImg());
			}
		}

		// 加载活动规则
		if (act.getRuleType() == 1)
		{
			wv.loadUrl(act.getRuleConten());
		}
		else
		{
			wv.loadDataWithBaseURL(null, act.getRuleConten(), "text/html", "utf-8", null);

		}
		// 加载中奖人
		if (act.getWinners() != null)
		{
			if (act.getWinners().size() == 0)
			{
				rl_winList.setVisibility(View.GONE);
			}
			else
			{
				rl_winList.setVisibility(View.VISIBLE);
				// At most the first 7 winners are shown; subList gives a view onto the Act's list
				// rather than a copy.
				if (act.getWinners().size() > 7)
				{
					adapter = new WineListAdapter(this, act.getWinners().subList(0, 7));

				}
				else
				{
					adapter = new WineListAdapter(this, act.getWinners());

				}

				listview.setAdapter(adapter);
				// The ListView sits inside a ScrollView, so its height is set explicitly to fit
				// every row.
				setListViewHeightBasedOnChildren(listview);

			}
		}
		else
		{
			rl_winList.setVisibility(View.GONE);
		}
		// 是否支持商家参与
		Log.i("Main", "act.getIsBizActivity()=" + act.getIsBizActivity());
		// A value of 1 hides the business image; any other value leaves the visibility set by the
		// layout.
		if (act.getIsBizActivity() == 1)
		{
			iv_business.setVisibility(View.GONE);

		}
		
		//调取十粒米服务
		InitTenRiceVisible(2,act.getSerial());
	}

	/**
	 * 在ScrollView中嵌套ListView时，按子项计算ListView的高度
	 * @param listView
	 */
	private void setListViewHeightBasedOnChildren(ListView listView)
	{
		// 获取listview的adapter
		WineListAdapter listAdapter = (WineListAdapter) listView.getAdapter();
		if (listAdapter == null)
		{
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++)
		{// listAdapter.getCount()返回数据项的数目
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height with
			// no parent limit.
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View 的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// The height is the sum of the rows plus one divider between each pair: 3 rows of 60 px
		// with 1 px dividers give 180 + 2 = 182.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));

		listView.setLayoutParams(params);
	}

	/**
	 * 异步加载图片
	 */
	public class LoadImageViewAsyTask extends AsyncTask<String, Integer, Bitmap>
	{
		@Override
		protected Bitmap doInBackground(String... params)
		{
			try
			{
				// 1. 得到网络路径
				URL aURL = new URL(params[0]);
				// 2. 打开网络连接
				URLConnection conn = aURL.openConnection();
				// 3. 链接网络
				conn.connect();
				// 4. 放入到流中
				InputStream is = conn.getInputStream();

				/* 5.0 设置位图参数参数 */
				BitmapFactory.Options opts = new BitmapFactory.Options();
				/* 5.0.1 只得到位图的宽和高 */
				opts.inJustDecodeBounds = true;
				// This first pass only reads the bounds and uses up the stream, so a second
				// connection is opened below for the real decode.
				BitmapFactory.decodeStream(is, null, opts);

				/* 5.0.2 计算基本的输出参数 */
				int w = opts.outWidth, h = opts.outHeight;
				float hh = Util.getSceenHeight(PromoteActivity.this);// 屏幕的高度
				float ww = Util.getSceenWidth(PromoteActivity.this);// 屏幕的宽度

				/* 居于设备分辨率计算应该的输入参数 */
				int be = 1;

				// inSampleSize is the whole-number ratio of the larger side to the matching screen
				// side. A 2160-wide landscape image on a 1080-wide screen gives 2. Square images
				// and images that fit the screen keep 1.
				if (w > h && w > ww)// 如果宽度大的话根据宽度固定大小缩放
				{
					be = (int) (opts.outWidth / ww);

				}
				else if (w < h && h > hh)// 如果高度高的话根据高度固定大小缩放
				{
					be = (int) (opts.outHeight / hh);
				}
				if (be <= 0)
					be = 1;
				opts.inSampleSize = be;

				/*
				 * 5.0.3 把不需要重复得到的参数设置为false以节约内存
				 */
				opts.inJustDecodeBounds = false;

				/* 6.0 从新建立网络连接 */
				Bitmap bm = BitmapFactory.decodeStream(aURL.openConnection().getInputStream(), null, opts);

				// 7. 把文件写入缓存中
				File file = new File(Constants.CACHE_DIR + File.separator + Util.toCharString(params[0]));

				// Written under the same cache name that initView checks before downloading.
				ImageUtil.writeBitmap2File(bm, file);
				return bm;
			}
			catch (ClientProtocolException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			// Any I/O failure returns null, and onPostExecute then leaves the current image
			// unchanged.
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap bm)
		{
			super.onPostExecute(bm);
			if (bm != null)
			{
				iv_show.setImageBitmap(bm);
			}

		}
	}

	/**
	 * 设置十粒米的显示
	 * @param num
	 */
	protected void setTenRiceVisible(int num)
	{
		rl_tenrice.setVisibility(View.VISIBLE);
		// The listener is attached after the animation starts; tv_tenrice is set visible when
		// push_out ends.
		anim = AnimationUtils.loadAnimation(this, R.anim.push_out);
		tv_tenrice.startAnimation(anim);
		tv_tenrice.setText("+"+num);
		anim.setAnimationListener(new Animation.AnimationListener()
			{

				@Override
				public void onAnimationStart(Animation animation)
				{
					
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{
					
				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
					tv_tenrice.setVisibility(View.VISIBLE);
				}
			});
		anim_prompt = AnimationUtils.loadAnimation(this, R.anim.tv_prompt_antialpha_to_alpha);
		tv_prompt.startAnimation(anim_prompt);
		
	}
	
	/**
	 * 初始化十粒米所需参数
	 * @param src 十粒米添加类型
	 * @param code 分享/活动的编码
	 */
	protected void InitTenRiceVisible(int src,String code)
	{
		// initView passes src 2 together with the activity's serial as code.
		BasicNameValuePair bnvp1 = new BasicNameValuePair("src", String.valueOf(src));
		BasicNameValuePair bnvp2 = new BasicNameValuePair("code", code);
		
		BasicNameValuePair [] ps = {bnvp1,bnvp2};
		
		new TenRiceAsynTask().execute(ps);
		
	}
	class TenRiceAsynTask extends AsyncTask<BasicNameValuePair, Void, Integer>
	{

		@Override
		protected Integer doInBackground(BasicNameValuePair... params)
		{
			try
			{
				String result = HttpTool.toString(Constants.URL_TENRICE, params, 1);
				JSONObject jo = new JSONObject(result);
				if (200 == jo.optInt("code"))
				{
					// A missing riceNum defaults to -1 and becomes 10; a non-200 code or any
					// exception also ends at the final return of 10.
					int ricenum = jo.optInt("riceNum", -1);
					if(ricenum == -1)
					{
						return 10; 
					}
					else
					{
						return ricenum; 
					}
					
				}
			}
			catch (ConnectTimeoutException e)
			{
				e.printStackTrace();
				Log.i("Main", "十粒米 连接超时");
			}
			catch (Exception e)
			{
			} 
			return 10;
		}
		@Override
		protected void onPostExecute(Integer number)
		{
			super.onPostExecute(number);
			// The reward animation always runs, showing either the server's count or the fallback
			// of 10.
			setTenRiceVisible(number);
		}
		
	}

}
