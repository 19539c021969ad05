// Stands in for BASSenc_MP3 (see BASS.java): no encoding, the stream's bytes go to the file as they are.
package com.un4seen.bass;

import java.io.*;

public class BASSenc_MP3 {
	public static int BASS_Encode_MP3_GetVersion() { return 0x10000; }
	/**
	 * The options and flags are ignored.
	 */
	public static int BASS_Encode_MP3_StartFile(int h, String options, int flags, String file) {
		synchronized (BASS.class) {
			BASS.Ch c = BASS.ch(h);
			if (c == null) return 0;
			try { OutputStream o = new FileOutputStream(file); BASS.endEnc(c); c.out = o; return c.e = BASS.ok(c, BASS.enc); }
			catch (IOException x) { return BASS.err(BASS.BASS_ERROR_CREATE); }
		}
	}
}
