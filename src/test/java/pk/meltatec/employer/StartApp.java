/*
 * A single test launches the app, follows the splash to its next screen, and prints the backend
 * address, the screen's name and the PNG path; save renders that screen into the PNG.
 */
package pk.meltatec.employer;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app as a user starts it. The backend replacement starts, the app's stored
 * apiUrl preference points at it (TestApp), the manifest's launcher activity runs, and the screen
 * it reaches is printed and saved as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// AppRun.launch starts the manifest's launcher activity, which must be the splash.
		Activity splash = AppRun.launch();
		assertEquals(SplashActivity.class, splash.getClass());
		Activity screen = AppRun.next(splash);
		System.out.println("StartApp: backend at " + AppRun.backend().url());
		System.out.println("StartApp: reached " + screen.getClass().getSimpleName());
		System.out.println("StartApp: saved " + save(screen, "target/start.png"));
	}

	/** Draws the activity's window into a PNG file. */
	static String save(Activity activity, String file) throws Exception {
		// A window that is not yet laid out has width 0, and Bitmap.createBitmap throws for a zero
		// size, so the wait must come before measuring.
		AppRun.waitFor(() -> activity.getWindow().getDecorView().getWidth() > 0);
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// The class's NATIVE graphics mode is what makes this draw real pixels.
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and FileOutputStream throws if its folder
		// does not exist.
		File png = new File(file);
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return png.getPath();
	}
}
