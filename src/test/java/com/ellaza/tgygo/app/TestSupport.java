/*
 * Helpers the tests share: starting ShopServer, running the main looper until a condition holds,
 * and writing a logged-in user into the user store and MyApp.uid.
 */
package com.ellaza.tgygo.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.ellaza.tgygo.app.stub.ShopServer;
import com.ellaza.tgygo.app.util.SharedPreferencesUtil;

/** What the tests share: the API stand-in, waiting for its answers, the demo user's login. */
public class TestSupport {

	public static void startServer() {
		ShopServer.start();
		// reset follows start on every call, so each test begins from ShopServer's reset state
		// whatever earlier tests changed.
		ShopServer.reset();
	}

	/** Runs the main looper until the condition holds (answers arrive on it), at most about 5 s. */
	public static void waitFor(BooleanSupplier condition) {
		// Runs 100 rounds of idling plus a 50 ms sleep. The condition is checked after idling, so
		// callbacks already posted run first.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// An interrupt is rethrown unchecked, so the BooleanSupplier-based loop needs no
				// throws clause.
				throw new RuntimeException(e);
			}
		}
		fail("condition not met in time");
	}

	/** The seed demo user, logged in as the login screen leaves it. */
	public static void login() {
		Context context = RuntimeEnvironment.getApplication();
		// Writes UID, UN and CP but no UNM or PWD, so screens that prefer a nickname fall back to
		// UN.
		SharedPreferencesUtil.write(context, "UID", "1");
		SharedPreferencesUtil.write(context, "UN", "13800000000");
		SharedPreferencesUtil.write(context, "CP", "13800000000");
		// MineFragment decides login from MyApp.uid, so it is set directly as well.
		MyApp.uid = "1";
	}
}
