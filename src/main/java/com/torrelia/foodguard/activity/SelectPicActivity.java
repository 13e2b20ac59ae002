/*
 * Lets the user choose where a picture comes from and returns the choice to the caller. Taking a
 * photo starts TakePictureActivity in upload mode, and picking opens the system gallery. Each
 * sub-result is passed back unchanged, with a code that tells the caller which source it came
 * from.
 */
package com.torrelia.foodguard.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.torrelia.foodguard.cons.Constants;
import com.torrelia.foodguard.main.R;

/**
 * 选择图片的来源：拍照(整张拍摄)或从相册选取。拍照返回结果码4与图片路径wapImg，
 * 选取返回结果码3与图片的Uri；取消不返回结果
 */
public class SelectPicActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_pic_layout);
		findViewById(R.id.btn_take_photo).setOnClickListener(this);
		findViewById(R.id.btn_pick_photo).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photo:
			Intent take = new Intent(this, TakePictureActivity.class);
			take.putExtra(Constants.TAKE_PICTURE_TYPE, Constants.TAKE_PICTURE_TYPE_UP_TO_SERVER);
			startActivityForResult(take, Constants.SELECT_PIC_BY_TACK_PHOTO);
			break;
		case R.id.btn_pick_photo:
			Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(pick, Constants.SELECT_PIC_BY_PICK_PHOTO);
			break;
		// Cancel and any other view end the screen without setting a result, so the caller sees
		// RESULT_CANCELED.
		default:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The photo result is forwarded only when TakePictureActivity reports its own result code
		// and a wapImg path is present; otherwise this screen stays open.
		if (requestCode == Constants.SELECT_PIC_BY_TACK_PHOTO && resultCode == TakePictureActivity.ResultCode
				&& data != null && data.getStringExtra("wapImg") != null) {
			setResult(Constants.RESULT_CODE_FROM_TAKEPICTURE, data);
			finish();
		} else if (requestCode == Constants.SELECT_PIC_BY_PICK_PHOTO && resultCode == RESULT_OK && data != null) {
			setResult(Constants.RESULT_CODE_FROM_PHOTO, data);
			finish();
		}
	}
}
