/*
 * Finds the device's position, centers the map on it and asks the server for nearby shops that
 * sell the product given by extra "id", adding a marker for each shop. onCreate uses the newest
 * last-known fix if there is one; otherwise it requests updates from the network and GPS
 * providers. The first fix removes the updates, so only one query is made. The server reply is
 * posted back to the main thread, where showShops parses it and updates the status text.
 */
package com.torrelia.foodguard.activity;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torrelia.foodguard.cons.Constants;
import com.torrelia.foodguard.main.R;
import com.torrelia.foodguard.net.HttpCallBack;
import com.torrelia.foodguard.net.HttpManager;
import com.torrelia.foodguard.stubs.MarkerMapView;
import com.torrelia.foodguard.util.ParamsUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 附近商家：按本机的位置向服务器查询出售该商品(extra "id")的商家，在地图上标出名称与地址
 */
public class LocationOverlay extends Activity implements LocationListener {
	private LocationManager lm;
	private MarkerMapView map;
	private TextView tv_state;
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapviewdemo);
		((TextView) findViewById(R.id.product_title)).setText(Constants.TITLE_NEARBY);
		findViewById(R.id.go_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		map = (MarkerMapView) findViewById(R.id.bmapView);
		tv_state = (TextView) findViewById(R.id.map_bubbleText);
		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location last = null;
		try {
			// Picks the newest fix across all enabled providers by comparing fix times.
			for (String provider : lm.getProviders(true)) {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (last == null || l.getTime() > last.getTime())) {
					last = l;
				}
			}
			if (last != null) {
				onLocationChanged(last);
			} else {
				tv_state.setText("正在定位…");
				// Zero minimum time and distance, so the first fix from either provider is
				// delivered at once.
				lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
				lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
			}
		} catch (Exception e) {
			e.printStackTrace();
			tv_state.setText("无法获取您的位置");
		}
	}

	@Override
	public void onLocationChanged(final Location location) {
		// Stops further fixes so the shop query runs only once.
		lm.removeUpdates(this);
		map.setCenter(location.getLatitude(), location.getLongitude());
		tv_state.setText("正在查找附近商家…");
		ArrayList<BasicNameValuePair> params = ParamsUtil.initParam(this);
		params.add(new BasicNameValuePair("id", getIntent().getStringExtra("id")));
		params.add(new BasicNameValuePair("lat", String.valueOf(location.getLatitude())));
		params.add(new BasicNameValuePair("lng", String.valueOf(location.getLongitude())));
		// The callback may run off the main thread, so the view update is posted through the
		// handler.
		HttpManager.start(Constants.BASE_URL + "/nearshops.do", params, 1, new HttpCallBack() {
			public void getResult(final String result) {
				handler.post(new Runnable() {
					public void run() {
						showShops(result);
					}
				});
			}
		});
	}

	/**
	 * Expects an object with a "shops" array; name and address may be missing (optString gives
	 * ""), but lat and lng must be present. A bad entry jumps to the error status, and markers
	 * already added stay on the map.
	 */
	private void showShops(String result) {
		try {
			JSONArray shops = new JSONObject(result).getJSONArray("shops");
			LayoutInflater inflater = LayoutInflater.from(this);
			for (int i = 0; i < shops.length(); i++) {
				JSONObject shop = shops.getJSONObject(i);
				View marker = inflater.inflate(R.layout.popview, map, false);
				((TextView) marker.findViewById(R.id.pop_tv_name)).setText(shop.optString("name"));
				((TextView) marker.findViewById(R.id.pop_tv_address)).setText(shop.optString("address"));
				map.addMarker(marker, shop.getDouble("lat"), shop.getDouble("lng"));
			}
			tv_state.setText(shops.length() == 0 ? "附近暂无出售该商品的商家" : "附近有" + shops.length() + "家商家出售该商品");
		} catch (Exception e) {
			e.printStackTrace();
			tv_state.setText("无法连接服务器，请重试");
		}
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onProviderDisabled(String provider) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Also covers the case where no fix ever arrived.
		lm.removeUpdates(this);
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
