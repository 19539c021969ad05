package anywheresoftware.b4a.objects;

/** Stands in for the B4A runtime's Activity: the activity's own layout, a panel. */
public class ActivityWrapper extends PanelWrapper {
}
