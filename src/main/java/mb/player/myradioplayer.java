/*
 * Runs an Android service that plays an internet radio stream through the BASS audio library, with
 * a tuner sound, stream metadata display and MP3 recording. A broadcast receiver forwards intents
 * to the service. onCreate builds the shared process BA once, and each start command reaches
 * handleStart, which raises service_start to set up BASS, the tuner sample and two timers.
 * _connettiurl opens the current station's URL, and the 100 ms poll timer and 60 s restart timer
 * reconnect when the stream stops or the connect fails. All player state lives in static fields,
 * and results are shown by writing status lines on the main module.
 */
package mb.player;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;

public class myradioplayer extends Service {
	/**
	 * Wraps the received intent as an extra of an explicit intent for myradioplayer and starts the
	 * service from the receiver's context, so broadcasts reach the service's normal start path.
	 */
	public static class myradioplayer_BR extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			BA.LogInfo("** Receiver (myradioplayer) OnReceive **");
			Intent in = new Intent(context, myradioplayer.class);
			// A null broadcast intent still starts the service, just without the
			// b4a_internal_intent extra.
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
            anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startServiceFromReceiver
					(context, in, false, BA.class);
		}

	}
    /**
     * Last created instance, set in onCreate and cleared in onDestroy; the static subs below reach
     * _service and _main through it.
     */
    static myradioplayer mostCurrent;
	/**
	 * Process-wide BA shared by every instance; it is created only while null, so it survives
	 * service restarts within the same process.
	 */
	public static BA processBA;
    private ServiceHelper _service;
    public static Class<?> getObject() {
		return myradioplayer.class;
	}
    @Override
	public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // The process setup below runs once per process: a later onCreate after onDestroy reuses
        // processBA and skips it.
        if (processBA == null) {
		    processBA = new BA(this, null, null, "mb.player", "mb.player.myradioplayer");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
            }
            try {
                // Reflection calls main.initializeProcessGlobals; any failure there is rethrown
                // unchecked and aborts service creation.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Registers this class's subs so handleStart can later look up service_start in
            // htSubs.
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        // A fresh ServiceHelper for each instance; _service_create uses it to call
        // StartForeground.
        _service = new ServiceHelper(this);
        processBA.service = this;
        
        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "mb.player.myradioplayer", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
        // StarterHelper decides whether service_create is raised now; the deferred runnable in
        // onStartCommand also raises it, just before handleStart.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (myradioplayer) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
    }

		/**
		 * Older entry point, forwarded to onStartCommand with zero flags and start id.
		 */
		@Override
	public void onStart(android.content.Intent intent, int startId) {
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
    	// If StarterHelper does not take the runnable, the start is deferred: the queued runnable
    	// unpauses processBA, raises service_create, runs handleStart and then clears the wait.
    	if (!ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }})) {
			ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
				public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (myradioplayer) Create **");
                    processBA.raiseEvent(null, "service_create");
                    handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
        }
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// START_NOT_STICKY means the system does not recreate the service by itself if the process
		// is killed.
		return android.app.Service.START_NOT_STICKY;
    }
    @Override
    public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }
    /**
     * Raises service_start only if that sub exists; a sub that declares parameters gets the start
     * intent wrapped in an IntentWrapper, otherwise it is called with none.
     */
    private void handleStart(Intent intent) {
    	BA.LogInfo("** Service (myradioplayer) Start **");
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		if (startEvent.getParameterTypes().length > 0) {
    			anywheresoftware.b4a.objects.IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
    			processBA.raiseEvent(null, "service_start", iw);
    		}
    		else {
    			processBA.raiseEvent(null, "service_start");
    		}
    	}
    }
    
	/**
	 * service_destroy frees BASS before the service references are dropped; processBA itself is
	 * kept for the next onCreate.
	 */
	@Override
	public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (myradioplayer) Destroy **");
        processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}

/**
 * Binding is not supported; clients can only start the service.
 */
@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		return null;
	}
public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * BASS wrapper objects, created in _process_globals and shared by all the static subs.
 */
