/*
 * Lets a user rate one product of an order, write a review and attach photos, then sends it all to
 * the server. The product to review arrives through the intent extras named by the KEY_ constants.
 * Photos come from the gallery or the camera through onActivityResult, where they are decoded,
 * rotated and scaled, then sent one at a time by uploadImg, whose reply path is appended to
 * mImgData. changeImgsContainers resizes the photo row after every add or delete, and addComment
 * sends the score, text and comma-joined paths. mUri and mImgData are saved in onSaveInstanceState
 * so a capture survives the activity being recreated.
 */
package com.ellaza.tgygo.app.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.tgygo.app.BaseActivity;
import com.ellaza.tgygo.app.MyApp;
import com.ellaza.tgygo.app.R;
import com.ellaza.tgygo.app.adapter.AgentImgsAdapter;
import com.ellaza.tgygo.app.adapter.AgentImgsAdapter.OnDelImgClickListener;
import com.ellaza.tgygo.app.dialog.LoadingDialog;
import com.ellaza.tgygo.app.net.AsyncHttpClientUtil;
import com.ellaza.tgygo.app.net.DefaultAsyncCallback;
import com.ellaza.tgygo.app.util.GetPathFromUri;
import com.ellaza.tgygo.app.util.ImageDispose;
import com.ellaza.tgygo.app.util.ImageSUtil;
import com.ellaza.tgygo.app.util.ImageUtil;
import com.ellaza.tgygo.app.util.ScreenUtil;
import com.ellaza.tgygo.app.util.SharedPreferencesUtil;
import com.ellaza.tgygo.app.widget.TouchGradeView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交评论
 */

public class OrderCommentActivity extends BaseActivity {

	/**
	 * Extra keys the caller fills before starting this screen; onCreate reads all five, and
	 * initViews calls contains on the KEY_PRO_PATH value, so that one has to be present.
	 */
	public static final String KEY_ORDER_ID = "KEY_ORDER_ID";
	public static final String KEY_PRO_ID = "KEY_PRO_ID";
	public static final String KEY_PRO_TI = "KEY_PRO_TI";
	public static final String KEY_PRO_CON = "KEY_PRO_CON";
	public static final String KEY_PRO_PATH = "KEY_PRO_PATH";

	private String orderId;
	private String proId;
	private String proTi;
	private String proCon;
	private String imgPath;

