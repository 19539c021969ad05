/*
 * Draws a seek bar on a B4A host layout: a track line and a progress line painted on a canvas
 * panel, with a label as the draggable cursor, laid out horizontally or vertically. Callers run
 * _initialize first, may then call _setappearance, _setrange and _setcursorstyle, and then call
 * _layoutpanels, which fills unset values through _setdefaults, works out the track geometry and
 * builds the panels. Touches on the top panel reach _paneltouch_touch, which clamps the point to
 * the track and passes it to _setcursorposition. That method redraws both lines, moves the cursor,
 * recomputes _value and calls the host's <eventname>_ValueChanged sub if it exists.
 */
package mb.player;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

import java.lang.reflect.Method;
import java.util.HashMap;

// Seek bar drawn on a canvas that runs either horizontally or vertically.
public class hvseekbar extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    
	/**
	 * Static, so shared by all instances: the first instance fills it from its class through
	 * loadHtSubs and later instances reuse it.
	 */
	private static HashMap<String, Method> htSubs; 
	/**
	 * Builds the BA wrapper only once per instance, then resets every field through class_globals,
	 * by reflection in shell mode or through raiseEvent2 otherwise.
	 */
	private void innerInitialize(BA ba) throws Exception { 
		if (this.ba == null) { 
			this.ba = new anywheresoftware.b4a.BA(ba, this, htSubs, "mb.player.hvseekbar"); 
			if (htSubs == null) { 
				this.ba.loadHtSubs(this.getClass()); 
				htSubs = this.ba.htSubs; 
			} 
		}
		if (BA.isShellModeRuntimeCheck(this.ba)) {
			 this.getClass().getMethod("_class_globals", hvseekbar.class).invoke(this, new Object[] {null});
		} else {
			this.ba.raiseEvent2(null, true, "class_globals", false);
		}  
		
	} 
 
	public anywheresoftware.b4a.keywords.Common __c = null;
	public Object _eventtarget = null;
	public anywheresoftware.b4a.objects.ActivityWrapper _hostlayout = null;
	public anywheresoftware.b4a.objects.PanelWrapper _basepanel = null;
	public anywheresoftware.b4a.objects.PanelWrapper _drawpanel = null;
	public anywheresoftware.b4a.objects.PanelWrapper _touchpanel = null;
	public String _eventname = "";
	public anywheresoftware.b4a.objects.LabelWrapper _cursor = null;
	public int _linewidth = 0;
	public int _cornerradius = 0;
	public String _orientation = "";
	public int _offsetx = 0;
	public int _offsety = 0;
	public anywheresoftware.b4a.objects.drawable.CanvasWrapper _drawcanvas = null;
	public int _trackcolor = 0;
	public int _progresscolor = 0;
	public int _cursorcolor = 0;
	public int _cursorpresscolor = 0;
	public int _maxvalue = 0;
	public int _minvalue = 0;
	public int _startvalue = 0;
	public int _cursortop = 0;
	public int _cursorleft = 0;
	public int _cursorwidth = 0;
	public int _cursorheight = 0;
	/**
	 * These three flags record which setters have run, so _setdefaults leaves those values
	 * untouched.
	 */
	public boolean _colorsset = false;
	public boolean _dimensionsset = false;
	public boolean _rangeset = false;
	/**
	 * Track endpoints in drawPanel pixels; for a vertical track the start is the bottom point, so
	 * trackStartY is larger than trackEndY.
	 */
	public int _trackstartx = 0;
	public int _trackstarty = 0;
	public int _trackendx = 0;
	public int _trackendy = 0;
	public int _tracklength = 0;
	public int _panelcolor = 0;
	/**
	 * Set to startValue by _layoutpanels and recomputed on each cursor move.
	 */
	public int _value = 0;
	public anywheresoftware.b4a.objects.drawable.ColorDrawable _cursornormalbg = null;
	public anywheresoftware.b4a.objects.drawable.ColorDrawable _cursorpressedbg = null;
	public mb.player.main _main = null;
	public mb.player.starter _starter = null;
	public mb.player.myradioplayer _myradioplayer = null;
	public mb.player.httputils2service _httputils2service = null;

