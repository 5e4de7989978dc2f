/*
 * Binds a list of ProductBean items to shop rows. Each row shows a title, a description, a
 * struck-through original price beside the current ￥ price, a buyer count, an optional distance to
 * the seller and a product image loaded through Universal Image Loader. getView inflates a row
 * once, keeps its views in a ViewHolder stored as the view tag, and rebinds those cached views
 * each time the row is reused. Distance taps go, with the row position, to the onShopListener
 * given to setOnShopListener, and setHidePrice decides whether the price views are hidden.
 */
package com.ellaza.tgygo.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.tgygo.app.R;
import com.ellaza.tgygo.app.bean.ProductBean;
import com.ellaza.tgygo.app.util.BaiduMapUtil;
import com.ellaza.tgygo.app.util.ScreenUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class Pro2ShopAdapter extends BaseAdapter {
	private List<ProductBean> proData;
	private Context mContext;
	private DisplayImageOptions options;
	/**
	 * This is read only when a row is inflated, so setHidePrice must be called before the list
	 * first builds its rows; rows that already exist keep their old visibility.
	 */
	private Boolean isHide = false;

	public Pro2ShopAdapter(Context context, List<ProductBean> data) {
		mContext = context;
		proData = data;

		// One set of options shared by every row: it shows the loading drawable until the image
		// arrives, scales to the exact view size, decodes as RGB_565 to use less memory per pixel,
		// caches in memory and on disk, and fades in over 300 ms only when the bitmap came from
		// the network.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_launcher_loding).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true).displayer(new FadeInBitmapDisplayer(300, true, false, false)).build();
	}

	@Override
	public int getCount() {
		return proData.size();
	}

	@Override
	public Object getItem(int position) {
		return proData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id; no per-product id is used.
		return position;
	}

	@Override
	public View getView(final int i, View v, ViewGroup parent) {
		ViewHolder vh;
		if (v == null) {
			v = LayoutInflater.from(mContext).inflate(R.layout.view_pro_shop_item, null);
			vh = new ViewHolder();
			vh.tiTxt = (TextView) v.findViewById(R.id.TextView_item_title);
			vh.numTxt = (TextView) v.findViewById(R.id.TextView_item_num);
			vh.priTxt = (TextView) v.findViewById(R.id.TextView_item_pri);
			vh.diviTxt = (TextView) v.findViewById(R.id.TextView_item_div);
			vh.fpriTxt = (TextView) v.findViewById(R.id.TextView_item_fpri);
			if(isHide){
				vh.diviTxt.setVisibility(View.INVISIBLE);
				vh.priTxt.setVisibility(View.INVISIBLE);
			}
			vh.conTxt = (TextView) v.findViewById(R.id.TextView_item_con);
			vh.img = (ImageView) v.findViewById(R.id.ImageView_item_img);
			vh.timTxt = (TextView) v.findViewById(R.id.TextView_item_time);
			// The image width is two fifths of the screen minus a 30 dp margin, and the height is
			// 10/16 of that width. With a 1080 px screen and a 90 px margin: 990 / 5 * 2 = 396,
			// and 396 * 10 / 16 = 247, with each step truncating.
			int w = (ScreenUtil.getScreenWidth(mContext) - ScreenUtil.getPixel(mContext, 30)) / 5 * 2;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, w * 10 / 16);
			vh.img.setLayoutParams(lp);
			v.setTag(vh);
		} else {
			vh = (ViewHolder) v.getTag();
		}
		ProductBean pro = proData.get(i);
		vh.tiTxt.setText(pro.getTi());
		vh.conTxt.setText(pro.getCon());
		vh.fpriTxt.setText("￥" + pro.getFpri());
		String pri = String.valueOf(pro.getPri());
		SpannableString sp = new SpannableString(pri);
		StrikethroughSpan span = new StrikethroughSpan();
		// The span covers the whole price string, so the entire original price is drawn struck
		// through.
		sp.setSpan(span, 0, pri.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		vh.priTxt.setText(sp);
		vh.numTxt.setText(pro.getPerson() + "人");
		if (pro.getSellerLongAlt() != null) {
			// The listener receives the row position i, not the product, so the caller must look
			// the product up in the same list.
			vh.timTxt.setText(BaiduMapUtil.getDistance(pro.getSellerLongAlt(), null));
			vh.timTxt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (mListener != null)
						mListener.clickDistance(i);
				}
			});
		} else {
			// A recycled row must not keep the previous product's distance or its click.
			vh.timTxt.setText(null);
			vh.timTxt.setOnClickListener(null);
		}
		String path = pro.getImg();
		// relative image paths are resolved against the server base
		if (!path.contains("https://shop.example/app"))
			path = "https://shop.example/app" + path;
		ImageLoader.getInstance().displayImage(path, vh.img, options);
		return v;
	}

	class ViewHolder {
		TextView tiTxt;
		TextView conTxt;
		TextView diviTxt;
		TextView numTxt;
		TextView priTxt;
		TextView fpriTxt;
		TextView timTxt;
		ImageView img;
	}

	public interface onShopListener {
		void clickDistance(int i);
	}

	private onShopListener mListener;

	public void setOnShopListener(onShopListener listener) {
		mListener = listener;
	}
	public void setHidePrice(Boolean ishide){
		isHide = ishide;
	}

}
