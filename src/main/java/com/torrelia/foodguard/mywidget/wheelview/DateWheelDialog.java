/*
 * A wheel dialog for picking a date, and with the time flag also an hour and a minute. The Builder
 * writes the title, button texts and listeners straight into the dialog's fields, which onCreate
 * reads when the dialog is first created, so set them before showing it. The wheels exist only
 * after onCreate, and getSetCalendar reads their positions back into a Calendar.
 */
package com.torrelia.foodguard.mywidget.wheelview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.torrelia.foodguard.main.R;

import java.util.Calendar;

/**
 * 选择年月日的滚轮对话框，打开时显示给定的日期(没有给定时为今天)
 */
public class DateWheelDialog extends Dialog {
	/**
	 * Range of the year wheel; a year is held as its offset from START_YEAR.
	 */
	private static final int START_YEAR = 1990, END_YEAR = 2100;
	private final Calendar initial;
	private final boolean withTime;
	private WheelView wv_year, wv_month, wv_day, wv_hour, wv_mins;
	private CharSequence title, positiveText, negativeText;
	private View.OnClickListener positiveListener, negativeListener;

	DateWheelDialog(Context context, Calendar calendar, boolean withTime) {
		super(context);
		this.initial = calendar != null ? calendar : Calendar.getInstance();
		this.withTime = withTime;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(withTime ? R.layout.time_layout : R.layout.date_layout);
		setTitle(title);
		int textSize = PeriodDialog.pixelsToDip(getContext().getResources(), 20);
		wv_year = wheel(R.id.year, START_YEAR, END_YEAR, "年", initial.get(Calendar.YEAR) - START_YEAR, textSize);
		// Calendar months run from 0 to 11, so the month number serves directly as the position on
		// a wheel showing 1 to 12.
		wv_month = wheel(R.id.month, 1, 12, "月", initial.get(Calendar.MONTH), textSize);
		// A day's position is one less than the day, so the 15th is position 14; the range is the
		// length of the initial month.
		wv_day = wheel(R.id.day, 1, initial.getActualMaximum(Calendar.DAY_OF_MONTH), "日",
				initial.get(Calendar.DAY_OF_MONTH) - 1, textSize);
		if (withTime) {
			wv_hour = wheel(R.id.hour, 0, 23, "时", initial.get(Calendar.HOUR_OF_DAY), textSize);
			wv_mins = wheel(R.id.mins, 0, 59, "分", initial.get(Calendar.MINUTE), textSize);
		}
		// 年或月变了，日的范围跟着那个月的天数
		OnWheelChangedListener monthDays = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				Calendar c = Calendar.getInstance();
				c.clear();
				// Clearing first drops the time fields, and setting day 1 gives the month's real
				// length, for example 29 for month position 1 in a leap year.
				c.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
				wv_day.setAdapter(new NumericWheelAdapter(1, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
			}
		};
		wv_year.addChangingListener(monthDays);
		wv_month.addChangingListener(monthDays);
		button(R.id.btn_datetime_sure, positiveText, positiveListener);
		button(R.id.btn_datetime_cancel, negativeText, negativeListener);
	}

	private WheelView wheel(int id, int min, int max, String label, int current, int textSize) {
		WheelView wheel = (WheelView) findViewById(id);
		wheel.TEXT_SIZE = textSize;
		wheel.setAdapter(new NumericWheelAdapter(min, max));
		wheel.setLabel(label);
		wheel.setCurrentItem(current);
		return wheel;
	}

	/**
	 * 有文字才显示按钮；没有监听时点了就关闭
	 */
	private void button(int id, CharSequence text, View.OnClickListener listener) {
		Button button = (Button) findViewById(id);
		// Without text the button keeps the visibility its layout gives it.
		if (text != null) {
			button.setVisibility(View.VISIBLE);
			button.setText(text);
		}
		button.setOnClickListener(listener != null ? listener : new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * 滚轮上选中的日期(与时间)
	 */
	public Calendar getSetCalendar() {
		Calendar c = Calendar.getInstance();
		c.clear();
		// Positions map back as they were set: year is START_YEAR plus its position, month is its
		// position, day is its position plus one, and seconds stay 0 from clear(). Only valid
		// after onCreate, when the wheels exist.
		c.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), wv_day.getCurrentItem() + 1,
				withTime ? wv_hour.getCurrentItem() : 0, withTime ? wv_mins.getCurrentItem() : 0);
		return c;
	}

	/**
	 * D是对话框的类型；DatePickWheelDialog的Builder建的是带时间的对话框
	 */
	public static class Builder<D extends DateWheelDialog> {
		/**
		 * Held as the base type; create() casts it to D and returns this same instance on every
		 * call.
		 */
		private final DateWheelDialog dialog;

		public Builder(Context context, Calendar calendar) {
			this(new DateWheelDialog(context, calendar, false));
		}

		Builder(DateWheelDialog dialog) {
			this.dialog = dialog;
		}

		public Builder<D> setTitle(CharSequence title) {
			// Written straight onto the dialog; onCreate reads it once, so changes made after that
			// are not shown.
			dialog.title = title;
			return this;
		}

		public Builder<D> setPositiveButton(CharSequence text, View.OnClickListener listener) {
			dialog.positiveText = text;
			dialog.positiveListener = listener;
			return this;
		}

		public Builder<D> setNegativeButton(CharSequence text, View.OnClickListener listener) {
			dialog.negativeText = text;
			dialog.negativeListener = listener;
			return this;
		}

		@SuppressWarnings("unchecked")
		public D create() {
			return (D) dialog;
		}
	}
}
