/*
 * Builds the detail screen for a product with selectable specifications. It is a list of four
 * fixed rows (images, price and buyers, content with a spec picker and tabs, comment header)
 * followed by one row per comment, using proDetailData and commentData from ProDetailBaseAdapter.
 * Each row is inflated fresh on every getView call. The content row switches one detail text
 * between description, instructions and service through three tab buttons, exactly one of which is
 * selected at a time, and it asks OnPro2ShopMultiDetailListener.onOpenDetails to open the spec
 * picker. After a spec is chosen, updateDetails writes the new price, title and spec id into
 * proDetailData and redraws the list.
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
import com.ellaza.tgygo.app.util.ScreenUtil;
import com.ellaza.tgygo.app.util.TextUtil;
import com.ellaza.tgygo.app.widget.GradeView;
import com.ellaza.tgygo.app.widget.noscrollgridview.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class Pro2ShopMultiDetailAdapter extends ProDetailBaseAdapter {

	public interface OnPro2ShopMultiDetailListener {
		// 打开地图
		void onOpenMap();

		void onDialPhone();

		void onImgClick(int i);

		void onImageClick(int which, int i);
		/*** 打开详情 */
		void onOpenDetails();
	}

	private OnPro2ShopMultiDetailListener mListener;
	private TextView distanceTxt;

	public Pro2ShopMultiDetailAdapter(Context context, List<CommentBean> cdata) {
		super(context, cdata);
		// Comment rows start after the four fixed rows, so the comment index is the position minus
		// 4.
		defCount = 4;
	}

	@Override
	public View getView(int i, View v, ViewGroup parent) {
		// The convertView is ignored; every position builds a new view, so each rebuild reflects
		// the current proDetailData.
		return (i == 0) ? createImgView() : (i == 1) ? createBuyView() : (i == 2) ? createConView() : (i == 3) ? createCommentIndicatorView() : createCommentView(i);
	}
	/** 详情价格与购买人数 */
	private View createBuyView() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.view_p2shop_detail_buy_item, null);
		TextView fpriTxt = (TextView) v.findViewById(R.id.TextView_item_fpri);
		((TextView) v.findViewById(R.id.divided_sy)).setVisibility(View.GONE);
		TextView priTxt = (TextView) v.findViewById(R.id.TextView_item_pri);
		priTxt.setVisibility(View.INVISIBLE);
		TextView personTxt = (TextView) v.findViewById(R.id.TextView_item_person);
		if (proDetailData != null) {
			fpriTxt.setText("￥" + proDetailData.getFpri());
			String pri = String.valueOf(proDetailData.getPri());
			SpannableString sp = new SpannableString(pri);
			StrikethroughSpan span = new StrikethroughSpan();
			sp.setSpan(span, 0, pri.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			priTxt.setText(sp);
			String pHtml = "<font color='#FF366B'>" + proDetailData.getNum() + "</font> 人购买";

			personTxt.setText(Html.fromHtml(pHtml));
		}
		return v;
	}
	/** 详情评论 */
	@Override
	protected View createCommentView(final int i) {
		View v = LayoutInflater.from(mContext).inflate(R.layout.view_pdetail_comment_item, null);
		TextView nameTxt = (TextView) v.findViewById(R.id.TextView_item_name);
		TextView conTxt = (TextView) v.findViewById(R.id.TextView_item_con);
		TextView dtTxt = (TextView) v.findViewById(R.id.TextView_item_dt);
		GradeView gradeView = (GradeView) v.findViewById(R.id.GradeView);
		final GridView gridview = (GridView) v.findViewById(R.id.gridview);
		// A quarter of the screen minus 10 dp per image; the grid later gets one column per image
		// and a total width of count × this value.
		int scr = (ScreenUtil.getScreenWidth(mContext) / 4 - ScreenUtil.getPixel(mContext, 10));
		gridview.setColumnWidth(scr);
		List<CommentImageBean> mData = new ArrayList<CommentImageBean>();
		final CommenImageAdapter mAdapter = new CommenImageAdapter(mContext, mData);
		mAdapter.setClickListener(new CommenImageAdapter.onClickImageListener() {
			@Override
			public void onClickImage(int which) {
				// Passes the image index and the comment index, which is the position minus
				// defCount.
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
			params.width = mData.size() * scr;
			gridview.setLayoutParams(params);
			gridview.setNumColumns(mData.size());
		} else {
			// When there is no image list, the image container is removed from the layout.
			View con = v.findViewById(R.id.commen_image_con);
			con.setVisibility(View.GONE);
		}
		return v;

	}
	/** 详情商品内容 */
	private View createConView() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.view_p2shop_detail_multicon_item, null);
		TextView tiTxt = (TextView) v.findViewById(R.id.TextView_item_title);
		TextView isOffTxt = (TextView) v.findViewById(R.id.TextView_is_offline);
		/// 存放所选规格
		final TextView typeText = (TextView) v.findViewById(R.id.TextView_row_value);
		View con = v.findViewById(R.id.selected_con);
		con.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker opens when the detail data or its spec is still missing, or when a
				// spec id is present; a loaded spec with an empty id does not open it.
				if (proDetailData == null || proDetailData.getSpecObject() == null || !TextUtil.isEmpty(proDetailData.getSpecObject().getSpsecId())) {
					if (mListener != null)
						mListener.onOpenDetails();
				}
			}
		});
		final TextView btn1 = (TextView) v.findViewById(R.id.btn_one);
		final TextView btn2 = (TextView) v.findViewById(R.id.btn_two);
		final TextView btn3 = (TextView) v.findViewById(R.id.btn_three);
		final TextView detailsTxt = (TextView) v.findViewById(R.id.dis_con);
		// The description tab starts selected to match the getCon text set below; each tab click
		// selects its own button and clears the other two.
		btn1.setSelected(true);
		btn2.setSelected(false);
		btn3.setSelected(false);
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn1.setSelected(true);
				btn2.setSelected(false);
				btn3.setSelected(false);
				// Clicks made before the data loads change only the selection, and the text stays
				// as it was.
				if (proDetailData != null) {
					detailsTxt.setText(proDetailData.getCon());
				}
			}
		});
		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn1.setSelected(false);
				btn2.setSelected(true);
				btn3.setSelected(false);
				if (proDetailData != null) {
					detailsTxt.setText(proDetailData.getInstruction());
				}
			}
		});
		btn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn1.setSelected(false);
				btn2.setSelected(false);
				btn3.setSelected(true);
				if (proDetailData != null) {
					detailsTxt.setText(proDetailData.getService());
				}
			}
		});
		NoScrollGridView gridview = (NoScrollGridView) v.findViewById(R.id.gridview_imgs);
		List<ImgBean> imgs = new ArrayList<ImgBean>();
		ImgsAdapter adapter = new ImgsAdapter(mContext, imgs);
		// Gallery images are the screen width minus 20 dp and 5/8 as tall; for example, a 1000 px
		// width gives 625 px.
		int w = ScreenUtil.getScreenWidth(mContext) - ScreenUtil.getPixel(mContext, 20);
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
			if (proDetailData.getSpecObject() != null) {
				// This label shows the current choice; updateDetails changes the spec title and,
				// through notifyDataSetChanged, rebuilds this row.
				typeText.setText(proDetailData.getSpecObject().getTi());
			} else {
				typeText.setText("无规格");
			}
			detailsTxt.setText(proDetailData.getCon());
			// A PayOnline value of exactly "1" shows the "cash on delivery not supported" notice;
			// any other value, including null, hides it.
			if ("1".equals(proDetailData.getPayOnline())) {
				isOffTxt.setText("不支持货到付款");
				isOffTxt.setVisibility(View.VISIBLE);
			} else {
				isOffTxt.setVisibility(View.GONE);
			}
			// Images are added after the adapter is attached, so the adapter is invalidated to
			// redraw them.
			imgs.addAll(proDetailData.getItems());
			adapter.notifyDataSetInvalidated();
		}
		return v;
	}

	/**
	 * The spec content row has no distance view, so distanceTxt stays null and this does nothing.
	 */
	public void setDistance(String dis) {
		if (distanceTxt != null) {
			distanceTxt.setText(dis);
		}
	}
	/** 更新数据 */
	public void updateDetails(String price, String title, String id) {
		// Requires proDetailData and its spec object to be present. notifyDataSetChanged makes the
		// list call getView again, and because rows are rebuilt from proDetailData, the price row
		// and the spec label show the new values.
		proDetailData.setFpri(price);
		proDetailData.getSpecObject().setTi(title);
		proDetailData.getSpecObject().setSpsecId(id);
		notifyDataSetChanged();
	}

	public void setOnPro2ShopMultiDetailListener(OnPro2ShopMultiDetailListener listener) {
		mListener = listener;
	}

}
