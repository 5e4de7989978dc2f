/*
 * Tab host that creates four fragments lazily in one container and switches between them with hide
 * and show, marking the matching tab view as selected. The starting tab comes from KEY_TOGGLE_TO
 * in the launching intent. A later intent carrying that extra switches tabs without recreating the
 * screen. Each resume reloads the cart from local storage and shows the total item count on the
 * cart tab.
 */
package com.ellaza.tgygo.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.ellaza.tgygo.app.BaseActivity;
import com.ellaza.tgygo.app.MyApp;
import com.ellaza.tgygo.app.R;
import com.ellaza.tgygo.app.bean.CartInfoBean;
import com.ellaza.tgygo.app.view.CartFragment;
import com.ellaza.tgygo.app.view.EnjoyFragment;
import com.ellaza.tgygo.app.view.HomeFragment;
import com.ellaza.tgygo.app.view.MineFragment;

/**
 * 主界面: 首页、发现、购物车、我的 四个标签
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	/** 切换到第几个标签 */
	public static final String KEY_TOGGLE_TO = "KEY_TOGGLE_TO";

	/**
	 * The order of this array fixes the tab numbers: 0 home, 1 enjoy, 2 cart, 3 mine.
	 * createFragment and KEY_TOGGLE_TO use the same numbers.
	 */
	private static final int[] TAB_IDS = { R.id.Main_tab_home,
			R.id.Main_tab_enjoy, R.id.Main_tab_cart, R.id.Main_tab_mine };

	private Fragment[] fragments = new Fragment[4];

	/**
	 * -1 means no tab is shown yet, so the first changeFragment has nothing to hide or deselect.
	 */
	private int current = -1;

	private TextView cartNumTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		for (int id : TAB_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		cartNumTxt = (TextView) findViewById(R.id.Main_cart_num);
		changeFragment(getIntent().getIntExtra(KEY_TOGGLE_TO, 0));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent.hasExtra(KEY_TOGGLE_TO)) {
			changeFragment(intent.getIntExtra(KEY_TOGGLE_TO, 0));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadCartNum();
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (TAB_IDS[i] == v.getId()) {
				changeFragment(i);
			}
		}
	}

	/**
	 * 切换标签
	 */
	public void changeFragment(int index) {
		// Selecting the tab that is already showing does nothing.
		if (index == current) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (current >= 0) {
			ft.hide(fragments[current]);
			findViewById(TAB_IDS[current]).setSelected(false);
		}
		// A fragment is created and added on its first visit and only hidden or shown after that,
		// so its state survives tab switches.
		if (fragments[index] == null) {
			fragments[index] = createFragment(index);
			ft.add(R.id.Main_content, fragments[index]);
		} else {
			ft.show(fragments[index]);
		}
		ft.commit();
		findViewById(TAB_IDS[index]).setSelected(true);
		current = index;
	}

	private Fragment createFragment(int index) {
		switch (index) {
		case 1:
			return new EnjoyFragment();
		case 2:
			return new CartFragment();
		case 3:
			return new MineFragment();
		// Any index other than 1 to 3, including 0, gets the home fragment.
		default:
			return new HomeFragment();
		}
	}

	/**
	 * 购物车标签上显示商品数量
	 */
	public void loadCartNum() {
		// Reloads storage instead of using the cached list, so cart changes saved by other screens
		// are picked up. For example, two items with num 2 and 3 show 5, and a total of 0 hides
		// the badge.
		MyApp.instance.getCartDataFromLocal();
		int count = 0;
		if (MyApp.cartInfo != null) {
			for (CartInfoBean cartItem : MyApp.cartInfo) {
				count += cartItem.getNum();
			}
		}
		cartNumTxt.setText(String.valueOf(count));
		cartNumTxt.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}
}
