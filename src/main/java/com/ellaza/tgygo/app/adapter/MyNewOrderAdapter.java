/*
 * Builds one order card per MyNewOrderInfo, inflating a fresh card on each getView call. A card
 * shows the title, money, a status label with a rounded background in the order's color, and a row
 * of product thumbnails in a GridView sized to fit all of them on one line. The numeric status
 * decides whether the action text is shown and what it says. Clicks on the card and on the action
 * text are forwarded with the row position to the listener set through
 * setOnOrderStatusDealListner; with no listener they do nothing.
 */
package com.ellaza.tgygo.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.ellaza.tgygo.app.R;
import com.ellaza.tgygo.app.bean.ImgBean;
import com.ellaza.tgygo.app.bean.MyNewOrderInfo;
import com.ellaza.tgygo.app.util.ScreenUtil;
import com.ellaza.tgygo.app.util.TextUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class MyNewOrderAdapter extends BaseAdapter{
	private Context mContext;
	private List<MyNewOrderInfo> mData;
    private DisplayImageOptions options;

    /**
     * Stays null until setOnOrderStatusDealListner is called; both click handlers check it before
     * calling.
     */
    private OnOrderStatusDealListner mListener;
    
	public MyNewOrderAdapter(Context context, List<MyNewOrderInfo> list) {
		this.mContext = context;
		this.mData = list;
		
		options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.ic_launcher_loding)
					.showImageOnLoading(R.drawable.ic_launcher_loding)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
					.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
					.showImageOnFail(R.drawable.ic_launcher_loding)          // 设置图片加载/解码过程中错误时候显示的图片
					.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
					.displayer(new FadeInBitmapDisplayer(300, true, false, false))  // 淡入
					.build();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_order_item_new, null);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null){
					mListener.onDetailsClick(position);
				}
			}
		});
		GridView gridView =  (GridView) view.findViewById(R.id.GridView_item_product);
		TextView orderId = (TextView) view.findViewById(R.id.order_id);
		TextView orderStatus = (TextView) view.findViewById(R.id.order_status);
		TextView orderMoney = (TextView) view.findViewById(R.id.order_money);
		TextView orderAction = (TextView) view.findViewById(R.id.order_action_status);
		orderAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener!=null){
					mListener.onDealOrder(position);
				}
			}
		});
		// The bottom divider is hidden only on the last card, so the list ends without a trailing
		// line.
		if (position == mData.size()-1){
			view.findViewById(R.id.view_Bottom).setVisibility(View.GONE);
		}else{
			view.findViewById(R.id.view_Bottom).setVisibility(View.VISIBLE);
		}

		MyNewOrderInfo moi = mData.get(position);
		if (moi != null){
			if (moi.getImgItems() != null){
				// Only the image URLs are passed on; ImageAdapter receives them as plain strings.
				List<String> data = new ArrayList<String>();
				for (ImgBean i:moi.getImgItems()) {
					data.add(i.getImg());
				}
				ImageAdapter adapter = new ImageAdapter(mContext, data);
				gridView.setAdapter(adapter);
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View itemView,
											int index, long id) {
					}
				});

				// Each thumbnail is a third of the screen width less a 48-unit margin, and the
				// grid width adds a 12-unit gap between neighbours: if getPixel returned 144 and
				// 36 on a 1080 px screen, a cell is 312 px and two images give 2 * 312 + 36 = 660
				// px.
				int xpixels = (ScreenUtil.getScreenWidth(mContext)-ScreenUtil.getPixel(mContext,48))/3;
				ViewGroup.LayoutParams params = gridView.getLayoutParams();
				params.width=data.size()*xpixels+(data.size()-1)*ScreenUtil.getPixel(mContext,12);
				gridView.setLayoutParams(params);
				// One column per image keeps every thumbnail on a single row.
				gridView.setNumColumns(data.size());
			}
			
			orderId.setText(moi.getTitle());
			orderMoney.setText("￥" + moi.getMoney());
			orderStatus.setText(moi.getOrdStaZh() );
			GradientDrawable gw = new GradientDrawable();
			gw.setCornerRadius(ScreenUtil.getPixel(mContext, 10));
			// Color.parseColor throws IllegalArgumentException for a string it cannot read; an
			// empty color leaves the drawable without a fill.
			if (!TextUtil.isEmpty(moi.getOrdColor()))
				gw.setColor(Color.parseColor(moi.getOrdColor()));

			if (!TextUtil.isEmpty(moi.getOrdSta())) {
				// ordSta must be a decimal integer, or Integer.parseInt throws
				// NumberFormatException. Statuses other than 0, 1, 3, 4, 6 and 7 leave the label
				// without the rounded background and the action text as inflated.
				int status = Integer.parseInt(moi.getOrdSta());
				if (status == 0){
					orderStatus.setBackground(gw);
					orderAction.setVisibility(View.VISIBLE);
					orderAction.setText("付款");
				}else if (status == 1){
					orderStatus.setBackground(gw);
					// INVISIBLE keeps the action's space in the layout, unlike GONE.
					orderAction.setVisibility(View.INVISIBLE);
					orderAction.setText("");
				}else if (status == 3){
					orderStatus.setBackground(gw);
					orderAction.setVisibility(View.VISIBLE);
					orderAction.setText("确认收货");
				}else if (status == 4){
					orderStatus.setBackground(gw);
					orderAction.setVisibility(View.VISIBLE);
					// For statuses 4 and 7 ableComm must be non-null; exactly "1" offers the
					// evaluate action, and anything else shows it as already evaluated.
					if (moi.getAbleComm().equals("1")){
						orderAction.setText("评价");
					}else{
						orderAction.setText("已评价");
					}
				}else if (status == 6){
					orderStatus.setBackground(gw);
					orderAction.setVisibility(View.INVISIBLE);
					orderAction.setText("");
				}else if (status == 7){
					orderStatus.setBackground(gw);
					orderAction.setVisibility(View.VISIBLE);
					if (moi.getAbleComm().equals("1")){
						orderAction.setText("评价");
					}else{
						orderAction.setText("已评价");
					}
				}
			}
		}
		
		return view;
	}

	public void setOnOrderStatusDealListner(OnOrderStatusDealListner listener){
	    mListener = listener;
	}
	
	/**
	 * The positions passed are adapter positions, valid as indexes into the list given to the
	 * constructor.
	 */
	public interface OnOrderStatusDealListner{
        void showImgs(List<String> imgs, int index);
        void onDealOrder(int position);
        void onDetailsClick(int position);
    }
}
