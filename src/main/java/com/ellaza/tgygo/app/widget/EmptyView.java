/*
 * A centred vertical stack built in code, with an image above a grey text line. setImg and
 * setEmpty change the image resource and the text after construction.
 */
package com.ellaza.tgygo.app.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 列表无数据时显示的图片和提示文字
 */
public class EmptyView extends LinearLayout {

	private ImageView mImg;
	private TextView mTxt;

	public EmptyView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		mImg = new ImageView(context);
		addView(mImg);
		mTxt = new TextView(context);
		mTxt.setTextColor(0xFF999999);
		addView(mTxt);
	}

	public void setImg(int resId) {
		mImg.setImageResource(resId);
	}

	public void setEmpty(String text) {
		mTxt.setText(text);
	}
}
