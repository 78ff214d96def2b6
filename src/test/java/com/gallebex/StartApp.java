/*
 * Renders the app's two main screens for a look. It starts the FeedServer, sets up
 * SettingsActivity, then opens the lock screen through Robo.startLock. For each screen it prints
 * every visible non-empty text in tree order and draws the decor view into a PNG under
 * target/screens. NATIVE graphics mode makes the drawing produce real pixels.
 */
package com.gallebex;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the feed server stand-in, then the app as a person meets it: SettingsActivity from
 * the launcher, then the lock screen as the screen-off intent starts it. Prints the text on each
 * screen and saves target/screens/*.png. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Robo.server();
		show("settings", Robolectric.buildActivity(SettingsActivity.class).setup().get());
		show("lock", Robo.startLock().get());
	}

	static void show(String name, Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
		printTexts(root);
		// Each side is at least 1, since createBitmap rejects a zero size for a view that has not
		// been laid out.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		// Creates the folder and any missing parents; it may already exist.
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   saved target/screens/" + name + ".png");
	}

	static void printTexts(View view) {
		// An invisible or gone view skips its whole subtree, children included.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
		}
	}
}
