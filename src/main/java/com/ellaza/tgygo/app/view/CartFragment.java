/*
 * Shows the shopping cart held in MyApp.cartInfo and reloads it from local storage on every
 * resume. A plus or minus tap changes the local list mData and refreshes the adapter and the
 * total. It then rewrites the whole list as a JSON array under "CART_INFO" in "cart.cfg", reloads
 * MyApp's copy and has MainActivity refresh its cart count. Views are looked up in
 * onActivityCreated, which runs before onResume, so initDatas can use them. Submitting needs a
 * logged-in uid and a non-null cart, and the clear button empties stored data through
 * MyApp.clearCartData.
 */
package com.ellaza.tgygo.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.tgygo.app.MyApp;
import com.ellaza.tgygo.app.R;
import com.ellaza.tgygo.app.activity.MainActivity;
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
 * 
 */
public class CartFragment extends BaseFragment {

	private XListView xlistview;

	private CartAdapter mAdapter;

	/**
	 * The adapter is given this same list instance, so it is always changed in place with clear
	 * and addAll rather than replaced.
	 */
	private List<CartInfoBean> mData;

	private LinearLayout emptyView;

	private LinearLayout existView;

	private TextView goShoppingBtn;

	private TextView submitBtn;

	private TextView payMoneyTxt;
	private TextView clearBtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_cart, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	private void initViews() {
		xlistview = (XListView) getView().findViewById(R.id.Cart_XListview);
		xlistview.setPullRefreshEnable(false);
		xlistview.setPullLoadEnable(false);
		mData = new ArrayList<CartInfoBean>();
		mAdapter = new CartAdapter(getActivity(), mData);
		mAdapter.setonClickItemListener(new CartAdapter.onClickItemListener() {

			@Override
			public void subtractNum(int which) {
				if (mData.size() > 0) {
					CartInfoBean cb = mData.get(which);
					int currNum = cb.getNum();
					// A quantity of 1 removes the row instead of leaving an item with a count of
					// 0.
					if (currNum == 1) {
						mData.remove(which);
					} else {
						cb.setNum(currNum - 1);
					}
					mAdapter.notifyDataSetChanged();
					updateTotalPrice();
					saveDataToLocal();
					((MainActivity) getActivity()).loadCartNum();
				}
			}

			@Override
			public void plusNum(int which) {
				CartInfoBean cb = mData.get(which);
				int currNum = cb.getNum();
				cb.setNum(currNum + 1);
				mAdapter.notifyDataSetChanged();
				updateTotalPrice();
				saveDataToLocal();
				((MainActivity) getActivity()).loadCartNum();
			}
		});
		xlistview.setAdapter(mAdapter);

		emptyView = (LinearLayout) getView().findViewById(R.id.cart_empty);
		existView = (LinearLayout) getView().findViewById(R.id.cart_exist);

		goShoppingBtn = (TextView) getView().findViewById(R.id.cart_goshopping);
		goShoppingBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).changeFragment(0);
			}
		});

		payMoneyTxt = (TextView) getView().findViewById(R.id.Cart_payMoney);

		submitBtn = (TextView) getView().findViewById(R.id.Cart_submitBtn);
		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MyApp.uid == null) {
					Intent intent = AppIntent.getUserLoginActivity(getActivity());
					startActivity(intent);
				} else {
					// The cart is reloaded from storage first, so the null check sees what was
					// last saved.
					MyApp.instance.getCartDataFromLocal();
					if (MyApp.cartInfo == null) {
						Toast.makeText(getActivity(), "购物车没有商品哦", Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = AppIntent.getSubmitNewOrderActivity(getActivity());
						startActivity(intent);
					}
				}
			}
		});

		clearBtn = (TextView) getView().findViewById(R.id.Nav_Btn_right);
		clearBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				emptyView.setVisibility(View.VISIBLE);
				existView.setVisibility(View.INVISIBLE);
				MyApp.instance.clearCartData();
				clearBtn.setVisibility(View.INVISIBLE);
				((MainActivity) getActivity()).loadCartNum();
			}
		});
	}

	private void updateTotalPrice() {
		if (mData != null && mData.size() > 0) {
			float total = 0;
			for (CartInfoBean cb : mData) {
				// Prices are strings, parsed for each item: 2 × "3.50" plus 1 × "1.2" gives 8.2,
				// shown as "￥8.2". A price that is not a number throws NumberFormatException.
				total += (cb.getNum() * Float.parseFloat(cb.getPrice()));
			}
			payMoneyTxt.setText("￥" + NumUtil.BigFormatJud(total));
		} else {
			// An empty cart shows no amount rather than zero.
			payMoneyTxt.setText("");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		initDatas();
	}

	private void initDatas() {
		MyApp.instance.getCartDataFromLocal();
		// Null and empty are treated alike: the empty panel shows and the clear button hides.
		if (MyApp.cartInfo == null || MyApp.cartInfo.size() <= 0) {
			mData.clear();
			emptyView.setVisibility(View.VISIBLE);
			existView.setVisibility(View.INVISIBLE);
			clearBtn.setVisibility(View.INVISIBLE);
		} else {
			mData.clear();
			mData.addAll(MyApp.cartInfo);
			emptyView.setVisibility(View.INVISIBLE);
			existView.setVisibility(View.VISIBLE);
			clearBtn.setVisibility(View.VISIBLE);
		}
		mAdapter.notifyDataSetChanged();
		updateTotalPrice();
	}

	private void saveDataToLocal() {
		// With at least one item there is always a trailing comma for the substring to cut, so two
		// items give "[{...},{...}]".
		if (mData.size() > 0) {
			String info_cart = "[";
			for (CartInfoBean cinfo : mData) {
				info_cart += new Gson().toJson(cinfo) + ",";
			}
			info_cart = info_cart.substring(0, info_cart.lastIndexOf(","));
			info_cart += "]";
			LocalDataPreferenceUtil.write(getActivity(), "CART_INFO",
					info_cart, "cart.cfg");
			// Reloads MyApp's cart so other screens read the values just saved.
			MyApp.instance.getCartDataFromLocal();
		} else {
			// The last item was removed, so instead of writing "[]" the screen switches to the
			// empty panel and the stored cart data is cleared.
			emptyView.setVisibility(View.VISIBLE);
			existView.setVisibility(View.INVISIBLE);
			MyApp.instance.clearCartData();
			clearBtn.setVisibility(View.INVISIBLE);
		}
	}

}
