package anywheresoftware.b4a.objects.streams;

import android.os.Environment;

import anywheresoftware.b4a.BA;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/** Stands in for the B4A runtime's File: the real file system, and the app's packaged assets. */
public class File {
	public boolean getExternalWritable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public String getDirRootExternal() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	public String getDirInternal() {
		return BA.applicationContext.getFilesDir().getPath();
	}

	public String getDirAssets() {
		return "AssetsDir";
	}

	/**
	 * Assets are not looked up here: with getDirAssets() as the folder, this tests a real folder
	 * of that name, whereas B4A finds packaged assets.
	 */
	public boolean Exists(String dir, String name) {
		return new java.io.File(dir, name).exists();
	}

	public void MakeDir(String parent, String dir) {
		new java.io.File(parent, dir).mkdirs();
	}

	public String Combine(String dir, String name) {
		return new java.io.File(dir, name).getPath();
	}

	public OutputStreamWrapper OpenOutput(String dir, String name, boolean append) throws IOException {
		OutputStreamWrapper w = new OutputStreamWrapper();
		w.out = new FileOutputStream(new java.io.File(dir, name), append);
		return w;
	}

	public InputStreamWrapper OpenInput(String dir, String name) throws IOException {
		InputStreamWrapper w = new InputStreamWrapper();
		w.in = dir.equals(getDirAssets()) ? BA.applicationContext.getAssets().open(name) : new FileInputStream(new java.io.File(dir, name));
		return w;
	}

	public String ReadString(String dir, String name) throws IOException {
		return new String(anywheresoftware.b4a.keywords.Common.Bit.InputStreamToBytes(OpenInput(dir, name).in), StandardCharsets.UTF_8);
	}

	public static class OutputStreamWrapper {
		OutputStream out;

		public OutputStream getObject() {
			return out;
		}

		public void Close() throws IOException {
			out.close();
		}
	}

	public static class InputStreamWrapper {
		InputStream in;

		public InputStream getObject() {
			return in;
		}
	}

	public static class TextWriterWrapper {
		Writer writer;

		public void Initialize(OutputStream out) {
			writer = new OutputStreamWriter(out, StandardCharsets.UTF_8);
		}

		public void WriteLine(String s) throws IOException {
			writer.write(s + "\n");
		}

		public void Close() throws IOException {
			writer.close();
		}
	}
}