	private DisplayImageOptions options;
	private LoadingDialog mLoadingDlg;

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_pub_comment);

		mContext = this;

		Intent intent = getIntent();
		orderId = intent.getStringExtra(KEY_ORDER_ID);
		proId = intent.getStringExtra(KEY_PRO_ID);
		proTi = intent.getStringExtra(KEY_PRO_TI);
		proCon = intent.getStringExtra(KEY_PRO_CON);
		imgPath = intent.getStringExtra(KEY_PRO_PATH);

		// Thumbnail options for the product image: one placeholder for empty, loading and failed
		// loads, RGB_565 to use two bytes per pixel, memory and disk caching, and a 300 ms
		// fade-in.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_launcher_loding).showImageOnLoading(R.drawable.ic_launcher_loding)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).showImageOnFail(R.drawable.ic_launcher_loding)
				.cacheOnDisk(true).displayer(new FadeInBitmapDisplayer(300, true, false, false)).build();

		initNav(getResources().getString(R.string.title_comment), 0, 0);
		initViews();
		// initViews has to run first because it creates mImgData and mAdapter, which the restore
		// below writes into.
		if (savedInstanceState != null) {
			// 拍照时界面被系统回收重建: 取回照片地址和已上传的图片
			mUri = savedInstanceState.getParcelable("mUri");
			// Adds to the same list the adapter holds, so changeImgsContainers can show the
			// restored photos at once.
			mImgData.addAll(savedInstanceState.getStringArrayList("mImgData"));
			changeImgsContainers();
		}
	}

	private void initViews() {
		mLoadingDlg = new LoadingDialog(this);
		mLoadingDlg.setMessage("评论中...");

		// mDialog belongs to uploadImg, so the upload and submit dialogs can carry different
		// messages.
		mDialog = new LoadingDialog(this);
		gridView = (GridView) findViewById(R.id.gridview);
		mImgData = new ArrayList<String>();
		mAdapter = new AgentImgsAdapter(this, mImgData);
		mAdapter.setOnDelImgClickListener(new OnDelImgClickListener() {

			@Override
			public void del(int index) {
				// The path is read before the entry is removed, and the grid is resized afterwards
				// so its width matches the shorter list.
				String path = mImgData.get(index);
				File file = new File(path);
				file.delete();
				mImgData.remove(index);
				changeImgsContainers();
			}
		});
		gridView.setAdapter(mAdapter);

		ImageView cameraBtn = (ImageView) findViewById(R.id.Btn_camera);
		cameraBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectLoadImgActions();
			}
		});
		// Square camera button a quarter of the screen wide, minus a margin; e.g. a 1080 px screen
		// with getPixel returning 30 gives 270 − 30 = 240 px.
		int wh = ScreenUtil.getScreenWidth(OrderCommentActivity.this) / 4 - ScreenUtil.getPixel(OrderCommentActivity.this, 10);
		LinearLayout.LayoutParams lpa = (LayoutParams) cameraBtn.getLayoutParams();
		lpa.width = wh;
		lpa.height = wh;
		cameraBtn.setLayoutParams(lpa);

		ImageView img = (ImageView) findViewById(R.id.ImageView_item_img);
		// Integer division comes before the multiply; with a 1080 px width and a 90 px margin, 990
		// / 5 * 2 = 396 wide and 396 * 4 / 5 = 316 high, a 5:4 frame.
		int w = (ScreenUtil.getScreenWidth(this) - ScreenUtil.getPixel(this, 30)) / 5 * 2;
		int h = w * 4 / 5;
		LinearLayout.LayoutParams lp = new LayoutParams(w, h);
		img.setLayoutParams(lp);

		TextView titleTxt = (TextView) findViewById(R.id.TextView_title);
		TextView conTxt = (TextView) findViewById(R.id.TextView_con);

		final EditText conEt = (EditText) findViewById(R.id.EditText_item_con);
		final TouchGradeView touchGradeView = (TouchGradeView) findViewById(R.id.TouchGradeView);
		// Submits only with a score above zero and non-blank text; if no UID is stored, the click
		// does nothing.
		findViewById(R.id.Btn_comment).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				String uid = SharedPreferencesUtil.read(OrderCommentActivity.this, "UID");
				String con = conEt.getText().toString();
				float star = touchGradeView.getScore();

				if (star <= 0) {
					Toast.makeText(OrderCommentActivity.this, "抱歉，请给出评价分数！", Toast.LENGTH_SHORT).show();
				} else if (con.trim().length() == 0) {
					Toast.makeText(OrderCommentActivity.this, "抱歉，请填写宝贵意见！", Toast.LENGTH_SHORT).show();
				} else if (uid != null) {
					mLoadingDlg.show();
					addComment(uid, star, con);
				}
			}
		});

		titleTxt.setText(proTi);
		conTxt.setText(proCon);
		// Relative image paths get the server base prepended, while paths that already contain it
		// are left as they are.
		if (!imgPath.contains("https://shop.example/app")) {
			imgPath = "https://shop.example/app" + imgPath;
		}

		ImageLoader.getInstance().displayImage(imgPath, img, options);
	}

	/**
	 * Sends the review for product proId in order orderId, with the score as a string such as
	 * "4.0".
	 */
	private void addComment(String uid, float star, String con) {
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("id", proId);
		params.put("inid", orderId);
		params.put("uid", uid);
		params.put("star", String.valueOf(star));
		params.put("con", con);

		// Each path is written after a comma and the first character is then dropped; e.g.
		// ["a","b"] becomes ",a,b" and then "a,b". An empty list leaves "", so imgUrls is not
		// sent.
		String paths = "";
		for (String path : mImgData) {
			paths += "," + path;
		}
		if (paths.length() > 1) {
			paths = paths.substring(1);
			params.put("imgUrls", paths);
		}

		AsyncHttpClient ahc = new AsyncHttpClient();
		// The server's msg is always shown; only code 100 closes the screen, and unparsable
		// replies are just printed.
		ahc.get("https://shop.example/app/reqData?action=saveComment", params, new DefaultAsyncCallback(this, mLoadingDlg) {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);

				try {
					JSONObject json = new JSONObject(content);
					int code = json.getInt("code");
					Toast.makeText(OrderCommentActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
					if (code == 100) {
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	private GridView gridView;
	private AgentImgsAdapter mAdapter;
	/**
	 * Server paths of the uploaded photos, shared by the adapter, the delete listener, addComment
	 * and the saved state.
	 */
	private List<String> mImgData;
	private LoadingDialog mDialog;

	/**
	 * Must run after every change to mImgData: the column count equals the photo count so the grid
	 * stays one row, and its width is count × the camera button size, e.g. 3 × 240 = 720 px.
	 */
	private void changeImgsContainers() {
		gridView.setNumColumns(mImgData.size());
		mAdapter.notifyDataSetChanged();
		int wh = ScreenUtil.getScreenWidth(this) / 4 - ScreenUtil.getPixel(this, 10);
		LinearLayout.LayoutParams lp = (LayoutParams) gridView.getLayoutParams();
		lp.width = mImgData.size() * wh;
		gridView.setLayoutParams(lp);
	}

	private void selectLoadImgActions() {
		new AlertDialog.Builder(this).setTitle("选择方式").setItems(new String[] { "相册", "拍照" }, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Item 0 is the gallery; any other choice starts the camera.
				if (which == 0) {
					loadImgFromAlbum();
				} else {
					loadRealImgFromCamera();
				}
			}
		}).show();
	}

	private void loadImgFromAlbum() {
		Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
		openAlbumIntent.setType("image/*");
		// The picked image comes back in the REQ_ALBUM branch as data.getData().
		startActivityForResult(openAlbumIntent, REQ_ALBUM);
	}

	private void loadImgFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, REQ_CAMERA);
	}

	/**
	 * Request codes that onActivityResult matches to choose the decoding path.
	 */
	public static final int REQ_CAMERA = 1;
	public static final int REQ_ALBUM = 2;
	/**
	 * File the camera writes into; it is kept in the saved state because the result Intent does
	 * not carry it.
	 */
	private Uri mUri;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("mUri", mUri);
		// The cast holds because initViews always creates mImgData as an ArrayList.
		outState.putStringArrayList("mImgData", (ArrayList<String>) mImgData);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both branches take the same steps: read the rotation degree from the file, get bytes
		// from ImageSUtil.decodeBitmap(path, degree, 700), decode and rotate them, then upload the
		// stream. Cancelled results fall through with no action.
		if (requestCode == REQ_CAMERA && resultCode == RESULT_OK) {
			getContentResolver();

			try {
				int degree = ImageDispose.readPictureDegree(GetPathFromUri.getPath(mContext, mUri));
				Bitmap bitmap = ImageDispose.rotatingImageView(
						degree,
						BitmapFactory.decodeByteArray(ImageSUtil.decodeBitmap(GetPathFromUri.getPath(mContext, mUri), degree, 700), 0, ImageSUtil.decodeBitmap(
								GetPathFromUri.getPath(mContext, mUri), degree, 700).length));
				InputStream is = ImageUtil.bitmapToInputStream(bitmap);
				uploadImg(is);
				bitmap.recycle();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				Toast.makeText(OrderCommentActivity.this, "抱歉，图片过大，请重新选择！", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == REQ_ALBUM && resultCode == RESULT_OK) {

			getContentResolver();

			Uri originalUri = data.getData(); // 获得图片的uri

			try {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = false;
				// Same steps as the camera branch, using the file path resolved from the picked
				// content URI.
				int degree = ImageDispose.readPictureDegree(GetPathFromUri.getPath(mContext, originalUri));
				System.out.println("Degree:" + degree + " Path:" + GetPathFromUri.getPath(mContext, originalUri));
				Bitmap bitmap = ImageDispose.rotatingImageView(
						degree,
						BitmapFactory.decodeByteArray(ImageSUtil.decodeBitmap(GetPathFromUri.getPath(mContext, originalUri), degree, 700), 0, ImageSUtil.decodeBitmap(
								GetPathFromUri.getPath(mContext, originalUri), degree, 700).length));
				InputStream is = ImageUtil.bitmapToInputStream(bitmap);
				uploadImg(is);

				bitmap.recycle();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				Toast.makeText(OrderCommentActivity.this, "抱歉，图片过大，请重新选择！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Posts the stream as a multipart file named by the current time in milliseconds plus ".jpg".
	 * On code 100 the returned path joins mImgData and the row grows; otherwise the server's msg
	 * is shown.
	 */
	private void uploadImg(InputStream is) {
		mDialog.setMessage("上传中...");
		mDialog.show();
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		params.put("file", is, System.currentTimeMillis() + ".jpg");

		AsyncHttpClientUtil httpClient = AsyncHttpClientUtil.getInstance(this);
		httpClient.post("https://shop.example/app/upData?action=upfile", params, new DefaultAsyncCallback(this, mDialog) {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);

				try {
					JSONObject json = new JSONObject(content);
					if (json.getInt("code") == 100) {
						mImgData.add(json.getString("path"));
						changeImgsContainers();
					} else {
						Toast.makeText(OrderCommentActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Asks the camera for a full-size image written to a file in the app's cache folder rather
	 * than a thumbnail in the result.
	 */
	private void loadRealImgFromCamera() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 获取缓存目录
		File file = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "com/ellaza/tglgo/img/cache");
		// The URI is made once, so every capture overwrites the same cameraImg.jpg, and a restored
		// mUri is reused.
		if (mUri == null) {
			mUri = Uri.fromFile(new File(file, "cameraImg.jpg"));
		}
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
		startActivityForResult(cameraIntent, REQ_CAMERA); // 传一个标识
	}
}
