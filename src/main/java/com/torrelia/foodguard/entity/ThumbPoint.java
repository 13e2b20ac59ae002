/*
 * Parcelable marker point passed along with the gallery images; it has no fields, so writing it
 * stores nothing and reading it back creates a fresh, empty instance.
 */
package com.torrelia.foodguard.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 缩略图上的标记点，随图片浏览的"TH"传递
 */
public class ThumbPoint implements Parcelable {

	public static final Parcelable.Creator<ThumbPoint> CREATOR = new Parcelable.Creator<ThumbPoint>() {
		public ThumbPoint createFromParcel(Parcel in) {
			return new ThumbPoint();
		}

		public ThumbPoint[] newArray(int size) {
			return new ThumbPoint[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
