/*
 * Lets tests drive the app without a device. launch resets the static state that a new process
 * would lack and opens main. run pumps the main looper in real time and turns the start and stop
 * requests that Robolectric only records into a created or destroyed myradioplayer. finish tears
 * that service down. The state is static because callers use launch first, then run as often as
 * needed, then finish.
 */
package mb.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;

import station.StationServer;

/**
 * Does the part of Android that Robolectric leaves undone, for the tests and the start command:
 * the station stand-in on the port that stations.txt names, external storage mounted, the service
 * that the app starts created and the one that it stops destroyed.
 */
public class host {
	static int port;
	static StationServer server;
	static ActivityController<main> activity;
	static ServiceController<myradioplayer> service;

	/** A new process: the station stand-in started anew, and main opened. */
	static main launch() throws Exception {
		if (server != null)
			server.stop();
		String stations = new String(Files.readAllBytes(Paths.get("src/main/assets/stations.txt")));
		port = Integer.parseInt(stations.replaceAll("(?s)^.*?:(\\d+)/.*", "$1"));
		server = new StationServer(port);
		// Recording refuses to write unless external storage reports mounted, as
		// recordingFailsWithoutWritableStorageOrFile shows.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Clearing these makes main run the process globals again and makes BA.of see no running
		// service.
		main.processGlobalsRun = false;
		myradioplayer.processBA = null;
		service = null;
		activity = Robolectric.buildActivity(main.class).setup();
		return activity.get();
	}

	/** Runs the main thread for ms of both real and clock time, doing Android's part as it goes. */
	static void run(long ms) throws Exception {
		ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
		// Each step sleeps 20 ms and advances the looper clock 20 ms, so server and download
		// threads get real time while timers and delayed calls fire.
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			for (Intent i; (i = app.getNextStartedService()) != null;) {
				if (service == null)
					service = Robolectric.buildService(myradioplayer.class, i).create();
				service.withIntent(i).startCommand(0, 0);
			}
			// Any stop request destroys the service; a later start builds a new instance.
			if (app.getNextStoppedService() != null && service != null) {
				service.destroy();
				service = null;
			}
		}
	}

	/** Ends the test's process: the service destroyed, so BASS is freed. */
	static void finish() {
		if (service != null)
			service.destroy();
		service = null;
	}
}
