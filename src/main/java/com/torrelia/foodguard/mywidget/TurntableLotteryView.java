/*
 * Drives a prize-wheel view: it shows a downloaded or cached disc image, lets the user enter a
 * phone number, and on each click spins an arrow while a lottery request runs. The arrow turns by
 * chaining short RotateAnimations through onAnimationEnd, each adding average_rotate degrees,
 * while a background thread flashes the light image. The server reply, or a fallback after enough
 * turns, sets endPositionRotate; the spin stops when end_rotate lands exactly on it after more
 * than three full turns. The fields isRepeat, hasAround, endPositionRotate, isWinningEnd and msg
 * are shared between the click handler, the HTTP callback and the animation callback, and together
 * they decide when and how the spin ends.
 */
package com.torrelia.foodguard.mywidget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.torrelia.foodguard.bitmap.DiskCache;
import com.torrelia.foodguard.bitmap.ThreadUtils;
import com.torrelia.foodguard.cons.Constants;
import com.torrelia.foodguard.entity.Act;
import com.torrelia.foodguard.entity.TurnTableWinner;
import com.torrelia.foodguard.main.R;
import com.torrelia.foodguard.net.HttpCallBack;
import com.torrelia.foodguard.net.HttpManager;
import com.torrelia.foodguard.util.CheckUtil;
import com.torrelia.foodguard.util.DialogUtils;
import com.torrelia.foodguard.util.ImageUtil;
import com.torrelia.foodguard.util.JsonParseTools;
import com.torrelia.foodguard.util.NetworkDetector;
import com.torrelia.foodguard.util.ParamsUtil;
import com.torrelia.foodguard.util.Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The view is both the click listener of its start button and the listener of every arrow
 * animation step, so all spin state lives in its fields.
 */
@SuppressLint("NewApi")
public class TurntableLotteryView extends LinearLayout implements View.OnClickListener, Animation.AnimationListener {

    private Act act;

    private ImageView iv_light;

    private Button btn_ok;

    private EditText et_phone;

    private ImageView iv_arrow;

    private ImageView iv_bg;

    /**
     * Guards setTksEndPotate so the "thanks for taking part" slot is picked only once per spin;
     * onClick resets it.
     */
    private boolean isHasCalculateTHK = false;

    /**
     * Angle at which the current animation step ends; compared exactly with endPositionRotate to
     * detect the stop.
     */
    private float end_rotate;

    private boolean isWinningEnd = false;

    /**
     * Full turns completed in the current spin; onAnimationEnd increments it each time the angle
     * wraps past 360.
     */
    private int hasAround = 0;

    /**
     * True while the spin waits for an outcome; cleared once a target angle is set, so a late
     * server reply is then reported through sendNowinner instead.
     */
    private boolean isRepeat = true;

    private boolean isLight = false;

    private float start_rotate = 0f;

    /**
     * Target angle for the stop, in (0, 360]; onClick sets it to -1 so no step can match before a
     * result arrives.
     */
    private float endPositionRotate = 0f;

    private String msg = "谢谢参与";

    /**
     * Remaining spins for this view; starts at 3 and is decremented on each valid click.
     */
    private int btnNum = 3;

    /**
     * Degrees added per animation step; it must be set through setAverage_rotate, and a target is
     * only ever hit if it is an exact sum of these steps.
     */
    private float average_rotate;

    /**
     * Read by LightThread to stop flashing; set when the spin ends.
     */
    boolean IslightEnd = false;

    private ArrayList<BasicNameValuePair> ps;

    private ArrayList<BasicNameValuePair> params;

    SharedPreferences sps;

    public TurntableLotteryView(Context context) {
        super(context);
        initView();
    }

