/*
 * Shows a paged product list for one category and lets the user narrow it by a second- and
 * third-level category, change the sort order, or jump to a search screen. onCreate builds the
 * views, the three drop-down lists and the product adapter in a fixed order, then starts the first
 * load either at once or in onResume. Loads go through loadPro or loadNextPro, chosen by
 * isFirstIn, and both hand their reply to doRes. The fields pgnm, state and isRunning are shared
 * by those loads. The category, sort and search panels share show/hide flags that each toggle
 * method turns into a 300 ms fade.
 */
package com.ellaza.tgygo.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.ellaza.tgygo.app.BaseActivity;
import com.ellaza.tgygo.app.MyApp;
import com.ellaza.tgygo.app.R;
import com.ellaza.tgygo.app.adapter.ListCateAdapter;
import com.ellaza.tgygo.app.adapter.Pro2ShopAdapter;
import com.ellaza.tgygo.app.adapter.SortAdapter;
import com.ellaza.tgygo.app.adapter.ThirdCateListAdapter;
import com.ellaza.tgygo.app.bean.CateBean;
import com.ellaza.tgygo.app.bean.ProductBean;
import com.ellaza.tgygo.app.bean.SubCateInfo;
import com.ellaza.tgygo.app.constants.AppConfig;
import com.ellaza.tgygo.app.constants.AppIntent;
import com.ellaza.tgygo.app.net.DefaultAsyncCallback;
import com.ellaza.tgygo.app.util.ScreenUtil;
import com.ellaza.tgygo.app.widget.xlistview.XListView;
import com.ellaza.tgygo.app.widget.xlistview.XListView.IXListViewListener;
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
 * Subclasses can change startup loading, the nav bar, the sort options, the product adapter and
 * what a row tap opens, through the protected hooks.
 */
public class Pro2ShopMultiListActivity extends BaseActivity {

	/**分类Id*/
	public static final String KEY_CATE_ID = "KEY_CATE_ID";
	/**商超三级分类数据*/
	private List<SubCateInfo> mSubCateData;
	// 二级分类
	private ListView subcateListView;
	/**
	 * Adapter for the second-level list; its selected id is kept equal to secondId before the
	 * panel is shown.
	 */
	private ListCateAdapter subcateAdapter;
	/**
	 * Second-level categories; loadCate always puts an "all" entry with id 0 at index 0.
	 */
	private List<CateBean> subcateData;
	// 三级分类
	private ThirdCateListAdapter mSubcateListAdapter;
	/**
	 * Last page shown; loads use 1 for a fresh list and pgnm + 1 for load more, and only doRes
	 * moves it forward.
	 */
	private int pgnm;
	/** 加载状态：0.首次加载 1.刷新 2.加载更多 */
	private int state;
	/**标题*/
	protected String navTitle;
	/**分类Id*/
	protected int cateId;
	/**产品类型Id*/
	protected int secondId;
	/**第三层级的id*/
	protected int thirdCateID;
	/**分类*/
	protected int subcateId;
	protected XListView xlistview;
	protected List<ProductBean> proData;
	protected BaseAdapter mAdapter;

	/** 排序方式 */
	protected int sortType;
	/**
	 * Height of the category panel: 60% of the screen, cast down, e.g. 1920 px gives 1152 px.
	 */
	private int h;
	private TextView sortTxt;
	private TextView cateTxt;
	protected SortAdapter sortAdapter;

	private View containerCate;
	private View containerInnerCate;
	/**
	 * True while the category panel is meant to be open; each toggleCate call reads it, so it must
	 * be set first.
	 */
	private boolean isShowCate = false;

