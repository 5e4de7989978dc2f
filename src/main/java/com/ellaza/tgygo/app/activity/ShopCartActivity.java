/*
 * Displays the shopping cart kept in MyApp.cartInfo and in local storage, and lets the user change
 * quantities, clear it or submit an order. onResume reloads the stored cart into mData, which the
 * adapter shares. Each quantity change updates the total and writes the whole list back as a JSON
 * array under "CART_INFO" in cart.cfg, then reloads MyApp from storage. An emptied cart, like the
 * clear button, goes through MyApp.clearCartData and switches to the empty view. Submitting needs
 * a logged-in user and a stored cart.
 */
package com.ellaza.tgygo.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.tgygo.app.BaseActivity;
import com.ellaza.tgygo.app.MyApp;
import com.ellaza.tgygo.app.R;
import com.ellaza.tgygo.app.adapter.CartAdapter;
import com.ellaza.tgygo.app.bean.CartInfoBean;
import com.ellaza.tgygo.app.constants.AppIntent;
import com.ellaza.tgygo.app.util.LocalDataPreferenceUtil;
import com.ellaza.tgygo.app.util.NumUtil;
import com.ellaza.tgygo.app.widget.xlistview.XListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车
 * 
 * 购物车数据存储在本地和MyApp 中
 *
 */
public class ShopCartActivity extends BaseActivity {

	private XListView xlistview;
	private CartAdapter mAdapter;
	/**
	 * Holds a copy of the MyApp.cartInfo entries, shared with the adapter; edits reach storage
	 * only through saveDataToLocal.
	 */
	private List<CartInfoBean> mData;
	
	private TextView clearBtn;
	private LinearLayout emptyView;
	private LinearLayout existView;
	
	private TextView goShoppingBtn;
	private TextView payMoneyTxt;
	private TextView submitBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart);
		initNavs();
		initViews();
	}
	
	/**
	 * 导航栏
	 */
	private void initNavs(){
		findViewById(R.id.Nav_Btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		clearBtn = (TextView) findViewById(R.id.Nav_Btn_right);
		clearBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the views are switched and the stored cart cleared through MyApp; mData is
				// refilled on the next onResume.
				emptyView.setVisibility(View.VISIBLE);
				existView.setVisibility(View.INVISIBLE);
				
				MyApp.instance.clearCartData();
				
				clearBtn.setVisibility(View.INVISIBLE);
			}
		});
	}

	private void initViews() {
		xlistview = (XListView)findViewById(R.id.Cart_XListview);
		// The whole cart is shown at once, so both pull gestures are off.
		xlistview.setPullRefreshEnable(false);
		xlistview.setPullLoadEnable(false);
		
		mData = new ArrayList<CartInfoBean>();
		
		mAdapter = new CartAdapter(this, mData);
		mAdapter.setonClickItemListener(new CartAdapter.onClickItemListener() {
			@Override
			public void subtractNum(int which) {
				if(mData.size()>0){
					CartInfoBean cb = mData.get(which);
					int currNum = cb.getNum();
					// A quantity of 1 removes the row instead of going to 0, e.g. 3 becomes 2, but
					// 1 removes the item.
					if(currNum==1){
						mData.remove(which);
					}else{
						cb.setNum(currNum-1);
					}
					mAdapter.notifyDataSetChanged();
					
					updateTotalPrice();
					// Saving after the total is updated lets an emptied list switch to the empty
					// view and clear the stored cart.
					saveDataToLocal();
				}
			}
			
			@Override
			public void plusNum(int which) {
				CartInfoBean cb = mData.get(which);
				int currNum = cb.getNum();
				
				cb.setNum(currNum+1);
				mAdapter.notifyDataSetChanged();
				
				updateTotalPrice();
				saveDataToLocal();
			}
		});
		xlistview.setAdapter(mAdapter);
		
		
		emptyView = (LinearLayout) findViewById(R.id.cart_empty);
		existView = (LinearLayout) findViewById(R.id.cart_exist);
		
		goShoppingBtn = (TextView) findViewById(R.id.cart_goshopping);
		goShoppingBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = AppIntent.getMainActivity(ShopCartActivity.this);
				// CLEAR_TOP with SINGLE_TOP returns to an existing main activity, finishing the
				// activities above it, instead of stacking a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
		
		payMoneyTxt = (TextView) findViewById(R.id.Cart_payMoney);
		submitBtn = (TextView) findViewById(R.id.Cart_submitBtn);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 登陆验证
				if(MyApp.uid==null){
					Intent intent = AppIntent.getUserLoginActivity(ShopCartActivity.this);
					startActivity(intent);
				} else{
					// Reloading from storage first makes the null check reflect what was last
					// saved.
					MyApp.instance.getCartDataFromLocal();
					if (MyApp.cartInfo == null) {
						Toast.makeText(ShopCartActivity.this, "购物车没有商品哦", Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = AppIntent.getSubmitNewOrderActivity(ShopCartActivity.this);
						startActivity(intent);
					}
				}
			}
		});
	}
	
	private void updateTotalPrice() {
		float total = 0.0f;
		// An empty or null cart shows a blank total, not zero.
		if (mData == null || mData.size() <= 0) {
			payMoneyTxt.setText("");
			return;
		}
		for (CartInfoBean cb : mData) {
			// Price is stored as a string and parsed per row, e.g. 2 × "3.50" adds 7.0.
			total += cb.getNum() * Float.parseFloat(cb.getPrice());
		}
		payMoneyTxt.setText("￥" + NumUtil.BigFormatJud(total));
	}

	@Override
	public void onResume(){
		super.onResume();
		// Reloading on every resume picks up cart changes made on other screens.
		initDatas();
	}
	private void initDatas() {
		//read from local
		MyApp.instance.getCartDataFromLocal();
		
		// A null and an empty stored cart are treated the same.
		if(MyApp.cartInfo==null || MyApp.cartInfo.size()<=0){
			mData.clear();
			emptyView.setVisibility(View.VISIBLE);
			existView.setVisibility(View.INVISIBLE);
			clearBtn.setVisibility(View.INVISIBLE);
		}else{
			mData.clear();
			mData.addAll(MyApp.cartInfo);
			emptyView.setVisibility(View.INVISIBLE);
			existView.setVisibility(View.VISIBLE);
			clearBtn.setVisibility(View.VISIBLE);
		}
		mAdapter.notifyDataSetChanged();
		updateTotalPrice();
	}
	
	/**
	 * 存储购物车信息至本地
	 */
	private void saveDataToLocal(){
		if (mData.size() > 0) {
			// Builds the JSON array by hand, e.g. two items give "[{...},{...}]"; this branch
			// needs at least one item so the trailing comma that substring removes exists.
			String info_cart = "[";
			for (CartInfoBean cinfo : mData) {
				info_cart += new Gson().toJson(cinfo) + ",";
			}
			info_cart = info_cart.substring(0, info_cart.lastIndexOf(","));
			info_cart += "]";
			LocalDataPreferenceUtil.write(this, "CART_INFO", info_cart, "cart.cfg");
			
			// Keeps MyApp.cartInfo in step with what was just written.
			MyApp.instance.getCartDataFromLocal();
		}else{
			emptyView.setVisibility(View.VISIBLE);
			existView.setVisibility(View.INVISIBLE);
			
			MyApp.instance.clearCartData();
			
			clearBtn.setVisibility(View.INVISIBLE);
		}
	}
	
}
