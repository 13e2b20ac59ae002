/*
 * Product data that doubles as a stored food-cabinet entry: server fields, dates kept as text,
 * parameter pairs, a note and reminder settings. Its natural order puts the nearest expiry first
 * and undated entries last, and breaks ties with the cabinet row number sqlId, so sqlId must be
 * set before sorting for the order to be stable.
 */
package com.torrelia.foodguard.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品信息，也是食品柜里的一条记录
 */
public class ProductInfo implements Serializable, Comparable<ProductInfo> {

	private static final long serialVersionUID = -1350671298744405382L;
	private String qrcode;
	private String type;
	private String name;
	private long id;
	private String introduce;
	private long cid;
	private String wapImg; // 网络图片地址，或以"/"开头的本地图片
	private String onDate; // 生产日期 yyyy-MM-dd
	private String outDate; // 到期日期 yyyy-MM-dd
	/**
	 * Starts as an empty list, so getTvkv is not null unless setTvkv was given null.
	 */
	private ArrayList<TextViewKeyValue> tvkv = new ArrayList<TextViewKeyValue>();
	private String note;
	private int sqlId; // 食品柜中的行号，也用作提醒与通知的id
	private boolean normalOpnen; // 定期提醒是否开启
	private boolean regularOpen;
	private boolean hasDetail;
	private int scannerType; // 1二维码 2条码 3手动输入
	private String regular_date; // 定期提醒时间 yyyy-MM-dd HH:mm

	public String getQrcode() {
		return qrcode;
	}

	public void setQrcode(String qrcode) {
		this.qrcode = qrcode;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public long getCid() {
		return cid;
	}

	public void setCid(long cid) {
		this.cid = cid;
	}

	public String getWapImg() {
		return wapImg;
	}

	public void setWapImg(String wapImg) {
		this.wapImg = wapImg;
	}

	public String getOnDate() {
		return onDate;
	}

	public void setOnDate(String onDate) {
		this.onDate = onDate;
	}

	public String getOutDate() {
		return outDate;
	}

	public void setOutDate(String outDate) {
		this.outDate = outDate;
	}

	public ArrayList<TextViewKeyValue> getTvkv() {
		return tvkv;
	}

	public void setTvkv(ArrayList<TextViewKeyValue> tvkv) {
		this.tvkv = tvkv;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public int getSqlId() {
		return sqlId;
	}

	public void setSqlId(int sqlId) {
		this.sqlId = sqlId;
	}

	public boolean isNormalOpnen() {
		return normalOpnen;
	}

	public void setNormalOpnen(boolean normalOpnen) {
		this.normalOpnen = normalOpnen;
	}

	public boolean isRegularOpen() {
		return regularOpen;
	}

	public void setRegularOpen(boolean regularOpen) {
		this.regularOpen = regularOpen;
	}

	public boolean isHasDetail() {
		return hasDetail;
	}

	public void setHasDetail(boolean hasDetail) {
		this.hasDetail = hasDetail;
	}

	public int getScannerType() {
		return scannerType;
	}

	public void setScannerType(int scannerType) {
		this.scannerType = scannerType;
	}

	public String getRegular_date() {
		return regular_date;
	}

	public void setRegular_date(String regular_date) {
		this.regular_date = regular_date;
	}

	/**
	 * 最先到期的在前；没有到期日期("", "null" 或 null)的排在最后，其余按加入的先后
	 */
	@Override
	public int compareTo(ProductInfo another) {
		boolean has = hasOutDate(outDate), anotherHas = hasOutDate(another.getOutDate());
		// Dates are fixed-width yyyy-MM-dd text, so comparing the strings orders them by time;
		// equal dates skip this and fall through to the sqlId tie-break.
		if (has && anotherHas && !outDate.equals(another.getOutDate())) {
			return outDate.compareTo(another.getOutDate());
		}
		// Exactly one side has a date, and that side sorts first: a dated entry against one whose
		// outDate is "null" returns -1.
		if (has != anotherHas) {
			return has ? -1 : 1;
		}
		// Reached when both dates are equal or both are missing; row numbers 3 and 7 put the 3
		// first.
		return Integer.compare(sqlId, another.getSqlId());
	}

	private static boolean hasOutDate(String date) {
		return date != null && !"".equals(date) && !"null".equals(date);
	}

	@Override
	public String toString() {
		// Leaves out type, introduce, the parameter list, the note and the reminder fields.
		return "ProductInfo [qrcode=" + qrcode + ", name=" + name + ", id=" + id + ", cid=" + cid
				+ ", wapImg=" + wapImg + ", onDate=" + onDate + ", outDate=" + outDate + ", sqlId="
				+ sqlId + ", scannerType=" + scannerType + "]";
	}
}
