/*
 * Shows a product's inspection and quarantine record passed as the serializable extra
 * "quarantine": the result text and a horizontal row of certificate images with their names. The
 * whole screen copes with a missing record.
 */
package com.torrelia.foodguard.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrelia.foodguard.cons.Constants;
import com.torrelia.foodguard.entity.QuImage;
import com.torrelia.foodguard.entity.Quarantine;
import com.torrelia.foodguard.main.R;
import com.torrelia.foodguard.util.HorizontalLinearlayoutTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 检验检疫：检验结果的文字与证书图片，点图片进入图片浏览
 */
public class Health_QuarantineActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health);
		findViewById(R.id.go_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.product_title)).setText(Constants.TITLE_HEALTH);
		Quarantine q = (Quarantine) getIntent().getSerializableExtra("quarantine");
		TextView info = (TextView) findViewById(R.id.message);
		// The text is hidden when it is null, empty or the literal string "null", which can come
		// from serialized data.
		if (q != null && q.getInfo() != null && !"".equals(q.getInfo()) && !"null".equals(q.getInfo())) {
			info.setText(q.getInfo());
		} else {
			info.setVisibility(View.GONE);
		}
		ArrayList<String> names = new ArrayList<String>();
		// Null image entries are skipped, so names may have fewer items than there are URLs.
		if (q != null && q.getQms() != null) {
			for (QuImage qi : q.getQms()) {
				if (qi != null) {
					names.add(qi.getName());
				}
			}
		}
		// With no record the helper receives null URLs and an empty name list.
		new HorizontalLinearlayoutTools().setHorizontalLinearlayoutContentWithName(this,
				q == null ? null : new ArrayList<String>(q.getUrls()),
				(LinearLayout) findViewById(R.id.horizontalScrolView_list_id), names);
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
