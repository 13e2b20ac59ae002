/*
 * Opens the app's SQLite database and creates two tables on first use: the food cupboard, with
 * names, dates, images and notification settings, and the smart wine-selection history, which
 * holds a time and seven integer scores.
 */
package com.torrelia.foodguard.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 食品柜(cupboard)与智能选酒记录(smartwinehistory)的数据库
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "foodguard_cupboard.db";

	private static final int DB_VERSION = 1;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The key column's name comes from HistoryDBOpenHelper.ID_COL, so code that queries by
		// that constant matches this table.
		db.execSQL("CREATE TABLE cupboard (" + HistoryDBOpenHelper.ID_COL
				+ " INTEGER PRIMARY KEY, name TEXT, note TEXT, sImg TEXT, product_id INTEGER,"
				+ " result TEXT, outDate TEXT, onDate TEXT, hasdetail TEXT, noti_normal TEXT,"
				+ " noti_regular TEXT, scannerType INTEGER, noti_regular_date TEXT);");
		db.execSQL("CREATE TABLE smartwinehistory (_id INTEGER PRIMARY KEY, time TEXT,"
				+ " score_one INTEGER, score_two INTEGER, score_three INTEGER, score_four INTEGER,"
				+ " score_five INTEGER, score_six INTEGER, score_seven INTEGER);");
	}

	/**
	 * Does nothing, so raising DB_VERSION leaves existing tables as they are; schema changes in
	 * onCreate reach only new installs.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
