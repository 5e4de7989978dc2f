/*
 * Builds the detail screen for one product as a list. The first defCount (4) rows are fixed
 * (images, price and buyers, content, comment header), and one row per comment follows. The fixed
 * rows read product fields from the ProDetailBaseAdapter state (proDetailData, commentData,
 * mContext), and comment row i reads commentData at i - defCount. Every row is inflated anew
 * rather than recycled. Map, phone, gallery image and comment image taps go to an
 * OnPro2ShopDetailListener, and the content row keeps its distance view so setDistance can update
 * it later.
 */
package com.ellaza.tgygo.app.adapter;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.ellaza.tgygo.app.R;
import com.ellaza.tgygo.app.bean.CommentBean;
import com.ellaza.tgygo.app.bean.CommentImageBean;
import com.ellaza.tgygo.app.bean.ImgBean;
import com.ellaza.tgygo.app.bean.ProductDetailBean;
import com.ellaza.tgygo.app.util.BaiduMapUtil;
import com.ellaza.tgygo.app.util.ScreenUtil;
import com.ellaza.tgygo.app.util.TextUtil;
import com.ellaza.tgygo.app.widget.GradeView;
import com.ellaza.tgygo.app.widget.noscrollgridview.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class Pro2ShopDetailAdapter extends ProDetailBaseAdapter {

	private OnPro2ShopDetailListener mListener;
	/**
	 * This is reassigned each time the content row is rebuilt, so it points at the most recently
	 * created content row.
	 */
	private TextView distanceTxt;

	public Pro2ShopDetailAdapter(Context context, List<CommentBean> cdata) {
		super(context, cdata);
		// This must match the number of fixed rows chosen in getView, because comment indexes are
		// offset by it.
		defCount = 4;
	}

	@Override
	public View getView(int i, View v, ViewGroup parent) {
		// The convertView v is ignored, so each call inflates a fresh view. Position 4 gives
		// comment 0, and position 5 gives comment 1.
		return (i == 0) ? createImgView() : (i == 1) ? createBuyView() : (i == 2) ? createConView() : (i == 3) ? createCommentIndicatorView() : createCommentView(i);
	}

	private View createBuyView() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.view_p2shop_detail_buy_item, null);
		TextView fpriTxt = (TextView) v.findViewById(R.id.TextView_item_fpri);
		TextView priTxt = (TextView) v.findViewById(R.id.TextView_item_pri);
		TextView personTxt = (TextView) v.findViewById(R.id.TextView_item_person);
		if (proDetailData != null) {
			fpriTxt.setText("￥" + proDetailData.getFpri());
			String pri = String.valueOf(proDetailData.getPri());
			SpannableString sp = new SpannableString(pri);
			StrikethroughSpan span = new StrikethroughSpan();
			sp.setSpan(span, 0, pri.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			priTxt.setText(sp);
			// The buyer count is wrapped in a font tag so that Html.fromHtml colours only the
			// number.
			String pHtml = "<font color='#FF366B'>" + proDetailData.getNum() + "</font> 人购买";

			personTxt.setText(Html.fromHtml(pHtml));
		}
		return v;
	}

	@Override
	protected View createCommentView(final int i) {
		View v = LayoutInflater.from(mContext).inflate(R.layout.view_pdetail_comment_item, null);
		TextView nameTxt = (TextView) v.findViewById(R.id.TextView_item_name);
		TextView conTxt = (TextView) v.findViewById(R.id.TextView_item_con);
		TextView dtTxt = (TextView) v.findViewById(R.id.TextView_item_dt);
		GradeView gradeView = (GradeView) v.findViewById(R.id.GradeView);
		final GridView gridview = (GridView) v.findViewById(R.id.gridview);
		// Each column is a quarter of the screen minus 10 dp; on a 1080 px screen where 10 dp is
		// 30 px, that is 270 - 30 = 240.
		int scr = (ScreenUtil.getScreenWidth(mContext) / 4 - ScreenUtil.getPixel(mContext, 10));
		gridview.setColumnWidth(scr);
		List<CommentImageBean> mData = new ArrayList<CommentImageBean>();
		final CommenImageAdapter mAdapter = new CommenImageAdapter(mContext, mData);
		mAdapter.setClickListener(new CommenImageAdapter.onClickImageListener() {

			@Override
			public void onClickImage(int which) {
				// Reports the tapped image index together with the comment index, using the same i
				// - defCount offset as the data lookup below.
				if (mListener != null)
					mListener.onImageClick(which, i - defCount);
			}
		});
		gridview.setAdapter(mAdapter);
		int index = i - defCount;
		CommentBean c = commentData.get(index);
		nameTxt.setText(c.getUnm());
		conTxt.setText(c.getCon());
		dtTxt.setText(c.getDt());
		gradeView.setSelectCnt(c.getStar());
		if (c.getImgItems() != null) {
			mData.clear();
			mData.addAll(c.getImgItems());
			mAdapter.notifyDataSetChanged();
			ViewGroup.LayoutParams params = gridview.getLayoutParams();
			params.width = ScreenUtil.getPixel(mContext, 103) * mData.size();
			params.height = ScreenUtil.getPixel(mContext, 90);
			// This later assignment decides the width: image count times column width, for example
			// 3 × 240 = 720, with one column per image so all images sit in a single row.
			params.width = mData.size() * scr;
			gridview.setLayoutParams(params);
			gridview.setNumColumns(mData.size());
		} else {
			// A comment with no image list hides the whole image container rather than showing an
			// empty grid.
			View con = v.findViewById(R.id.commen_image_con);
			con.setVisibility(View.GONE);
		}
		return v;

	}

	private View createConView() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.view_p2shop_detail_con_item, null);

		TextView tiTxt = (TextView) v.findViewById(R.id.TextView_item_title);
		TextView conTxt = (TextView) v.findViewById(R.id.TextView_item_con);

		TextView shopTxt = (TextView) v.findViewById(R.id.TextView_item_locationCon);
		TextView addrTxt = (TextView) v.findViewById(R.id.TextView_item_location);
		distanceTxt = (TextView) v.findViewById(R.id.TextView_item_distance);
		View wholeTxt = v.findViewById(R.id.TextView_item_company);
		v.findViewById(R.id.Btn_item_location).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.onOpenMap();
			}
		});
		v.findViewById(R.id.Btn_item_phone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.onDialPhone();
			}
		});
		NoScrollGridView gridview = (NoScrollGridView) v.findViewById(R.id.gridview_imgs);
		List<ImgBean> imgs = new ArrayList<ImgBean>();
		ImgsAdapter adapter = new ImgsAdapter(mContext, imgs);
		// Gallery images span the screen minus 40 dp and keep an 8:5 shape, so a 1000 px width
		// gives a 625 px height.
		int w = ScreenUtil.getScreenWidth(mContext) - ScreenUtil.getPixel(mContext, 40);
		adapter.setWH(w, w * 5 / 8);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
				if (mListener != null)
					mListener.onImgClick(i);
			}
		});
		if (proDetailData != null) {
			tiTxt.setText(proDetailData.getTi());
			conTxt.setText(proDetailData.getCon());
			if (proDetailData.getSellerInfo() != null) {
				ProductDetailBean.SellerInfo info = proDetailData.getSellerInfo();
				shopTxt.setText(info.getSellerName());
				addrTxt.setText(info.getSellerAddr());
				// The distance is computed from the seller's coordinates when the row is built;
				// setDistance can overwrite it afterwards.
				distanceTxt.setText(BaiduMapUtil.getDistance(proDetailData.getSellerInfo().getLatLon(), null));
				// The dial button is hidden when the seller's phone field is empty.
				if (TextUtil.isEmpty(info.getSellerPbone())) {
					v.findViewById(R.id.Btn_item_phone).setVisibility(View.GONE);
				}
			} else {
				// Without seller info, the whole seller block is hidden.
				wholeTxt.setVisibility(View.GONE);
			}
			imgs.addAll(proDetailData.getItems());
			// The gallery list is filled after the adapter is attached, so the adapter must be
			// told that its data changed.
			adapter.notifyDataSetInvalidated();
		}
		return v;
	}

	/**
	 * Call this only after the content row has been built; until then distanceTxt is null.
	 */
	public void setDistance(String dis) {
		distanceTxt.setText(dis);
	}

	public interface OnPro2ShopDetailListener {
		void onOpenMap();

		void onDialPhone();

		void onImgClick(int i);

		void onImageClick(int which, int position);
	}

	public void setOnPro2ShopDetailListener(OnPro2ShopDetailListener listener) {
		mListener = listener;
	}

}
