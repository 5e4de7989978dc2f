/*
 * Shows the second-level categories of the first-level category passed in KEY_CATE_ID, and opens a
 * product list for the one tapped. initDatas empties the list, starts the first refresh and
 * requests the categories. doRes replaces the list contents and then calls onComplete, which the
 * failure path calls as well. The right navigation button toggles a search bar whose keyword is
 * handed to SearchActivity. The field state marks whether a load is the initial one (0) or a pull
 * refresh (1) and travels to onComplete with the list.
 */
package com.ellaza.tgygo.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.tgygo.app.BaseActivity;
import com.ellaza.tgygo.app.MyApp;
import com.ellaza.tgygo.app.R;
import com.ellaza.tgygo.app.adapter.SuperMarcketAdapter;
import com.ellaza.tgygo.app.bean.CateItemBean;
import com.ellaza.tgygo.app.net.DefaultAsyncCallback;
import com.ellaza.tgygo.app.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类列表界面
 * 
 */
public class SuperMarcketActivity extends BaseActivity {

	/**
	 * 一级分类id的key
	 */
	public static final String KEY_CATE_ID = "KEY_CATE_ID";
	
	
	/**
	 * 二级分类的name
	 */
	public static final String KEY_NAV_TITLE = "KEY_NAV_TITLE";
	/**
	 * 分类类型的key
	 */
	public static final String KEY_CATE_TYPE = "KEY_CATE_TYPE";
	
	public static final String KEY_CATE_IMAGE = "KEY_CATE_IMAGE";
	
	private View containerSearch;
	private EditText searchEt;
	/**
	 * 列表选项标志
	 */
	private int isRecruit;
	
	/**
	 * 列表选项标志的key
	 */
	public static final String KEY_INDEX = "KEY_INDEX";
	