public String  _class_globals() throws Exception{
		_eventtarget = new Object();
		_hostlayout = new anywheresoftware.b4a.objects.ActivityWrapper();
		_basepanel = new anywheresoftware.b4a.objects.PanelWrapper();
		_drawpanel = new anywheresoftware.b4a.objects.PanelWrapper();
		_touchpanel = new anywheresoftware.b4a.objects.PanelWrapper();
		_eventname = "";
		_cursor = new anywheresoftware.b4a.objects.LabelWrapper();
		_linewidth = 0;
		_cornerradius = 0;
		_orientation = "";
		_offsetx = 0;
		_offsety = 0;
		_drawcanvas = new anywheresoftware.b4a.objects.drawable.CanvasWrapper();
		_trackcolor = 0;
		_progresscolor = 0;
		_cursorcolor = 0;
		_cursorpresscolor = 0;
		_maxvalue = 0;
		_minvalue = 0;
		_startvalue = 0;
		_cursortop = 0;
		_cursorleft = 0;
		_cursorwidth = 0;
		_cursorheight = 0;
		_colorsset = __c.False;
		_dimensionsset = __c.False;
		_rangeset = __c.False;
		_trackstartx = 0;
		_trackstarty = 0;
		_trackendx = 0;
		_trackendy = 0;
		_tracklength = 0;
		_panelcolor = 0;
		_value = 0;
		_cursornormalbg = new anywheresoftware.b4a.objects.drawable.ColorDrawable();
		_cursorpressedbg = new anywheresoftware.b4a.objects.drawable.ColorDrawable();
		return "";
	}
public String  _cursortype_rectangle() throws Exception{
		return "RECTANGLE";
	}
public String  _cursortype_rounded() throws Exception{
		return "ROUNDED";
	}
public String  _setdefaults() throws Exception{
		// Only values not set explicitly through the setters get defaults
		if (__c.Not(_dimensionsset)) {
			_cursorwidth = __c.DipToCurrent((int) (20));
			_cursorheight = (int) (_cursorwidth);
			// Half the cursor size, so the default cursor is a circle.
			_cornerradius = (int)(_cursorwidth/(double)2);
			_linewidth = __c.DipToCurrent((int) (3));
			
		}
		if (__c.Not(_colorsset)) {
			_trackcolor = __c.Colors.Gray;
			_progresscolor = __c.Colors.Cyan;
			_cursorcolor = __c.Colors.Cyan;
			// By default the pressed cursor takes the track colour.
			_cursorpresscolor = _trackcolor;
			_panelcolor = __c.Colors.Transparent;
		}
		if (__c.Not(_rangeset)) {
			_minvalue = (int) (0);
			_maxvalue = (int) (100);
			_startvalue = (int) (0);
		}
		return "";
	}
public int  _getvalue() throws Exception{
		 
			return _value;
		}
/**
 * Must run before any other call, since it creates ba, which the panels and the event call need;
 * the host object must be a BALayout for the cast to succeed.
 */
public String  _initialize(anywheresoftware.b4a.BA _ba,Object _eventtarg,Object _hostlay,String _eventname_p) throws Exception{
innerInitialize(_ba);
_eventtarget = _eventtarg;
_hostlayout.setObject((BALayout)(_hostlay));
_eventname = _eventname_p;
return "";
}
public String  _orientation_horizontal() throws Exception{
		return "HORIZONTAL";
	}
public String  _orientation_vertical() throws Exception{
		return "VERTICAL";
	}
public boolean  _paneltouch_touch(int _action,float _x,float _y) throws Exception{
int _newxposition = 0;
int _newyposition = 0;
// Only down and up change the cursor's background; move events fall through and just reposition
// it.
switch (BA.switchObjectToInt((_action),new Object[]{android.view.MotionEvent.ACTION_DOWN,android.view.MotionEvent.ACTION_UP})) {
case 0:
_cursor.setBackground(_cursorpressedbg.getObject());
break;
case 1:
_cursor.setBackground(_cursornormalbg.getObject());
break;
}
;
_newxposition = (int) (_x);
_newyposition = (int) (_y);
// Keep the cursor inside the track bounds
if (_x<(_trackstartx)) { 
_newxposition = _trackstartx;
};
if (_x>(_trackendx)) { 
_newxposition = _trackendx;
};
// The y bounds are swapped because trackEndY is the top point; on a horizontal track both equal
// height/2, so y is pinned there, and _setcursorposition ignores it anyway.
if (_y<(_trackendy)) { 
_newyposition = _trackendy;
};
if (_y>(_trackstarty)) { 
_newyposition = _trackstarty;
};
// The y passed is a distance from the bottom; _setcursorposition subtracts it from the height
// again, so sy ends up equal to the clamped touch y.
_setcursorposition(_newxposition,(int) (_drawpanel.getHeight()-_newyposition));
// Returning true marks the touch as handled.
return __c.True;
}
/**
 * Call before _layoutpanels: the panel and cursor colours are applied only there, while later
 * calls still change the line colours on the next redraw.
 */
