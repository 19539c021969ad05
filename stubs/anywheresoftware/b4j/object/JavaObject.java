package anywheresoftware.b4j.object;

import anywheresoftware.b4a.BA;

import java.lang.reflect.Method;

/** Stands in for the B4A runtime's JavaObject: calls a method by name on the module's context. */
public class JavaObject {
	Object target;

	public JavaObject InitializeContext(BA ba) {
		target = ba.service != null ? ba.service : ba.context;
		return this;
	}

	/**
	 * Overloads are told apart only by parameter count here, and the first match is called;
	 * JavaObject also matches by argument types.
	 */
	public Object RunMethod(String name, Object[] args) throws Exception {
		int n = args == null ? 0 : args.length;
		for (Method m : target.getClass().getMethods())
			if (m.getName().equals(name) && m.getParameterCount() == n)
				return m.invoke(target, args);
		throw new RuntimeException("Method not found: " + name);
	}
}
