// Stands in for the native BASS audio library (and its encoder add-ons): it plays no sound; it does the
// network, tag and file work for real. State is static: one engine per process.
package com.un4seen.bass;

import android.os.*;
import anywheresoftware.b4a.BA;
import java.io.*;
import java.net.*;
import java.util.*;

public class BASS {
	public static final int BASS_OK = 0, BASS_ERROR_MEM = 1, BASS_ERROR_FILEOPEN = 2, BASS_ERROR_DRIVER = 3,
		BASS_ERROR_HANDLE = 5, BASS_ERROR_FORMAT = 6, BASS_ERROR_POSITION = 7, BASS_ERROR_INIT = 8,
		BASS_ERROR_ALREADY = 14, BASS_ERROR_NOCHAN = 18, BASS_ERROR_ILLTYPE = 19, BASS_ERROR_ILLPARAM = 20,
		BASS_ERROR_DEVICE = 23, BASS_ERROR_FREQ = 25, BASS_ERROR_NOTFILE = 27, BASS_ERROR_EMPTY = 31,
		BASS_ERROR_NONET = 32, BASS_ERROR_CREATE = 33, BASS_ERROR_NOTAVAIL = 37, BASS_ERROR_TIMEOUT = 40,
		BASS_ERROR_FILEFORM = 41, BASS_ERROR_VERSION = 43, BASS_ERROR_CODEC = 44, BASS_ERROR_ENDED = 45,
		BASS_ERROR_BUSY = 46, BASS_ERROR_UNKNOWN = -1, BASS_ATTRIB_VOL = 2, BASS_STREAM_AUTOFREE = 0x40000,
		BASS_SYNC_META = 4, BASS_CTYPE_STREAM_OGG = 0x10002, BASS_CTYPE_STREAM_MP3 = 0x10005,
		BASS_TAG_HTTP = 3, BASS_TAG_ICY = 4, BASS_TAG_META = 5, BASS_ACTIVE_STOPPED = 0, BASS_ACTIVE_PLAYING = 1,
		BASS_ACTIVE_STALLED = 2, BASS_CONFIG_BUFFER = 0, BASS_CONFIG_GVOL_STREAM = 5, BASS_CONFIG_NET_TIMEOUT = 11,
		BASS_CONFIG_NET_AGENT = 16;

	public static class BASS_CHANNELINFO { public int ctype, chans; }
	public interface DOWNLOADPROC {}
	public interface SYNCPROC { void SYNCPROC(int handle, int channel, int data, Object user); }

	public static class Utils {
		public static int HIBYTE(int w) { return w >> 8 & 255; }
		public static int LOBYTE(int w) { return w & 255; }
		public static int HIWORD(int i) { return i >>> 16; }
		public static int LOWORD(int i) { return i & 0xFFFF; }
	}

	public static class Syncprocesses {
		public SYNCPROC syncproc;
		public void Initialize(BA ba, String prefix) {
			Handler h = new Handler(Looper.getMainLooper());
			syncproc = (s, c, d, u) -> h.post(() -> ba.raiseEvent(null, prefix + "_SyncProc", s, c, d, u));
		}
	}

	public static class SampleLoadWrapper {
		/**
		 * Only MP3 frame headers are recognised here, and only the channel count is kept; max and
		 * flags are ignored, while BASS decodes the sample.
		 */
		public static int BASS_SampleLoad(byte[] file, long offset, int length, int max, int flags) {
			synchronized (BASS.class) { int n = chans(file, (int) offset, length); return n == 0 ? err(BASS_ERROR_FILEFORM) : ok(n, smp); }
		}
	}

	static class Ch { // a stream (with a socket) or a sample's channel
		int h, ct, chans, mi, left, e; // left: audio bytes before the next metadata block; e: encoder
		boolean play, ended, auto, m1; // m1: got the first metadata block
		float to; // slide target
		long t, end; // last audio data, slide end (0: none)
		Socket s; InputStream in; OutputStream out; String[] icy, http; String meta;
		byte[] b = new byte[4096];
		Map<Integer, Object[]> sy = new HashMap<>(); // sync -> type, proc, user, sync
	}

	static boolean init;
	/**
	 * The error code is one value for the whole process here, whereas BASS keeps it per thread.
	 */
	static int last, next;
	static Map<Integer, Object> cfg = new HashMap<>();
	static Map<Integer, Ch> chs = new HashMap<>(), enc = new HashMap<>();
	static Map<Integer, Integer> smp = new HashMap<>();

	static boolean set(int e) { last = e; return e == 0; }
	static int err(int e) { last = e; return 0; }
	static <T> int ok(T v, Map<Integer, T> m) { m.put(++next, v); last = 0; return next; }
	static int cfg(int k, int d) { return cfg.get(k) instanceof Integer i ? i : d; }
	static long now() { return System.currentTimeMillis(); }

