package com.talralor.analyzeyourgames;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in the Robolectric host, as the launcher would: the splash, its timer, then the
 * menu, whose entries are printed and saved as target/menu.png. Run it with the README's start
 * command; the test suite leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class StartApp {

	@Test
	public void start() throws Exception {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// Five seconds of looper time must let the splash timer run out. If it does not, next is
		// null and the line below throws.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Intent next = shadowOf(splash).getNextStartedActivity();
		System.out.println("Splash finished: " + splash.isFinishing() + ", then " + next.getComponent().getClassName());

		// The menu is started with the splash's own intent, as the launch flow does.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		ListView menu = (ListView) main.findViewById(R.id.listView1);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			System.out.println((i + 1) + ". " + menu.getAdapter().getItem(i));
		}
		save(main.getWindow().getDecorView(), "menu.png");
	}

	/** Draws a view into a PNG under target/. */
	static void save(View view, String name) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// target is resolved against the working directory and must already exist, or
		// FileOutputStream throws.
		File file = new File("target", name);
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality of 100 is ignored.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}
}
