/*
 * Drives the account screens under Robolectric against ShopServer, which setUp restarts and resets
 * before each test. A failed input check shows its toast or dialog inside performClick, so it is
 * asserted at once. Server answers arrive on the main looper and need waitToast or
 * TestSupport.waitFor. Where a change must reach the server, serverLogin logs in afresh and checks
 * the answer.
 */
package com.ellaza.tgygo.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.ellaza.tgygo.app.MyApp;
import com.ellaza.tgygo.app.R;
import com.ellaza.tgygo.app.TestSupport;
import com.ellaza.tgygo.app.activity.FindPwd1Activity;
import com.ellaza.tgygo.app.activity.MainActivity;
import com.ellaza.tgygo.app.activity.UpdateAccountActivity;
import com.ellaza.tgygo.app.activity.UpdatePwdActivity;
import com.ellaza.tgygo.app.activity.UserLoginActivity;
import com.ellaza.tgygo.app.activity.UserRegActivity;
import com.ellaza.tgygo.app.stub.ShopServer;
import com.ellaza.tgygo.app.util.SharedPreferencesUtil;

/** Login, registration, password reset/change and nickname, through their screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * The seed user's login name.
	 */
	static final String DEMO = "13800000000";

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/**
	 * Sets the field's text directly rather than typing into it.
	 */
	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * Waits until the latest toast has exactly this text, which skips earlier toasts still on
	 * record.
	 */
	static void waitToast(final String text) {
		TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * The registration screen reports its input errors in a dialog; this reads that dialog's
	 * message view.
	 */
	static String dialogMsg() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.TextView_dialog_msg)).getText().toString();
	}

	/** The server's login answer code for un/pwd (what a later login would get). */
	static JSONObject serverLogin(String un, String pwd) throws Exception {
		// Posts the login form directly rather than through the app, so the check sees the
		// server's current state rather than anything stored locally; un and pwd go in unencoded.
		HttpURLConnection c = (HttpURLConnection) new URL("https://shop.example/app/loginApp?action=login").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("acode=1&un=" + un + "&pwd=" + pwd).getBytes("UTF-8"));
		InputStream in = c.getInputStream();
		JSONObject json = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
		in.close();
		return json;
	}

	@Test
	public void loginSavesUserAndOpensOtherScreens() {
		final UserLoginActivity a = Robolectric.setupActivity(UserLoginActivity.class);
		type(a, R.id.EditText_un, DEMO);
		click(a, R.id.Btn_login);
		// The empty-password check runs before any request, so the toast is already there.
		assertEquals("抱歉，密码不能为空！", ShadowToast.getTextOfLatestToast());
		type(a, R.id.EditText_pwd, "000000");
		click(a, R.id.Btn_login);
		waitToast("密码错误");
		// A rejected login keeps the screen open.
		assertFalse(a.isFinishing());

		type(a, R.id.EditText_pwd, "123456");
		click(a, R.id.Btn_login);
		TestSupport.waitFor(() -> a.isFinishing());
		assertEquals("1", MyApp.uid);
		for (String key : new String[] { "UID", "UN", "U", "CP", "UNM" }) {
			assertNotNull(key, SharedPreferencesUtil.read(a, key));
		}
		// The password is never written to the user store, while the other five keys are.
		assertNull(SharedPreferencesUtil.read(a, "PWD"));
		assertEquals(DEMO, SharedPreferencesUtil.read(a, "UN"));

		// The finished activity still records the intents it starts, so the register and forgot
		// links can be checked afterwards.
		click(a, R.id.Btn_reg);
		assertEquals(UserRegActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		click(a, R.id.Btn_forget);
		assertEquals(FindPwd1Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registerWithCaptchaAndSmsThenLogsIn() {
		final UserRegActivity a = Robolectric.setupActivity(UserRegActivity.class);
		final ImageView img = (ImageView) a.findViewById(R.id.imageView_tuxingma);
		// The captcha image loads asynchronously; clicking it fetches a new one, seen as a
		// different Drawable instance.
		TestSupport.waitFor(() -> img.getDrawable() != null);
		final Drawable first = img.getDrawable();
		click(a, R.id.imageView_tuxingma);
		TestSupport.waitFor(() -> img.getDrawable() != first);

		String phone = "13912345678";
		type(a, R.id.EditText_un, "1391234");
		click(a, R.id.Btn_acode);
		// The phone format is checked before the captcha, and neither check sends a request.
		assertEquals("抱歉，手机号格式不正确！", ShadowToast.getTextOfLatestToast());
		type(a, R.id.EditText_un, phone);
		type(a, R.id.EditText_tuxingma, "12");
		click(a, R.id.Btn_acode);
		assertEquals("请正确输入图形码", ShadowToast.getTextOfLatestToast());
		// ShopServer.lastCaptcha gives the text of the image it last served.
		type(a, R.id.EditText_tuxingma, ShopServer.lastCaptcha());
		click(a, R.id.Btn_acode);
		waitToast("验证码已发送");
		// After the SMS request succeeds, the code button stays disabled.
		assertFalse(a.findViewById(R.id.Btn_acode).isEnabled());

		// 每条格式检查: {手机号, 验证码, 密码, 重复密码, 提示}
		String code = ShopServer.lastSms(phone);
		// Each row breaks exactly one field and names the message that field must produce.
		String[][] bad = { { "139", code, "123456", "123456", "抱歉，手机号格式不正确！" },
				{ phone, "12ab", "123456", "123456", "抱歉，验证码格式不正确！" },
				{ phone, code, "12345", "12345", "抱歉，密码不应小于6位！" },
				{ phone, code, "123456", "654321", "抱歉，请确认两次密码输入一致！" } };
		for (String[] b : bad) {
			type(a, R.id.EditText_un, b[0]);
			type(a, R.id.EditText_acode, b[1]);
			type(a, R.id.EditText_pwd, b[2]);
			type(a, R.id.EditText_repwd, b[3]);
			click(a, R.id.Btn_reg);
			assertEquals(b[4], dialogMsg());
		}
		// The loop left phone, code and 123456 in place with 654321 as the repeat, so changing
		// only the repeat makes the form valid.
		type(a, R.id.EditText_repwd, "123456");
		click(a, R.id.Btn_reg);
		TestSupport.waitFor(() -> a.isFinishing());
		Intent main = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// Registration also logs the new user in.
		assertNotNull(MyApp.uid);
		assertEquals(phone, SharedPreferencesUtil.read(a, "UN"));
	}

	@Test
	public void findPasswordResetsItWithSmsCode() throws Exception {
		final FindPwd1Activity a = Robolectric.setupActivity(FindPwd1Activity.class);
		type(a, R.id.EditText_un, "138");
		click(a, R.id.Btn_acode);
		assertEquals("抱歉，手机号格式不正确！", ShadowToast.getTextOfLatestToast());
		type(a, R.id.EditText_un, DEMO);
		click(a, R.id.Btn_acode);
		waitToast("验证码已发送");
		type(a, R.id.EditText_acode, ShopServer.lastSms(DEMO));
		type(a, R.id.EditText_pwd, "654321");
		// The repeat differs by one digit, so the mismatch toast appears before any request.
		type(a, R.id.EditText_repwd, "654320");
		click(a, R.id.Btn_submit);
		assertEquals("抱歉，请确认两次密码输入一致！", ShadowToast.getTextOfLatestToast());
		type(a, R.id.EditText_repwd, "654321");
		click(a, R.id.Btn_submit);
		TestSupport.waitFor(() -> a.isFinishing());
		// The reset password must now log in with code 100.
		assertEquals(100, serverLogin(DEMO, "654321").getInt("code"));
	}

	@Test
	public void updatePasswordOnServer() throws Exception {
		TestSupport.login();
		final UpdatePwdActivity a = Robolectric.setupActivity(UpdatePwdActivity.class);
		// Both fields empty give the format message.
		click(a, R.id.Btn_update);
		assertEquals("抱歉，密码格式不正确！", ShadowToast.getTextOfLatestToast());
		// The screen compares these two fields, and different values give the mismatch toast.
		type(a, R.id.EditText_oldPwd, "abcdef");
		type(a, R.id.EditText_newPwd, "abcdeg");
		click(a, R.id.Btn_update);
		assertEquals("抱歉，两次密码不一致！", ShadowToast.getTextOfLatestToast());
		type(a, R.id.EditText_newPwd, "abcdef");
		click(a, R.id.Btn_update);
		TestSupport.waitFor(() -> a.isFinishing());
		// After the change the server accepts abcdef.
		assertEquals(100, serverLogin(DEMO, "abcdef").getInt("code"));
	}

	@Test
	public void updateNicknameOnServerAndLocally() throws Exception {
		TestSupport.login();
		final UpdateAccountActivity a = Robolectric.setupActivity(UpdateAccountActivity.class);
		assertEquals(DEMO, ((TextView) a.findViewById(R.id.EditText_un)).getText().toString());
		// A nickname made only of spaces is rejected.
		type(a, R.id.EditText_unm, "  ");
		click(a, R.id.Btn_update);
		assertEquals("抱歉，昵称格式不正确！", ShadowToast.getTextOfLatestToast());
		type(a, R.id.EditText_unm, "小明");
		click(a, R.id.Btn_update);
		TestSupport.waitFor(() -> a.isFinishing());
		assertEquals("小明", SharedPreferencesUtil.read(a, "UNM"));
		// Password 123456 holds here because setUp resets ShopServer, whatever the two password
		// tests changed.
		assertEquals("小明", serverLogin(DEMO, "123456").getJSONObject("data").getString("unm"));
	}
}