	static int chans(byte[] b, int o, int n) { // from the first MP3 frame header, 0 if none
		for (int i = o; i + 3 < Math.min(o + n, b.length); i++)
			if (b[i] == -1 && (b[i + 1] & 0xE0) == 0xE0) return (b[i + 3] & 255) >> 6 == 3 ? 1 : 2;
		return 0;
	}

	/**
	 * A slide ends only when a later call reaches this method, not at its end time, and the volume
	 * is only stored, never applied.
	 */
	static void tick() { // ends due slides
		for (Ch c : new ArrayList<>(chs.values()))
			if (c.end > 0 && now() >= c.end) { c.end = 0; if (c.to < 0) stop(c); }
	}
	static Ch ch(int h) { tick(); Ch c = chs.get(h); last = c == null ? BASS_ERROR_HANDLE : 0; return c; }
	static void stop(Ch c) { c.play = false; if (c.auto) free(c); }
	static void free(Ch c) { chs.remove(c.h); endEnc(c); close(c.s); }
	static void endEnc(Ch c) { enc.remove(c.e); close(c.out); c.out = null; }
	static void close(Closeable c) { try { if (c != null) c.close(); } catch (IOException x) {} }

	static String line(InputStream in) throws IOException {
		StringBuilder b = new StringBuilder();
		for (int c; (c = in.read()) >= 0 && c != '\n';) if (c != '\r') b.append((char) c);
		return b.toString();
	}

	static boolean read(Ch c) throws IOException { // some audio or one metadata block; false at the end
		boolean m = c.mi > 0 && c.left == 0;
		int n = m ? c.in.read() : c.in.read(c.b, 0, c.mi > 0 ? Math.min(c.left, 4096) : 4096);
		if (n < 0) return false;
		String s = new String(c.in.readNBytes(m ? n * 16 : 0), "UTF-8").replace("\0", "");
		synchronized (BASS.class) {
			tick();
			if (!m) {
				c.left -= n;
				c.t = now();
				if (c.chans == 0) c.chans = chans(c.b, 0, n);
				if (c.out != null) try { c.out.write(c.b, 0, n); } catch (IOException x) {}
			} else {
				c.left = c.mi;
				c.m1 = true;
				if (n > 0 && !s.equals(c.meta)) {
					c.meta = s;
					for (Object[] y : new ArrayList<>(c.sy.values())) if ((int) y[0] == BASS_SYNC_META) ((SYNCPROC) y[1]).SYNCPROC((int) y[3], c.h, 0, y[2]);
				}
			}
		}
		return true;
	}

	/**
	 * The device, frequency and flags are ignored; only a second call without a free in between
	 * fails.
	 */
	public static synchronized boolean BASS_Init(int device, int freq, int flags) { boolean a = init; init = true; return set(a ? BASS_ERROR_ALREADY : 0); }
	public static synchronized boolean BASS_Free() { for (Ch c : new ArrayList<>(chs.values())) free(c); smp.clear(); init = false; return set(0); }
	public static synchronized boolean BASS_Stop() { for (Ch c : chs.values()) c.play = false; return set(0); }
	/**
	 * A fixed value, not the library's real version.
	 */
	public static int BASS_GetVersion() { return 0x10000; }
	public static synchronized int BASS_ErrorGetCode() { return last; }
	public static boolean BASS_SetConfig(int o, int v) { return BASS_SetConfigPtr(o, v); }
	public static synchronized boolean BASS_SetConfigPtr(int o, Object v) { cfg.put(o, v); return set(0); }

	/**
	 * The offset, download proc and user are ignored; only plain HTTP over a socket is spoken,
	 * always asking for ICY metadata.
	 */
	public static int BASS_StreamCreateURL(String url, int offset, int flags, DOWNLOADPROC proc, Object user) {
		int to, e = 0;
		Object ag;
		synchronized (BASS.class) { if (!init) return err(BASS_ERROR_INIT); to = cfg(BASS_CONFIG_NET_TIMEOUT, 5000); ag = cfg.get(BASS_CONFIG_NET_AGENT); }
		Ch c = new Ch();
		try {
			URI u = new URI(url);
			Socket s = c.s = new Socket();
			s.connect(new InetSocketAddress(u.getHost(), u.getPort() < 0 ? 80 : u.getPort()), to);
			s.setSoTimeout(to);
			String p = u.getRawPath() + (u.getRawQuery() == null ? "" : "?" + u.getRawQuery());
			s.getOutputStream().write(("GET " + (p.startsWith("/") ? p : "/" + p) + " HTTP/1.0\r\nHost: " + u.getRawAuthority()
				+ "\r\nUser-Agent: " + Objects.toString(ag, "BASS") + "\r\nIcy-MetaData: 1\r\n\r\n").getBytes());
			c.in = new BufferedInputStream(s.getInputStream());
			String st = line(c.in), ct = "";
			List<String> hs = new ArrayList<>();
			for (String l; !(l = line(c.in)).isEmpty(); hs.add(l)) {
				String k = l.toLowerCase();
				if (k.startsWith("content-type:")) ct = k;
				if (k.startsWith("icy-metaint:")) c.mi = c.left = Integer.parseInt(k.substring(12).trim());
			}
			String[] a = hs.toArray(new String[0]);
			if (st.startsWith("ICY 200")) c.icy = a;
			else if (st.matches("HTTP/1\\.\\d 200.*")) c.http = a;
			else e = BASS_ERROR_FILEOPEN;
			c.ct = ct.contains("mpeg") ? BASS_CTYPE_STREAM_MP3 : ct.contains("ogg") ? BASS_CTYPE_STREAM_OGG : ct.contains("aac") ? 0x10b00 : 0;
			if (c.ct != BASS_CTYPE_STREAM_MP3) c.chans = 2;
			if (e == 0 && c.ct == 0) e = BASS_ERROR_FILEFORM;
			while (e == 0 && (c.chans == 0 || c.mi > 0 && !c.m1)) if (!read(c)) throw new EOFException();
			s.setSoTimeout(0);
		} catch (Exception x) {
			e = x instanceof SocketTimeoutException ? BASS_ERROR_TIMEOUT : BASS_ERROR_NONET;
		}
		synchronized (BASS.class) {
			if (e != 0) { free(c); return err(e); }
			c.auto = (flags & BASS_STREAM_AUTOFREE) != 0;
			c.h = ok(c, chs);
			Thread t = new Thread(() -> {
				try { while (read(c)); } catch (IOException x) {}
				synchronized (BASS.class) { if (chs.get(c.h) == c) { c.ended = true; if (c.auto) free(c); } }
			});
			t.setDaemon(true);
			t.start();
			return c.h;
		}
	}