    public TurntableLotteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TurntableLotteryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Stores the activity data and, if the disk cache has enough free space, is writable and the
     * network is up, shows the disc background; otherwise it only reports the problem and returns.
     */
    public void setAct(Act act) {
        this.act = act;
        File file = initBitmapAndCheckSDCard();
        long size = ThreadUtils.getUsableSpace(file);
        if (size < DiskCache.DISK_CACHE_SIZE) {
            DialogUtils.ShowDialog((Activity) getContext(), "您的SD卡可使用空间小于100M，请及时清理SD卡，谢谢合作!");
        } else if (!file.canWrite()) {
            DialogUtils.ShowDialog((Activity) getContext(), "您的SD卡不可读写，请设置SD卡读写权限，谢谢合作!");
        } else {
            boolean hasNet = NetworkDetector.detect((Activity) getContext());
            if (!hasNet) {
                Toast.makeText(getContext(), "无法连接网络，请设置网络连接！", Toast.LENGTH_LONG).show();
                return;
            }
            // With no background path, nothing becomes visible, so the button stays hidden.
            if (null == act.getDiscBgPath() || "".equals(act.getDiscBgPath())) {
                return;
            } else {
                // The cache file name is derived from the URL with Util.toCharString, the same way
                // LoadImageViewAsyTask names the file it writes, so a downloaded image is found
                // here next time.
                File f = new File(Constants.CACHE_DIR + File.separator + Util.toCharString(act.getDiscBgPath()));
                if (f.exists()) {
                    Bitmap bm = BitmapFactory.decodeFile(f.getAbsolutePath());
                    if ((null != bm)) {
                        btn_ok.setClickable(true);
                        setIV_BGVisible(bm);
                    } else {
                        // A cached file that fails to decode is downloaded again, as if it were
                        // missing.
                        LoadImageViewAsyTask loadImageViewAsyTask = new LoadImageViewAsyTask();
                        loadImageViewAsyTask.execute(act.getDiscBgPath());
                    }
                } else {
                    LoadImageViewAsyTask loadImageViewAsyTask = new LoadImageViewAsyTask();
                    loadImageViewAsyTask.execute(act.getDiscBgPath());
                }
            }
        }
    }

    /**
     * Reveals the arrow, light and button only once a background image exists, so the wheel cannot
     * be spun over an empty disc.
     */
    private void setIV_BGVisible(Bitmap bm) {
        iv_bg.setImageBitmap(bm);
        iv_arrow.setVisibility(View.VISIBLE);
        iv_light.setVisibility(View.VISIBLE);
        btn_ok.setVisibility(View.VISIBLE);
    }

    /**
     * Inflates the layout into this LinearLayout and pre-fills the phone field with the last saved
     * number, if any.
     */
    private void initView() {
        LayoutInflater infalInflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = infalInflater.inflate(R.layout.turntable_lottery, this);
        iv_light = (ImageView) view.findViewById(R.id.turntable_iv_light_bg);
        btn_ok = (Button) view
                .findViewById(R.id.turntable_btn);
        et_phone = (EditText) view.findViewById(R.id.turntable_lottery_et);
        iv_arrow = (ImageView) view.findViewById(R.id.turntable_iv_arrow);
        iv_bg = (ImageView) view.findViewById(R.id.turntable_iv_bg);
        btn_ok.setOnClickListener(this);
        if (!"".equals(checkHasNumber())) {
            et_phone.setText(checkHasNumber());
        }
    }

    /**
     * Reads the saved phone number from the private preferences file "turnable_number"; returns ""
     * when none was saved.
     */
    private String checkHasNumber() {
        sps = getContext().getSharedPreferences("turnable_number", Context.MODE_PRIVATE);
        String phonenumber = sps.getString("turnable_number", "");
        Log.i("Main", "phonenumber=" + phonenumber);
        return phonenumber;
    }