public static com.un4seen.bass.BASS _bassLib = null;
public static com.un4seen.bass.BASSenc _bassEnc = null;
public static com.un4seen.bass.BASSenc_MP3 _bassEncMp3 = null;
public static com.un4seen.bass.BASS.Utils _bassUtils = null;
public static com.un4seen.bass.BASS.Syncprocesses _syncProcesses = null;
public static com.un4seen.bass.BASS.SampleLoadWrapper _sampleLoader = null;
/**
 * Current URL stream handle; it holds 0 after a failed connect, since the BASS_StreamCreateURL
 * result is stored directly.
 */
public static int _streamhandle = 0;
/**
 * Metadata sync on _streamhandle, removed before the stream is replaced.
 */
public static int _synchandle = 0;
/**
 * Last BASS_ChannelIsActive result seen by the poll timer, so the timer acts only when the state
 * changes.
 */
public static int _lastactivestate = 0;
/**
 * First holds a sample handle, then a playable channel of that sample, both set in _service_start.
 */
public static int _tunersample = 0;
/**
 * Values set in this class: 0 stopped, 1 playing, 2 stalled, 3 connect failed.
 */
public static int _playstate = 0;
/**
 * Current MP3 encoder handle; it is 0 when starting the encoder failed.
 */
public static int _encoderhandle = 0;
public static String _recordingfilename = "";
public static anywheresoftware.b4j.object.JavaObject _javaobject = null;
/**
 * _basstimer polls every 100 ms and _restarttimer fires after 60 s; both are initialized in
 * _service_start.
 */
public static anywheresoftware.b4a.objects.Timer _basstimer = null;
public static anywheresoftware.b4a.objects.Timer _restarttimer = null;
public mb.player.main _main = null;
public mb.player.starter _starter = null;
public mb.player.httputils2service _httputils2service = null;
/**
 * Turns the last BASS error code into English text. switchObjectToInt returns the index of the
 * first constant that matches, so case k is the k-th constant after _errorcode, counting from 0.
 * BASS_OK gives an empty string, and any code not listed comes back as its decimal number.
 */
public static String  _bass_geterrordescription() throws Exception{
String _ret = "";
int _errorcode = _bassLib.BASS_ErrorGetCode();
_ret = "";
switch (BA.switchObjectToInt(_errorcode,_bassLib.BASS_OK,_bassLib.BASS_ERROR_MEM,_bassLib.BASS_ERROR_FILEOPEN,_bassLib.BASS_ERROR_DRIVER,_bassLib.BASS_ERROR_HANDLE,_bassLib.BASS_ERROR_FORMAT,_bassLib.BASS_ERROR_POSITION,_bassLib.BASS_ERROR_INIT,_bassLib.BASS_ERROR_ALREADY,_bassLib.BASS_ERROR_NOCHAN,_bassLib.BASS_ERROR_ILLTYPE,_bassLib.BASS_ERROR_ILLPARAM,_bassLib.BASS_ERROR_DEVICE,_bassLib.BASS_ERROR_FREQ,_bassLib.BASS_ERROR_NOTFILE,_bassLib.BASS_ERROR_EMPTY,_bassLib.BASS_ERROR_NONET,_bassLib.BASS_ERROR_CREATE,_bassLib.BASS_ERROR_NOTAVAIL,_bassLib.BASS_ERROR_TIMEOUT,_bassLib.BASS_ERROR_FILEFORM,_bassLib.BASS_ERROR_VERSION,_bassLib.BASS_ERROR_CODEC,_bassLib.BASS_ERROR_ENDED,_bassLib.BASS_ERROR_BUSY,_bassLib.BASS_ERROR_UNKNOWN)) {
case 0: {
_ret = "";
 break; }
case 1: {
_ret = "memory error";
 break; }
case 2: {
_ret = "can't open the file";
 break; }
case 3: {
_ret = "can't find a free sound driver";
 break; }
case 4: {
_ret = "invalid handle";
 break; }
case 5: {
_ret = "unsupported sample format";
 break; }
case 6: {
_ret = "invalid position";
 break; }
case 7: {
_ret = "BASS_Init has not been successfully called";
 break; }
case 8: {
_ret = "already initialized/paused/whatever";
 break; }
case 9: {
_ret = "can't get a free channel";
 break; }
case 10: {
_ret = "an illegal type was specified";
 break; }
case 11: {
_ret = "an illegal parameter was specified";
 break; }
case 12: {
_ret = "illegal device number";
 break; }
case 13: {
_ret = "illegal sample rate";
 break; }
case 14: {
_ret = "the stream is not a file stream";
 break; }
case 15: {
_ret = "the MOD music has no sequence data";
 break; }
case 16: {
_ret = "no internet connection could be opened";
 break; }
case 17: {
_ret = "couldn't create the file";
 break; }
case 18: {
_ret = "requested data is not available";
 break; }
case 19: {
_ret = "connection timedout";
 break; }
case 20: {
_ret = "unsupported file format";
 break; }
case 21: {
_ret = "invalid BASS version";
 break; }
case 22: {
_ret = "codec is not available/supported";
 break; }
case 23: {
_ret = "the channel/file has ended";
 break; }
case 24: {
_ret = "the device is busy";
 break; }
case 25: {
_ret = "some other mystery problem";
 break; }
default: {
_ret = BA.NumberToString(_errorcode);
 break; }
}
;
return _ret;
}
/**
 * Connects to main's current station, replacing any stream already open. Both timers are stopped
 * first so that no tick acts on the handle while it is being swapped; only the outcome below turns
 * one of them on again.
 */