public String  _setappearance(int _trackcolor_p,int _progresscolor_p,int _cursorcolor_p,int _cursorpresscolor_p,int _panelcolor_p) throws Exception{
_trackcolor = _trackcolor_p;
_progresscolor = _progresscolor_p;
_cursorcolor = _cursorcolor_p;
_panelcolor = _panelcolor_p;
_cursorpresscolor = _cursorpresscolor_p;
_colorsset = __c.True;
return "";
}
/**
 * Max must differ from min, because _layoutpanels divides by their difference to place the start
 * cursor.
 */
public String  _setrange(int _min,int _max,int _start) throws Exception{
_minvalue = _min;
_maxvalue = _max;
_startvalue = _start;
_rangeset = __c.True;
return "";
}
/**
 * x and y are panel coordinates, with y measured from the bottom; only the coordinate along the
 * current orientation is used, and the other is taken from the track.
 */
public String  _setcursorposition(int _x,int _y) throws Exception{
int _sx = 0;
int _sy = 0;
_sx = 0;
_sy = 0;
if ((_orientation).equals(_orientation_horizontal())) { 
_sx = _x;
_sy = _trackstarty;
_offsetx = (int) (_x-(_trackstartx));
_offsety = (int) (0);
 }else {
_sx = _trackstartx;
_sy = (int) (_drawpanel.getHeight()-(_y));
_offsetx = (int) (0);
// A vertical track starts at the bottom, so the value grows as the cursor moves up.
_offsety = (int) ((_trackstarty)-(_sy));
 };
// The full track is repainted first so it covers the old progress line before the new one is drawn
// over it.
_drawcanvas.DrawLine((float) (_trackstartx),(float) (_trackstarty),(float) (_trackendx),(float) (_trackendy),_trackcolor,(float) (_linewidth));
_drawcanvas.DrawLine((float) (_trackstartx),(float) (_trackstarty),(float) (_sx),(float) (_sy),_progresscolor,(float) (_linewidth));
_drawpanel.Invalidate();
// The cursor is centred on the progress end point.
_cursorleft = (int) (_sx-(_cursorwidth/(double)2));
_cursortop = (int) (_sy-(_cursorheight/(double)2));
_cursor.SetLayout(_cursorleft,_cursortop,_cursorwidth,_cursorheight);
// Map the offset along the track onto the value range
_value = (int) (_minvalue+((__c.Max(_offsetx,_offsety)/(double)_tracklength)*(_maxvalue-_minvalue)));
// For example, with a 200 px track, range 0..100 and the cursor 50 px from the start, value is 0 +
// 50/200*100 = 25; the event fires on every move, even if the value is unchanged.
if (__c.SubExists(ba,_eventtarget,_eventname+"_ValueChanged")) { 
__c.CallSubNew2(ba,_eventtarget,_eventname+"_ValueChanged",(Object)(_value));
};
return "";
}
/**
 * Any style other than ROUNDED gets the smaller radius: for a 30 by 20 cursor, ROUNDED gives
 * radius 10 and anything else gives 4.
 */
public String  _setcursorstyle(String _style,int _width,int _height,int _linewidth_p) throws Exception{
_cursorheight = _height;
_cursorwidth = _width;
_linewidth = _linewidth_p;
if (_style.equals(_cursortype_rounded())) { 
_cornerradius = (int) (__c.Min(_cursorheight,_cursorwidth)*0.5);
 }else {
_cornerradius = (int) (__c.Min(_cursorheight,_cursorwidth)*0.2);
 };
_dimensionsset = __c.True;
return "";
}
/**
 * Runs _setdefaults first, so setters called after this have no effect on the layout.
 */
