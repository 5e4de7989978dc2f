/*
 * Each getView inflates the detail layout afresh and fills it from the NewOrderDetailInfo: order
 * number, a status label with a rounded colored background, time, money, receiver details, then
 * one product row per item with divider lines between them. When the group-buy flag is set, the
 * receiver section is hidden and the consumption codes of the first item are listed instead.
 * Thumbnails are square, a fifth of the screen width, and are loaded through Universal Image
 * Loader with shared options.
 */
package com.ellaza.tgygo.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.tgygo.app.R;
import com.ellaza.tgygo.app.bean.NewOrderDetailInfo;
import com.ellaza.tgygo.app.util.ScreenUtil;
import com.ellaza.tgygo.app.util.TextUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * Shows one whole order detail as a single list row. The data comes from updateInfo and the
 * group-buy flag from setTgOrderStatus.
 */
public class MyNewOrderDetailAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Boxed, but set to false in the constructor and only ever assigned a boolean afterwards, so
	 * unboxing in getView never meets null.
	 */
	private Boolean isTgOrder;
	private NewOrderDetailInfo orderInfo;

    private int w;

    private int h;

    private DisplayImageOptions options;

	public MyNewOrderDetailAdapter(Context context) {
        isTgOrder = false;
		mContext = context;

        // Computed once here and used as the fixed size of every product thumbnail: on a 1080 px
        // wide screen w = h = 1080 / 5 = 216.
        w = ScreenUtil.getScreenWidth(mContext) / 5;
        h = w;

        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_launcher)
                .showImageOnLoading(R.drawable.ic_launcher_loding)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .showImageOnFail(R.drawable.ic_launcher)          // 设置图片加载/解码过程中错误时候显示的图片
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .displayer(new FadeInBitmapDisplayer(300, true, false, false))  // 淡入
                .build();
	}

	public int getCount() {
		// The count is always one row, even before updateInfo. While orderInfo is null, getView
		// returns the layout unfilled.
		return 1;
	}

	public Object getItem(int position) {
		// Returns null until updateInfo has been called.
		return orderInfo;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_new_order_detail, null);
        TextView orderNumTxt = (TextView) view.findViewById(R.id.order_detail_num);
        TextView orderStatusTxt = (TextView) view.findViewById(R.id.order_status);
		TextView orderTimeTxt = (TextView) view.findViewById(R.id.order_detail_dt);
		TextView orderMoneyTxt = (TextView) view.findViewById(R.id.order_detail_money);

        TextView contactorTxt = (TextView) view.findViewById(R.id.order_detail_contact);
        TextView phoneTxt = (TextView) view.findViewById(R.id.order_detail_phone);
        TextView addrTxt = (TextView) view.findViewById(R.id.order_detail_address);

        LinearLayout orderInfoCon = (LinearLayout) view.findViewById(R.id.order_detail_con);
        LinearLayout contactInfoCon = (LinearLayout) view.findViewById(R.id.order_contactor_con);
        LinearLayout consuInfoCon = (LinearLayout) view.findViewById(R.id.order_consu_con);
        LinearLayout consuCodeInfoCon = (LinearLayout) view.findViewById(R.id.order_code_con);
        LinearLayout secondCon = (LinearLayout) view.findViewById(R.id.second_con);
        if (orderInfo != null){
            if (isTgOrder){
                contactInfoCon.setVisibility(View.GONE);
                // Codes are read only from the first item, so a group-buy order needs a non-empty
                // item list; get(0) on an empty one throws IndexOutOfBoundsException.
                List<NewOrderDetailInfo.ConsuItemInfo>consuInfo = orderInfo.getItems().get(0).getConsuItems();
                if (consuInfo!= null && consuInfo.size()>0){
                    secondCon.setVisibility(View.VISIBLE);
                    consuInfoCon.setVisibility(View.VISIBLE);
                    for (NewOrderDetailInfo.ConsuItemInfo info:consuInfo){
                        // Codes are appended in list order to a container that is new on every
                        // getView, so a redraw does not duplicate them.
                        consuCodeInfoCon.addView(createConsuCode(info));
                    }
                }else{
                    consuInfoCon.setVisibility(View.GONE);
                    secondCon.setVisibility(View.GONE);
                }
            }else{
                // Outside group buy the consumption section is hidden, but secondCon keeps its
                // inflated visibility.
                contactInfoCon.setVisibility(View.VISIBLE);
                consuInfoCon.setVisibility(View.GONE);
            }

            GradientDrawable gw = new GradientDrawable();
            gw.setCornerRadius(ScreenUtil.getPixel(mContext, 10));
            // An empty color leaves the background unfilled; an unparsable one makes
            // Color.parseColor throw IllegalArgumentException.
            if (!TextUtil.isEmpty(orderInfo.getOrdColor()))
                gw.setColor(Color.parseColor(orderInfo.getOrdColor()));
            orderNumTxt.setText("订单号：" + orderInfo.getOrderNum());
            orderStatusTxt.setText(orderInfo.getOrdStaZh());
            orderStatusTxt.setBackground(gw);
            orderTimeTxt.setText("下单时间：" + orderInfo.getJt());
            contactorTxt.setText("收货人：" + orderInfo.getName());
            phoneTxt.setText("联系方式：" + orderInfo.getTelephone());
            addrTxt.setText("地址：" + orderInfo.getAdress());
            // Both order kinds need an item list here; a null list throws NullPointerException in
            // the loop.
            List<NewOrderDetailInfo.ItemInfo> detailInfo = orderInfo.getItems();
            int len = 0;
            for (NewOrderDetailInfo.ItemInfo ii : detailInfo) {
                orderInfoCon.addView(createItem(ii));
                len++;
                // A divider goes after every item but the last: three items give item, line, item,
                // line, item.
                if (len < detailInfo.size())
                    orderInfoCon.addView(createLineView());
            }
			orderMoneyTxt.setText("订单金额：￥" + orderInfo.getMoney());
        }
		return view;
	}

    /**
     * Builds one product row with title, price, spec and quantity text; the image loads
     * asynchronously into a view sized w by h, with the launcher icon shown for an empty URI or a
     * failed load.
     */
    private View createItem(NewOrderDetailInfo.ItemInfo info){
        View v = LayoutInflater.from(mContext).inflate(R.layout.view_order_detail_item, null);
        TextView titleTxt = (TextView)v.findViewById(R.id.cart_title);
        TextView moneyTxt = (TextView)v.findViewById(R.id.cart_price);
        TextView specTxt = (TextView)v.findViewById(R.id.cart_spec);
        TextView numTxt = (TextView)v.findViewById(R.id.cart_num);
        ImageView img = (ImageView)v.findViewById(R.id.cart_img);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w,h);
        img.setLayoutParams(lp);
        titleTxt.setText("商品名称:" + info.getTitle());
        moneyTxt.setText("价格：￥" + info.getPrice());
        specTxt.setText("规格：" + info.getSpecTitle());
        numTxt.setText("X " + info.getNum());
        ImageLoader.getInstance().displayImage(info.getImg(), img, options);
        return v;
    }

    /**
     * Any status other than the exact string "0", null included, is shown as consumed.
     */
    private View createConsuCode(NewOrderDetailInfo.ConsuItemInfo info){
        View v = LayoutInflater.from(mContext).inflate(R.layout.view_consucode_item, null);
        TextView codeTxt = (TextView)v.findViewById(R.id.consu_code);
        TextView statusTxt = (TextView)v.findViewById(R.id.consu_status);
        codeTxt.setText(info.getCon());
        statusTxt.setText("0".equals(info.getSta())?"未消费":"已消费");
        return v;
    }

    /**
     * A one-pixel-high, full-width divider line with a fixed background color.
     */
    private View createLineView(){
        View v = new View(mContext);
        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        v.setLayoutParams(lp);
        v.setBackgroundColor(Color.parseColor("#f0f0f0"));
        return v;
    }

    /**
     * Stores the order and calls notifyDataSetChanged so the list asks getView for the single row
     * again; a null info puts the row back to its unfilled state.
     */
    public void updateInfo(NewOrderDetailInfo info){
        orderInfo = info;
        notifyDataSetChanged();
    }

    /**
     * Only the exact string "1" marks a group-buy order, and null or anything else clears the
     * flag. This does not redraw, so call it before updateInfo.
     */
    public void setTgOrderStatus(String tgstate){
        isTgOrder = "1".equals(tgstate);
    }
}
