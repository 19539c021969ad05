/*
 * Decodes the response on a new thread and posts the bitmap to main by a delayed call, so the view
 * is set on the main thread. The caller gets an empty string at once.
 */
package mb.player;

/** Downloads one address off the main thread and hands the image to main's coverdownloaded; nothing on failure. */
public class httputils2service {
public static String  _download(final String _url) throws Exception{
new Thread(new Runnable() {
public void run() {
try (java.io.InputStream in = new java.net.URL(_url).openStream()) {
android.graphics.Bitmap bmp = android.graphics.BitmapFactory.decodeStream(in);
if (bmp != null) {
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(main.processBA,main.getObject(),"coverdownloaded",(Object)(bmp));
}
} catch (java.io.IOException e) {
}
}
}).start();
return "";
}
}
