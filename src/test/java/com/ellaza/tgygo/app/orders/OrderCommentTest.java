/*
 * Tests the order review flow: listing the products of completed order 4 that still need a review,
 * rating and describing one, attaching pictures from the album or the camera, and submitting.
 * `pickFromAlbum` drives the picture chooser dialog and waits until the picture is uploaded and
 * shown in the grid. `png` writes a small real PNG to pick. The submitted review is then read back
 * from the server's comment list for product 3.
 */
package com.ellaza.tgygo.app.orders;

import static com.ellaza.tgygo.app.orders.OrdersTest.next;
import static com.ellaza.tgygo.app.orders.OrdersTest.row;
import static com.ellaza.tgygo.app.orders.OrdersTest.rows;
import static com.ellaza.tgygo.app.orders.OrdersTest.start;
import static com.ellaza.tgygo.app.orders.OrdersTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.ellaza.tgygo.app.R;
import com.ellaza.tgygo.app.TestSupport;
import com.ellaza.tgygo.app.activity.OrderCommentActivity;
import com.ellaza.tgygo.app.activity.OrderCommentListActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 评价: 待评价商品列表 -> 打星、填写、晒图上传、提交 (种子订单4已完成: 商品3、10) */
@RunWith(RobolectricTestRunner.class)
public class OrderCommentTest {

	/** 相册选一张图片, 等它上传完成 */
	private static void pickFromAlbum(OrderCommentActivity a, File img, final int count) {
		// Choice 0 of the chooser is the album, which starts an ACTION_GET_CONTENT request; choice
		// 1 is the camera.
		a.findViewById(R.id.Btn_camera).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
		// The grid only grows once the upload has finished, so waiting on the count waits for the
		// upload.
		TestSupport.waitFor(() -> ((GridView) a.findViewById(R.id.gridview)).getAdapter().getCount() == count);
	}

	private static File png() throws Exception {
		File img = File.createTempFile("album", ".png");
		FileOutputStream out = new FileOutputStream(img);
		// A real encoded 40×30 image, so the activity's decoding and upload do not fail on the
		// file.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return img;
	}

	/** 拍照时系统回收并重建评价界面: 回来后照片照常上传, 已上传的图片还在 */
	@Test
	public void cameraPhotoSurvivesRecreation() throws Exception {
		TestSupport.startServer();
		TestSupport.login();
		ActivityController<OrderCommentActivity> c = Robolectric.buildActivity(OrderCommentActivity.class,
				new Intent().putExtra(OrderCommentActivity.KEY_PRO_PATH, "/img/3.png")).setup();
		File img = png();
		pickFromAlbum(c.get(), img, 1);
		// 宿主对 targetSdk < 30 的 file:// 输出会去媒体库登记, 宿主里没有媒体库
		c.get().getApplicationInfo().targetSdkVersion = 30;
		c.get().findViewById(R.id.Btn_camera).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// The camera request names the file it expects to be written, and copying the image there
		// plays the camera's part.
		Uri out = shadowOf(c.get()).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.copy(img.toPath(), Paths.get(out.getPath()));
		// Recreating the activity before the result arrives means the output path and the uploaded
		// picture must both survive the new instance.
		OrderCommentActivity b = c.recreate().get();
		// The camera returns no data intent; the activity has to use the output path it chose
		// itself.
		shadowOf(b).callOnActivityResult(OrderCommentActivity.REQ_CAMERA, Activity.RESULT_OK, null);
		// A count of 2 shows that the earlier album picture was kept and the camera picture was
		// uploaded.
		TestSupport.waitFor(() -> ((GridView) b.findViewById(R.id.gridview)).getAdapter().getCount() == 2);
	}

	@Test
	public void commentWithStarsTextAndUploadedImage() throws Exception {
		TestSupport.startServer();
		TestSupport.login();
		OrderCommentListActivity list = start(OrderCommentListActivity.class, OrderCommentListActivity.KEY_ID, "4");
		TestSupport.waitFor(() -> rows(list).getCount() == 2);
		assertEquals("评价", text(row(list, 0), R.id.TextView_item_state));
		ListView lv = (ListView) list.findViewById(R.id.xlistview);
		// Position 1 is the first product after the list header.
		lv.performItemClick(null, 1, lv.getAdapter().getItemId(1));
		Intent i = next(list, OrderCommentActivity.class);
		assertEquals("4", i.getStringExtra(OrderCommentActivity.KEY_ORDER_ID));
		OrderCommentActivity a = Robolectric.buildActivity(OrderCommentActivity.class, i).setup().get();

		// 没打分、没填写都不提交
		a.findViewById(R.id.Btn_comment).performClick();
		assertEquals("抱歉，请给出评价分数！", ShadowToast.getTextOfLatestToast());
		android.view.View stars = a.findViewById(R.id.TouchGradeView);
		// A touch at 70% of the width sets the rating that the server later stores as star 4.
		stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, stars.getWidth() * 0.7f, 5, 0));
		a.findViewById(R.id.Btn_comment).performClick();
		assertEquals("抱歉，请填写宝贵意见！", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.EditText_item_con)).setText("坚果很新鲜");

		File img = png();
		pickFromAlbum(a, img, 1);
		// 删掉再选一张
		GridView grid = (GridView) a.findViewById(R.id.gridview);
		// Deleting the only picture empties the grid before the same file is picked again.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.Btn_item_del).performClick();
		assertEquals(0, grid.getAdapter().getCount());
		pickFromAlbum(a, img, 1);

		a.findViewById(R.id.Btn_comment).performClick();
		TestSupport.waitFor(() -> a.isFinishing());
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		String comments = new Scanner(new URL("https://shop.example/app/reqData?action=listComment&acode=1&id=3").openStream(), "UTF-8")
				.useDelimiter("\\A").next();
		// The stored review must carry the text, the four-star rating and an uploaded image path.
		assertTrue(comments, comments.contains("坚果很新鲜") && comments.contains("\"star\":4") && comments.contains("/upload/"));

		OrderCommentListActivity again = start(OrderCommentListActivity.class, OrderCommentListActivity.KEY_ID, "4");
		TestSupport.waitFor(() -> rows(again).getCount() == 2);
		// Reopening the list shows the reviewed product as reviewed.
		assertEquals("已评价", text(row(again, 0), R.id.TextView_item_state));
	}
}
