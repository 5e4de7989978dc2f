/*
 * Lets the user redeem a product for points. The product's id, title, point price and image path
 * arrive as intent extras and are shown on screen, and the submit button sends the redemption
 * request. The KEY_PRO_TG_TYPE extra selects the flow. When it is 1 (also the default), the
 * recipient, phone and address fields are shown, prefilled by a profile request and checked before
 * submitting. Any other value hides them and submits with no delivery details. Both requests fold
 * their query string into a single "__" parameter, and a successful redemption opens the
 * my-redemptions screen.
 */
package com.ellaza.tgygo.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.tgygo.app.BaseActivity;
import com.ellaza.tgygo.app.MyApp;
import com.ellaza.tgygo.app.R;
import com.ellaza.tgygo.app.constants.AppIntent;
import com.ellaza.tgygo.app.dialog.AlertDialog;
import com.ellaza.tgygo.app.dialog.LoadingDialog;
import com.ellaza.tgygo.app.net.AsyncHttpClientUtil;
import com.ellaza.tgygo.app.net.DefaultAsyncCallback;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分兑购界面
 *
 */
public class SubmitScoreBuyActivity extends BaseActivity {

	/**
	 * Recipient, phone and address inputs; they are only looked up when tgState is 1 and otherwise
	 * stay null.
	 */
	private EditText recEt,
	                 phoneEt, 
	                 addrEt;
	
	private ImageView img;
	
	/**
	 * scoreTxt and allScoreTxt both show the product's point price; tiTxt shows its description.
	 */
	private TextView scoreTxt,
	                 allScoreTxt,
	                 tiTxt;
	
	/**
	 * 获取商品id的key
	 */
    public static final String KEY_PRO_ID = "KEY_PRO_ID";
    /**
     * 获取的商品描述的key
     */
    public static final String KEY_PRO_TI = "KEY_PRO_TI";
    /**
     * 获取的商品积分的key
     */
    public static final String KEY_PRO_PRI = "KEY_PRO_PRI";
    /**
     * 获取商品图片url的key
     */
    public static final String KEY_PRO_IMGURL = "KEY_PRO_IMGURL";
    
    /**
     * 获取推广类型的key
     */
    public static final String KEY_PRO_TG_TYPE = "KEY_PRO_TG_TYPE";
    
    private int tgState;
	
	/**
	 * Product data read from the intent in initData; proId defaults to 0 when the extra is missing
	 * and is sent as the id of the redemption.
	 */
	private int proId;
	private String ti,
	               pri,
	               imgUrl;
	
	private DisplayImageOptions options;
	/**
	 * Progress dialog shown by submitBuy and handed to its callback.
	 */
	private LoadingDialog mDialog;
	
