/*
 * The start: runs the app the way a user starts it on a phone, with Robolectric as the phone and the stub shop server
 * as the backend. It launches the launcher activity, lets the splash do its version check and move on (first run: the
 * guide, whose button opens the main screen), then prints the texts of the screen it reached and saves a screenshot.
 * Run: mvn -B test -Dtest=AppStart   (the plain test command does not run it)
 */
package shopserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		ShopServer server = ShopServer.startForApp();
		try {
			Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
			Activity screen = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
			while (finishes(screen)) {
				Intent next = shadowOf(screen).getNextStartedActivity();
				System.out.println("-> " + next.getComponent().getClassName());
				screen = open(next);
				View guideButton = screen.findViewById(R.id.lead_start);
				if (guideButton != null) {
					guideButton.performClick();
				}
			}
			System.out.println("Screen reached: " + screen.getClass().getName());
			printTexts(screen.getWindow().getDecorView());
			File png = new File("target/start-screen.png");
			png.getParentFile().mkdirs();
			View root = screen.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot: " + png.getAbsolutePath());
		} finally {
			server.stop();
		}
	}

	/** Lets the screen run for a while; true when it has moved on to another screen. */
	private static boolean finishes(Activity screen) throws InterruptedException {
		long end = System.currentTimeMillis() + 6000;
		while (!screen.isFinishing() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return screen.isFinishing() && shadowOf(screen).peekNextStartedActivity() != null;
	}

	private static Activity open(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
