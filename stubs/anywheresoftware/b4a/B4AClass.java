package anywheresoftware.b4a;

/** Stands in for the B4A runtime: the base of a B4A class, which keeps its own BA. */
public interface B4AClass {
	public abstract static class ImplB4AClass implements B4AClass {
		protected BA ba;
	}
}
