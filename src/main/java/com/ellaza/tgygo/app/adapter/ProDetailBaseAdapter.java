/*
 * Base for product detail lists. The first defCount rows are fixed rows chosen by the subclass,
 * and each later row is one comment from commentData. Subclasses set defCount, build their rows in
 * getView from the helper views here, and supply comment rows through createCommentView.
 * setProDetailData may arrive after the list is shown, and it triggers a refresh so the image row
 * reloads.
 */
package com.ellaza.tgygo.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.tgygo.app.R;
import com.ellaza.tgygo.app.bean.CommentBean;
import com.ellaza.tgygo.app.bean.ProductDetailBean;
import com.ellaza.tgygo.app.util.ScreenUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 商品详情列表的父类：前 defCount 行为固定行，其后为评论
 */
public abstract class ProDetailBaseAdapter extends BaseAdapter {

	protected Context mContext;
	protected List<CommentBean> commentData;
	protected ProductDetailBean proDetailData;
	/** 评论前的固定行数 */
	protected int defCount;

	public ProDetailBaseAdapter(Context context, List<CommentBean> cdata) {
		mContext = context;
		commentData = cdata;
	}

	public void setProDetailData(ProductDetailBean data) {
		proDetailData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// For example, with defCount 2 and 5 comments the list has 7 rows.
		return defCount + commentData.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null, so callers cannot fetch row data through getItem.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** 商品主图 */
	protected View createImgView() {
		ImageView img = new ImageView(mContext);
		int w = ScreenUtil.getScreenWidth(mContext);
		// The height is five eighths of the screen width; a 1080 px wide screen gives a 675 px
		// tall image.
		img.setLayoutParams(new AbsListView.LayoutParams(w, w * 5 / 8));
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Before detail data is set, the image row stays blank.
		if (proDetailData != null) {
			ImageLoader.getInstance().displayImage(proDetailData.getImg(), img);
		}
		return img;
	}

	/** 评论标题 */
	protected View createCommentIndicatorView() {
		TextView txt = new TextView(mContext);
		int p = ScreenUtil.getPixel(mContext, 10);
		txt.setPadding(p, p, p, p);
		// The number shown is the comment list's size at the moment this view is built.
		txt.setText(mContext.getString(R.string.detail_comments, commentData.size()));
		return txt;
	}

	/** 评论行 */
	protected abstract View createCommentView(int i);
}
