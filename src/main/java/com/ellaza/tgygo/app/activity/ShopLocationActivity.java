/*
 * Shows one shop on a Baidu map from a "longitude,latitude" extra. It places a marker there,
 * centres the map and zooms in. Tapping the marker opens an info window with the brand name. Two
 * navigation buttons hand the location to an external map, one through a geo: URI and one through
 * the Baidu Map app if it is installed. The MapView's pause, resume and destroy are forwarded from
 * the activity lifecycle.
 */
package com.ellaza.tgygo.app.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.ellaza.tgygo.app.BaseActivity;
import com.ellaza.tgygo.app.R;

import java.net.URISyntaxException;

/**
 * 门店位置
 * 
 */
public class ShopLocationActivity extends BaseActivity {

	/**
	 * Holds "longitude,latitude", e.g. "114.3,30.6"; each use swaps the parts into latitude-first
	 * order, giving LatLng(30.6, 114.3).
	 */
	public static final String KEY_LOCATION = "KEY_LOCATION";
	public static final String KEY_NAV_TITLE = "KEY_NAV_TITLE";
	/**
	 * The brand is shown in the marker's info window and sent as title and content of the Baidu
	 * marker intent.
	 */
	public static final String KEY_BRAND = "KEY_BRAND";
	
	private TextView button;
	/**
	 * Kept as a field so onDestroy can recycle the marker icon.
	 */
	private BitmapDescriptor bitmap;
	private BaiduMap mBaiduMap;
	private MapView mMapView;
	
	/**
	 * True while the info window is open, so repeated marker taps do not rebuild it; tapping the
	 * window resets it.
	 */
	private boolean isShowOverflow = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_location);
		initNav();

		initDatas();

	}
	
	private void initNav() {
		// 右上按钮打开百度地图（rightNavBtnBack）
		initNav(getIntent().getStringExtra(KEY_NAV_TITLE), R.drawable.icon_location_big, 0);

        // 返回
		ImageView backBtn = (ImageView) findViewById(R.id.btn_back);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//路径规划
		ImageView newMapBtn = (ImageView) findViewById(R.id.map_open);
		// A geo: ACTION_VIEW intent lets any installed map app that handles it open the point.
		newMapBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String locationStr = getIntent().getStringExtra(KEY_LOCATION);
				String[] ls = locationStr.split(",");
				// geo: URIs take latitude first, so the stored order is swapped.
				String endStr = ls[1] + "," + ls[0];
				Uri uri = Uri.parse("geo:"+endStr);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
		});
	}
	
	/**
	 * 打开百度地图
	 */
	@Override
	protected void rightNavBtnBack(int which) {
		// 右上
		if (which == 0) {
			try {
				// The Baidu marker URI wants latitude first too, so the parts are swapped as for
				// the geo URI.
				String[] ls = getIntent().getStringExtra(KEY_LOCATION).split(",");
				// Intent.getIntent parses an intent: URI and can throw the URISyntaxException
				// caught below.
				Intent intent = Intent.getIntent("intent://map/marker?location="
                        +ls[1]+","+ls[0]
                        +"&title="+getIntent().getStringExtra(KEY_BRAND)
                        +"&content="+getIntent().getStringExtra(KEY_BRAND)
                        +"&src=铜鼓乐GO#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
				// The app counts as installed only if the package manager knows it. Otherwise a
				// toast is shown instead of starting the intent.
				if(isInstallByread("com.baidu.BaiduMap")){
					startActivity(intent);
				}else{
					Toast.makeText(this, "没有安装百度地图客户端", Toast.LENGTH_LONG).show();
				}
			} catch (URISyntaxException e) {
				// A malformed URI only logs its stack trace; nothing is shown to the user.
				e.printStackTrace();
			}
		}
	}

	private void initDatas() {

		// 获取地图控件引用
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		String locationStr = getIntent().getStringExtra(KEY_LOCATION);
		String[] ls = locationStr.split(",");
		// LatLng takes latitude then longitude, hence ls[1] before ls[0].
		LatLng point = new LatLng(Double.parseDouble(ls[1]),
				Double.parseDouble(ls[0]));
		// 构建Marker图标

		bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_location_big);
		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions option = new MarkerOptions().position(point).icon(
				bitmap);
		// 在地图上添加Marker，并显示
		mBaiduMap.addOverlay(option);
		
		//add marker listener
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker marker) {
				if(!isShowOverflow){
					isShowOverflow = true;
					TextView button = new TextView(getApplicationContext());
					button.setBackgroundResource(R.drawable.overlay); 
					button.setPadding(10,10, 10, 20);
					button.setText(getIntent().getStringExtra(KEY_BRAND));
					button.setGravity(Gravity.CENTER_HORIZONTAL);
					button.setTextColor(Color.BLACK);
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Hiding the window and clearing the flag lets the next marker tap
							// show it again.
							mBaiduMap.hideInfoWindow();
							isShowOverflow = false;
						}
					});
					
					LatLng ll = marker.getPosition();
					InfoWindow mInfoWindow = new InfoWindow(button, ll, -67);
					mBaiduMap.showInfoWindow(mInfoWindow);
				}
				
				return false;
			}
		});
				
		// The map animates to the marker, then the zoom level is set right after.
		MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(point);
		 //改变地图状态  
		mBaiduMap.animateMapStatus(msu);
		
		MapStatusUpdate msuzoom = MapStatusUpdateFactory.zoomTo(20);
		mBaiduMap.setMapStatus(msuzoom);
	}

	@Override
	protected void onPause() {
		// MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// MapView的生命周期与Activity同步，当activity销毁时需调用MapView.onDestroy()
		mMapView.onDestroy();
		mMapView = null;
		// The MapView is destroyed first, then the icon descriptor is released.
		bitmap.recycle();
		super.onDestroy();
	}
	
	/** 
	  * 通过PackageManager查询包名来确定程序是否安装 
	  * @param packageName:应用包名 
	*/  
	private boolean isInstallByread(String packageName) {  
	  try {
		  // getPackageInfo throws NameNotFoundException for a package that is not installed, which
		  // turns into false below.
		  getPackageManager().getPackageInfo(packageName, 0);
		  return true;
	  } catch (PackageManager.NameNotFoundException e) {
		  return false;
	  }
	}  
}