	private XListView xlistview;
	/**
	 * cateId is the first-level category read from the intent; it is the typeId of every request
	 * and is forwarded to the product list.
	 */
	private int cateId, productId;
	/**
	 * Backing list of the adapter. It is cleared and refilled in place and never replaced, so the
	 * adapter always reads the same instance.
	 */
	private List<CateItemBean> sbdata;
	private SuperMarcketAdapter subCateAdapter;
	private AsyncHttpClient mHttpClient;
	private String navTitle;
	/**
	 * 0 for the load started by initDatas and 1 for a pull refresh; passed to onComplete together
	 * with the list.
	 */
	private int state;
	/**
	 * When true, initDatas prepares the empty list but skips the request; nothing in this class
	 * sets it, so here it stays false.
	 */
	protected boolean refreshInResume = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supermarcket);
		isRecruit = getIntent().getIntExtra(KEY_INDEX, 0);//获取列表选项标志
		navTitle = getIntent().getStringExtra(KEY_NAV_TITLE);
		// The search icon is the right navigation button; its clicks arrive in rightNavBtnBack.
		initNav(navTitle, R.drawable.search_icon, 0);
		// initViews must come first, because initDatas uses the list view and adapter it creates.
		initViews();
		initDatas();
	}
	
	/**
	 * 标志搜索框是否显示
	 */
	private boolean isShowSearch = false;

	private void initViews() {
		containerSearch = findViewById(R.id.contanierSearch);
		// The bar starts hidden, matching the initial isShowSearch value of false.
		containerSearch.setVisibility(View.GONE);
		searchEt = (EditText) findViewById(R.id.EditText_search_con);
		findViewById(R.id.Btn_search_del).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchEt.setText(null);
			}
		});
		
		searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Search fires on the keyboard's send action or on an Enter key event. Returning
				// false leaves the event unconsumed, so default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

					String con = searchEt.getText().toString();
					if (con != null && con.length() != 0) {

						// The activity's own intent is reused and redirected to SearchActivity, so
						// every extra this screen received travels along with KEY_CON and
						// KEY_IS_SUPERMARCHET.
						Intent intent = getIntent();
						intent.setClass(SuperMarcketActivity.this, SearchActivity.class);
						intent.putExtra("KEY_CON", con);
						intent.putExtra("KEY_IS_SUPERMARCHET", true);
						startActivity(intent);
					} else {
						Toast.makeText(SuperMarcketActivity.this,
								"抱歉，请输入检索关键字！", Toast.LENGTH_SHORT).show();
					}
				}
				return false;
			}
		});

		findViewById(R.id.search_txt).setOnClickListener(new View.OnClickListener() {


			
			@Override
			public void onClick(View v) {
				String con = searchEt.getText().toString();
				if (con != null && con.length() != 0) {

					Intent intent = getIntent();
					intent.setClass(SuperMarcketActivity.this, SearchActivity.class);
					intent.putExtra("KEY_CON", con);
					intent.putExtra("KEY_IS_SUPERMARCHET", true);
					startActivity(intent);
				} else {
					Toast.makeText(SuperMarcketActivity.this,
							"抱歉，请输入检索关键字！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		xlistview = (XListView) findViewById(R.id.xsubcatelistview);
		// 去掉加载更多功能
		xlistview.setPullLoadEnable(false);
		// Loading more is disabled, so only pull-to-refresh reaches this listener; onLoadMore does
		// nothing.
		xlistview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Marks this load as a pull refresh before requesting.
				state = 1;
				loadCat();
			}

			@Override
			public void onLoadMore() {
			}
		});
		sbdata = new ArrayList<CateItemBean>();
		subCateAdapter = new SuperMarcketAdapter(this, sbdata);
		xlistview.setAdapter(subCateAdapter);
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item id, not the position, is used as the index into sbdata; rows reporting
				// a negative id are ignored.
				int which = (int) id;
				if (which >= 0) {
					CateItemBean c = sbdata.get(which);
					Intent intent = new Intent(SuperMarcketActivity.this,
							Pro2ShopMultiListActivity.class);// 进入产品列表
					// The product list receives the first-level id, the tapped category's title,
					// that category's own id parsed from its string form, and the KEY_CATE_TYPE
					// extra (0 if absent) as KEY_TYPE.
					intent.putExtra(KEY_CATE_ID, cateId);
					intent.putExtra(KEY_NAV_TITLE, c.getCateTitle());
					intent.putExtra("KEY_CATE_INIT", Integer.parseInt(c.getCateId()));
					intent.putExtra("KEY_TYPE", getIntent().getIntExtra(KEY_CATE_TYPE, 0));
					startActivity(intent);
				}
			}
		});

	}

	private void initDatas() {
		// Resets to the initial-load state and empties the list before the first refresh starts,
		// so no stale rows show while loading.
		state = 0;
		sbdata.clear();
		subCateAdapter.notifyDataSetChanged();
		xlistview.firstRefresh();
		// cateId and mHttpClient must be set before loadCat, which reads both.
		cateId = getIntent().getIntExtra(KEY_CATE_ID, 0);
		mHttpClient = new AsyncHttpClient();
		if (!refreshInResume) {
			loadCat();

		}
	}


	/**
	 * 请求分类数据
	 */
	private void loadCat() {
		RequestParams params = new RequestParams();
		// Sent as plain query parameters without the "__" signing; acode here is the fixed "1",
		// and typeId is the first-level category.
		params.put("acode", "1");
		params.put("uid", MyApp.uid);
		params.put("typeId", String.valueOf(cateId));
		
			
		mHttpClient.get("https://shop.example/app/reqData?action=listLeveLType", params, new DefaultAsyncCallback(this) {

					@Override
					public void onSuccess(String t) {
						doRes(t);
					}

					@Override
					public void sendStartMessage() {
						super.sendStartMessage();
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(int code, String s) {
						// Failure hands the same list and state to onComplete, so the completion
						// step runs on both paths.
						onComplete(xlistview, state);
					}

				});
	}

	/**
	 * 处理类别数据
	 * 
	 * @param body
	 */
	private void doRes(String body) {
		try {
			JSONObject response = new JSONObject(body);
			int code = response.getInt("code");

			if (code == 100) {
				// The data field is read as a string and parsed again, and cateItems is likewise
				// read as a string so that Gson can map it to a list of CateItemBean.
				JSONObject res = new JSONObject(response.getString("data"));
				if (res.has("cateItems")) {
					String items = res.getString("cateItems");
					Type typeOfT = new TypeToken<List<CateItemBean>>() {
					}.getType();
					List<CateItemBean> pros = new Gson().fromJson(items,
							typeOfT);
					// The list is replaced only when cateItems is present; without that key the
					// previous rows stay.
					sbdata.clear();
					sbdata.addAll(pros);
					subCateAdapter.notifyDataSetChanged();
				}

			} else {
				// Any code other than 100 shows the server's msg and leaves the list unchanged.
				Toast.makeText(this, response.getString("msg"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
		} finally {
			// finally ensures completion runs even when parsing throws.
			onComplete(xlistview, state);
		}

	}

	protected void toggleSearch() {
		// isShowSearch has already been flipped by rightNavBtnBack, so it holds the target state.
		// true makes the bar visible and fades it from alpha 0 to 1 over 300 ms.
		if (isShowSearch) {
			AlphaAnimation anim = new AlphaAnimation(0, 1);
			containerSearch.setVisibility(View.VISIBLE);
			anim.setDuration(300);
			containerSearch.startAnimation(anim);

		} else {
			// Hiding fades from 1 to 0 first and sets GONE only when the animation ends, so the
			// bar stays on screen during the fade.
			AlphaAnimation anim = new AlphaAnimation(1, 0);
			anim.setDuration(300);
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					containerSearch.setVisibility(View.GONE);
				}
			});
			containerSearch.startAnimation(anim);
		}
	}

	@Override
	protected void rightNavBtnBack(int which) {
		super.rightNavBtnBack(which);
		// which 0 is the right-hand search button; the flag is flipped before toggleSearch reads
		// it.
		if (which == 0) {
			isShowSearch = !isShowSearch;
			toggleSearch();
		}
	}

}
