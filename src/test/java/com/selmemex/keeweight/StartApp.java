package com.selmemex.keeweight;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmemex.keeweight.helper.ScreenshotHelper;
import com.selmemex.keeweight.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts KeeWeight under Robolectric, the host: `mvn test -Dtest=StartApp`. The plain test run
 * leaves it out. It prints the text of each visible view of the first screen and saves the window
 * as target/keeweight-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() {
		MainActivity activity = AppHost.start().get();
		View window = activity.getWindow().getDecorView();
		System.out.println("KeeWeight started; the first screen shows:");
		print(window);
		ScreenshotHelper.savePic(ScreenshotHelper.takeScreenShot(window), "target", "keeweight-start.png");
		System.out.println("window saved as target/keeweight-start.png");
	}

	private static void print(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			System.out.println("  " + view.getClass().getSimpleName() + ": " + (text.length() > 0 ? text.getText() : "(" + text.getHint() + ")"));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
