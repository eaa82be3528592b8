/*
 * Boots the app from SplashActivity with the StandIn server running and reports where it lands.
 * Ten times it settles background work and follows any activity the current screen started,
 * keeping the current screen when nothing new was started. The final screen's class name and texts
 * go to standard output, and its decor view is drawn into a bitmap saved as a PNG.
 */
package com.taobao.taocoupon;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.taobao.taocoupon.activity.SplashActivity;

import standin.StandIn;

/**
 * The start command (README): Robolectric, the host, starts the app's launcher activity with the
 * stand-in server up, follows it to the screen it reaches, prints that screen's activity and texts
 * and saves a picture of it as target/start.png. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		StandIn.start();
		Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Ten rounds bound how many hops are followed; once no new screen starts, the remaining
		// rounds only settle again.
		for (int i = 0; i < 10; i++) {
			Screens.settle();
			Activity next = Screens.next(activity);
			activity = next != null ? next : activity;
		}
		View window = activity.getWindow().getDecorView();
		System.out.println("Screen: " + activity.getClass().getName());
		System.out.print(Screens.texts(window));
		// Native graphics mode makes draw produce real pixels. The size is the decor view's
		// laid-out size, and createBitmap throws on a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		// The relative path resolves against the working directory, and the target directory must
		// exist or FileOutputStream throws.
		File file = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Picture: " + file.getAbsolutePath());
	}
}
