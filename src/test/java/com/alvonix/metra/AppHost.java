package com.alvonix.metra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Does the host's part for the app under Robolectric: it starts the catalogue stand-in in
 * stubs/ once per JVM and points the JVM's HTTP proxy at it, hands image answers back as streams
 * as Android's URL.getContent() does, binds the app's own metraPartsService, and starts the
 * activities the app asks for.
 */
final class AppHost {

	private AppHost() {
	}

	/** Call before each test or start, once Robolectric has made the application. */
	static void start() throws IOException {
		if (System.getProperty("http.proxyPort") == null) {
			Process stub = new ProcessBuilder("python3", "stubs/catalog_server.py", "--port", "0")
					.redirectError(ProcessBuilder.Redirect.appendTo(new File("target/stub.log"))).start();
			Runtime.getRuntime().addShutdownHook(new Thread(stub::destroy));
			String ready = new BufferedReader(new InputStreamReader(stub.getInputStream())).readLine();
			assertTrue("stub did not start: " + ready, ready != null && ready.startsWith("listening on "));
			URLConnection.setContentHandlerFactory(mime -> mime.startsWith("image/") ? new ContentHandler() {
				@Override
				public Object getContent(URLConnection connection) throws IOException {
					return connection.getInputStream();
				}
			} : null);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", ready.substring("listening on ".length()));
		}
		metraPartsService service = Robolectric.setupService(metraPartsService.class);
		shadowOf(RuntimeEnvironment.getApplication())
				.setComponentNameAndServiceForBindService(new ComponentName(service, metraPartsService.class),
						service.onBind(new Intent(service, metraPartsService.class)));
	}

	/** Starts the activity that the manifest names as the launcher. */
	static Activity launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.alvonix.metra");
		return open(intent, Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class));
	}

	/** Starts the activity that from asked for last, checking that it is of the given class. */
	static <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return open(next, expected);
	}

	/** Starts the activity of the given class with the intent, as the system does. */
	static <T extends Activity> T open(Intent intent, Class<T> type) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Waits until the activity's list has its adapter, as the screen's loading ends. */
	static ListView loadedList(Activity activity, int id) throws InterruptedException {
		ListView list = (ListView) activity.findViewById(id);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	/** Taps a row of the list, made by the list's own adapter; returns the row. */
	static View clickRow(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
		return row;
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