public static String  _connettiurl() throws Exception{
com.un4seen.bass.BASS.BASS_CHANNELINFO _info = null;
_info = new com.un4seen.bass.BASS.BASS_CHANNELINFO();
_basstimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_restarttimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
// BASS_ChannelGetDevice returns -1 for a handle that is not a live channel, so a zero or already
// freed handle skips the sync removal and the fade.
if (_bassLib.BASS_ChannelGetDevice(_streamhandle)>=0) { 
_bassLib.BASS_ChannelRemoveSync(_streamhandle,_synchandle);
// fade out the previous stream; stop it at once if the fade cannot start
if (_bassLib.BASS_ChannelSlideAttribute(_streamhandle,_bassLib.BASS_ATTRIB_VOL,(float) (-1),(int) (5000))==anywheresoftware.b4a.keywords.Common.False) { 
_bassLib.BASS_ChannelStop(_streamhandle);
 };
 };
// Queues a call to togglesettastato with True on the main module; it runs later, not inline.
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,mostCurrent._main.getObject(),"togglesettastato",(Object)(anywheresoftware.b4a.keywords.Common.True));
// The tuner sound fades in while the URL call below waits for the connection. A fade to -1 has
// stopped it, so it is played again first.
_bassLib.BASS_ChannelPlay(_tunersample,anywheresoftware.b4a.keywords.Common.False);
_bassLib.BASS_ChannelSlideAttribute(_tunersample,_bassLib.BASS_ATTRIB_VOL,(float) (1),(int) (2000));
// Blocks until BASS connects or gives up; with BASS_STREAM_AUTOFREE, BASS frees the stream once it
// stops, and no download callback is used.
_streamhandle = _bassLib.BASS_StreamCreateURL(mostCurrent._main._currentstation.radiostream,(int) (0),(int) (_bassLib.BASS_STREAM_AUTOFREE),(com.un4seen.bass.BASS.DOWNLOADPROC)(anywheresoftware.b4a.keywords.Common.Null),(java.lang.Object)(anywheresoftware.b4a.keywords.Common.Null));
if (_streamhandle!=0) { 
// On success the tuner fades out over 2 s while the stream starts at volume 0 and rises to full
// over 4 s, which gives a crossfade.
_bassLib.BASS_ChannelSlideAttribute(_tunersample,_bassLib.BASS_ATTRIB_VOL,(float) (-1),(int) (2000));
_bassLib.BASS_ChannelSetAttribute(_streamhandle,_bassLib.BASS_ATTRIB_VOL,(float) (0));
_bassLib.BASS_ChannelPlay(_streamhandle,anywheresoftware.b4a.keywords.Common.False);
_bassLib.BASS_ChannelSlideAttribute(_streamhandle,_bassLib.BASS_ATTRIB_VOL,(float) (1),(int) (4000));
// Play state, codec label, header tags, the meta sync and the poll timer are set up only when
// channel info can be read.
if (_bassLib.BASS_ChannelGetInfo(_streamhandle,_info)) { 
_playstate = (int) (1);
mostCurrent._main._statusline3 = _getchanneltype(_streamhandle,_info);
_mysync_syncproc((int) (0),_streamhandle,(int) (0),(Object)(_info.ctype));
// The META sync delivers title changes through _syncProcesses to the mysync event; its handle is
// kept so the next connect can remove it.
_synchandle = _bassLib.BASS_ChannelSetSync(_streamhandle,_bassLib.BASS_SYNC_META,(long) (0),_syncProcesses.syncproc,(Object)(5));
_basstimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 };
 }else {
_playstate = (int) (3);
mostCurrent._main._statusline4 = mostCurrent._main._languagestrings[(int) (489)]+anywheresoftware.b4a.keywords.Common.CRLF+mostCurrent._main._currentstation.radionome+anywheresoftware.b4a.keywords.Common.CRLF+_bass_geterrordescription();
_scrivi_debug2(mostCurrent._main._statusline4);
_bassLib.BASS_ChannelSlideAttribute(_tunersample,_bassLib.BASS_ATTRIB_VOL,(float) (-1),(int) (2000));
_restarttimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 };
return "";
}
public static String  _formatversion(long _ver) throws Exception{
return (BA.NumberToString(_bassUtils.HIBYTE(_bassUtils.HIWORD((int) (_ver))))+"."+BA.NumberToString(_bassUtils.LOBYTE(_bassUtils.HIWORD((int) (_ver))))+"."+BA.NumberToString(_bassUtils.HIBYTE(_bassUtils.LOWORD((int) (_ver))))+"."+BA.NumberToString(_bassUtils.LOBYTE(_bassUtils.LOWORD((int) (_ver)))));
}
/**
 * Builds a codec label from the channel type. Types not listed fall back to the numeric ctype, and
 * one listed type uses tag text read from the channel instead. MONO is appended for one channel
 * and STEREO for any other count, so a stereo MP3 gives "MP3 STEREO " with a trailing space.
 */
