/*
 * Shows a non-product scan result, chosen by the "type" extra, as labelled rows plus one action
 * button. Address-book results build a contact-insert intent; URI opens the link, TEL opens the
 * dialer, EMAIL_ADDRESS writes a mail and SMS writes a message. Any other type, including a
 * missing one, shows plain text and hides the button.
 */
package com.torrelia.foodguard.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.torrelia.foodguard.main.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 非商品的扫码结果：按类型显示文字，并给出相应的操作(打开网址、拨号、写邮件、发短信、存名片)
 */
public class TextActivity extends Activity {
	private LinearLayout layout;
	private LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text);
		inflater = LayoutInflater.from(this);
		layout = (LinearLayout) findViewById(R.id.text_parent);
		findViewById(R.id.go_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		String type = getIntent().getStringExtra("type");
		final String text = getIntent().getStringExtra("qrcode");
		TextView title = (TextView) findViewById(R.id.text_name);
		Button action = (Button) findViewById(R.id.btn_save);
		Intent intent = null;
		// For address books the rows come from separate extras, and name and email are read as
		// string arrays.
		if ("ADDRESSBOOK".equals(type)) {
			title.setText("名片");
			String name = first(getIntent().getStringArrayExtra("name"));
			String email = first(getIntent().getStringArrayExtra("email"));
			String phone = getIntent().getStringExtra("phone"), address = getIntent().getStringExtra("address");
			String org = getIntent().getStringExtra("org");
			addRow("姓名", name);
			addRow("电话", phone);
			addRow("邮箱", email);
			addRow("地址", address);
			addRow("单位", org);
			addRow("网址", getIntent().getStringExtra("url"));
			action.setText(R.string.save_to_mail_list);
			intent = new Intent(ContactsContract.Intents.Insert.ACTION);
			intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
			intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
			intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
			intent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
			intent.putExtra(ContactsContract.Intents.Insert.POSTAL, address);
			intent.putExtra(ContactsContract.Intents.Insert.COMPANY, org);
		} else if ("URI".equals(type)) {
			title.setText("网址");
			addRow("网址", text);
			action.setText("打开网址");
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(text));
		} else if ("TEL".equals(type)) {
			// Removes a leading tel: prefix in any letter case, so "TEL:12345" becomes "12345".
			String number = text.replaceFirst("(?i)^tel:", "");
			title.setText("电话号码");
			addRow("电话", number);
			action.setText("拨打电话");
			intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		} else if ("EMAIL_ADDRESS".equals(type)) {
			// Parses the stored text again with ZXing to get the first recipient; if it is not an
			// email result, the raw text is used as the address.
			ParsedResult parsed = ResultParser.parseResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
			String to = parsed instanceof EmailAddressParsedResult ? first(((EmailAddressParsedResult) parsed).getTos()) : text;
			title.setText("邮箱");
			addRow("邮箱", to);
			action.setText("发送邮件");
			intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
		} else if ("SMS".equals(type)) {
			// 号码与内容以第一个":"分开
			String[] sms = text.split(":", 2);
			title.setText("短信");
			addRow("号码", sms[0]);
			addRow("内容", sms.length > 1 ? sms[1] : "");
			action.setText("发送短信");
			intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + sms[0]));
			intent.putExtra("sms_body", sms.length > 1 ? sms[1] : "");
		} else {
			title.setText("文本");
			addRow("内容", text);
		}
		// A null intent means plain text, so there is nothing to launch.
		if (intent == null) {
			action.setVisibility(View.GONE);
		} else {
			final Intent target = intent;
			action.setVisibility(View.VISIBLE);
			action.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						startActivity(target);
					} catch (Exception e) {
						// Reached when no installed app can handle the intent, for example when no
						// dialer or mail app is present.
						Toast.makeText(TextActivity.this, "没有可以处理的应用", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	/**
	 * Empty or null values add no row, so missing card fields leave no blank lines.
	 */
	private void addRow(String key, String value) {
		if (value == null || "".equals(value)) {
			return;
		}
		View row = inflater.inflate(R.layout.text_item, layout, false);
		((TextView) row.findViewById(R.id.text_item_key)).setText(key);
		((TextView) row.findViewById(R.id.text_item_value)).setText(value);
		layout.addView(row);
	}

	private static String first(String[] values) {
		return values == null || values.length == 0 || values[0] == null ? "" : values[0];
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