	public static synchronized Object BASS_ChannelGetTags(int h, int tags) {
		Ch c = ch(h);
		Object r = c == null ? null : tags == BASS_TAG_ICY ? c.icy : tags == BASS_TAG_HTTP ? c.http : tags == BASS_TAG_META ? c.meta : null;
		if (c != null) last = r == null ? BASS_ERROR_NOTAVAIL : 0;
		return r;
	}
	public static synchronized boolean BASS_ChannelGetInfo(int h, BASS_CHANNELINFO info) {
		Ch c = ch(h);
		if (c != null) { info.ctype = c.ct; info.chans = c.chans; }
		return c != null;
	}
	public static synchronized int BASS_ChannelIsActive(int h) {
		Ch c = ch(h);
		return c == null || !c.play || c.ended ? BASS_ACTIVE_STOPPED : c.s != null && now() - c.t >= cfg(BASS_CONFIG_BUFFER, 500) ? BASS_ACTIVE_STALLED : BASS_ACTIVE_PLAYING;
	}
	/**
	 * The restart flag is ignored.
	 */
	public static synchronized boolean BASS_ChannelPlay(int h, boolean restart) { Ch c = ch(h); if (c != null) c.play = true; return c != null; }
	public static synchronized boolean BASS_ChannelStop(int h) { Ch c = ch(h); if (c != null) stop(c); return c != null; }
	/**
	 * Always device 1 for a live handle, not the channel's real device.
	 */
	public static synchronized int BASS_ChannelGetDevice(int h) { return ch(h) == null ? -1 : 1; }
	/**
	 * Only the volume is accepted; any other attribute fails with BASS_ERROR_ILLTYPE, unlike BASS.
	 */
	public static boolean BASS_ChannelSetAttribute(int h, int attrib, float value) { return vol(h, attrib, value, 0); }
	public static boolean BASS_ChannelSlideAttribute(int h, int attrib, float value, int time) { return vol(h, attrib, value, now() + time); }
	static synchronized boolean vol(int h, int a, float v, long end) { // end 0: set at once, no slide
		Ch c = ch(h);
		if (c == null || a != BASS_ATTRIB_VOL) return c != null && set(BASS_ERROR_ILLTYPE);
		c.to = v;
		c.end = end;
		return true;
	}
	public static synchronized int BASS_ChannelSetSync(int h, int type, long param, SYNCPROC proc, Object user) {
		Ch c = ch(h);
		return c == null ? 0 : ok(new Object[] {type, proc, user, next + 1}, c.sy);
	}
	public static synchronized boolean BASS_ChannelRemoveSync(int h, int sync) { Ch c = ch(h); return c != null && set(c.sy.remove(sync) == null ? BASS_ERROR_HANDLE : 0); }
	/**
	 * Only checks that the file exists and loads nothing; BASS_PluginFree accepts any handle.
	 */
	public static synchronized int BASS_PluginLoad(String file, int flags) { if (!new File(file).exists()) return err(BASS_ERROR_FILEOPEN); last = 0; return ++next; }
	public static synchronized boolean BASS_PluginFree(int h) { return set(0); }
	public static synchronized int BASS_SampleGetChannel(int sample, boolean onlyNew) {
		Integer n = smp.get(sample);
		if (n == null) return err(BASS_ERROR_HANDLE);
		Ch c = new Ch();
		c.ct = 1; // BASS_CTYPE_SAMPLE
		c.chans = n;
		return c.h = ok(c, chs);
	}
}