	private View containerSort;
	private boolean isShowSort = false;
	private boolean isShowSearch = false;
	/**
	 * Static text for the "all" entry, set from resources in each onCreate.
	 */
	private static String ALL_TXT;
	private AsyncHttpClient mHttpClient;
	private EditText searchEt;
	private View containerSearch;
	/**
	 * When false the first load runs in initDatas; when true it runs in every onResume, the first
	 * one included.
	 */
	protected boolean refreshInResume = false;
	public static final String KEY_NAV_TITLE = "KEY_NAV_TITLE";
	/**初始分类*/
	public static final String KEY_CATE_INIT = "KEY_CATE_INIT";
	/**
	 * Title of the chosen second-level category, shown when its third-level "all" row (type id 0)
	 * is picked.
	 */
	private String ALL_TEMP;
	/**
	 * True sends loads to loadPro (listCateItem), false to loadNextPro (listItem with inid); set
	 * false on a second-level tap, true again when "all" is picked.
	 */
	private Boolean isFirstIn = true;
	/**
	 * Set when a product load starts and cleared on its reply or failure; only load more checks
	 * it, so it cannot stack on a running load.
	 */
	private Boolean isRunning = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The calls below are ordered: initViews makes xlistview and proData that setProListView
		// uses, setSortType builds sortAdapter before it is set, and initDatas needs mAdapter and
		// creates mHttpClient before firstLoad.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promulti_list);
		navTitle = this.getIntent().getStringExtra(KEY_NAV_TITLE);
		ALL_TXT = this.getResources().getString(R.string.all);
		ALL_TEMP = this.getResources().getString(R.string.all);
		subcateId = this.getIntent().getIntExtra(KEY_CATE_INIT, 0);
		setRefreshInResume();
		initNav();
		initViews();
		setProListView();
		initCateListView();
		initSubcateListView();
		initSortListView();
		initDatas();
	}

	/**
	 * Hook called before initDatas; a subclass that returns to this screen to find changed data
	 * can set true here.
	 */
	protected void setRefreshInResume() {
		refreshInResume = false;
	}

	protected void initNav() {
		initNav(navTitle, R.drawable.search_icon, 0);
	}

	protected void initViews() {
		containerSearch = findViewById(R.id.contanierSearch);
		containerSearch.setVisibility(View.GONE);
		containerInnerCate = findViewById(R.id.ContanierInnerCate);
		// Panel height at startup; the category button recomputes it as 3/5 of the height before
		// each opening.
		h = (int) (ScreenUtil.getScreenHeight(this) * 0.6);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, h);
		containerInnerCate.setLayoutParams(lp);
		containerCate = findViewById(R.id.contanierCate);
		containerCate.setVisibility(View.GONE);
		containerCate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap on the dimmed area around the panel closes it.
				if (isShowCate) {
					isShowCate = false;
					toggleCate();
				}
			}
		});

		containerSort = findViewById(R.id.contanierSort);
		containerSort.setVisibility(View.GONE);
		containerSort.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isShowSort) {
					isShowSort = false;
					toggleSort();
				}
			}
		});
		sortTxt = (TextView) findViewById(R.id.TextView_sort);
		cateTxt = (TextView) findViewById(R.id.TextView_cate);
		cateTxt.setText(ALL_TXT);
		xlistview = (XListView) findViewById(R.id.xlistview);
		xlistview.setPullLoadEnable(false);
		proData = new ArrayList<ProductBean>();

		xlistview.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				// Pull to refresh always restarts at page 1, with state 1 so doRes replaces the
				// list.
				pgnm = 1;
				state = 1;
				if (isFirstIn) {
					loadPro(pgnm, sortType);
				}else {
					loadNextPro(pgnm, sortType);
				}
				
			}

			@Override
			public void onLoadMore() {
				// pgnm is not changed here. doRes advances it only after a load-more page has
				// actually arrived, so a failed request can be retried with the same page. state
				// is set only when the request starts, so a running load's reply keeps its own.
				if (!isRunning) {
					state = 2;
					if (isFirstIn) {
						loadPro(pgnm + 1, sortType);
					}else {
						loadNextPro(pgnm + 1, sortType);
					}
				}
			}
		});
		xlistview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row id is used as the index into proData; negative ids are skipped, as list
				// header and footer rows report them.
				int which = (int) id;
				if (which >= 0) {
					Pro2ShopMultiListActivity.this.onItemClick(proData.get(which));
				}
			}
		});
		// 按分类筛选
		findViewById(R.id.Btn_cate).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// While the search bar is open, the category and sort buttons do nothing.
				if (!isShowSearch) {
					// If the sort panel is open, this tap only closes it; a second tap opens the
					// categories.
					if (isShowSort) {
						isShowSort = false;
						toggleSort();
					} else {
						int h = ScreenUtil.getScreenHeight(Pro2ShopMultiListActivity.this) * 3 / 5;
						// With no second-level choice yet the third-level list is hidden and the
						// panel takes half the screen width, else the full width; e.g. 1080 px
						// wide gives 540 px.
						if (secondId == 0) {
							subcateListView.setVisibility(View.GONE);
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth(Pro2ShopMultiListActivity.this)/2, h);
							containerInnerCate.setLayoutParams(lp);
						} else {
							subcateListView.setVisibility(View.VISIBLE);
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, h);
							containerInnerCate.setLayoutParams(lp);
						}
						isShowCate = !isShowCate;
						if (isShowCate) {
							// Marks the current choice, then reloads the second-level list, which
							// in turn reloads the third level.
							subcateAdapter.setCateId(secondId);
							loadCate();
						}
						toggleCate();
					}
				}
			}
		});
		// 排序
		findViewById(R.id.Btn_sort).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isShowSearch) {
					if (isShowCate) {
						isShowCate = false;
						toggleCate();
					} else {
						// Opening marks the current sort, as the list may have been scrolled or
						// touched since.
						isShowSort = !isShowSort;
						if (isShowSort) {
							sortAdapter.setCurrentIndex(sortType);
						}
						toggleSort();
					}
				}
			}
		});

		searchEt = (EditText) findViewById(R.id.EditText_search_con);

		findViewById(R.id.Btn_search_del).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEt.setText(null);
			}
		});

		searchEt.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Runs on the send action or on an Enter key event; event is null for some
				// actions, hence the check.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					String con = searchEt.getText().toString();
					if (con != null && con.length() != 0) {
						// The launching intent is reused, so its extras, the category id and
						// title, are passed to the search screen along with the keyword.
						Intent intent = getIntent();
						intent.setClass(Pro2ShopMultiListActivity.this, SearchActivity.class);
						intent.putExtra("KEY_CON", con);
						intent.putExtra("KEY_IS_SUPERMARCHET", true);
						startActivity(intent);
					} else {
						Toast.makeText(Pro2ShopMultiListActivity.this, "抱歉，请输入检索关键字！", Toast.LENGTH_SHORT).show();
					}
				}
				// Returning false leaves the action unconsumed, so the default handling also runs.
				return false;
			}
		});

		findViewById(R.id.search_txt).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String con = searchEt.getText().toString();
				if (con != null && con.length() != 0) {
					Intent intent = getIntent();
					intent.setClass(Pro2ShopMultiListActivity.this, SearchActivity.class);
					intent.putExtra("KEY_CON", con);
					intent.putExtra("KEY_IS_SUPERMARCHET", true);
					startActivity(intent);
				} else {
					Toast.makeText(Pro2ShopMultiListActivity.this, "抱歉，请输入检索关键字！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void rightNavBtnBack(int which) {
		super.rightNavBtnBack(which);
		// Button 0 opens or closes the search bar, first closing any open category or sort panel.
		if (which == 0) {
			if (isShowCate) {
				isShowCate = false;
				toggleCate();
			}
			if (isShowSort) {
				isShowSort = false;
				toggleSort();
			}
			isShowSearch = !isShowSearch;
			toggleSearch();
		}
	}

	/**设置排序方式*/
	protected void setSortType() {
		// Hook: the adapter's index is sent as the ord parameter and looked up in AppConfig.SORTS
		// for the label.
		sortAdapter = new SortAdapter(this, AppConfig.SORTS);
	}

	private void initSortListView() {
		ListView sortListView = (ListView) findViewById(R.id.ListView_sort);
		int w = ScreenUtil.getScreenWidth(this) / 2;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, LayoutParams.WRAP_CONTENT);
		sortListView.setLayoutParams(lp);
		setSortType();
		sortListView.setAdapter(sortAdapter);
		sortListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A new sort clears the list and loads page 1 again with the chosen index.
				sortAdapter.setCurrentIndex(position);
				setSort(position);
				sortType = position;
				isShowSort = false;
				toggleSort();
				firstLoad();
			}
		});
	}

	private void initCateListView() {
		ListView cateListView = (ListView) findViewById(R.id.ListView_cate);
		int w = ScreenUtil.getScreenWidth(this) / 2;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, LayoutParams.MATCH_PARENT);
		cateListView.setLayoutParams(lp);
		subcateData = new ArrayList<CateBean>();
		subcateAdapter = new ListCateAdapter(this, subcateData);
		cateListView.setAdapter(subcateAdapter);
		cateListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Any second-level tap moves loading to loadNextPro; the "all" branch below sets
				// it back.
				if(isFirstIn){
					isFirstIn = false;
				}
				CateBean c = subcateData.get(position);
				// A new second-level choice clears the third-level filter, and the third list's
				// mark is reset to -1 when the second level changed.
				thirdCateID = 0;
				if (c != null) {
					if (secondId != c.getId()) {
						mSubcateListAdapter.setCateId(-1);
					}
					secondId = c.getId();
					// Picking "all" shows its text at once; any other title waits in ALL_TEMP
					// until a third level is chosen.
					if (secondId == 0) {
						setCate(c.getTi());
					} else {
						ALL_TEMP = c.getTi();
					}
				}
				subcateAdapter.setCateId(secondId);
				int h = ScreenUtil.getScreenHeight(Pro2ShopMultiListActivity.this) * 3 / 5;
				// A real second level keeps the panel open and loads its third-level list; "all"
				// flips the panel closed and loads every product.
				if (secondId != 0) {
					subcateListView.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, h);
					containerInnerCate.setLayoutParams(lp);
					loadSubCate();
				} else {
					isShowCate = !isShowCate;
					isFirstIn = true;
					toggleCate();
					firstLoad();
				}
			}
		});
	}

	private void initSubcateListView() {
		subcateListView = (ListView) findViewById(R.id.ListView_subcate);
		mSubCateData = new ArrayList<SubCateInfo>();
		mSubcateListAdapter = new ThirdCateListAdapter(this, mSubCateData);
		subcateListView.setAdapter(mSubcateListAdapter);
		subcateListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking a third level closes the panel, stores its type id as grId for loads,
				// and restarts the list from page 1.
				isShowCate = false;
				toggleCate();
				SubCateInfo sci = mSubCateData.get(position);
				thirdCateID = sci.getTypeId();
				if (thirdCateID == 0) {
					setCate(ALL_TEMP);
				} else {
					setCate(sci.getTi());
				}
				mSubcateListAdapter.setCateId(thirdCateID);
				firstLoad();
			}
		});
	}

	private void toggleCate() {
		// Showing sets VISIBLE before fading in; hiding fades out first and sets GONE only when
		// the fade ends, so the fade can be seen.
		if (isShowCate) {
			AlphaAnimation anim = new AlphaAnimation(0, 1);
			containerCate.setVisibility(View.VISIBLE);
			anim.setDuration(300);
			containerCate.startAnimation(anim);
		} else {
			AlphaAnimation anim = new AlphaAnimation(1, 0);
			anim.setDuration(300);
			anim.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					containerCate.setVisibility(View.GONE);
				}
			});
			containerCate.startAnimation(anim);
		}
	}

	/**
	 * Protected so subclasses can call or replace it; it follows the same show/hide order as
	 * toggleCate.
	 */
	protected void toggleSearch() {
		if (isShowSearch) {
			AlphaAnimation anim = new AlphaAnimation(0, 1);
			containerSearch.setVisibility(View.VISIBLE);
			anim.setDuration(300);
			containerSearch.startAnimation(anim);
		} else {
			AlphaAnimation anim = new AlphaAnimation(1, 0);
			anim.setDuration(300);
			anim.setAnimationListener(new AnimationListener() {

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

	private void toggleSort() {
		if (isShowSort) {
			AlphaAnimation anim = new AlphaAnimation(0, 1);
			containerSort.setVisibility(View.VISIBLE);
			anim.setDuration(300);
			containerSort.startAnimation(anim);
		} else {
			AlphaAnimation anim = new AlphaAnimation(1, 0);
			anim.setDuration(300);
			anim.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					containerSort.setVisibility(View.GONE);
				}
			});
			containerSort.startAnimation(anim);
		}
	}

	private void initDatas() {
		// The category id comes from the launching intent, 0 when absent, and is sent as id in
		// every request.
		cateId = this.getIntent().getIntExtra(KEY_CATE_ID, 0);
		mHttpClient = new AsyncHttpClient();
		if (!refreshInResume) {
			firstLoad();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (refreshInResume) {
			firstLoad();
		}
	}

	private void setCate(String title) {
		cateTxt.setText(title);
	}

	private void setSort(int i) {
		// i must be a valid index of AppConfig.SORTS.
		sortTxt.setText(AppConfig.SORTS[i]);
	}

	private void firstLoad() {
		// Starts over: page 1, state 0, the list emptied and shown empty before the request, and
		// the list's refresh indicator started.
		pgnm = 1;
		state = 0;
		proData.clear();
		mAdapter.notifyDataSetChanged();
		xlistview.firstRefresh();
		if(isFirstIn){
			loadPro(pgnm, sortType);
		}else {
			loadNextPro(pgnm, sortType);
		}
	}

	private void loadPro(int page, int ordType) {
		isRunning = true;
		// The state at request time is kept so a late reply can tell if another kind of load has
		// started since.
		final int st = state;
		RequestParams params = new RequestParams();
		params.put("acode", "1");
		params.put("uid", MyApp.uid);
		// cateId is sent only for a positive initial category; grId only when a third level is
		// chosen.
		if (subcateId > 0) {
			params.put("cateId", String.valueOf(subcateId));
		}
		if (thirdCateID > 0) {
			params.put("grId", String.valueOf(thirdCateID));
		}
		params.put("id", String.valueOf(cateId));
		params.put("ord", String.valueOf(ordType));
		params.put("cityId", "1");
		// Page 1 is the server's default, so pgnm is sent only from page 2 on.
		if (page > 1) {
			params.put("pgnm", String.valueOf(page));
		}
		System.out.println("page:"+page);
		mHttpClient.get("https://api.example/reqData?action=listCateItem", params, new DefaultAsyncCallback(this) {

			@Override
			public void onSuccess(String t) {
				// A reply overtaken by another kind of load (a refresh or first load started
				// while a load-more ran) is dropped; the newer request fills the list.
				if (st != state) {
					xlistview.stopLoadMore();
					return;
				}
				doRes(t);
			}

			@Override
			public void sendStartMessage() {
				super.sendStartMessage();
			}

			@Override
			public void onFail(int code, String s) {
				// On failure the loading indicator is stopped for the state the request began
				// with, and pgnm stays as it was.
				Pro2ShopMultiListActivity.this.onComplete(xlistview, st);
				isRunning = false;
			}
		});
	}

	private void loadNextPro(int page, int ordType) {
		isRunning = true;
		final int st = state;
		RequestParams params = new RequestParams();
		params.put("acode", "1");
		params.put("uid", MyApp.uid);
		// Unlike loadPro, this sends the second-level id as inid and always sends cateId, even 0.
		if (secondId > 0) {
			params.put("inid", String.valueOf(secondId));
		}
		params.put("cateId", String.valueOf(subcateId));
		if (thirdCateID > 0) {
			params.put("grId", String.valueOf(thirdCateID));
		}
		params.put("id", String.valueOf(cateId));
		params.put("ord", String.valueOf(ordType));
		params.put("cityId", "1");
		if (page > 1) {
			params.put("pgnm", String.valueOf(page));
		}
		System.out.println("page2:"+page);
		mHttpClient.get("https://api.example/reqData?action=listItem", params, new DefaultAsyncCallback(this) {

			@Override
			public void onSuccess(String t) {
				// A reply overtaken by another kind of load (a refresh or first load started
				// while a load-more ran) is dropped; the newer request fills the list.
				if (st != state) {
					xlistview.stopLoadMore();
					return;
				}
				doRes(t);
			}

			@Override
			public void sendStartMessage() {
				super.sendStartMessage();
			}

			@Override
			public void onFail(int code, String s) {
				Pro2ShopMultiListActivity.this.onComplete(xlistview, st);
				isRunning = false;
			}
		});
	}

	/**
	 * Response handling: code 100 means success. For first load and refresh (state 0 or 1), the
	 * list is replaced. For load more (state 2), items are appended and pgnm moves to the page
	 * just loaded. A missing "items" key gives an empty page. tnum is read only on success, so an
	 * error reply without it still shows its msg.
	 */
	private void doRes(String t) {
		try {
			JSONObject response = new JSONObject(t);
			int code = response.getInt("code");
			if (code == 100) {
				// tnum is the server's total count; e.g. tnum 25 with 10 items shown keeps load
				// more on, and after 25 it is turned off.
				int tnum = response.getInt("tnum");
				JSONObject res = new JSONObject(response.getString("data"));
				if (res.has("items")) {
					String items = res.getString("items");
					Type typeOfT = new TypeToken<List<ProductBean>>() {
					}.getType();
					List<ProductBean> pros = new Gson().fromJson(items, typeOfT);

					// Load more keeps the rows and counts the page as loaded; other states replace
					// the rows.
					if (state != 2) {
						proData.clear();
					} else {
						pgnm++;
					}
					proData.addAll(pros);
				} else {
					if (state != 2) {
						proData.clear();
					} else {
						pgnm++;
					}
				}
				mAdapter.notifyDataSetChanged();
				if (tnum > proData.size()) {
					xlistview.setPullLoadEnable(true);
				} else {
					xlistview.setPullLoadEnable(false);
				}
			} else {
				Toast.makeText(Pro2ShopMultiListActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			Toast.makeText(Pro2ShopMultiListActivity.this, "数据异常，请稍后重试", Toast.LENGTH_SHORT).show();
		} finally {
			// Runs on success, error code and parse failure alike, so the indicator always stops
			// and load more is unblocked.
			this.onComplete(xlistview, state);
			isRunning = false;
		}
	}

	/**
	 * Loads second-level categories with type 3 and the city id from MyApp.cid, while product
	 * loads send city 1.
	 */
	private void loadCate() {
		RequestParams params = new RequestParams();
		params.put("acode", "1");
		params.put("type", String.valueOf(3));
		params.put("id", String.valueOf(cateId));
		params.put("cityId", MyApp.cid);
		params.put("cateId", String.valueOf(subcateId));
		mHttpClient.get("https://api.example/reqData?action=listCate", params, new DefaultAsyncCallback(this) {

			@Override
			public void onSuccess(String t) {
				try {
					JSONObject response = new JSONObject(t);
					int code = response.getInt("code");
					if (code == 100) {
						JSONObject res = new JSONObject(response.getString("data"));
						String items = res.getString("items");
						Type typeOfT = new TypeToken<List<CateBean>>() {
						}.getType();
						List<CateBean> temp = new Gson().fromJson(items, typeOfT);

						// The "all" entry's count is the sum of the others, e.g. counts 3 and 5
						// give 8; the list is rebuilt each time, so no duplicate "all" appears.
						int totalCount = 0;
						for (CateBean c : temp) {
							totalCount += c.getCount();
						}
						subcateData.clear();
						CateBean c = new CateBean();
						c.setTi(ALL_TXT);
						c.setId(0);
						c.setCount(totalCount);
						subcateData.add(c);
						subcateData.addAll(temp);

						subcateAdapter.setCateId(secondId);
						subcateAdapter.notifyDataSetChanged();
						// Chained so the third-level list matches secondId each time the panel
						// opens.
						loadSubCate();
					}
				} catch (JSONException e) {
					Toast.makeText(Pro2ShopMultiListActivity.this, "数据异常，请稍后重试", Toast.LENGTH_SHORT).show();
				}
			}

		});
	}

	private void loadSubCate() {
		RequestParams params = new RequestParams();
		params.put("acode", "1");
		params.put("uid", MyApp.uid);
		// Asks for the third-level types under secondId; on success the old list is replaced.
		params.put("typeId", String.valueOf(secondId));
		mHttpClient.get("https://api.example/reqData?action=listSubType", params, new DefaultAsyncCallback(this) {

			@Override
			public void onSuccess(String t) {
				try {
					JSONObject response = new JSONObject(t);
					int code = response.getInt("code");
					if (code == 100) {
						JSONObject res = new JSONObject(response.getString("data"));
						String items = res.getString("items");
						Type typeOfT = new TypeToken<List<SubCateInfo>>() {
						}.getType();
						List<SubCateInfo> temp = new Gson().fromJson(items, typeOfT);
						mSubCateData.clear();
						mSubCateData.addAll(temp);
						mSubcateListAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					Toast.makeText(Pro2ShopMultiListActivity.this, "数据异常，请稍后重试", Toast.LENGTH_SHORT).show();
				}
			}

		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// Back closes the category panel first, then the sort panel, and only then acts as usual;
		// an open search bar is not closed by back.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (isShowCate) {
				isShowCate = false;
				toggleCate();
			} else if (isShowSort) {
				isShowSort = false;
				toggleSort();
			} else {
				ret = super.onKeyDown(keyCode, event);
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	protected void setProListView() {
		// Hook for subclasses to use another adapter; prices are hidden in this list.
		mAdapter = new Pro2ShopAdapter(this, proData);
		((Pro2ShopAdapter) mAdapter).setHidePrice(true);
		((Pro2ShopAdapter) mAdapter).setOnShopListener(new Pro2ShopAdapter.onShopListener() {

			@Override
			public void clickDistance(int which) {
				// which is the index into proData; the seller name and address go as two lines,
				// with the seller location, to the map screen.
				ProductBean p = proData.get(which);
				Intent intent = AppIntent.getShopLocationActivity(Pro2ShopMultiListActivity.this);
				intent.putExtra("KEY_BRAND", p.getSellerName() + "\n" + p.getSellerAddr());
				intent.putExtra("KEY_LOCATION", p.getSellerLongAlt());
				startActivity(intent);
			}
		});
		xlistview.setAdapter(mAdapter);
	}

	/**
	 * Hook: opens the detail screen with a fixed title and the product id.
	 */
	protected void onItemClick(ProductBean p) {
		Intent intent = AppIntent.getPro2ShopMultiDetailActivity(this);
		intent.putExtra(KEY_NAV_TITLE, "产品详情");
		intent.putExtra("KEY_PRO_ID", p.getId());
		startActivity(intent);
	}

}