	/**
	 * One reusable dialog for validation messages; its single button only dismisses it.
	 */
	private AlertDialog mAlertDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_score_buy);
		// Read before initViews, because both the view setup and the submit handler branch on
		// whether tgState equals 1.
		tgState = getIntent().getIntExtra(KEY_PRO_TG_TYPE, 1);
		// Shows a placeholder while loading, scales exactly, decodes as RGB_565 (two bytes per
		// pixel instead of four), caches in memory and on disk, and fades in over 300 ms.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_launcher_loding)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.displayer(new FadeInBitmapDisplayer(300, true, false, false))
		.build();
		// initViews must run before initData, which writes into the text and image views that
		// initViews looks up.
		initNav("积分兑购", 0, 0);
		initViews();
		initData();
	}
	
	
	private void initViews() {
		mDialog = new LoadingDialog(this);
        mDialog.setMessage("加载中...");
        View containerRec = findViewById(R.id.contanier_rec);
        // The delivery fields are only wired up when tgState is 1, and the profile request is
        // started here so their contents can be prefilled from the server.
        if(tgState == 1){
        	recEt = (EditText)findViewById(R.id.Et_rec);
        	phoneEt = (EditText)findViewById(R.id.Et_phone);
        	addrEt  = (EditText)findViewById(R.id.Et_addr);
        	containerRec.setVisibility(View.VISIBLE);
        	loadProfile();
        }else{
        	containerRec.setVisibility(View.GONE);
        }
        
        img = (ImageView)findViewById(R.id.Img_pro);
		scoreTxt = (TextView)findViewById(R.id.TextView_score);
		allScoreTxt = (TextView)findViewById(R.id.TextView_total_score);
		tiTxt = (TextView)findViewById(R.id.TextView_ti);
		findViewById(R.id.Btn_del_rec).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				recEt.setText(null);
			}
		});
		findViewById(R.id.Btn_del_phone).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				phoneEt.setText(null);
				
			}
		});
		findViewById(R.id.Btn_del_addr).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addrEt.setText(null);
				
			}
		});
		findViewById(R.id.Btn_submit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(tgState == 1){
					String per = recEt.getText().toString();
					String tel = phoneEt.getText().toString();
					String adre = addrEt.getText().toString();
					// Checks run in order (recipient, phone, address) and only the first failure
					// is shown. For example, "13800000000" matches [1][0-9]{10}, a 1 followed by
					// exactly ten digits, while the ten-digit "1380000000" fails.
					if(per.length()==0){
						mAlertDialog.setMsg("请填写收件人！");
						mAlertDialog.show();
					}else if(! tel.matches("[1][0-9]{10}")){
						mAlertDialog.setMsg("请填写正确的手机号码！");
						mAlertDialog.show();
					}else if(adre.length()==0){
						mAlertDialog.setMsg("请填写收货地址！");
						mAlertDialog.show();
					}else{
						submitBuy(String.valueOf(proId), per, tel, adre);

					}
				}else{
					// Without delivery details the request carries only the product id and the
					// account fields.
					submitBuy(String.valueOf(proId), null, null, null);
				}
			}
		});
		
		// Created after the submit listener is registered; this works because that listener only
		// reads mAlertDialog on a click, after initViews has returned.
		mAlertDialog = new AlertDialog(this);
		mAlertDialog.setBtns(R.string.submit2);
		mAlertDialog.setOnSubmitClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
			}
		});
	}


	private void initData() {
		//从intent对象中获取数据
		proId = getIntent().getIntExtra(KEY_PRO_ID, 0);
		ti = getIntent().getStringExtra(KEY_PRO_TI);
		pri = getIntent().getStringExtra(KEY_PRO_PRI);
		imgUrl = getIntent().getStringExtra(KEY_PRO_IMGURL);
		
		// Both labels get the same text; for example, a price extra of "500" shows as "500积分".
		scoreTxt.setText(pri + "积分");
		allScoreTxt.setText(pri + "积分");//目前这个值和scoreTxt的值是相同的
		
		// A relative image path is made absolute by prefixing the server base address; a value
		// that already contains that address is used unchanged.
		if(! imgUrl.contains("https://shop.example/app"))
			imgUrl = "https://shop.example/app" + imgUrl;
		ImageLoader.getInstance().displayImage(imgUrl, img, options);
		tiTxt.setText(ti);//设置商品描述
	}


	/**
	 * 加载个人资料显示到界面上
	 */
	private void loadProfile() {
		//设置参数
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		String url = "https://shop.example/app/ndbGetData?action=uPoints";
		// The query part after "?" ("action=uPoints") is joined with the serialized acode and uid
		// parameters, giving "action=uPoints&" plus those parameters. The value MyApp.modifyMD5
		// returns for that string is then sent as the only parameter "__" to the part before "?".
		String[] urlArr = url.split("\\?");
		String baseUrl = urlArr[0];
		String urlPs = urlArr[1];
		urlPs += "&" + params.toString();
		RequestParams params2 = new RequestParams();
		params2.put("__", MyApp.modifyMD5(urlPs));
		
		AsyncHttpClient httpClient = new AsyncHttpClient();
		
		httpClient.get(baseUrl, params2, new DefaultAsyncCallback(this){
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					JSONObject json = new JSONObject(s);
					int code = json.getInt("code");
					// Only code 100 fills the fields, and only when they exist (tgState 1). Any
					// other code leaves them as they are, and a missing key stops the filling at
					// that field.
					if(code == 100){
						if(tgState == 1){
							recEt.setText(json.getString("name"));
							phoneEt.setText(json.getString("telephone"));
							addrEt.setText(json.getString("address"));
						}
					}
				} catch (Exception e) {
					// 资料解析失败时保持输入框为空
				}
			
			}
		});
	}


	
	/**
	 * 提交兑购商品请求
	 * @param id
	 * @param per 收货人
	 * @param tel 收货人手机
	 * @param adre 收货人地址
	 */
	private void submitBuy(String id, String per, String tel, String adre) {
		// The loading dialog is shown before the request and is passed to the callback together
		// with the activity.
		mDialog.show();
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		params.put("id", id);
		String encodedPer = null, encodedAdre = null;
		try {
			// Recipient and address are URL-encoded as UTF-8 before being added, so the signed
			// string contains their encoded forms; the phone is added as typed.
			encodedPer = URLEncoder.encode(per, "utf-8");
			encodedAdre = URLEncoder.encode(adre, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("per", encodedPer);
		params.put("adre", encodedAdre);
		params.put("tel", tel);

		String url = "https://shop.example/app/setData?action=gxSe";
		String[] urlArr = url.split("\\?");
		String baseUrl = urlArr[0];
		String urlPs = urlArr[1];
		// Signed the same way as in loadProfile ("action=gxSe&" plus the serialized parameters,
		// reduced to the single "__" parameter), but sent as a POST through the shared
		// AsyncHttpClientUtil client.
		urlPs += "&" + params.toString();
		RequestParams params2 = new RequestParams();
		params2.put("__", MyApp.modifyMD5(urlPs));
		
		AsyncHttpClientUtil.getInstance(this).post(this, baseUrl, params2, new DefaultAsyncCallback(this, mDialog){
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				//解析json数据
				try {
					JSONObject json = new JSONObject(s);
					int code = json.getInt("code");
					// The server's msg is shown for every code. Only code 100 moves on to the
					// my-redemptions screen, and this screen stays on the back stack under it.
					Toast.makeText(SubmitScoreBuyActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();//提示信息
					
					if(code == 100){
						//跳转到我的兑购界面
						Intent intent = AppIntent.getMyBuyActivity(SubmitScoreBuyActivity.this);
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// If the reply cannot be parsed, the outcome is unknown, so the user is
					// pointed to the my-redemptions list to check.
					Toast.makeText(SubmitScoreBuyActivity.this, "数据异常，请到我的兑购查看结果", Toast.LENGTH_SHORT).show();
				}
				
			}
			
        });
	}
}
