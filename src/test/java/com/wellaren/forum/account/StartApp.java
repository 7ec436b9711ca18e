package com.wellaren.forum.account;

import static android.os.Looper.getMainLooper;
import static com.wellaren.forum.account.ForumScreens.app;
import static com.wellaren.forum.account.ForumScreens.awaitLoad;
import static com.wellaren.forum.account.ForumScreens.startForum;
import static com.wellaren.forum.account.ForumScreens.texts;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.wellaren.model.forum.Forum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Starts the app in its host, Robolectric, as the README says; not part of the test suite. With
 * the forum server stand-in on the settings' port and the member name and password of
 * -Dforum.user and -Dforum.password stored, as an earlier sign-in would have, it launches the
 * launcher activity, lets the load finish, prints the texts shown and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		HttpServer server = startForum();
		Forum forum = app().forumManager.getForum(app().forumModuleId);
		app().preferences.setForumUserName(forum, System.getProperty("forum.user"));
		app().preferences.setForumPassword(forum, System.getProperty("forum.password"));
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		View screen = Robolectric.buildActivity(launcher, launch).setup().get().getWindow().getDecorView();
		awaitLoad(screen);
		System.out.println("The screen shows: " + texts(screen));
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		// The image library loads the avatar on its own threads, then fades it in over a few frames.
		for (int frame = 0; frame < 20; frame++) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
			screen.draw(new Canvas(bitmap));
		}
		try (OutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		server.stop(0);
	}
}