public static String  _getchanneltype(int _handle,com.un4seen.bass.BASS.BASS_CHANNELINFO _nfo) throws Exception{
String _ret = "";
_ret = "";
switch (BA.switchObjectToInt(_nfo.ctype,(int) (70144),_bassLib.BASS_CTYPE_STREAM_OGG,_bassLib.BASS_CTYPE_STREAM_MP3,(int) (68352),(int) (68353),(int) (65545))) {
case 0: {
_ret = "OPUS";
 break; }
case 1: {
_ret = "OGG";
 break; }
case 2: {
_ret = "MP3";
 break; }
case 3: {
_ret = "AAC+";
 break; }
case 4: {
_ret = "MP4";
 break; }
case 5: {
_ret = BA.ObjectToString(_bassLib.BASS_ChannelGetTags(_handle,(int) (15)));
 break; }
default: {
_ret = BA.NumberToString(_nfo.ctype);
 break; }
}
;
// Because of the trailing space, the bit-rate text that _mysync_syncproc appends to this label
// follows after two spaces.
if (_nfo.chans==1) { 
_ret = _ret+" MONO ";}
else {
_ret = _ret+" STEREO ";};
return _ret;
}
/**
 * Restart tick: reconnects. _connettiurl disables this timer first, so it fires again only if the
 * new connect also fails or the stream later stops.
 */
public static String  _myrestarturl_tick() throws Exception{
_connettiurl();
return "";
}
/**
 * Copies stream tags into main's status lines. In mode 0 the ICY tags, or the HTTP tags when there
 * are no ICY tags, supply the name, genre and bit rate; in every mode the META tag supplies the
 * current title.
 */
