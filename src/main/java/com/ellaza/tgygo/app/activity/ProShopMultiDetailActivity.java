/*
 * Shows a supermarket product's detail page and keeps its cart badge, cart file and spec selection
 * in step. Layout and base setup come from ProDetailBaseActivity, which supplies proDetailData,
 * commentData, mAdapter and proTypeId. The page can open the cart, start an order for the current
 * spec, or add the item to the cart. Adding to the cart rebuilds the whole cart as a JSON array,
 * saves it to local preferences and reloads it through MyApp. A broadcast receiver, live only
 * between onStart and onStop, takes spec choices made elsewhere and cart-change notices.
 */
package com.ellaza.tgygo.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.tgygo.app.MyApp;
import com.ellaza.tgygo.app.R;
import com.ellaza.tgygo.app.adapter.Pro2ShopMultiDetailAdapter;
import com.ellaza.tgygo.app.bean.CartInfoBean;
import com.ellaza.tgygo.app.bean.CommentBean;
import com.ellaza.tgygo.app.bean.CommentImageBean;
import com.ellaza.tgygo.app.bean.ImgBean;
import com.ellaza.tgygo.app.constants.AppIntent;
import com.ellaza.tgygo.app.util.LocalDataPreferenceUtil;
import com.ellaza.tgygo.app.util.TextUtil;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 超市商品详情
 */
public class ProShopMultiDetailActivity extends ProDetailBaseActivity {
	
	/**
	 * Last spec choice parsed from a KEY_SELECT_TYPE broadcast; these stay null until the first
	 * valid broadcast arrives.
	 */
	private String tyId;
	private String tyTitle;
	private String tyPrice;
	private String tyCount;
	
	/**
	 * A new instance is created and registered in every onStart and unregistered in onStop, so the
	 * two calls always pair.
	 */
	private MsgScoreReceiver msgReceiver;
	/**
	 * Found in checkIsCartInfo, which initViews calls before any click listener can fire.
	 */
	private TextView cartTxt;
	
	/** 选择规格的动作 */
	public final static String KEY_SELECT_TYPE = "KEY_SELECT_TYPE";
	/** 选择规格的结果 */
	public final static String KEY_SELECT_RESULT = "KEY_SELECT_RESULT";
	/** 更新购物车 */
	public final static String KEY_UPDATE_CART = "KEY_UPDATE_CART";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initContentView() {
		super.initContentView();
		setContentView(R.layout.activity_pro_shop_multi_detail);
	}

	@Override
	protected void initNavView() {
		super.initNavView();
	}

