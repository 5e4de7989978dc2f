/*
 * Shows the top-level categories in a list. onActivityCreated wires a ListCateAdapter over mData,
 * sets the item clicks, and then calls loadCates, whose callback refills that same list and
 * notifies the adapter. A tapped category opens SuperMarcketActivity with its id, title and type.
 * The adapter must exist before loadCates runs, because the response handler calls
 * notifyDataSetChanged on it.
 */
package com.ellaza.tgygo.app.view;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import org.json.JSONException;
import org.json.JSONObject;

import com.ellaza.tgygo.app.MyApp;
import com.ellaza.tgygo.app.R;
import com.ellaza.tgygo.app.activity.SearchActivity;
import com.ellaza.tgygo.app.activity.SuperMarcketActivity;
import com.ellaza.tgygo.app.adapter.ListCateAdapter;
import com.ellaza.tgygo.app.bean.CateBean;
import com.ellaza.tgygo.app.constants.AppInterface;
import com.ellaza.tgygo.app.net.AsyncHttpClientUtil;
import com.ellaza.tgygo.app.net.DefaultAsyncCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

/**
 * 首页: 一级分类
 */
public class HomeFragment extends BaseFragment {

	/**
	 * The adapter keeps this list object, so a reload changes its contents in place rather than
	 * assigning a new list.
	 */
	private List<CateBean> mData = new ArrayList<CateBean>();

	private ListCateAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initNav(getString(R.string.app_name), true, 0, 0);
		// The home tab hides the left navigation button while keeping its space in the bar.
		getView().findViewById(R.id.Nav_Btn_left).setVisibility(View.INVISIBLE);
		ListView listView = (ListView) getView().findViewById(R.id.Home_cate_list);
		mAdapter = new ListCateAdapter(getActivity(), mData);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes mData directly, which matches because this list adds no
				// header rows.
				CateBean cate = mData.get(position);
				Intent intent = new Intent(getActivity(), SuperMarcketActivity.class);
				intent.putExtra(SuperMarcketActivity.KEY_CATE_ID, cate.getId());
				intent.putExtra(SuperMarcketActivity.KEY_NAV_TITLE, cate.getTi());
				intent.putExtra(SuperMarcketActivity.KEY_CATE_TYPE, cate.getType());
				// The type goes in twice, under SuperMarcketActivity's key and under
				// SearchActivity's key.
				intent.putExtra(SearchActivity.KEY_TYPE, cate.getType());
				startActivity(intent);
			}
		});
		loadCates();
	}

	private void loadCates() {
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		AsyncHttpClientUtil.getInstance(getActivity()).get(AppInterface.AllCate,
				params, new DefaultAsyncCallback(getActivity()) {

					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						try {
							JSONObject json = new JSONObject(s);
							// Only code 100 replaces the list. Any other code leaves the shown
							// categories as they were, and malformed JSON is only printed.
							if (json.getInt("code") == 100) {
								// The TypeToken keeps the List<CateBean> element type, which
								// erasure would drop from a plain class literal, so Gson builds
								// CateBean items.
								Type type = new TypeToken<List<CateBean>>() {
								}.getType();
								String items = json.getJSONObject("data")
										.getJSONArray("items").toString();
								mData.clear();
								mData.addAll(new Gson().<List<CateBean>> fromJson(items, type));
								mAdapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