public static String  _mysync_syncproc(int _mode,int _channel,int _data,Object _user) throws Exception{
String[] _tags = null;
int _i = 0;
int _p1 = 0;
String[] _stag = null;
String _meta = "";
_tags = new String[(int) (0)];
java.util.Arrays.fill(_tags,"");
if (_mode==0) { 
_tags = (String[])(_bassLib.BASS_ChannelGetTags(_channel,_bassLib.BASS_TAG_ICY));
if (_tags== null) { 
_tags = (String[])(_bassLib.BASS_ChannelGetTags(_channel,_bassLib.BASS_TAG_HTTP));
 };
if (_tags!= null) { 
{
final int step22 = 1;
final int limit22 = (int) (_tags.length-1);
_i = (int) (0) ;
for (;_i <= limit22 ;_i = _i + step22 ) {
_p1 = _tags[_i].indexOf("icy-name:");
if (_p1>-1) { 
_p1 = _tags[_i].indexOf(":",_p1);
if (_p1>-1) { 
mostCurrent._main._statusline1 = _tags[_i].substring((int) (_p1+1));
 };
 };
_p1 = _tags[_i].indexOf("icy-genre:");
if (_p1>-1) { 
_p1 = _tags[_i].indexOf(":",_p1);
if (_p1>-1) { 
mostCurrent._main._statusline2 = _tags[_i].substring((int) (_p1+1));
 };
 };
_p1 = _tags[_i].indexOf("icy-br:");
if (_p1>-1) { 
_p1 = _tags[_i].indexOf(":",_p1);
if (_p1>-1) { 
mostCurrent._main._statusline3 = mostCurrent._main._statusline3+" "+_tags[_i].substring((int) (_p1+1))+" kb";
 };
 };
 }
};
 };
 };
_meta = BA.ObjectToString(_bassLib.BASS_ChannelGetTags(_channel,_bassLib.BASS_TAG_META));
if (_meta!= null) { 
_stag = anywheresoftware.b4a.keywords.Common.Regex.Split(";",_meta);
{
final int step39 = 1;
final int limit39 = (int) (_stag.length-1);
_i = (int) (0) ;
for (;_i <= limit39 ;_i = _i + step39 ) {
_p1 = _stag[_i].indexOf("StreamTitle=");
if (_p1>-1) { 
_p1 = _stag[_i].indexOf("=",_p1);
if (_p1>-1) { 
mostCurrent._main._statusline4 = _stag[_i].substring((int) (_p1+1)).replace("'","").replace(" - ",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (10))));
// An empty title shows a localized fallback string; a non-empty title asks main to fetch cover
// art, but only while main is not paused.
if ((mostCurrent._main._statusline4).equals("")) { 
mostCurrent._main._statusline4 = mostCurrent._main._languagestrings[(int) (109)];
 }else {
if (!anywheresoftware.b4a.keywords.Common.IsPaused(processBA,mostCurrent._main.getObject())) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA,mostCurrent._main.getObject(),"scaricacopertina");
 };
 };
 };
 };
 }
};
 };
return "";
}
/**
 * Poll tick: compares the stream's active state with the last one seen and acts only on a change,
 * so a steady state costs one BASS call every 100 ms.
 */
public static String  _mytimerbass_tick() throws Exception{
int _isactive = 0;
_isactive = _bassLib.BASS_ChannelIsActive(_streamhandle);
if (_isactive!=_lastactivestate) { 
_lastactivestate = _isactive;
// Playing fades the tuner out. Stalled plays the tuner again and fades it in during the stall.
// Stopped fades it out, stops polling and arms the 60 s restart. Any other state is only recorded.
switch (BA.switchObjectToInt(_isactive,_bassLib.BASS_ACTIVE_PLAYING,_bassLib.BASS_ACTIVE_STALLED,_bassLib.BASS_ACTIVE_STOPPED)) {
case 0:
_bassLib.BASS_ChannelSlideAttribute(_tunersample,_bassLib.BASS_ATTRIB_VOL,(float) (-1),(int) (2000));
_playstate = (int) (1);
 break;
case 1:
_bassLib.BASS_ChannelPlay(_tunersample,anywheresoftware.b4a.keywords.Common.False);
_bassLib.BASS_ChannelSlideAttribute(_tunersample,_bassLib.BASS_ATTRIB_VOL,(float) (1),(int) (2000));
_playstate = (int) (2);
 break;
case 2:
_bassLib.BASS_ChannelSlideAttribute(_tunersample,_bassLib.BASS_ATTRIB_VOL,(float) (-1),(int) (2000));
_basstimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_playstate = (int) (0);
_restarttimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 break;
}
;
 };
return "";
}
/**
 * Resets all static player state and creates the BASS wrappers and timers; the timers still need
 * the Initialize calls in _service_start before they can fire.
 */
