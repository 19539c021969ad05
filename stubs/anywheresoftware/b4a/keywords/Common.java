package anywheresoftware.b4a.keywords;

import android.content.Intent;
import android.content.res.Resources;

import anywheresoftware.b4a.BA;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;

/** Stands in for the B4A runtime's keywords: constants, conversions, and calls between modules. */
public class Common {
	public static final boolean True = true, False = false;
	public static final Object Null = null;
	public static final String CRLF = "\n";
	public static final float Density = Resources.getSystem().getDisplayMetrics().density;
	public static final Colors Colors = new Colors();
	public static final Regex Regex = new Regex();
	public static final Bit Bit = new Bit();
	public static final DateTime DateTime = new DateTime();
	public static final anywheresoftware.b4a.objects.streams.File File = new anywheresoftware.b4a.objects.streams.File();

	public static class Colors {
		public final int Gray = 0xFF888888, Cyan = 0xFF00FFFF, Red = 0xFFFF0000, Transparent = 0;
	}

	public static class Regex {
		public String[] Split(String pattern, String text) {
			return java.util.regex.Pattern.compile(pattern).split(text);
		}
	}

	public static class Bit {
		public byte[] InputStreamToBytes(InputStream in) throws java.io.IOException {
			try (in) {
				return in.readAllBytes();
			}
		}
	}

	public static class DateTime {
		SimpleDateFormat date = new SimpleDateFormat("MM/dd/yyyy"), time = new SimpleDateFormat("HH:mm:ss");

		public void setDateFormat(String f) {
			date = new SimpleDateFormat(f);
		}

		public void setTimeFormat(String f) {
			time = new SimpleDateFormat(f);
		}

		public String Date(long ticks) {
			return date.format(ticks);
		}

		public String Time(long ticks) {
			return time.format(ticks);
		}

		public long getNow() {
			return System.currentTimeMillis();
		}
	}

	public static boolean Not(boolean b) {
		return !b;
	}

	public static int DipToCurrent(int dip) {
		return (int) (dip * Density);
	}

	public static double Max(double a, double b) {
		return Math.max(a, b);
	}

	public static double Min(double a, double b) {
		return Math.min(a, b);
	}

	public static char Chr(int c) {
		return (char) c;
	}

	/**
	 * Only the message is logged here and the id and colour are ignored, unlike B4A, where the
	 * colour sets the colour of the log line.
	 */
	public static void LogImpl(String id, String message, int color) {
		BA.LogInfo(message);
	}

	/** The sub _<name in lower case> of a class instance, or of a module's class for its static subs. */
	private static Method sub(Object target, String name) {
		Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
		for (Method m : c.getMethods())
			if (m.getName().equals("_" + name.toLowerCase()))
				return m;
		return null;
	}

	public static boolean SubExists(BA ba, Object target, String sub) {
		return sub(target, sub) != null;
	}

	public static Object CallSubNew2(BA ba, Object target, String sub, Object arg) throws Exception {
		return sub(target, sub).invoke(target instanceof Class ? null : target, arg);
	}

	/** Calls the sub at once, and only while its module runs. */
	public static Object CallSubNew(BA ba, Object module, String sub) {
		return IsPaused(ba, module) ? "" : BA.of(module).raiseEvent2(null, true, sub, false);
	}

	public static void CallSubDelayed(BA ba, Object module, String sub) {
		BA.callSubDelayed(module, sub);
	}

	public static void CallSubDelayed2(BA ba, Object module, String sub, Object arg) {
		BA.callSubDelayed(module, sub, arg);
	}

	public static boolean IsPaused(BA ba, Object module) {
		BA target = BA.of(module);
		return target == null || target.isPaused();
	}

	public static void StopService(BA ba, Object service) {
		ba.context.stopService(new Intent(ba.context, (Class<?>) service));
	}
}
