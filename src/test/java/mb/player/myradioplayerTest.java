/*
 * Drives main through taps and the host pump against a local StationServer. It then reads the
 * labels, myradioplayer's statics, BASS handles and the day's debug log. Each test gets a fresh
 * launch and ends with host.finish, so BASS is freed between tests. The waits passed to press and
 * run are the time the server and timers need, such as 700 ms to connect and 4000 ms for the
 * second title.
 */
package mb.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.un4seen.bass.BASS;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import station.StationServer;

/** The player run from main as a user would, then the rules that playing, tagging and recording rest on. */
@RunWith(RobolectricTestRunner.class)
public class myradioplayerTest {
	main m;

	@Before
	public void open() throws Exception {
		m = host.launch();
	}

	@After
	public void close() {
		host.finish();
	}

	/**
	 * Reads what uiTimer last copied, so callers run the host at least 250 ms after a change.
	 */
	String line(int i) {
		return m._lblstatus[i].getObject().getText().toString();
	}

	/**
	 * performClick flips a toggle and raises its change event. The run then lets delayed calls,
	 * the service start and the network threads proceed.
	 */
	void press(anywheresoftware.b4a.objects.ViewWrapper<?> v, long ms) throws Exception {
		v.getObject().performClick();
		host.run(ms);
	}

	/**
	 * A cleared cover still leaves a BitmapDrawable whose bitmap is null; otherwise the null
	 * checks on cover() could not pass.
	 */
	Object cover() {
		return ((BitmapDrawable) m._imgcover.getObject().getDrawable()).getBitmap();
	}