public static String  _process_globals() throws Exception{
_bassLib = new com.un4seen.bass.BASS();
_bassEnc = new com.un4seen.bass.BASSenc();
_bassEncMp3 = new com.un4seen.bass.BASSenc_MP3();
_bassUtils = new com.un4seen.bass.BASS.Utils();
_syncProcesses = new com.un4seen.bass.BASS.Syncprocesses();
_sampleLoader = new com.un4seen.bass.BASS.SampleLoadWrapper();
_basstimer = new anywheresoftware.b4a.objects.Timer();
_restarttimer = new anywheresoftware.b4a.objects.Timer();
_streamhandle = 0;
_synchandle = 0;
_lastactivestate = 0;
_tunersample = 0;
_playstate = 0;
_encoderhandle = 0;
_recordingfilename = "";
_javaobject = new anywheresoftware.b4j.object.JavaObject();
return "";
}
public static String  _registratore_avvia() throws Exception{
com.un4seen.bass.BASS.BASS_CHANNELINFO _bassinfo = null;
String _errore = "";
String _directory = "";
_bassinfo = new com.un4seen.bass.BASS.BASS_CHANNELINFO();
_errore = "";
_directory = "";
if (anywheresoftware.b4a.keywords.Common.File.getExternalWritable()==anywheresoftware.b4a.keywords.Common.False) { 
_errore = mostCurrent._main._languagestrings[(int) (739)]+anywheresoftware.b4a.keywords.Common.CRLF+anywheresoftware.b4a.keywords.Common.File.getDirRootExternal();
 }else {
_registratore_stop();
// Recording needs readable channel info, because the channel count chooses the encoder settings.
if (_bassLib.BASS_ChannelGetInfo(_streamhandle,_bassinfo)) { 
// These DateTime formats are global and give file names such as Station_ddMMyyyy_HHmmss.mp3;
// _scrivi_debug2 sets its own date format, so each user sets the format before formatting.
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("ddMMyyyy");
anywheresoftware.b4a.keywords.Common.DateTime.setTimeFormat("HHmmss");
_directory = anywheresoftware.b4a.keywords.Common.File.getDirRootExternal()+"/"+"MBPlayer";
if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.File.Exists(_directory,""))) { 
anywheresoftware.b4a.keywords.Common.File.MakeDir(_directory,"");
 };
_recordingfilename = mostCurrent._main._currentstation.radionome+"_"+anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow())+"_"+anywheresoftware.b4a.keywords.Common.DateTime.Time(anywheresoftware.b4a.keywords.Common.DateTime.getNow())+".mp3";
anywheresoftware.b4a.keywords.Common.LogImpl("02293771",BA.NumberToString(328449),0);
// mono streams are encoded at 96 kbps, all others as joint stereo at 192 kbps
if (_bassinfo.chans==1) { 
_encoderhandle = _bassEncMp3.BASS_Encode_MP3_StartFile(_streamhandle,"-m m -b 96",(int) (328449),anywheresoftware.b4a.keywords.Common.File.Combine(_directory,_recordingfilename));
 }else {
_encoderhandle = _bassEncMp3.BASS_Encode_MP3_StartFile(_streamhandle,"-m j -b 192",(int) (328449),anywheresoftware.b4a.keywords.Common.File.Combine(_directory,_recordingfilename));
 };