	@Override
	protected void initViews() {
		super.initViews();
		
		// Must run before the add-to-cart listener can be clicked, because that listener writes to
		// cartTxt.
		checkIsCartInfo();
		
		findViewById(R.id.Btn_toCart).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = AppIntent.getMyCartActivity(ProShopMultiDetailActivity.this);
				startActivity(intent);
			}
		});
		
		findViewById(R.id.Btn_buyNow).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// proDetailData is filled by the base class after loading, so a tap before it
				// arrives does nothing.
				if (proDetailData != null) {

					Intent intent = AppIntent.getOrderActivity(
							ProShopMultiDetailActivity.this);
					intent.putExtra("KEY_NAME", proDetailData.getTi());// 名称
					intent.putExtra("KEY_ID", proDetailData.getId());// 商品ID
					intent.putExtra("KEY_DPRI", Float.valueOf(proDetailData.getFpri()));// 单品原价或折扣价
					// 无规格或规格ID为空时传空串
					if (proDetailData.getSpecObject() == null || TextUtil
							.isEmpty(proDetailData.getSpecObject().getSpsecId())) {
						intent.putExtra("KEY_SPEC_ID", "");

					} else {
						intent.putExtra("KEY_SPEC_ID", proDetailData.getSpecObject()
								.getSpsecId());// 单品规格tg_id
					}

					intent.putExtra("KEY_SUPER_MARCKET", 1);// 1超市
					intent.putExtra("KEY_PAY_ACTION", proDetailData.getTgStat());

					if (proDetailData.getSpecObject() != null) {
						proDetailData.getSpecObject().getSpsecId();
					}

					startActivity(intent);
				}
			}
		});
	
		findViewById(R.id.Btn_addCart).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The cart is rebuilt by hand as a JSON array of CartInfoBean objects, and the
				// result replaces the whole stored cart.
				String info_cart = "[";
				if(proDetailData != null) {
					// With no cart in memory, the result is a one-element array: "[" + item + "]".
					if(MyApp.cartInfo == null) {
						CartInfoBean info = new CartInfoBean();
						info.setId(proDetailData.getId());
						info.setTi(proDetailData.getTi());
						info.setPayOnline(proDetailData.getPayOnline());
						info.setImg(proDetailData.getImg());
						info.setNum(1);
						info.setStitle(proDetailData.getSpecObject() == null ? "无规格" : proDetailData.getSpecObject().getTi());
						info.setTypeId(proDetailData.getSpecObject() == null ? "-1" : proDetailData.getSpecObject().getSpsecId());
						info.setPrice(proDetailData.getFpri());
						info_cart += new Gson().toJson(info) + "]";
					}
					else {
						// The product id is already in the cart, so merging depends on both id and
						// typeId ("-1" means no spec).
						if(checkIsAddCart(proDetailData.getId())) {
							/* 已存在相同的商品 */
							for (CartInfoBean cinfo : MyApp.cartInfo) {
								/* id 一致 */
								if(proDetailData.getId() == cinfo.getId()) {
									if(proDetailData.getSpecObject() == null) {
										/* id 一致 无规格 */
										if(cinfo.getTypeId().equals("-1")) {
											/* 数量加一*/
											cinfo.setNum(cinfo.getNum() + 1);
										}
									}
									else {
										/* id 一致 有规格 */
										/* 规格id 一致 */
										if(cinfo.getTypeId().equals(proDetailData.getSpecObject().getSpsecId())) {
											/* 数量加一*/
											cinfo.setNum(cinfo.getNum() + 1);
										}
									}
								}
								// Every existing entry is written out, whether or not it changed,
								// so the other cart lines are kept.
								info_cart += new Gson().toJson(cinfo) + ",";
							}
							// If the id matched but not this spec, a new line is appended. For
							// example, the cart has id 5 with typeId "7" and the user adds spec
							// "8", giving two lines for id 5.
							if(proDetailData.getSpecObject() == null) {
								/* 还没有添加过 无规格*/
								if(!checkIsAddCart(proDetailData.getId(), "-1")) {
									CartInfoBean info = new CartInfoBean();
									info.setId(proDetailData.getId());
									info.setTi(proDetailData.getTi());
									info.setImg(proDetailData.getImg());
									info.setPayOnline(proDetailData.getPayOnline());
									info.setStitle("无规格");
									info.setNum(1);
									info.setTypeId("-1");
									info.setPrice(proDetailData.getFpri());
									info_cart += new Gson().toJson(info) + ",";
								}
							}
							else {
								/* 还没有添加过 有规格 */
								if(!checkIsAddCart(proDetailData.getId(), proDetailData.getSpecObject().getSpsecId())) {
									CartInfoBean info = new CartInfoBean();
									info.setId(proDetailData.getId());
									info.setTi(proDetailData.getTi());
									info.setImg(proDetailData.getImg());
									info.setPayOnline(proDetailData.getPayOnline());
									info.setStitle(proDetailData.getSpecObject().getTi());
									info.setNum(1);
									info.setTypeId(proDetailData.getSpecObject().getSpsecId());
									info.setPrice(proDetailData.getFpri());
									
									info_cart += new Gson().toJson(info) + ",";
								}
							}
						}
						else {
							// The product is not in the cart at all, so all existing lines are
							// copied and the new one is appended with num 1.
							for (CartInfoBean cinfo : MyApp.cartInfo) {
								info_cart += new Gson().toJson(cinfo) + ",";
							}
							CartInfoBean info = new CartInfoBean();
							info.setId(proDetailData.getId());
							info.setTi(proDetailData.getTi());
							info.setPayOnline(proDetailData.getPayOnline());
							info.setImg(proDetailData.getImg());
							info.setNum(1);
							info.setStitle(proDetailData.getSpecObject() == null ? "无规格" : proDetailData.getSpecObject().getTi());
							info.setTypeId(proDetailData.getSpecObject() == null ? "-1" : proDetailData.getSpecObject().getSpsecId());
							info.setPrice(proDetailData.getFpri());
							info_cart += new Gson().toJson(info) + ",";
						}
						// Removes the trailing comma from the last entry. For example "[{a},{b},"
						// becomes "[{a},{b}]". Every path through this else branch appends at
						// least one entry, so a comma is always present.
						info_cart = info_cart.substring(0, info_cart.lastIndexOf(",")) + "]";
					}

					// The cart is saved under CART_INFO in cart.cfg and then read back, so
					// MyApp.cartInfo matches what was just stored.
					LocalDataPreferenceUtil.write(ProShopMultiDetailActivity.this, "CART_INFO", info_cart, "cart.cfg");
					MyApp.instance.getCartDataFromLocal();
					
					// The badge shows total quantity, not the number of lines. Lines with num 2
					// and num 3 show 5.
					int count = 0;
					for(CartInfoBean cartItem : MyApp.cartInfo) {
						count += cartItem.getNum();
					}
					cartTxt.setText(String.valueOf(count));
					cartTxt.setVisibility(View.VISIBLE);
					Toast.makeText(ProShopMultiDetailActivity.this, "加入购物车成功", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	protected void initAdapter() {
		super.initAdapter();
		// The adapter is built over the base class's commentData, and its callbacks open image
		// viewers and the spec screen.
		mAdapter = new Pro2ShopMultiDetailAdapter(mContext, commentData);
		Pro2ShopMultiDetailAdapter mMultiAdapter = (Pro2ShopMultiDetailAdapter) mAdapter;
		mMultiAdapter.setOnPro2ShopMultiDetailListener(new Pro2ShopMultiDetailAdapter.OnPro2ShopMultiDetailListener() {

			@Override
			public void onImgClick(int position) {
				if (proDetailData == null) {
					return;
				}
				// 跳到商品详情——图片详情
				Intent i = AppIntent.getScrollImgActivity(ProShopMultiDetailActivity.this);
				i.putExtra("KEY_IMG_POS", position);// 图片位置
				// The item list is cast so it can travel as a Serializable extra.
				i.putExtra("KEY_IMG_ITEMS", (Serializable) proDetailData.getItems());
				i.putExtra("KEY_IMG_TITLE", proDetailData.getTi());
				startActivity(i);
			}

			@Override
			public void onOpenMap() {
			}
			
			@Override
			public void onOpenDetails() {
				Intent intent = new Intent();
				intent.setClass(mContext, AttributesActivity.class);
				intent.putExtra("KEY_ID", String.valueOf(proId));
				// Passes the current spec id so the attributes screen can pre-select it, or an
				// empty string when there is no detail or no spec.
				intent.putExtra("KEY_SELECTED", proDetailData == null || proDetailData.getSpecObject() == null ? "" : proDetailData.getSpecObject().getSpsecId());
				startActivity(intent);
			}

			@Override
			public void onImageClick(int position, int selectItem) {
				// This only checks that the list is not empty, so selectItem must be a valid index
				// into commentData.
				int n = commentData.size();
				if (0 < n) {
					CommentBean comm = commentData.get(selectItem);
					List<ImgBean> imgList = new ArrayList<ImgBean>();
					// Comment images are copied into ImgBean objects so the same viewer used for
					// product images can show them.
					for (CommentImageBean commentImage : comm.getImgItems()) {
						ImgBean images = new ImgBean();
						images.setImg(commentImage.getImg());
						imgList.add(images);
					}

					Intent i = AppIntent.getScrollImgActivity(ProShopMultiDetailActivity.this);
					i.putExtra("KEY_IMG_POS", position);// 图片位置
					i.putExtra("KEY_IMG_ITEMS", (Serializable) imgList);
					i.putExtra("KEY_IMG_TITLE", "");
					startActivity(i);
				}
			}

			@Override
			public void onDialPhone() {
				// 电话
			}
		});
	}
	
	private void initRegister() {
		msgReceiver = new MsgScoreReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(KEY_SELECT_TYPE);
		intentFilter.addAction(KEY_UPDATE_CART);
		registerReceiver(msgReceiver, intentFilter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		initRegister();
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(msgReceiver);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Rereads the stored cart on every return to this screen, so changes made on other screens
		// show in the badge.
		checkIsCartInfo();
	}
	
	/**
	 * Reloads the cart from local storage and shows the summed quantity, or hides the badge when
	 * there is no cart.
	 */
	private void checkIsCartInfo() {
		MyApp.instance.getCartDataFromLocal();
		
		cartTxt = (TextView)findViewById(R.id.Nav_Cart_Quantity);
		if(MyApp.cartInfo != null) {
			int count = 0;
			for(CartInfoBean cartItem : MyApp.cartInfo) {
				count += cartItem.getNum();
			}
			cartTxt.setText(String.valueOf(count));
			cartTxt.setVisibility(View.VISIBLE);
		}
		else {
			cartTxt.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Matches on product id only, ignoring spec.
	 */
	private Boolean checkIsAddCart(int id) {
		Boolean isAdd = false;
		if(MyApp.cartInfo != null) {
			for (CartInfoBean cinfo : MyApp.cartInfo) {
				if(cinfo.getId() == id) {
					isAdd = true;
					break;
				}
			}
		}
		return isAdd;
	}
	
	/**
	 * Matches on both product id and spec id, where "-1" stands for "no spec".
	 */
	private Boolean checkIsAddCart(int id, String typeId) {
		Boolean isExist = false;
		if(MyApp.cartInfo != null) {
			for (CartInfoBean cinfo : MyApp.cartInfo) {
				if(cinfo.getId() == id && cinfo.getTypeId().equals(typeId)) {
					isExist = true;
					break;
				}
			}
		}
		return isExist;
	}

	/**
	 * Handles KEY_SELECT_TYPE, which carries a new spec choice, and KEY_UPDATE_CART, which
	 * refreshes the badge.
	 */
	public class MsgScoreReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if (KEY_SELECT_TYPE.equals(intent.getAction())) {
					String res = intent.getStringExtra(KEY_SELECT_RESULT);
					if (!TextUtil.isEmpty(res)) {
						// Expects "id,title,price,count". For example "12,Red,9.9,3" gives tyId
						// "12" and tyPrice "9.9". Fewer than four fields are ignored, and a comma
						// inside a field shifts the fields after it.
						String[] responseText = res.split(",");
						if (responseText.length < 4) {
							return;
						}
						tyId = responseText[0];
						tyTitle = responseText[1];
						tyPrice = responseText[2];
						tyCount = responseText[3];
						// Sets the spec id held by the base class, the same field the spec screen
						// chose.
						proTypeId = responseText[0];
					
						Pro2ShopMultiDetailAdapter mMultiAdapter = (Pro2ShopMultiDetailAdapter) mAdapter;
						// Redraws the detail header with the chosen spec's price and title.
						mMultiAdapter.updateDetails(tyPrice, tyTitle, tyId);
					}
				}
				else if(KEY_UPDATE_CART.equals(intent.getAction())) {
					checkIsCartInfo();
				}

			}
		}
	}

}
