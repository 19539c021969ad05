// Stands in for the internet radio stations and the cover service that the app talks to: a small
// ICY/HTTP server on the loopback address (/uno, /due, /cover/<title>).
package station;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

public class StationServer {
	static final String[] TITLES = {"Alpha - One", "Beta - Two", "", "Gamma - Three"};
	public volatile boolean held;
	final ServerSocket server;
	final Set<Socket> open = ConcurrentHashMap.newKeySet();
	final long start = System.currentTimeMillis();
	final Thread acceptor;

	public StationServer(int port) throws IOException {
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		acceptor = run(() -> {
			try {
				for (;;) { Socket s = server.accept(); open.add(s); run(() -> serve(s)); }
			} catch (IOException e) {}
		});
	}

	/** Returns once the port is free again. */
	public void stop() throws InterruptedException {
		close(server);
		for (Socket s : open) close(s);
		acceptor.join();
	}

	static Thread run(Runnable r) { Thread t = new Thread(r); t.setDaemon(true); t.start(); return t; }
	static void close(Closeable c) { try { c.close(); } catch (IOException e) {} }

	static String line(InputStream in) throws IOException {
		StringBuilder b = new StringBuilder();
		for (int c; (c = in.read()) >= 0 && c != '\n';) if (c != '\r') b.append((char) c);
		return b.toString();
	}

	static void head(OutputStream o, String... lines) throws IOException {
		StringBuilder b = new StringBuilder();
		for (String l : lines) if (l != null) b.append(l).append("\r\n");
		o.write((b + "\r\n").getBytes("UTF-8"));
	}

	void serve(Socket s) {
		try (s) {
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			String[] req = line(in).split(" ");
			String path = req.length > 1 ? req[1] : "", h;
			boolean meta = false;
			while (!(h = line(in)).isEmpty()) meta |= h.replace(" ", "").equalsIgnoreCase("icy-metadata:1");
			boolean uno = path.equals("/uno");
			if (path.startsWith("/cover/")) {
				String t = URLDecoder.decode(path.substring(7), "UTF-8");
				Path f = Paths.get("stubs/station/covers", t + ".png");
				if (!Files.isRegularFile(f)) head(out, "HTTP/1.0 404 Not Found");
				else { byte[] b = Files.readAllBytes(f); head(out, "HTTP/1.0 200 OK", "Content-Type: image/png", "Content-Length: " + b.length); out.write(b); }
				return;
			}
			if (!uno && !path.equals("/due")) { head(out, "HTTP/1.0 404 Not Found"); return; }
			int br = uno ? 32 : 64, pos = 0, left = 4000, n = 4000; // n: bytes to send now (first the burst)
			head(out, uno ? "ICY 200 OK" : "HTTP/1.0 200 OK", uno ? "content-type:audio/mpeg" : "Content-Type: audio/mpeg",
				"icy-name:Radio " + (uno ? "Uno" : "Due"), "icy-genre:" + (uno ? "Pop" : "Jazz"), "icy-br:" + br, meta ? "icy-metaint:4000" : null);
			byte[] a = Files.readAllBytes(Paths.get("stubs/station/" + (uno ? "mono" : "stereo") + ".mp3"));
			String sent = null;
			while (!s.isClosed()) {
				// While held is set, every open stream pauses its data without closing the
				// connection.
				if (held) { Thread.sleep(20); continue; }
				for (; n > 0; ) {
					int k = Math.min(n, Math.min(left, a.length - pos));
					out.write(a, pos, k);
					// The audio is a local file played in a loop: pos wraps to 0 at its end, where
					// a live station sends new audio.
					pos = (pos + k) % a.length;
					n -= k;
					if ((left -= k) > 0) continue;
					left = 4000; // a metadata block is due
					// The title comes from a fixed list stepped every 3000 ms since the server
					// started, so after 7 s it is index 2, the empty title.
					String t = TITLES[(int) ((System.currentTimeMillis() - start) / 3000 % TITLES.length)];
					if (!meta) continue;
					if (t.equals(sent)) out.write(0);
					else {
						byte[] m = ("StreamTitle='" + t + "';").getBytes("UTF-8");
						int l = (m.length + 15) / 16;
						out.write(l);
						out.write(Arrays.copyOf(m, l * 16));
						sent = t;
					}
				}
				out.flush();
				Thread.sleep(100);
				n = br * 125 / 10;
			}
		} catch (IOException | InterruptedException e) {
		} finally {
			open.remove(s);
		}
	}
}