// A zero handle means the encoder did not start, and the BASS error text is added to the message.
if (_encoderhandle==0) { 
_errore = mostCurrent._main._languagestrings[(int) (191)]+anywheresoftware.b4a.keywords.Common.CRLF+anywheresoftware.b4a.keywords.Common.File.Combine(_directory,_recordingfilename)+anywheresoftware.b4a.keywords.Common.CRLF+_bass_geterrordescription();
 }else {
mostCurrent._main._statusline4 = mostCurrent._main._languagestrings[(int) (92)]+anywheresoftware.b4a.keywords.Common.CRLF+_recordingfilename;
// Starts main's blink timer while the recording runs.
mostCurrent._main._blinktimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 };
 };
 };
if ((_errore).equals("") == false) { 
_scrivi_debug2(_errore);
mostCurrent._main._statusline4 = _errore;
 };
return "";
}
/**
 * Stops the encoder only when BASS still links it to a channel, so the call does nothing when no
 * recording is running, for example while _encoderhandle is still 0.
 */
public static String  _registratore_stop() throws Exception{
if (_bassEnc.BASS_Encode_GetChannel(_encoderhandle)!=0) {
_bassEnc.BASS_Encode_Stop(_encoderhandle);
mostCurrent._main._statusline4 = mostCurrent._main._languagestrings[(int) (390)]+anywheresoftware.b4a.keywords.Common.CRLF+_recordingfilename;
 };
return "";
}
/**
 * Appends the text as one line to a daily log file in internal storage, named MBPlayer_ plus the
 * date in dd_MMMM_yyyy form, and also writes it to the app log. Each call changes the global
 * DateTime date format.
 */
public static String  _scrivi_debug2(String _stringa) throws Exception{
anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _stream = null;
anywheresoftware.b4a.objects.streams.File.TextWriterWrapper _tw = null;
String _nomefile = "";
_stream = new anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper();
_tw = new anywheresoftware.b4a.objects.streams.File.TextWriterWrapper();
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("dd_MMMM_yyyy");
_nomefile = "MBPlayer_"+anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow())+".txt";
// The True argument opens the file in append mode, so one day's messages build up in one file.
_stream = anywheresoftware.b4a.keywords.Common.File.OpenOutput(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),_nomefile,anywheresoftware.b4a.keywords.Common.True);
_tw.Initialize((java.io.OutputStream)(_stream.getObject()));
_tw.WriteLine(_stringa);
_tw.Close();
_stream.Close();
anywheresoftware.b4a.keywords.Common.LogImpl("02686985",_stringa,0);
return "";
}
/**
 * Promotes the service to the foreground with notification id 1, linked to the main activity, so
 * playback can keep running while the app is in the background.
 */
public static String  _service_create() throws Exception{
anywheresoftware.b4a.objects.NotificationWrapper _notification_obj = null;
_notification_obj = new anywheresoftware.b4a.objects.NotificationWrapper();
_notification_obj.Initialize();
_notification_obj.setIcon("icon");
_notification_obj.setVibrate(anywheresoftware.b4a.keywords.Common.False);
_notification_obj.setSound(anywheresoftware.b4a.keywords.Common.False);
_notification_obj.SetInfoNew(processBA,BA.ObjectToCharSequence("MB PLAYER"),BA.ObjectToCharSequence("MB PLAYER"),mostCurrent._main.getObject());
mostCurrent._service.StartForeground((int) (1),(android.app.Notification)(_notification_obj.getObject()));
return "";
}
/**
 * Stops output, unloads the loaded plugins (handle 0 means all of them) and frees BASS, which
 * makes the stream and tuner handles invalid.
 */