public String  _layoutpanels(int _left,int _top,int _width,int _height,String _orientation_p) throws Exception{
int _sx = 0;
int _sy = 0;
_orientation = _orientation_p;
_setdefaults();
_sx = 0;
_sy = 0;
if ((_orientation).equals(_orientation_horizontal())) { 
// The cursor is shrunk to fit the bar's thickness, and the track is inset by half the cursor
// length so the cursor stays inside the panel at both ends.
if (_height<_cursorheight) { 
_cursorheight = _height;
};
_trackstartx = (int) (_cursorwidth/(double)2);
_trackstarty = (int) (_height/(double)2);
_trackendx = (int) (_width-(_cursorwidth/(double)2));
_trackendy = _trackstarty;
_tracklength = _trackendx-_trackstartx;
// Example: width 240 and cursor width 40 give a track from 20 to 220, length 200; start 25 in
// 0..100 gives sx 50 and cursorLeft 20 + 50 - 20 = 50.
_sx = (int) (((_trackendx-_trackstartx)*(_startvalue-_minvalue))/(double)(_maxvalue-_minvalue));
_sy = (int) (0);
_cursortop = (int) ((_height-_cursorheight)/(double)2);
 }else {
if (_width<_cursorwidth) { 
_cursorwidth = _width;
};
_trackstartx = (int) (_width/(double)2);
_trackstarty = (int) (_height-(_cursorheight/(double)2));
_trackendx = _trackstartx;
_trackendy = (int) (_cursorheight/(double)2);
_tracklength = _trackstarty-_trackendy;
_sy = (int) (((_trackstarty-_trackendy)*(_startvalue-_minvalue))/(double)(_maxvalue-_minvalue));
// The cursor is centred on trackStartY - sy, so its top is height - sy - cursorHeight.
_cursortop = _height-_sy-_cursorheight;
_sx = (int) (0);
 };
// The "panelTouch" prefix is what routes touch events from the top panel to _paneltouch_touch.
_basepanel.Initialize(ba,"panelBase");
_drawpanel.Initialize(ba,"panelDraw");
_touchpanel.Initialize(ba,"panelTouch");
_hostlayout.AddView((android.view.View)(_basepanel.getObject()),_left,_top,_width,_height);
_hostlayout.AddView((android.view.View)(_drawpanel.getObject()),_left,_top,_width,_height);
_hostlayout.AddView((android.view.View)(_touchpanel.getObject()),_left,_top,_width,_height);
// Stack the panels: base below, drawing in the middle, touch on top
_basepanel.setElevation((float) (0));
_drawpanel.setElevation((float) (__c.DipToCurrent((int) (2))));
_touchpanel.setElevation((float) (__c.DipToCurrent((int) (4))));
_basepanel.setColor(_panelcolor);
_drawpanel.setColor(__c.Colors.Transparent);
_touchpanel.setColor(__c.Colors.Transparent);
// Both drawables share the corner radius, so pressing changes only the colour.
_cursornormalbg.Initialize(_cursorcolor,_cornerradius);
_cursorpressedbg.Initialize(_cursorpresscolor,_cornerradius);
_cursor.Initialize(ba,"cursor");
_cursor.setBackground(_cursornormalbg.getObject());
_cursorleft = (int) ((_trackstartx+_sx)-(_cursorwidth/(double)2));
_drawcanvas.Initialize((android.view.View)(_drawpanel.getObject()));
_drawcanvas.DrawLine((float) (_trackstartx),(float) (_trackstarty),(float) (_trackendx),(float) (_trackendy),_trackcolor,(float) (_linewidth));
// sy is 0 for a horizontal track and sx is 0 for a vertical one, so this draws along the track
// only.
_drawcanvas.DrawLine((float) (_trackstartx),(float) (_trackstarty),(float) ((_trackstartx+_sx)),(float) ((_trackstarty-_sy)),_progresscolor,(float) (_linewidth));
_drawpanel.AddView((android.view.View)(_cursor.getObject()),_cursorleft,_cursortop,_cursorwidth,_cursorheight);
// Assigned directly, so no ValueChanged call is made for the start value.
_value = _startvalue;
return "";
}
@Override
public Object callSub(String method, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
