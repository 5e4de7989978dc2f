package com.ellaza.tgygo.app.widget;

import static org.junit.Assert.assertEquals;

import com.ellaza.tgygo.app.bean.LocationBean;
import com.ellaza.tgygo.app.util.BaiduMapUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaiduMapUtilTest {

	@Test
	public void distanceIsGreatCircleTextAndEmptyWithoutFix() {
		LocationBean here = new LocationBean();
		here.setLongitude(116.0);
		here.setLatitude(39.0);
		// 纬度差1度约111.19km, 0.005度约556m
		assertEquals("111.2km", BaiduMapUtil.getDistance("116.0,40.0", here));
		assertEquals("555m", BaiduMapUtil.getDistance("116.0,39.005", here));
		assertEquals("", BaiduMapUtil.getDistance("116.0,40.0", null));
	}
}