public static String  _service_destroy() throws Exception{
_bassLib.BASS_Stop();
_bassLib.BASS_PluginFree((int) (0));
_bassLib.BASS_Free();
return "";
}
/**
 * Initializes BASS on the default device at 44100 Hz, logs each library's version, sets network
 * and buffer options, loads the AAC and Opus plugins, starts the tuner sample and prepares the
 * sync and the timers. handleStart raises this on every start command, so all of these steps
 * repeat on each start.
 */
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
String _nativedir = "";
byte[] _tunerbytes = null;
_bassLib.BASS_SetConfig((int) (27),(int) (100));
// The BASS_Init result is only logged; the steps below run whether or not it succeeded.
_scrivi_debug2("Bass_Init="+BA.ObjectToString(_bassLib.BASS_Init((int) (-1),(int) (44100),(int) (0))));
_scrivi_debug2("Bass.dll version: "+_formatversion(_bassLib.BASS_GetVersion()));
_scrivi_debug2("BassEnc.dll version: "+_formatversion(_bassEnc.BASS_Encode_GetVersion()));
_scrivi_debug2("BassEnc_MP3.dll version: "+_formatversion(_bassEncMp3.BASS_Encode_MP3_GetVersion()));
// URL streams send main's app title as their user agent.
_bassLib.BASS_SetConfigPtr(_bassLib.BASS_CONFIG_NET_AGENT,mostCurrent._main._apptitle);
_bassLib.BASS_SetConfigPtr((int) (64),anywheresoftware.b4a.keywords.Common.Null);
// A 1000 ms playback buffer and a 10 s network timeout; the timeout limits how long _connettiurl
// blocks on a station that does not answer.
_bassLib.BASS_SetConfig(_bassLib.BASS_CONFIG_BUFFER,(int) (1000));
_bassLib.BASS_SetConfig(_bassLib.BASS_CONFIG_NET_TIMEOUT,(int) (10000));
_bassLib.BASS_SetConfig((int) (21),(int) (2));
// The global stream volume starts at the last volume saved in main's preferences.
_bassLib.BASS_SetConfig(_bassLib.BASS_CONFIG_GVOL_STREAM,(int) (mostCurrent._main._preferences.ultimovolume));
_javaobject.InitializeContext(processBA);
// the add-on plugins are loaded from the app's native library directory
_nativedir = BA.ObjectToString(_javaobject.RunMethod("GetNativeLibraryDir",(Object[])(anywheresoftware.b4a.keywords.Common.Null)));
_scrivi_debug2("Load bass_aac.so="+BA.NumberToString(_bassLib.BASS_PluginLoad(_nativedir+"/"+"libbass_aac.so",(int) (0))));
_scrivi_debug2("Load bassopus.so="+BA.NumberToString(_bassLib.BASS_PluginLoad(_nativedir+"/"+"libbassopus.so",(int) (0))));
_playstate = (int) (0);
// The tuner.mp3 asset is read whole into memory, loaded as a sample and replaced by a channel of
// it; playing that channel here sounds the tuner until a connect result fades it out.
_tunerbytes = anywheresoftware.b4a.keywords.Common.Bit.InputStreamToBytes((java.io.InputStream)(anywheresoftware.b4a.keywords.Common.File.OpenInput(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"tuner.mp3").getObject()));
_tunersample = _sampleLoader.BASS_SampleLoad(_tunerbytes,(long) (0),_tunerbytes.length,(int) (1),(int) (4));
_tunersample = _bassLib.BASS_SampleGetChannel(_tunersample,anywheresoftware.b4a.keywords.Common.False);
_bassLib.BASS_ChannelPlay(_tunersample,anywheresoftware.b4a.keywords.Common.False);
// Sync callbacks raise the mysync event, which _mysync_syncproc handles. The timers raise
// mytimerbass every 100 ms and myrestarturl every 60 s, and both stay off until _connettiurl or
// the poll tick turns them on.
_syncProcesses.Initialize(processBA,"mysync");
_basstimer.Initialize(processBA,"mytimerbass",(long) (100));
_restarttimer.Initialize(processBA,"myrestarturl",(long) (60000));
return "";
}
/**
 * Called by name through _javaobject in _service_start to find the directory that holds the plugin
 * .so files.
 */
public String GetNativeLibraryDir() {
    return this.getApplicationInfo().nativeLibraryDir;
}
/**
 * Returns the app's private data directory from its ApplicationInfo.
 */
public String GetdeviceProtectedDataDir() {
    return this.getApplicationInfo().dataDir;
}
}
