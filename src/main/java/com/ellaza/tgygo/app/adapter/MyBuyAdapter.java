/*
 * Backs a list of purchased orders, showing either one placeholder row or one row per OrderBean.
 * The empty flag starts true, so a caller that fills the list must also call setEmpty(false)
 * before rows appear. Each data row shows the title, purchase time, points, a remote image loaded
 * through Universal Image Loader, and a status label with a rounded colored background.
 */
package com.ellaza.tgygo.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.tgygo.app.R;
import com.ellaza.tgygo.app.bean.OrderBean;
import com.ellaza.tgygo.app.util.DrawableUtil;
import com.ellaza.tgygo.app.util.ScreenUtil;
import com.ellaza.tgygo.app.widget.EmptyView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * 我购买的列表
 */
public class MyBuyAdapter extends BaseAdapter {

	private Context mContext;
	private List<OrderBean> mData;
	private boolean isEmpty=true;

	/**
	 * Built once in the constructor and shared by every row's image request.
	 */
	private DisplayImageOptions options;

	public MyBuyAdapter(Context context, List<OrderBean> list) {
		this.mContext = context;
		this.mData = list;

		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_launcher_loding)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
			.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
			.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
			.displayer(new FadeInBitmapDisplayer(300, true, false, false)) // 淡入
			.build();
	}

	public void setEmpty(boolean isEmpty){
		this.isEmpty=isEmpty;
	}

	public int getCount() {
		// An empty list overrides an earlier setEmpty(false), so the placeholder still takes one
		// row; a null list throws NullPointerException here.
		if(mData.size()==0)isEmpty=true;
		return isEmpty ? 1 : mData.size();
	}

	public Object getItem(int position) {
		// In the placeholder state no bean stands behind row 0, so null is returned instead of
		// indexing the list.
		return !isEmpty ? mData.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// The placeholder fills the list's area through match-parent layout params and shows a
		// no-order image with a no-data message.
		if (isEmpty) {
			EmptyView ev = new EmptyView(mContext);
			convertView = ev;
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.MATCH_PARENT);
			ev.setLayoutParams(params);

			ev.setImg(R.drawable.order_null);
			ev.setEmpty("暂无数据");
		}else {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_my_buy_item, null);
			vh.tiTxt = (TextView) convertView.findViewById(R.id.TextView_item_title);
			vh.dateTxt = (TextView) convertView.findViewById(R.id.TextView_item_date);
			vh.scoreTxt = (TextView) convertView.findViewById(R.id.TextView_item_score);
			vh.stateTxt = (TextView) convertView.findViewById(R.id.TextView_item_state);
			vh.img = (ImageView) convertView.findViewById(R.id.ImageView_item_img);
			// The thumbnail takes a quarter of the screen width at a 4:3 ratio: on a 1080 px wide
			// screen w = 270 and h = 270 * 3 / 4 = 202 after integer division.
			int w = ScreenUtil.getScreenWidth(mContext) / 4;
			int h = w * 3 / 4;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
			vh.img.setLayoutParams(params);

			convertView.setTag(vh);

			OrderBean pro = mData.get(position);
			vh.tiTxt.setText(pro.getTi());
			vh.dateTxt.setText("兑购时间: " + pro.getApTime());
			// Only the point value is wrapped in an orange font tag; Html.fromHtml turns it into
			// styled text and leaves the unit word uncolored.
			String html = "<font color='#FF5500'>" + pro.getPre() + "</font>积分";
			vh.scoreTxt.setText(Html.fromHtml(html));
			String path = pro.getUrl();
			// 相对路径补全为服务器地址
			if(path!=null&&!path.startsWith("http"))path="https://mall.example/shop"+path;
			ImageLoader.getInstance().displayImage(path,vh.img,options);

			ImageLoader.getInstance().displayImage(path, vh.img, options);
			int radius = ScreenUtil.getPixel(mContext, 6);
			// The status label's rounded background takes the order's own color from the bean,
			// with a radius from ScreenUtil.getPixel for 6.
			Drawable d = DrawableUtil.createShape(0, null,
				pro.getOrdColor(),
				radius);
			vh.stateTxt.setBackgroundDrawable(d);
			vh.stateTxt.setText(pro.getOrdStaZh());
		}
		return convertView;
	}

	/**
	 * Holds the views of one inflated row and is stored as that row's tag.
	 */
	class ViewHolder {
		ImageView img;
		TextView tiTxt, dateTxt, scoreTxt,stateTxt;
	}

}