    /**
     * Overwrites the stored number with the field text; onClick calls it on every click, including
     * when the number was rejected.
     */
    private void savePhoneNumber() {
        if (sps == null) {
            sps = getContext().getSharedPreferences("turnable_number", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editData = sps.edit();
        editData.putString("turnable_number", et_phone.getText().toString());
        editData.commit();
    }

    private File initBitmapAndCheckSDCard() {
        File imageFile = DiskCache.getDiskCacheDir(DiskCache.DISK_CACHE_DIR);
        if (!imageFile.exists()) {
            imageFile.mkdir();
        }
        return imageFile;
    }

    @Override
    public void onClick(View v) {
        // Only numbers accepted by CheckUtil.isMobileNO start a spin; the rest only get a toast.
        if (et_phone.getText() == null) {
            Toast.makeText(getContext(), "请输入手机号!", Toast.LENGTH_LONG).show();
            return;
        } else {
            // Turn count restarts per spin, since stop and fallback checks rely on it.
            hasAround = 0;
            if (checkEditText()) {
                btn_ok.setEnabled(false);
                // The button is disabled before the spin starts and the target is invalidated
                // before the first step ends, so a stale target from the previous spin cannot stop
                // this one.
                endPositionRotate = -1f;
                startAnim();
                isRepeat = true;
                IslightEnd = false;
                new LightThread().start();
                requestNet();
                isWinningEnd = false;
                isHasCalculateTHK = false;
                // Example: starting at 3, the label reads 2, then 1, then 0; at 0 the button stays
                // disabled and onAnimationEnd no longer re-enables it.
                btnNum--;
                btn_ok.setText("开始抽奖(" + btnNum + ")次");
                Log.i("Main", "btnNum=" + btnNum);
                if (btnNum <= 0) {
                    Log.i("Main", "按钮无效了");
                    btn_ok.setEnabled(false);
                }
            } else {
                Toast.makeText(getContext(), "请输入正确的手机号!", Toast.LENGTH_LONG).show();
            }
        }
        savePhoneNumber();
    }

    /**
     * Posts the lottery request and turns its JSON reply into a stop angle, a message, or, if the
     * spin has already been forced to stop, a follow-up report through sendNowinner.
     */
    private void requestNet() {
        params = initParams();
        HttpManager.start(Constants.LOTTERY_URL, params, 2, new HttpCallBack() {

            @Override
            public void getResult(String result) {
                Log.i("Main", "发起请求  result=" + result);
                if (HttpManager.isShutDown) {
                    return;
                }
                // Replies that are null or not a JSON object are ignored; the turn-count fallback
                // in onAnimationEnd then ends the spin.
                if (result == null || !result.startsWith("{")) { return; }
                try {
                    JSONObject job = new JSONObject(result);
                    // Only code 200 carries a winner; any other code makes the server's msg the
                    // toast text and stops on a thanks slot.
                    if (job.optInt("code") == 200) {
                        TurnTableWinner ttw = JsonParseTools.parseToTurnTableWinner(job);
                        msg = ttw.getPriceName();
                        Log.i("Main", "ttw=" + ttw);
                        if (ttw != null) {
                            Log.i("Main", "isRepeat=" + isRepeat);
                            if (isRepeat == false) {
                                Log.i("Main",
                                        "首先判断是否已经抽完奖了，如果抽完奖，开启一个服务，向服务器发起请求");
                                sendNowinner(ttw);
                            } else {
                                Log.i("Main", "设置最后中奖的角度");
                                // Slot n maps to (n - 1) equal sectors; with 8 blocks and winning
                                // disc 3 the target is 45 * 2 = 90.
                                endPositionRotate = (360 / act
                                        .getDiscBlock()) * (ttw.getWinnedDiscId() - 1);
                                Log.i("Main", "endPositionRotate=" + endPositionRotate);
                                // Slot 1 gives 0, but end_rotate is never 0 because it is reset to
                                // 0 only after passing 360, so 360 is used as the matching angle.
                                if (0 == endPositionRotate) {
                                    endPositionRotate = 360;
                                }
                                isRepeat = false;
                                isWinningEnd = true;
                            }
                        }
                    } else {
                        Log.i("Main", "ttw=null");
                        msg = job.optString("msg");
                        setTksEndPotate();
                        isRepeat = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("Main", "转化ttw异常");
                    setTksEndPotate();
                    isRepeat = false;
                }
            }
        });
    }

    /**
     * Builds the common parameters from ParamsUtil and appends the activity serial (trimmed) and
     * the entered phone number.
     */
    private ArrayList<BasicNameValuePair> initParams() {
        params = ParamsUtil.initParam(getContext());
        BasicNameValuePair bnvp = new BasicNameValuePair("serial", act.getSerial().trim());
        BasicNameValuePair bnvp1 = new BasicNameValuePair("tel", et_phone.getText().toString());
        params.add(bnvp);
        params.add(bnvp1);
        return params;
    }

    /**
     * Runs one 10 ms step from start_rotate to start_rotate + average_rotate about the arrow's
     * centre; fill-after keeps the arrow at the end angle until the next step.
     */
    private void startAnim() {
        end_rotate = start_rotate + average_rotate;
        RotateAnimation ra = new RotateAnimation(start_rotate, end_rotate,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(10);
        ra.setFillAfter(true);
        ra.setAnimationListener(this);
        iv_arrow.startAnimation(ra);
    }

    private boolean checkEditText() {
        boolean flag = true;
        String text = et_phone.getText().toString();
        flag = CheckUtil.isMobileNO(text);
        return flag;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * Called after every step; it advances the angle, counts turns, applies the fallbacks, and
     * either ends the spin or schedules the next step.
     */
    @Override
    public void onAnimationEnd(Animation animation) {

        // Wrap example: with average 30, a step ending at 360 resets start_rotate to 0 and counts
        // one turn; the target 360 can still match this step's end_rotate.
        start_rotate = end_rotate;
        if (start_rotate >= 360) {
            start_rotate = 0;
            hasAround++;
            // After five turns with no usable reply, the spin stops on a random thanks slot.
            if (hasAround >= 5 && isRepeat) {
                isRepeat = false;
                Log.i("Main", "转了5全没有回应，强制停止");
                setTksEndPotate();
                Log.i("Main", "endPositionRotate=" + endPositionRotate);
            }
        }
        // Requires an outcome, an exact angle match and at least four full turns, so every spin
        // shows a minimum amount of rotation before stopping.
        if (!isRepeat && endPositionRotate == end_rotate && hasAround > 3) {
            if (msg == null || "".equals(msg))
                msg = "谢谢参与";
            Log.i("Main", "endPositionRotate=" + endPositionRotate);
            if (isWinningEnd == true) {
                DialogUtils.ShowDialogEndNothing((Activity) getContext(), "恭喜你获得"
                        + msg + "，我们会稍后与您电话确认");
            } else {
                Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
            }
            Log.i("Main", "线网给的提示暂停的");
            IslightEnd = true;
            // The button comes back only while spins remain, and only after the spin has ended.
            if (btnNum > 0) {
                btn_ok.setEnabled(true);
            }
        } else {
            // At six turns, any remaining case, such as a target that is never hit, falls back to
            // a thanks slot; stepping continues until that angle is reached.
            if (hasAround >= 6) {
                Log.i("Main", "出现特殊情况而导致暂停的");
                isRepeat = false;
                setTksEndPotate();
            }
            startAnim();
        }
    }

    /**
     * Picks a random slot from the activity's thanks slots and sets it as the target, once per
     * spin.
     */
    private void setTksEndPotate() {
        Log.i("Main", "isHasCalculateTHK=" + isHasCalculateTHK);
        if (!isHasCalculateTHK) {
            Log.i("Main", "計算謝謝參與的位置");
            // Example: "2-5" gives two ids; a random value of 0.7 yields index (int)(2 * 0.7) = 1,
            // so slot 5 is used.
            String[] ids = act.getTksDiscId().split("-");
            double d = Math.random();
            int index = (int)(ids.length * d);
            int ro = (Integer.parseInt(ids[index]));
            // With 8 blocks and slot 5, the target is 360.0 / 8 * 4 = 180; slot 1 becomes 360 for
            // the same reason as in the winner case.
            endPositionRotate = (float)(360.0 / act.getDiscBlock() * (ro - 1));
            if (endPositionRotate == 0) {
                endPositionRotate = 360;
            }
            Log.i("Main", "endPositionRotate=" + endPositionRotate);
            isHasCalculateTHK = true;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    public double getAverage_rotate() {
        return average_rotate;
    }

    /**
     * Sets the step size used by startAnim; it should be set before the first click, since a zero
     * step never moves the arrow.
     */
    public void setAverage_rotate(float average_rotate) {
        this.average_rotate = average_rotate;
    }

    /**
     * Toggles the light image between two backgrounds every 75 ms until IslightEnd is set; the
     * swap runs on the UI thread because views may only be changed there.
     */
    class LightThread extends Thread {
        @Override
        public void run() {
            super.run();
            Log.i("Main", "IslightEnd=" + IslightEnd);
            while (!IslightEnd) {
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isLight) {
                            iv_light
                                    .setBackgroundResource(R.drawable.turnatble_bg02);
                            isLight = false;
                        } else {
                            iv_light
                                    .setBackgroundResource(R.drawable.turnatble_bg01);
                            isLight = true;
                        }
                    }
                });
                try {
                    Thread.sleep(75);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Downloads the disc background, scales it down relative to the screen, writes it to the cache
     * directory and shows it on the UI thread.
     */
    public class LoadImageViewAsyTask extends AsyncTask<String, Integer, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                URL aURL = new URL(params[0]);
                URLConnection conn = aURL.openConnection();
                conn.connect();
                InputStream is = conn.getInputStream();

                // The first pass reads only the image size, which uses up this stream, so the real
                // decode opens a second connection.
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(is, null, opts);
                int w = opts.outWidth;
                int h = opts.outHeight;
                float hh = Util.getSceenHeight(getContext());
                float ww = Util.getSceenWidth(getContext());
                // Example: a 2000x1000 image on a 720-wide screen gives be = (int)(2000 / 720) =
                // 2, so it decodes at half size; square images keep 1.
                int be = 1;
                if (w > h && w > ww) {
                    be = (int)(opts.outWidth / ww);
                } else if (w < h && h > hh) {
                    be = (int)(opts.outHeight / hh);
                }
                if (be <= 0) {
                    be = 1;
                }

                opts.inSampleSize = be;
                opts.inJustDecodeBounds = false;
                // Decodes with the computed sample size; the returned bitmap is also cached so
                // setAct can skip the download next time.
                Bitmap bm = BitmapFactory.decodeStream(aURL.openConnection().getInputStream(), null,
                        opts);

                File f = new File(Constants.CACHE_DIR + File.separator + Util.toCharString(params[0]));
                ImageUtil.writeBitmap2File(bm, f);
                return bm;
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bm) {
            super.onPostExecute(bm);
            if (null != bm) {
                setIV_BGVisible(bm);
                btn_ok.setClickable(true);
            }
        }
    }

    /**
     * Reports a prize that was decided after the spin had already stopped on another slot, sending
     * its date and uid to the timeout URL; the reply is only logged.
     */
    private void sendNowinner(TurnTableWinner ttw) {
        ps = ParamsUtil.initParam(getContext());
        BasicNameValuePair bnvp1 = new BasicNameValuePair("priceDate", ttw.getPriceDate());
        BasicNameValuePair bnvp2 = new BasicNameValuePair("priceUid", ttw.getPriceUid() + "");
        ps.add(bnvp1);
        ps.add(bnvp2);
        Log.i("Main", "ttw.getPriceUid()=" + ttw.getPriceUid() + ",ttw.getPriceDate()=" + ttw.getPriceDate());
        Log.i("Main", "延迟推送 TurnTableResultService");
        HttpManager.start(Constants.LOTTERY_TIMEOUT_URL, ps, 2, new HttpCallBack() {

            @Override
            public void getResult(String result) {
                Log.i("Main", "延迟推送 result=" + result);
            }
        });
    }
}
