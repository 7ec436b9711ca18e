package com.wellaren.forum.account;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.wellaren.context.ApplicationContext;

import forum.server.ForumServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the screen tests share: the forum server, waiting for loads, and the texts shown. */
final class ForumScreens {
	static final String DATA = "stubs/forum/server/forum.properties";

	static ApplicationContext app() {
		return (ApplicationContext) RuntimeEnvironment.getApplication();
	}

	static int port() {
		return URI.create(app().forumManager.getForum(app().forumModuleId).url).getPort();
	}

	/** The forum server stand-in on the settings' port, its data file with the given lines changed. */
	static HttpServer startForum(String... replacements) throws IOException {
		String data = Files.readString(Path.of(DATA));
		for (int n = 0; n < replacements.length; n += 2) {
			data = data.replace(replacements[n], replacements[n + 1]);
		}
		Path file = Files.createTempFile("forum", ".properties");
		Files.writeString(file, data);
		return ForumServer.start(port(), file.toString());
	}

	/** A server on the settings' port that gives the requests these answers, one each, in order. */
	static HttpServer answer(String... answers) throws IOException {
		Iterator<String> next = Arrays.asList(answers).iterator();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port()), 0);
		server.createContext("/", exchange -> {
			byte[] body = next.next().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	/** Runs the main looper until the load shows its result and the progress bar has faded out. */
	static void awaitLoad(View screen) {
		shadowOf(Looper.getMainLooper()).idle();
		View progress = screen.findViewById(com.nba.infos.R.id.progress);
		long end = System.currentTimeMillis() + 10000;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (progress.getVisibility() == View.GONE) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException ex) {
				throw new AssertionError(ex);
			}
		} while (System.currentTimeMillis() < end);
		fail("the load did not finish");
	}

	/** Clicks row n of a card; its header is row 0. */
	static void click(Activity activity, int card, int n) {
		((ViewGroup) activity.findViewById(card)).getChildAt(n).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts shown in a view, in order. */
	static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		if (view instanceof TextView && ((TextView) view).length() > 0 && view.isShown()) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int n = 0; n < ((ViewGroup) view).getChildCount(); n++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(n)));
			}
		}
		return texts;
	}
}
