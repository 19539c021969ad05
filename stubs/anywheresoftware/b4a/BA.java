package anywheresoftware.b4a;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Stands in for the B4A runtime's BA: a module's context, its subs by name, the events raised to
 * them, and the calls that wait for a module to start or resume.
 */
public class BA {
	public static Context applicationContext;
	public static final ThreadLocal<Object> senderHolder = new ThreadLocal<Object>();
	static final HashMap<String, ArrayList<Runnable>> waiting = new HashMap<String, ArrayList<Runnable>>();
	public final Context context;
	final BA parent;
	final Object eventTarget;
	final String className;
	public HashMap<String, Method> htSubs;
	public Service service;
	boolean paused = true;

	public BA(Context context, BALayout vg, BA parent, String packageName, String className) {
		this.context = context;
		this.parent = parent;
		this.eventTarget = null;
		this.className = className;
		applicationContext = context.getApplicationContext();
	}

	/** A class instance's BA: it shares its parent's context and paused state. */
	public BA(BA parent, Object eventTarget, HashMap<String, Method> htSubs, String className) {
		this.context = parent.context;
		this.parent = parent;
		this.eventTarget = eventTarget;
		this.htSubs = htSubs;
		this.className = className;
	}

	public void loadHtSubs(Class<?> c) {
		htSubs = new HashMap<String, Method>();
		for (Method m : c.getDeclaredMethods())
			if (m.getName().startsWith("_"))
				htSubs.put(m.getName().substring(1).toLowerCase(), m);
	}

	/**
	 * Always false in this stub; the B4A runtime gives true when the app runs in its rapid debug
	 * shell.
	 */
	public static boolean isShellModeRuntimeCheck(BA ba) {
		return false;
	}

	public boolean isPaused() {
		return parent != null ? parent.isPaused() : paused;
	}

	public Object raiseEvent(Object sender, String event, Object... params) {
		return raiseEvent2(sender, false, event, false, params);
	}

	public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissing, Object... params) {
		if (!allowDuringPause && isPaused())
			return null;
		event = event.toLowerCase();
		senderHolder.set(sender);
		try {
			if (eventTarget instanceof SubDelegator) {
				Object r = ((SubDelegator) eventTarget).callSub(event, sender, params);
				if (r != SubDelegator.SubNotFound)
					return r;
			}
			Method m = htSubs.get(event);
			if (m != null)
				return m.invoke(eventTarget, params);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		if (throwErrorIfMissing)
			throw new RuntimeException("Sub " + event + " was not found.");
		return null;
	}

	/** Runs the calls that waited for this module, once an activity resumes (a service runs them after its start). */
	public void setActivityPaused(boolean value) {
		paused = value;
		if (!value && service == null)
			runWaiting();
	}

	public void runWaiting() {
		ArrayList<Runnable> l = waiting.remove(className);
		if (l != null)
			for (Runnable r : l)
				r.run();
	}

	/** Runs the module's sub of the hook's name, when it has one. */
	public boolean runHook(String hook, Object target, Object[] args) {
		return htSubs.containsKey(hook) && Boolean.TRUE.equals(raiseEvent2(target, true, hook, false, args));
	}

	/** The BA of an activity's or a service's module, null while it has none. */
	public static BA of(Object module) {
		try {
			return (BA) ((Class<?>) module).getField("processBA").get(null);
		} catch (Exception e) {
			return null;
		}
	}

	/** Calls the sub later on the main thread; a paused module gets it when it resumes, and a service that isn't running is started for it. */
	public static void callSubDelayed(final Object module, final String sub, final Object... args) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				BA target = of(module);
				if (target != null && !target.isPaused()) {
					target.raiseEvent2(null, true, sub, false, args);
					return;
				}
				Class<?> c = (Class<?>) module;
				ArrayList<Runnable> l = waiting.get(c.getName());
				if (l == null)
					waiting.put(c.getName(), l = new ArrayList<Runnable>());
				l.add(this);
				if (l.size() == 1 && Service.class.isAssignableFrom(c))
					applicationContext.startService(new Intent(applicationContext, c));
			}
		});
	}

	public static void LogInfo(String s) {
		Log.i("B4A", s);
	}

	public static int switchObjectToInt(Object o, Object... values) {
		for (int i = 0; i < values.length; i++)
			if (values[i].equals(o))
				return i;
		return -1;
	}

	public static String NumberToString(int n) {
		return String.valueOf(n);
	}

	public static String ObjectToString(Object o) {
		return String.valueOf(o);
	}

	public static CharSequence ObjectToCharSequence(Object o) {
		return o instanceof CharSequence ? (CharSequence) o : String.valueOf(o);
	}

	public interface SubDelegator {
		Object SubNotFound = new Object();

		Object callSub(String method, Object sender, Object[] args) throws Exception;
	}
}
