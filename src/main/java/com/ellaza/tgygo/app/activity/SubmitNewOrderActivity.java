/*
 * Shows the cart as an order-confirmation screen where the user can change quantities, choose a
 * delivery contact and post the order. On create, the cart is reloaded from local storage into
 * mData, each item is inflated into a row in cartCon with 1px dividers between rows, and the
 * default address is requested over HTTP. The quantity buttons change mData in place, then
 * recompute the shown total and write the whole list back to local storage. The contactor fields
 * are filled either by the address request or by the address picker's result, and submitting is
 * refused while contactor is empty. After a successful submit, the server's order id and the
 * computed total go on to the payment screen.
 */
package com.ellaza.tgygo.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.tgygo.app.BaseActivity;
import com.ellaza.tgygo.app.MyApp;
import com.ellaza.tgygo.app.R;
import com.ellaza.tgygo.app.bean.CartInfoBean;
import com.ellaza.tgygo.app.bean.OrderTotalInfo;
import com.ellaza.tgygo.app.constants.AppIntent;
import com.ellaza.tgygo.app.dialog.AlertDialog;
import com.ellaza.tgygo.app.net.DefaultAsyncCallback;
import com.ellaza.tgygo.app.util.LocalDataPreferenceUtil;
import com.ellaza.tgygo.app.util.NumUtil;
import com.ellaza.tgygo.app.util.ScreenUtil;
import com.ellaza.tgygo.app.util.SharedPreferencesUtil;
import com.ellaza.tgygo.app.util.TextUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SubmitNewOrderActivity extends BaseActivity {
	
	public static final String KEY_PRE_ORDER = "KEY_PRE_ORDER";
	/**
	 * Extra keys that onActivityResult reads from the address picker's result; the string values
	 * differ from the constant names, so senders must use these constants rather than retyping the
	 * keys.
	 */
	public static final String KEY_CONTACTOR_ADDRESS = "KEY_CONTATOR_ADDRESS";
	public static final String KEY_CONTACTOR_PHONE = "KEY_CONTATOR_PHONE";
	public static final String KEY_CONTACTOR = "KEY_CONTATOR";
	
	private int type;
	/**
	 * Thumbnail size in pixels: a fifth of the screen width, kept square.
	 */
	private int w,h;
	/**
	 * Working copy of the cart; index i here matches the i-th item row built into cartCon.
	 */
	private List<CartInfoBean> mData = new ArrayList<CartInfoBean>();
	private View [] vItems;
	/**
	 * Set by submitOrder and passed on to the payment screen as the amount to pay.
	 */
	private String totalFee;
	private TextView addressTxt;
	private TextView totalTxt;
	private TextView nextTotalTxt;
	private LinearLayout cartCon;
	
	private DisplayImageOptions options;
	private EditText remarkEt;
	
	private int viewType;
	private AlertDialog mAlertDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_new_order);
		
		// Example: a 1080px-wide screen gives w = h = 216.
		w = ScreenUtil.getScreenWidth(this) / 5;
		h = w / 1;
		
		// Images use the launcher icon while loading, for an empty URI and on failure, are cached
		// in memory and on disk, and are decoded as RGB_565 to halve bitmap memory compared with
		// ARGB_8888.
		options = new DisplayImageOptions.Builder()
	    .showImageForEmptyUri(R.drawable.ic_launcher)
		.showImageOnLoading(R.drawable.ic_launcher)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565) 
		.cacheInMemory(true)
		.showImageOnFail(R.drawable.ic_launcher)
		.cacheOnDisk(true)
		.displayer(new FadeInBitmapDisplayer(300, true, false, false)) 
		.build();
		
		initNav("填写订单", 0, 0);

		// initViews must run first, because initDatas writes into cartCon, totalTxt and
		// nextTotalTxt.
		initViews();
		initDatas();
		
	}
	
	
	private void initDatas() {
		// Reloads MyApp.cartInfo from storage before copying it; the list here is separate, but
		// the beans in it are the same objects.
		MyApp.instance.getCartDataFromLocal();
		if (MyApp.cartInfo != null && MyApp.cartInfo.size() > 0) {
			mData.clear();
			mData.addAll(MyApp.cartInfo);
		} else {
			mData.clear();
		}
		updateTotalPrice();

		if(mData.size() > 0){
			for(int i = 0 ; i < mData.size(); i++){
				cartCon.addView(createOrderItem(i));
				// A divider goes only between rows, so 3 items give 5 children: row, line, row,
				// line, row.
				if(i < mData.size() - 1)
					cartCon.addView(createLineView());
			}
		}
		
		loadProfile();
		 // The contact phone comes from the "CP" preference, falling back to "UN" when "CP" is
		 // empty.
		 cellTel = TextUtil.isEmpty(SharedPreferencesUtil.read(this, "CP")) ? SharedPreferencesUtil.read(this, "UN") : SharedPreferencesUtil.read(this, "CP");
	}

	/**
	 * Rebuilds every row from scratch. This is needed after a removal, because each row's
	 * listeners capture a fixed index into mData.
	 */
	private void dealConItem() {
		if(mData.size() > 0){
			cartCon.removeAllViews();
			for(int i = 0 ; i < mData.size(); i++){
				cartCon.addView(createOrderItem(i));
				if(i < mData.size() - 1)
					cartCon.addView(createLineView());
			}
		} else {
			cartCon.removeAllViews();
		}
	}
	
	/**
	 * Builds one item row; the button listeners read mData.get(i) when clicked, so i must still
	 * point at this row's item.
	 */
	private  View createOrderItem(final int i){
		View v = LayoutInflater.from(this).inflate(R.layout.view_cart_submit_item, null);

		ImageView img = (ImageView) v.findViewById(R.id.cart_img);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w,h);
		img.setLayoutParams(lp);
		
		final TextView tiTxt = (TextView) v.findViewById(R.id.cart_title);
		final TextView offlineTxt = (TextView) v.findViewById(R.id.cart_offline);
		final TextView priceTxt = (TextView) v.findViewById(R.id.cart_price);

		final TextView numTxt = (TextView) v.findViewById(R.id.cart_num);
		final TextView numtotalTxt = (TextView) v.findViewById(R.id.cart_num_total);
		ImageView lowBtn = (ImageView) v.findViewById(R.id.cart_low_btn);
		ImageView highBtn = (ImageView) v.findViewById(R.id.cart_high_btn);
		
		lowBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int len = mData.get(i).getNum();
				// Decrements only while the quantity is above 1; pressing at 1 takes the removal
				// branch.
				if(len>1){
					--len;
					mData.get(i).setNum(len);
					
					numTxt.setText(String.valueOf(mData.get(i).getNum()));
					numtotalTxt.setText(String.valueOf(mData.get(i).getNum()));
				} else {
					// Quantity would drop to zero: remove the item and rebuild the list
					mData.remove(i);
					dealConItem();
				}
				// The total and the stored cart are refreshed on both branches, including after a
				// removal.
				updateTotalPrice();
				saveDataToLocal();
			}
		});
		
		highBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int len = mData.get(i).getNum();
				// The quantity has no upper bound here.
				mData.get(i).setNum(++len);
				numTxt.setText(String.valueOf(mData.get(i).getNum()));
				numtotalTxt.setText(String.valueOf(mData.get(i).getNum()));
				updateTotalPrice();
				saveDataToLocal();
			}
		});
		
		
		tiTxt.setText(mData.get(i).getTi() + "  " + mData.get(i).getStitle());
		// The text is set only when payOnline is "1"; otherwise the layout's default text stays.
		if("1".equals(mData.get(i).getPayOnline()))
			offlineTxt.setText("不支持货到付款");
		priceTxt.setText( "￥" + mData.get(i).getPrice());
		numTxt.setText(String.valueOf(mData.get(i).getNum()));
		numtotalTxt.setText(String.valueOf(mData.get(i).getNum()));

		String path = mData.get(i).getImg();
		ImageLoader.getInstance().displayImage(path, img, options);
		
		return v;
	}
	
	private  void initViews(){
		// Used only for the missing-address message; its button just dismisses it.
		mAlertDialog = new AlertDialog(this);
		mAlertDialog.setBtns(R.string.submit2);
		mAlertDialog.setOnSubmitClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
			}
		});
		remarkEt = (EditText) findViewById(R.id.Et_remark);
		cartCon = (LinearLayout) findViewById(R.id.order_container);
		addressTxt = (TextView) findViewById(R.id.SubOrder_address);
		totalTxt = (TextView) findViewById(R.id.total_pro_submit);
		nextTotalTxt = (TextView) findViewById(R.id.total_submit);
		findViewById(R.id.SubOrder_address_con).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				
				Intent intent = AppIntent.getMyAddressActivity(SubmitNewOrderActivity.this);
				// Marks the picker as opened from an order; the chosen contact comes back through
				// onActivityResult under REQ_ADD_ADDRESS.
				intent.putExtra("KEY_ACTION", MyAddressActivity.KEY_FROM_ORDER);
				startActivityForResult(intent, REQ_ADD_ADDRESS);
			}
		});
		
		findViewById(R.id.Btn_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The address is checked before the cart, so an empty cart with no address shows
				// the address dialog, not the toast.
				if(TextUtil.isEmpty(SubmitNewOrderActivity .this.contactor)) {
					mAlertDialog.setMsg("请选择地址！");
					mAlertDialog.show();
					
				} else if(mData.size() > 0) {
					submitOrder();
				} else {
					Toast.makeText(SubmitNewOrderActivity.this, "没有选择商品哦", Toast.LENGTH_LONG).show();
				}
			}
		});
		
	}

	/**
	 * Sums quantity times parsed price. Example: 2 × "12.50" + 1 × "3" = 28.0, which
	 * NumUtil.BigFormatJud then formats. A price that is not a number makes Float.parseFloat throw
	 * NumberFormatException.
	 */
	private void updateTotalPrice() {
		if(mData != null && mData.size() > 0){
			float total = 0;
			for(CartInfoBean cb : mData){
				total += cb.getNum() * Float.parseFloat(cb.getPrice());
			}
			totalTxt.setText("￥"+NumUtil.BigFormatJud(total));
			nextTotalTxt.setText("实付款      " + "￥"+NumUtil.BigFormatJud(total));
		} else {
			totalTxt.setText("");
			nextTotalTxt.setText("");
		}
	}
	private static final int REQ_ADD_ADDRESS = 0;
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves the earlier contact untouched.
		if(requestCode == REQ_ADD_ADDRESS && resultCode == RESULT_OK){
			contactor = data.getStringExtra(KEY_CONTACTOR);
			contactorTel = data.getStringExtra(KEY_CONTACTOR_PHONE);
			contactorAddress = data.getStringExtra(KEY_CONTACTOR_ADDRESS);
			addressTxt.setText(contactor + "   " + contactorTel + "\n\n地址：" + contactorAddress);
		}
	}
	private String cellTel;
	/**
	 * Requests the user's default address. Code 100 with a userName fills the three contact
	 * fields, and code 100 without one shows a prompt. Any other code changes nothing, and a parse
	 * error resets contactor to null, which blocks submitting.
	 */
	private void loadProfile() {
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("https://shop.example/app/reqData?action=addressDefault", params, new DefaultAsyncCallback(this) {
			
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				JSONObject json;
				try {
					json = new JSONObject(content);
					if(json.getInt("code") == 100){
						JSONObject res = json.getJSONObject("data");
						if (res.has("userName")) {
							contactor = res.getString("userName");
							contactorTel = res.getString("cellPhone");
							contactorAddress = res.getString("address");
							String addre = contactor + "   " + contactorTel + "\n\n地址："+contactorAddress ;
							addressTxt.setText(addre);
						} else {
							addressTxt.setText("请选择地址");
						}
					}
				} catch (Exception e) {
					contactor = null;
					Toast.makeText(SubmitNewOrderActivity.this, "数据异常，请稍后重试", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	private String contactorAddress;
	private String contactorTel;
	private String contactor;
	
	/**
	 * Same sum as updateTotalPrice but returned as a string; null for an empty cart, although
	 * submitOrder is only reached with items.
	 */
	private String calTotalPrice(){
		if(mData != null && mData.size() > 0){
			float total = 0;
			for(CartInfoBean cb : mData){
				total += cb.getNum() * Float.parseFloat(cb.getPrice());
			}
			
			return NumUtil.BigFormatJud(total);
		} else {
			return null;
		}
	}
			
	/**
	 * Full-width 1px grey divider placed between item rows.
	 */
	private View createLineView(){
		View v = new View(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		v.setLayoutParams(lp);
		v.setBackgroundColor(Color.parseColor("#d5d5d5"));
		return v;
	} 
	
	
	/**
	 * Builds a JSON array by joining each item's Gson output, with a comma after every element
	 * except the last. Two items give "[{...},{...}]", and an empty cart gives "[]". The spec id
	 * is taken from the bean's typeId.
	 */
	private String generateOrderInfo() {
		String back = "[";
		int len = 0;
		for(CartInfoBean bean : mData) {
			OrderTotalInfo info = new OrderTotalInfo();
			info.setId(bean.getId());
			info.setNum(bean.getNum());
			info.setPrice(bean.getPrice());
			info.setSpecId(bean.getTypeId());
			back += new Gson().toJson(info);
			len ++;
			if(len < mData.size())
				back += ",";
		}
		return back + "]";
	}
	
	private void submitOrder(){
		// The total is computed again at submit time so it matches the quantities now shown.
		totalFee = calTotalPrice();
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		params.put("name", contactor);
		params.put("tele", contactorTel);
		params.put("adre", contactorAddress);
		params.put("cellPhone", cellTel);
		params.put("zpri", totalFee);
		params.put("proArray", generateOrderInfo());
		params.put("shopCart", "1");
		
		// The remark is sent only when the field has text.
		if(!TextUtil.isEmpty(remarkEt.getText().toString())) {
			params.put("remark", remarkEt.getText().toString());
		}
		AsyncHttpClient client = new AsyncHttpClient();
		client.post("https://shop.example/app/reqData?action=addOrd", params, new DefaultAsyncCallback(this) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				 JSONObject json;
				try {
					json = new JSONObject(content);
					// On code 100, opens the payment screen with the returned id and totalFee; the
					// server's msg is toasted whether or not the code was 100.
					if(json.getInt("code") == 100){
						Intent intent = AppIntent.getPayOrderActivity(SubmitNewOrderActivity.this);
						intent.putExtra("KEY_ORDER_ID", json.getInt("id"));
						intent.putExtra("KEY_PAY_MONEY", totalFee);
						startActivity(intent);
					} 
					Toast.makeText(SubmitNewOrderActivity.this, json.getString("msg"), Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					Toast.makeText(SubmitNewOrderActivity.this, "数据异常，请稍后重试", Toast.LENGTH_LONG).show();
				}
			}
		});
		
	}
	
	
	/**保存本地数据 */
	private void saveDataToLocal() {
		// Writes the list as a JSON array, removing the trailing comma with lastIndexOf. An empty
		// list clears the stored cart rather than writing "[]".
		if(mData.size() > 0){
			String info_cart = "[";
			for(CartInfoBean cinfo : mData){
				info_cart += new Gson().toJson(cinfo) + ",";
			}
			info_cart = info_cart.substring(0, info_cart.lastIndexOf(","));
			info_cart += "]";
			LocalDataPreferenceUtil.write(this, "CART_INFO", info_cart, "cart.cfg");
		} else { 
			MyApp.instance.clearCartData();
		}
		
		// Reloads the app-wide cart so MyApp.cartInfo matches what was just saved.
		MyApp.instance.getCartDataFromLocal();
	}
	
}
