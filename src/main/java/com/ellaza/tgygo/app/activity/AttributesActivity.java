/*
 * Shows a right-side panel for choosing one spec of a product and a quantity, then merges that
 * choice into the cart that is stored as a JSON array in local preferences. onCreate sizes the
 * window and image, initViews wires the quantity buttons and the add-to-cart click, and initDatas
 * fetches the product by the id passed in the intent. doRes fills in the title, price and image,
 * builds one row per spec, and sets tinfo to the spec whose id matches preSelectId. A spec click
 * updates preSelectId, tinfo and the price and broadcasts the choice; add-to-cart reads
 * MyApp.cartInfo, rewrites the whole stored array, reloads it and broadcasts a cart update.
 */
package com.ellaza.tgygo.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.tgygo.app.MyApp;
import com.ellaza.tgygo.app.R;
import com.ellaza.tgygo.app.bean.CartInfoBean;
import com.ellaza.tgygo.app.net.DefaultAsyncCallback;
import com.ellaza.tgygo.app.swipeback.SwipeBackActivity;
import com.ellaza.tgygo.app.util.LocalDataPreferenceUtil;
import com.ellaza.tgygo.app.util.ScreenUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AttributesActivity extends SwipeBackActivity {
	/**
	 * Intent extra keys: KEY_ID carries the product id as a string that add-to-cart later parses
	 * with Integer.parseInt, and KEY_SELECTED carries the spec id to preselect.
	 */
	public static final String KEY_ID = "KEY_ID";
	public static final String KEY_SELECTED = "KEY_SELECTED";
	private String proId;
	private String preSelectId;
	private TextView priceTxt;
	private TextView titleTxt;
	private TextView numTxt;
	private ImageView img;
	private String imgPath;
	private TextView subBtn;
	private TextView addBtn;
	private LinearLayout typeCon;
	private List<TypeInfo> mData;
	/**
	 * Quantity shown in numTxt; the minus button never takes it below 1, and the plus button has
	 * no upper limit.
	 */
	private int num=1;
	private int imageHeight;
	private int imageWidth;
	private DisplayImageOptions options;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attribute);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher_loding)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new FadeInBitmapDisplayer(300, true, false, false))
				.build();
		Window window = this.getWindow();
		window.setGravity(Gravity.RIGHT);
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// The panel is five sixths of the screen width and is anchored right, e.g. a 1080 px wide
		// screen gives 900 px.
		layoutParams.width = 5*ScreenUtil.getScreenWidth(this)/6;
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(layoutParams);
		
		// The image is a quarter of the screen width at a 5:3 ratio, e.g. 1080 gives 270 wide and
		// 270*3/5 = 162 high.
		imageWidth = ScreenUtil.getScreenWidth(this)/4;
		imageHeight = imageWidth*3/5;
		// initViews must run first because doRes writes into the views it looks up.
		initViews();
		initDatas();
	}

	private void initViews() {
		img = (ImageView) findViewById(R.id.attribute_image);
		ViewGroup.LayoutParams lp = img.getLayoutParams();
		lp.width = imageWidth;
		lp.height = imageHeight;
		img.setLayoutParams(lp);
		priceTxt = (TextView) findViewById(R.id.attribute_price);
		titleTxt = (TextView) findViewById(R.id.attribute_title);
		numTxt = (TextView) findViewById(R.id.attribute_num);
		typeCon = (LinearLayout) findViewById(R.id.attribute_con);
		subBtn = (TextView) findViewById(R.id.attribute_low_btn);
		subBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (num > 1) {
					num--;
					numTxt.setText(String.valueOf(num));
				}
			}
		});
		addBtn = (TextView) findViewById(R.id.attribute_high_btn);
		addBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				num++;
				numTxt.setText(String.valueOf(num));
			}
		});
		findViewById(R.id.attribute_addCart).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// Nothing happens until a spec is known: tinfo is set either by doRes
						// matching preSelectId or by a click on a spec row.
						if(tinfo != null){
						// The array is built by hand: each bean is serialized with Gson and
						// followed by a comma, and the trailing comma is later swapped for the
						// closing bracket.
						String info_cart = "[";
						int keyId = Integer.parseInt(proId);
						if(MyApp.cartInfo!=null){
							// The product is already in the cart, so every bean is copied, and one
							// whose id and spec id both match has the quantity added in place
							// before it is serialized, so the new count is what gets written.
							if(checkIsAddCart(keyId)){
								for (CartInfoBean cinfo : MyApp.cartInfo) {
									if (keyId == cinfo.getId() && cinfo.getTypeId().equals(preSelectId)) {
										cinfo.setNum(cinfo.getNum()+ Integer.parseInt(numTxt.getText().toString()));
									}
									info_cart += new Gson().toJson(cinfo) + ",";
								}
								// The product is in the cart only under other specs, so a new bean
								// for this spec is appended.
								if(!checkIsAddCart(keyId,preSelectId)){
									CartInfoBean info = new CartInfoBean();
									info.setId(keyId);
									info.setTi(titleTxt.getText().toString());
									info.setImg(imgPath);
									info.setStitle(tinfo.getSpecTitle());
									info.setNum(Integer.parseInt(numTxt.getText()
											.toString()));
									info.setTypeId(preSelectId);
									info.setPrice(tinfo.getSpecPrice());
									info_cart += new Gson().toJson(info) + ",";
								}
							}else{
								// The product is not in the cart at all, so all existing beans are
								// copied and a new one is appended.
								for (CartInfoBean cinfo : MyApp.cartInfo) {
									info_cart += new Gson().toJson(cinfo) + ",";
								}
								CartInfoBean info = new CartInfoBean();
								info.setId(keyId);
								info.setTi(titleTxt.getText().toString());
								info.setImg(imgPath);
								info.setNum(Integer.parseInt(numTxt.getText().toString()));
								info.setStitle(tinfo.getSpecTitle());
								info.setTypeId(preSelectId);
								info.setPrice(tinfo.getSpecPrice());
								info_cart += new Gson().toJson(info) + ",";
							}
							// Cuts the trailing comma and closes the array, e.g. "[{a},{b},"
							// becomes "[{a},{b}]"; at least one bean was always appended on both
							// branches, so a comma is present.
							info_cart = info_cart.substring(0, info_cart.lastIndexOf(","))+"]";
						}else{
							// With no cart loaded, the array holds only the new bean and is closed
							// directly.
							CartInfoBean info = new CartInfoBean();
							info.setId(keyId);
							info.setTi(titleTxt.getText().toString());
							info.setImg(imgPath);
							info.setNum(Integer.parseInt(numTxt.getText()
									.toString()));
							info.setStitle(tinfo.getSpecTitle());
							info.setTypeId(preSelectId);
							info.setPrice(tinfo.getSpecPrice());
							info_cart += new Gson().toJson(info) + "]";
						}
						// The whole array replaces the CART_INFO value in cart.cfg, then the cart
						// is reloaded through MyApp and KEY_UPDATE_CART is broadcast so listeners
						// can refresh.
						LocalDataPreferenceUtil.write(
								AttributesActivity.this,
								"CART_INFO",
								info_cart,
								"cart.cfg");
						MyApp.instance.getCartDataFromLocal();
						Toast.makeText(AttributesActivity.this, "加入购物车成功", Toast.LENGTH_LONG).show();
						Intent intent = new Intent();
						intent.setAction("KEY_UPDATE_CART");
						sendBroadcast(intent);
					}
					}
				});

	}

	private void initDatas() {
		// preSelectId is compared with equals in createTypeView, so this extra has to be supplied
		// whenever the product has items.
		proId = getIntent().getStringExtra(KEY_ID);
		preSelectId = getIntent().getStringExtra(KEY_SELECTED);
		RequestParams params = new RequestParams();
		// Sends acode and the product id; a successful body goes to doRes, and failure handling is
		// left to DefaultAsyncCallback.
		params.put("acode", MyApp.acode);
		params.put("id", proId);

		AsyncHttpClient client = new AsyncHttpClient();
		client.get("https://api.example/app/reqData?action=selSpec", params,
				new DefaultAsyncCallback(this) {

					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						doRes(s);
					}

					@Override
					public void onFail(int code, String s) {
						super.onFail(code, s);
					};// onFail

				});
	}

	private void doRes(String s) {
		try {
			final JSONObject response = new JSONObject(s);
			// Only code 100 is acted on; any other code is ignored without a message.
			if (response.getInt("code") == 100) {
				JSONObject res = new JSONObject(response.getString("data"));
				titleTxt.setText(res.getString("title"));
				priceTxt.setText("￥" + res.getString("price"));
				imgPath = res.getString("img");
				ImageLoader.getInstance().displayImage(imgPath, img, options);
				// Without items, no spec rows are built and tinfo stays null, so add-to-cart does
				// nothing.
				if(res.has("items")){
					String items = res.getString("items");
					Type typeOfT = new TypeToken<List<TypeInfo>>() {
					}.getType();
					mData= (List<TypeInfo>) new Gson().fromJson(items, typeOfT);
					// Rows and separators alternate, so n specs give n rows and n-1 lines.
					for(int i = 0;i < mData.size();i++){
						typeCon.addView(createTypeView(i));
						if(i != mData.size()-1){
							typeCon.addView(createLine());
						}	
					}
					// Preselects the matching spec so add-to-cart works without a click; if none
					// matches, tinfo stays null until the user taps a row.
					for(TypeInfo ti:mData){
						if(ti.getSpecid().equals(preSelectId)){
							tinfo = ti;
							break;
						}
					}
					
				}
				
				}
		} catch (JSONException e) {
			Toast.makeText(AttributesActivity.this, "数据异常，请稍后重试", Toast.LENGTH_SHORT).show();
		}

	}
	
	/**
	 * targetView is the highlighted spec row and tinfo is its spec; a row click changes both
	 * together.
	 */
	private View targetView;
	private TypeInfo tinfo;
	/**
	 * The click handler moves the highlight to this row, updates the price, preSelectId and tinfo,
	 * and broadcasts KEY_SELECT_TYPE with "specid,title,price,quantity", e.g. "12,Large,9.9,2".
	 */
	private View createTypeView(final int i){
		View v = LayoutInflater.from(this).inflate(R.layout.view_pro_type_item, null);
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (targetView != null) {
					targetView.setSelected(false);
				}
				preSelectId = mData.get(i).getSpecid();
				v.setSelected(true);
				targetView = v;
				priceTxt.setText("￥" + mData.get(i).getSpecPrice());
				preSelectId = mData.get(i).getSpecid();
				tinfo = mData.get(i);
				String result = mData.get(i).getSpecid()+","+mData.get(i).getSpecTitle()+","+mData.get(i).getSpecPrice()+","+numTxt.getText().toString();
				Intent intent = new Intent();
				intent.setAction("KEY_SELECT_TYPE");
				intent.putExtra("KEY_SELECT_RESULT", result);
				sendBroadcast(intent);
			}
		});
		// Initial state: the row matching preSelectId is highlighted, and its price replaces the
		// base price from the response.
		if(preSelectId.equals(mData.get(i).getSpecid())){
			v.setSelected(true);
			targetView = v;
			priceTxt.setText("￥" + mData.get(i).getSpecPrice());
		}else{
			v.setSelected(false);
		}
		TextView tv = (TextView) v.findViewById(R.id.type_title);
		tv.setText(mData.get(i).getSpecTitle());
		return v;
	}
	
	private View createLine(){
		int screenWidth = ScreenUtil.getScreenWidth(this);
		View v = new View(this);
		// The separator is screen-wide and 10 px tall; its colour has alpha 00, so it shows as a
		// transparent gap.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth, 10);
		v.setLayoutParams(lp);
		v.setBackgroundColor(Color.parseColor("#00d5d5d5"));
		return v;
	}

	/**
	 * Gson target for each element of items, so the field names must match the JSON keys; prices
	 * stay strings and are shown after the currency sign.
	 */
	public class TypeInfo {
		private String specid;
		private String specPrice;
		private String specTitle;

		public void setSpecid(String specid) {
			this.specid = specid;
		}

		public String getSpecid() {
			return specid;
		}

		public void setSpecPrice(String specPrice) {
			this.specPrice = specPrice;
		}

		public String getSpecPrice() {
			return specPrice;
		}

		public void setSpecTitle(String specTitle) {
			this.specTitle = specTitle;
		}

		public String getSpecTitle() {
			return specTitle;
		}
	}
	/**
	 * True if any cart bean has this product id, whatever its spec; false for a null cart.
	 */
	private Boolean checkIsAddCart(int id){
		Boolean isAdd = false;
		if(MyApp.cartInfo!=null){
			for (CartInfoBean bean:MyApp.cartInfo) {
				if(bean.getId()==id){
					isAdd = true;
					break;
				}
			}
		}
		
		return isAdd;
	}
	
	/**
	 * Like the single-argument check, but both the product id and the spec id must match.
	 */
	private Boolean checkIsAddCart(int id,String typeId){
		Boolean isExist = false;
		if(MyApp.cartInfo!=null){
			for (CartInfoBean bean:MyApp.cartInfo) {
				if(bean.getId()==id&&bean.getTypeId().equals(typeId)){
					isExist = true;
					break;
				}
			}
		}
		
		return isExist;
	}
}
