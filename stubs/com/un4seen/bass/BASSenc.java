// Stands in for BASSenc (see BASS.java): an encoder copies its channel's bytes to a file.
package com.un4seen.bass;

public class BASSenc {
	/**
	 * A fixed value, not the add-on's real version.
	 */
	public static int BASS_Encode_GetVersion() { return 0x10000; }
	public static int BASS_Encode_GetChannel(int e) {
		synchronized (BASS.class) { BASS.Ch c = BASS.enc.get(e); BASS.last = c == null ? BASS.BASS_ERROR_HANDLE : 0; return c == null ? 0 : c.h; }
	}
	public static boolean BASS_Encode_Stop(int e) {
		synchronized (BASS.class) { BASS.Ch c = BASS.enc.get(e); if (c != null) BASS.endEnc(c); return BASS.set(c == null ? BASS.BASS_ERROR_HANDLE : 0); }
	}
}
