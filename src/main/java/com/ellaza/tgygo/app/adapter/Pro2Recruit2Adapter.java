/*
 * Reuses Pro2ShopAdapter unchanged for this product list; the constructor just forwards context
 * and data.
 */
package com.ellaza.tgygo.app.adapter;

import android.content.Context;

import com.ellaza.tgygo.app.bean.ProductBean;

import java.util.List;

/**
 * 产品列表行（同 Pro2ShopAdapter）
 */
public class Pro2Recruit2Adapter extends Pro2ShopAdapter {

	public Pro2Recruit2Adapter(Context context, List<ProductBean> data) {
		super(context, data);
	}
}
