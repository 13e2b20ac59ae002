/*
 * The date-and-time variant: its constructor is private and always asks for the time wheels, so
 * instances come only from its Builder.
 */
package com.torrelia.foodguard.mywidget.wheelview;

import android.content.Context;

import java.util.Calendar;

/**
 * 选择年月日与时分的滚轮对话框
 */
public class DatePickWheelDialog extends DateWheelDialog {

	private DatePickWheelDialog(Context context, Calendar calendar) {
		super(context, calendar, true);
	}

	public static class Builder extends DateWheelDialog.Builder<DatePickWheelDialog> {
		public Builder(Context context, Calendar calendar) {
			super(new DatePickWheelDialog(context, calendar));
		}
	}
}