	static String log() throws Exception {
		// One log file per day, named with the full month name, in the app's files folder.
		String name = "MBPlayer_" + new SimpleDateFormat("dd_MMMM_yyyy").format(new Date()) + ".txt";
		return new String(Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getFilesDir(), name).toPath()));
	}

	static void afterAMinute() throws Exception {
		// The test stopped the old server, so a new one on the same port lets the retry succeed.
		// The looper jumps a minute to fire the retry, and the real 700 ms lets it connect.
		host.server = new StationServer(host.port);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		host.run(700);
	}

	@Test
	public void startShowsTheScreen() {
		// Eleven children: four labels, the spinner, two toggles, the cover and three views from
		// the volume bar.
		assertEquals(11, ((ViewGroup) m._activity.getObject()).getChildCount());
		assertTrue(m._lblstatus[3].getObject().isShown());
		assertEquals("Radio Uno", m._spnstations.getObject().getSelectedItem());
		assertEquals(2, m._spnstations.getObject().getCount());
	}

	@Test
	public void firstPlayStartsTheService() throws Exception {
		press(m._tglplay, 700);
		// Going to the foreground posts a notification, which the shadow records.
		assertNotNull(shadowOf(host.service.get()).getLastForegroundNotification());
		// The tuner sample is still playing 700 ms after the tap, and a sync has been set on the
		// stream.
		assertEquals(BASS.BASS_ACTIVE_PLAYING, myradioplayer._bassLib.BASS_ChannelIsActive(myradioplayer._tunersample));
		assertNotEquals(0, myradioplayer._synchandle);
		assertTrue(log().startsWith("Bass_Init=true\nBass.dll version: 0.1.0.0\n"));
		assertTrue(log().contains("Load bass_aac.so=0\n"));
	}

	@Test
	public void playShowsTheStationAndItsTitle() throws Exception {
		press(m._tglplay, 700);
		assertEquals("Radio Uno", line(0));
		assertEquals("Pop", line(1));
		// The channel type text ends in a space, as channelTypesAreNamed shows, hence the two
		// spaces before the bitrate.
		assertEquals("MP3 MONO  32 kb", line(2));
		assertEquals("Alpha\nOne", line(3));
		assertTrue(m._tglplay.getChecked());
	}

	@Test
	public void switchingStationsFadesTheOldOneOut() throws Exception {
		press(m._tglplay, 700);
		int old = myradioplayer._streamhandle;
		m._spnstations.getObject().setSelection(1);
		host.run(700);
		assertEquals("Radio Due", line(0));
		assertEquals("Jazz", line(1));
		assertEquals("MP3 STEREO  64 kb", line(2));
		// -1 from BASS_ChannelGetDevice means the handle is gone. 700 ms after the switch the old
		// stream still exists; 5 s later it has been freed.
		assertNotEquals(-1, myradioplayer._bassLib.BASS_ChannelGetDevice(old));
		host.run(5000);
		assertEquals(-1, myradioplayer._bassLib.BASS_ChannelGetDevice(old));
	}

	@Test
	public void aNewTitleShowsAndAnEmptyOneShowsString109() throws Exception {
		// The server's second title arrives within 4 s, and an empty title then shows as No title.
		press(m._tglplay, 4000);
		assertEquals("Beta\nTwo", line(3));
		host.run(3000);
		assertEquals("No title", line(3));
	}

	@Test
	public void theCoverFollowsTheTitle() throws Exception {
		press(m._tglplay, 1000);
		assertNotNull(cover());
		// Three seconds on, the image is gone again, since scaricacopertina clears it before each
		// request.
		host.run(3000);
		assertNull(cover());
	}

	@Test
	public void noCoverIsAskedForWhileMainIsPaused() throws Exception {
		press(m._tglplay, 1000);
		// While main is paused the title line still changes, but the old cover stays.
		host.activity.pause();
		host.run(3000);
		assertEquals("Beta\nTwo", main._statusline4);
		assertNotNull(cover());
	}

	@Test
	public void aFailedConnectShowsTheErrorAndRetriesAMinuteLater() throws Exception {
		host.server.stop();
		press(m._tglplay, 500);
		String error = "Could not connect to\nRadio Uno\nno internet connection could be opened";
		// The error goes to the status line and, followed by a line break, to the log.
		assertEquals(error, line(3));
		assertTrue(log().contains(error + "\n"));
		afterAMinute();
		assertEquals("Radio Uno", line(0));
	}

	@Test
	public void aStalledStreamBringsTheTunerBackAndAnEndedOneRetries() throws Exception {
		press(m._tglplay, 2700);
		assertEquals(BASS.BASS_ACTIVE_STOPPED, myradioplayer._bassLib.BASS_ChannelIsActive(myradioplayer._tunersample));
		// held makes the server stop sending without closing. Within 1.5 s, playstate 2 and the
		// tuner sample return; releasing gives playstate 1 again.
		host.server.held = true;
		host.run(1500);
		assertEquals(2, myradioplayer._playstate);
		assertEquals(BASS.BASS_ACTIVE_PLAYING, myradioplayer._bassLib.BASS_ChannelIsActive(myradioplayer._tunersample));
		host.server.held = false;
		host.run(700);
		assertEquals(1, myradioplayer._playstate);
		// A closed connection gives playstate 0. The retry a minute later reaches 1, with the
		// tuner playing.
		host.server.stop();
		host.run(2500);
		assertEquals(0, myradioplayer._playstate);
		afterAMinute();
		assertEquals(1, myradioplayer._playstate);
		assertEquals(BASS.BASS_ACTIVE_PLAYING, myradioplayer._bassLib.BASS_ChannelIsActive(myradioplayer._tunersample));
	}

	@Test
	public void recordingFillsAnMp3FileAndTheToggleBlinks() throws Exception {
		press(m._tglplay, 700);
		press(m._tglrec, 1000);
		File[] files = new File(Environment.getExternalStorageDirectory(), "MBPlayer").listFiles();
		assertEquals(1, files.length);
		// The file is named after the station, then an underscore, 8 digits, another underscore
		// and 6 digits, in an MBPlayer folder on external storage.
		assertTrue(files[0].getName().matches("Radio Uno_\\d{8}_\\d{6}\\.mp3"));
		long size = files[0].length();
		assertEquals("Recording to\n" + files[0].getName(), line(3));
		int color = ((ColorDrawable) m._tglrec.getObject().getBackground()).getColor();
		host.run(500);
		// The file grows while recording, and within 500 ms, one blink period, the toggle colour
		// has changed.
		assertTrue(files[0].length() > size);
		assertNotEquals(color, ((ColorDrawable) m._tglrec.getObject().getBackground()).getColor());
	}

	@Test
	public void recordingFailsWithoutWritableStorageOrFile() throws Exception {
		press(m._tglplay, 700);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// With storage reported removed, the tap only reports the problem; the second press
		// unchecks REC.
		press(m._tglrec, 300);
		assertEquals("External storage is not writable\n" + Environment.getExternalStorageDirectory(), line(3));
		press(m._tglrec, 300);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A plain file named MBPlayer stands where the folder must go, so creating the recording
		// fails and BASS's error text ends the line.
		new File(Environment.getExternalStorageDirectory(), "MBPlayer").createNewFile();
		press(m._tglrec, 300);
		assertTrue(line(3).startsWith("Could not create the recording\n"));
		assertTrue(line(3).endsWith("\ncouldn't create the file"));
	}

	@Test
	public void recordStopClosesTheFileAndDoesNothingWithoutARecording() throws Exception {
		press(m._tglplay, 700);
		press(m._tglrec, 300);
		int encoder = myradioplayer._encoderhandle;
		press(m._tglrec, 300);
		assertEquals("Recording stopped\n" + myradioplayer._recordingfilename, line(3));
		// A freed encoder has no channel, so GetChannel gives 0.
		assertEquals(0, myradioplayer._bassEnc.BASS_Encode_GetChannel(encoder));
		main._statusline4 = "unchanged";
		// A second stop with no recording running must leave the status line alone.
		myradioplayer._registratore_stop();
		assertEquals("unchanged", main._statusline4);
	}

	@Test
	public void theVolumeBarSetsTheStreamVolume() throws Exception {
		// x 150 on the 300-wide bar is half of 0 to 10000.
		m._volumebar._touchpanel.getObject().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 20, 0));
		assertEquals(5000, main._preferences.ultimovolume);
		// BASS keeps its settings in a private static map named cfg, read here by reflection.
		java.lang.reflect.Field config = BASS.class.getDeclaredField("cfg");
		config.setAccessible(true);
		assertEquals(5000, ((java.util.Map<?, ?>) config.get(null)).get(BASS.BASS_CONFIG_GVOL_STREAM));
	}

	@Test
	public void stopEndsTheServiceBassAndItsTimers() throws Exception {
		press(m._tglplay, 700);
		int stream = myradioplayer._streamhandle;
		press(m._tglplay, 300);
		// A stopped service clears mostCurrent and frees its stream.
		assertNull(myradioplayer.mostCurrent);
		assertEquals(-1, myradioplayer._bassLib.BASS_ChannelGetDevice(stream));
		// Nothing writes the value after the stop, which shows the service's timers no longer run.
		myradioplayer._lastactivestate = 99;
		host.run(300);
		assertEquals(99, myradioplayer._lastactivestate);
	}

	@Test
	public void theReceiverStartsTheServiceWithItsIntent() throws Exception {
		android.content.Intent received = new android.content.Intent("mb.player.TEST");
		// The receiver wraps the broadcast intent as the b4a_internal_intent extra of a start
		// request, and the host pump then creates the service.
		new myradioplayer.myradioplayer_BR().onReceive(RuntimeEnvironment.getApplication(), received);
		android.content.Intent start = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
		assertSame(received, start.getParcelableExtra("b4a_internal_intent"));
		host.run(100);
		assertNotNull(myradioplayer.mostCurrent);
	}

	@Test
	public void theDebugLogAppendsEachLine() throws Exception {
		press(m._tglplay, 300);
		// Each call appends one line after the Bass_Init line written at start.
		myradioplayer._scrivi_debug2("one");
		myradioplayer._scrivi_debug2("two");
		assertTrue(log().startsWith("Bass_Init=true\n"));
		assertTrue(log().endsWith("\none\ntwo\n"));
	}

	@Test
	public void errorCodesAreDescribed() throws Exception {
		BASS bass = myradioplayer._bassLib;
		// Each call leaves an error code that _bass_geterrordescription turns into text: an
		// unknown handle, a missing plugin, a first Init with no error, then a refused second
		// Init. BASS_Free undoes the Init for later tests.
		bass.BASS_ChannelGetDevice(12345);
		assertEquals("invalid handle", myradioplayer._bass_geterrordescription());
		bass.BASS_PluginLoad("/missing.so", 0);
		assertEquals("can't open the file", myradioplayer._bass_geterrordescription());
		bass.BASS_Init(-1, 44100, 0);
		assertEquals("", myradioplayer._bass_geterrordescription());
		bass.BASS_Init(-1, 44100, 0);
		assertEquals("already initialized/paused/whatever", myradioplayer._bass_geterrordescription());
		bass.BASS_Free();
	}

	@Test
	public void channelTypesAreNamed() throws Exception {
		BASS.BASS_CHANNELINFO info = new BASS.BASS_CHANNELINFO();
		info.ctype = BASS.BASS_CTYPE_STREAM_OGG;
		info.chans = 1;
		assertEquals("OGG MONO ", myradioplayer._getchanneltype(0, info));
		// An unknown type code is shown as its number.
		info.ctype = 7;
		info.chans = 2;
		assertEquals("7 STEREO ", myradioplayer._getchanneltype(0, info));
	}
}
