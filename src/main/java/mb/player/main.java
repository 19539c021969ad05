/*
 * Builds the whole screen in code when activity_create runs, from two asset files. The shared
 * state (stations, the current station, the four status lines, the volume preference) lives in
 * static fields that myradioplayer also reads and writes. Taps reach myradioplayer as sub calls:
 * play connects through a delayed call that can start the service, record calls the running
 * service directly, and unchecking play stops it. Within main the labels are set only by uiTimer,
 * which copies the static lines every 250 ms. onCreate must create processBA, run the process
 * globals and load the sub table before it raises activity_create.
 */
package mb.player;

import android.app.Activity;
import android.os.Bundle;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

/**
 * The app's activity and start: main's four status lines, the station picker, the play and record
 * toggles, the volume bar and the cover. myradioplayer writes the status lines, and a timer shows
 * them.
 */
public class main extends Activity {
	/**
	 * The live activity. The static subs reach every view through it, so onCreate sets it before
	 * anything else runs.
	 */
	public static main mostCurrent;
	/**
	 * The activity's runtime context: it holds the sub table that events are looked up in and the
	 * paused flag that decides whether they run.
	 */
	public static BA processBA;
	/**
	 * Package-visible so host.launch can clear it and make a test start behave like a fresh
	 * process.
	 */
	static boolean processGlobalsRun = false;
	/**
	 * The class is the module key for delayed calls and for BA.of, which finds processBA through
	 * it.
	 */
	public static Class<?> getObject() {
		return main.class;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mostCurrent = this;
		// The layout is both the content view and the view that _activity wraps, so views added in
		// activity_create appear on screen.
		BALayout layout = new BALayout(this);
		setContentView(layout);
		processBA = new BA(this, layout, null, "mb.player", "mb.player.main");
		// Must come after the BA is created and before activity_create, which fills _stations and
		// uses _blinktimer and _preferences made here.
		initializeProcessGlobals();
		// Maps each method whose name begins with an underscore to its lowercased name without it,
		// so _activity_create answers the activity_create event below.
		processBA.loadHtSubs(this.getClass());
		_activity = new anywheresoftware.b4a.objects.ActivityWrapper();
		_activity.setObject(layout);
		// Raised with allowDuringPause set because the BA stays paused until onResume. The final
		// false means a missing sub is ignored rather than thrown.
		processBA.raiseEvent2(null, true, "activity_create", false);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Unpausing also runs the calls queued for main while it was paused, such as a cover
		// delivered in the meantime.
		processBA.setActivityPaused(false);
	}
	@Override
	public void onPause() {
		super.onPause();
		// While main is paused, events without allowDuringPause are dropped, and delayed calls to
		// main wait until onResume.
		processBA.setActivityPaused(true);
	}
	/** Runs every module's process globals once per process, whichever module starts first. */
	public static void initializeProcessGlobals() {
		if (processGlobalsRun == false) {
			processGlobalsRun = true;
			try {
				main._process_globals();
				myradioplayer._process_globals();
			} catch (Exception e) {
				// _process_globals declares Exception, so a failure is rethrown unchecked. The
				// flag is already set, so a later call will not retry.
				throw new RuntimeException(e);
			}
		}
	}
/**
 * One station from stations.txt: the name shown in the spinner and the stream address.
 */
public static class _stazione{
public String radionome = "";
public String radiostream = "";
}
public static class _preferenze{
/**
 * Volume on the 0 to 10000 scale that the volume bar uses; the same number goes to BASS as the
 * global stream volume.
 */
public int ultimovolume = 0;
}
/**
 * The station picked in the spinner, or the first one after start-up.
 */
public static _stazione _currentstation = null;
public static _stazione[] _stations = null;
/**
 * The part of the cover request that comes before the encoded title.
 */
public static String _coveraddress = "";
public static String _statusline1 = "";
public static String _statusline2 = "";
public static String _statusline3 = "";
public static String _statusline4 = "";
/**
 * One entry per line of strings.txt, indexed from 0.
 */
public static String[] _languagestrings = null;
/**
 * Static, so it outlives the activity. Main only initializes and disables it; while it is enabled
 * it flips the REC colour every 500 ms.
 */
public static anywheresoftware.b4a.objects.Timer _blinktimer = null;
public static String _apptitle = "";
public static _preferenze _preferences = null;
public anywheresoftware.b4a.objects.ActivityWrapper _activity = null;
public anywheresoftware.b4a.objects.LabelWrapper[] _lblstatus = null;
public anywheresoftware.b4a.objects.SpinnerWrapper _spnstations = null;
public anywheresoftware.b4a.objects.ToggleButtonWrapper _tglplay = null;
public anywheresoftware.b4a.objects.ToggleButtonWrapper _tglrec = null;
public anywheresoftware.b4a.objects.ImageViewWrapper _imgcover = null;
/**
 * Raises volume_valuechanged on main, because it is initialized with main as event target and
 * volume as event name.
 */
public mb.player.hvseekbar _volumebar = null;
public anywheresoftware.b4a.objects.Timer _uitimer = null;
/**
 * Current blink phase: true while REC shows red.
 */
public boolean _blinkon = false;
/**
 * Resets every shared field for a new process. The station list stays empty until activity_create
 * reads the assets.
 */
public static String  _process_globals() throws Exception{
_currentstation = new _stazione();
_stations = new _stazione[0];
_coveraddress = "";
_statusline1 = "";
_statusline2 = "";
_statusline3 = "";
_statusline4 = "";
_languagestrings = new String[0];
_blinktimer = new anywheresoftware.b4a.objects.Timer();
_apptitle = "MB PLAYER";
_preferences = new _preferenze();
_preferences.ultimovolume = (int) (10000);
return "";
}
public static String  _activity_create() throws Exception{
String[] _lines = null;
String[] _parts = null;
int _i = 0;
// strings.txt holds one string a line, line N for index N. stations.txt holds the cover address,
// then one station a line as name|stream address.
_languagestrings = anywheresoftware.b4a.keywords.Common.Regex.Split(anywheresoftware.b4a.keywords.Common.CRLF,anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"strings.txt"));
_lines = anywheresoftware.b4a.keywords.Common.Regex.Split(anywheresoftware.b4a.keywords.Common.CRLF,anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"stations.txt"));
_coveraddress = _lines[(int) (0)];
_stations = new _stazione[(int) (_lines.length-1)];
mostCurrent._spnstations = new anywheresoftware.b4a.objects.SpinnerWrapper();
mostCurrent._spnstations.Initialize(processBA,"spnStations");
// Stations are added to the spinner in file order, so a spinner position is also the index into
// _stations.
for (_i = (int) (1); _i < _lines.length; _i++) {
// The pipe is escaped because Regex.Split takes a pattern. A line without a pipe has no second
// part, and _parts[1] throws.
_parts = anywheresoftware.b4a.keywords.Common.Regex.Split("\\|",_lines[_i]);
_stations[(int) (_i-1)] = new _stazione();
_stations[(int) (_i-1)].radionome = _parts[(int) (0)];
_stations[(int) (_i-1)].radiostream = _parts[(int) (1)];
mostCurrent._spnstations.Add(_parts[(int) (0)]);
}
// With no station lines the array is empty and this throws, so stations.txt needs at least one
// station.
_currentstation = _stations[(int) (0)];
mostCurrent._lblstatus = new anywheresoftware.b4a.objects.LabelWrapper[(int) (4)];
for (_i = (int) (0); _i < 4; _i++) {
mostCurrent._lblstatus[_i] = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lblstatus[_i].Initialize(processBA,"lblStatus");
// Labels stand at 10, 50, 90 and 130 dip. The fourth is 70 tall instead of 38, reaching 200 where
// the spinner starts, so a two-line status fits.
mostCurrent._activity.AddView((android.view.View)(mostCurrent._lblstatus[_i].getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10+_i*40)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (300)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (_i==3 ? 70 : 38)));
}
mostCurrent._activity.AddView((android.view.View)(mostCurrent._spnstations.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (200)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (300)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (48)));
mostCurrent._tglplay = new anywheresoftware.b4a.objects.ToggleButtonWrapper();
mostCurrent._tglplay.Initialize(processBA,"tglPlay");
mostCurrent._tglplay.setText("PLAY");
mostCurrent._activity.AddView((android.view.View)(mostCurrent._tglplay.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (260)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (140)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (48)));
mostCurrent._tglrec = new anywheresoftware.b4a.objects.ToggleButtonWrapper();
mostCurrent._tglrec.Initialize(processBA,"tglRec");
mostCurrent._tglrec.setText("REC");
// Gray is also the blink-off colour, so REC looks idle until recording starts.
mostCurrent._tglrec.setColor(anywheresoftware.b4a.keywords.Common.Colors.Gray);
mostCurrent._activity.AddView((android.view.View)(mostCurrent._tglrec.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (170)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (260)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (140)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (48)));
mostCurrent._volumebar = new mb.player.hvseekbar();
mostCurrent._volumebar._initialize(processBA,main.getObject(),mostCurrent._activity.getObject(),"volume");
// 0 to 10000 matches the BASS volume scale; the bar starts at the saved volume.
mostCurrent._volumebar._setrange((int) (0),(int) (10000),_preferences.ultimovolume);
mostCurrent._volumebar._layoutpanels(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (320)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (300)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (40)),mostCurrent._volumebar._orientation_horizontal());
mostCurrent._imgcover = new anywheresoftware.b4a.objects.ImageViewWrapper();
mostCurrent._imgcover.Initialize(processBA,"imgCover");
mostCurrent._activity.AddView((android.view.View)(mostCurrent._imgcover.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (370)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (160)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (160)));
// Only initialized here; nothing in main enables it.
_blinktimer.Initialize(processBA,"blinkTimer",(long) (500));
mostCurrent._uitimer = new anywheresoftware.b4a.objects.Timer();
// A quarter-second refresh: a changed status line shows on screen within 250 ms.
mostCurrent._uitimer.Initialize(processBA,"uiTimer",(long) (250));
mostCurrent._uitimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
return "";
}
public static String  _uitimer_tick() throws Exception{
mostCurrent._lblstatus[(int) (0)].setText(BA.ObjectToCharSequence(_statusline1));
mostCurrent._lblstatus[(int) (1)].setText(BA.ObjectToCharSequence(_statusline2));
mostCurrent._lblstatus[(int) (2)].setText(BA.ObjectToCharSequence(_statusline3));
mostCurrent._lblstatus[(int) (3)].setText(BA.ObjectToCharSequence(_statusline4));
return "";
}
public static String  _blinktimer_tick() throws Exception{
// Each 500 ms tick flips the phase, so REC alternates between red and gray.
mostCurrent._blinkon = anywheresoftware.b4a.keywords.Common.Not(mostCurrent._blinkon);
if (mostCurrent._blinkon) {
mostCurrent._tglrec.setColor(anywheresoftware.b4a.keywords.Common.Colors.Red);
} else {
mostCurrent._tglrec.setColor(anywheresoftware.b4a.keywords.Common.Colors.Gray);
}
return "";
}
public static String  _spnstations_itemclick(int _position,Object _value) throws Exception{
// position indexes _stations directly, because the spinner was filled in the same order.
_currentstation = _stations[_position];
// Reconnects only while playing; otherwise the pick is kept for the next play.
if (mostCurrent._tglplay.getChecked()) {
anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA,myradioplayer.getObject(),"connettiurl");
}
return "";
}
public static String  _tglplay_checkedchange(boolean _checked) throws Exception{
if (_checked) {
// Starts myradioplayer when it isn't running, and connects after its service_start.
anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA,myradioplayer.getObject(),"connettiurl");
} else {
// Unchecking REC first raises tglrec_checkedchange, which stops the recording while the service
// still runs; StopService comes after it.
mostCurrent._tglrec.setChecked(anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.StopService(processBA,myradioplayer.getObject());
}
return "";
}
public static String  _tglrec_checkedchange(boolean _checked) throws Exception{
// The recorder works on the playing stream, so it is called only while the service runs.
if (_checked) {
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,myradioplayer.getObject(),"registratore_avvia");
} else {
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,myradioplayer.getObject(),"registratore_stop");
// Stopping the timer alone could leave REC red mid-blink, so the colour is reset to gray.
_blinktimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._tglrec.setColor(anywheresoftware.b4a.keywords.Common.Colors.Gray);
}
return "";
}
public static String  _volume_valuechanged(int _value) throws Exception{
// Stored first, so a later activity_create in the same process starts the bar at this value.
_preferences.ultimovolume = _value;
myradioplayer._bassLib.BASS_SetConfig(myradioplayer._bassLib.BASS_CONFIG_GVOL_STREAM,_preferences.ultimovolume);
return "";
}
public static String  _togglesettastato(boolean _stato) throws Exception{
// A changed state raises tglplay_checkedchange as a tap would, so false also stops recording and
// the service.
mostCurrent._tglplay.setChecked(_stato);
return "";
}
public static String  _scaricacopertina() throws Exception{
// The old cover goes at once, so a title with no cover shows none.
mostCurrent._imgcover.setBitmap((android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null));
// The title's line breaks become " - " before UTF-8 URL encoding. For example, Alpha and One on
// two lines becomes Alpha+-+One, appended to the cover address.
httputils2service._download(_coveraddress+java.net.URLEncoder.encode(_statusline4.replace(anywheresoftware.b4a.keywords.Common.CRLF," - "),"UTF-8"));
return "";
}
public static String  _coverdownloaded(android.graphics.Bitmap _cover) throws Exception{
// Arrives through the delayed call from httputils2service; while main is paused it waits for
// onResume.
mostCurrent._imgcover.setBitmap(_cover);
return "";
}
}
