// Stand-in for the app's own backend server (outside code, not served by any registry): HTTP front, reached as the app's proxy.
package server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Listens on 127.0.0.1 (free port). The app's requests come as proxy requests, with the absolute URL in
 * the request line. A plain socket server is used because the app's URLs carry characters (such as
 * "|" and raw UTF-8) that a strict URI parser rejects.
 */
public class StandInServer {

	private static final Charset UTF8 = StandardCharsets.UTF_8;
	private static final String DEFAULT_DATA = "stubs/server/data.json";
	private static final int MAX_HEAD = 64 * 1024;
	private static final int MAX_BODY = 16 * 1024 * 1024;

	private final ServerSocket socket;
	private final Store store;
	private final ExecutorService workers;
	private volatile boolean running = true;

	private StandInServer(Store store) throws IOException {
		this.store = store;
		this.socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		this.workers = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "stand-in-server-worker");
				t.setDaemon(true);
				return t;
			}
		});
		Thread acceptor = new Thread(new Runnable() {
			@Override
			public void run() {
				acceptLoop();
			}
		}, "stand-in-server");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	/** Starts a server on a free loopback port; dataFile null means the bundled data file. */
	public static StandInServer start(String dataFile) {
		try {
			return new StandInServer(new Store(readData(dataFile)));
		} catch (IOException e) {
			throw new IllegalStateException("stand-in server failed to start: " + e.getMessage(), e);
		}
	}

	public int port() {
		return socket.getLocalPort();
	}

	public void stop() {
		running = false;
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
		workers.shutdownNow();
	}

	public static void main(String[] args) throws Exception {
		StandInServer s = start(args.length > 0 ? args[0] : null);
		System.out.println("stand-in server on 127.0.0.1:" + s.port());
		System.out.println("try: curl -x http://127.0.0.1:" + s.port()
				+ " 'http://app3.service.example/ashx/api4.ashx?get=goods_list&type=1&pageindex=1&pagecount=20'");
		Thread.currentThread().join();
	}

	private static String readData(String dataFile) throws IOException {
		if (dataFile != null) {
			return readAll(new FileInputStream(dataFile));
		}
		File f = new File(DEFAULT_DATA);
		if (!f.isFile()) {
			f = new File(System.getProperty("user.dir"), DEFAULT_DATA);
		}
		if (f.isFile()) {
			return readAll(new FileInputStream(f));
		}
		InputStream in = StandInServer.class.getResourceAsStream("data.json");
		if (in == null) {
			in = StandInServer.class.getResourceAsStream("/server/data.json");
		}
		if (in == null) {
			throw new IOException("no data file: " + DEFAULT_DATA);
		}
		return readAll(in);
	}

	private static String readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}

	private void acceptLoop() {
		while (running) {
			final Socket s;
			try {
				s = socket.accept();
			} catch (IOException e) {
				if (!running) {
					return;
				}
				continue;
			}
			try {
				workers.execute(new Runnable() {
					@Override
					public void run() {
						serve(s);
					}
				});
			} catch (RuntimeException e) {
				close(s);
			}
		}
	}

	private void serve(Socket s) {
		try {
			s.setSoTimeout(30000);
			InputStream in = s.getInputStream();
			OutputStream out = s.getOutputStream();
			Request req;
			try {
				req = readRequest(in);
			} catch (IOException e) {
				if (!(e instanceof SocketException)) {
					respond(out, "GET", new Reply(400, "text/plain; charset=utf-8", bytes("bad request")));
				}
				return;
			}
			if (req == null) {
				return;
			}
			Reply reply;
			try {
				reply = handle(req);
			} catch (RuntimeException e) {
				e.printStackTrace();
				reply = Reply.json(500, "{\"code\":0,\"msg\":\"server error\"}");
			}
			respond(out, req.method, reply);
		} catch (IOException e) {
			// the client went away
		} finally {
			close(s);
		}
	}

	private Reply handle(Request req) {
		if (req.path.startsWith("/upload/")) {
			byte[] data = store.file(req.path.substring("/upload/".length()));
			if (data == null) {
				return new Reply(404, "text/plain; charset=utf-8", bytes("not found"));
			}
			return new Reply(200, Store.imageType(data), data);
		}
		if (req.path.startsWith("/page/")) {
			String page = store.page(req.path.substring("/page/".length()));
			if (page == null) {
				return new Reply(404, "text/plain; charset=utf-8", bytes("not found"));
			}
			return new Reply(200, "text/html; charset=utf-8", bytes(page));
		}
		String get = req.params.get("get");
		if (req.form && !Store.isUpload(get)) {
			// form fields (UTF-8, URL-encoded) join the query's, replacing same-named ones
			parseParams(new String(req.body, UTF8), req.params);
			get = req.params.get("get");
		}
		return Reply.json(200, store.answer(get == null ? "" : get, req.params, req.body));
	}

	/** Reads one request: request line, headers, body (Content-Length or chunked). */
	private static Request readRequest(InputStream in) throws IOException {
		String head = readHead(in);
		if (head == null) {
			return null;
		}
		String[] lines = head.split("\r\n");
		String[] first = lines[0].split(" ");
		if (first.length < 2) {
			throw new IOException("bad request line");
		}
		Request r = new Request();
		r.method = first[0].toUpperCase(Locale.ROOT);
		String target = first[1];
		Map<String, String> headers = new LinkedHashMap<String, String>();
		for (int i = 1; i < lines.length; i++) {
			int c = lines[i].indexOf(':');
			if (c > 0) {
				headers.put(lines[i].substring(0, c).trim().toLowerCase(Locale.ROOT), lines[i].substring(c + 1).trim());
			}
		}
		int scheme = target.indexOf("://");
		if (scheme > 0 && scheme < 8) {
			int slash = target.indexOf('/', scheme + 3);
			target = slash < 0 ? "/" : target.substring(slash);
		}
		int hash = target.indexOf('#');
		if (hash >= 0) {
			target = target.substring(0, hash);
		}
		int q = target.indexOf('?');
		r.path = decode(q < 0 ? target : target.substring(0, q));
		parseParams(q < 0 ? "" : target.substring(q + 1), r.params);

		String te = headers.get("transfer-encoding");
		if (te != null && te.toLowerCase(Locale.ROOT).contains("chunked")) {
			r.body = readChunked(in);
		} else if (headers.containsKey("content-length")) {
			int len;
			try {
				len = Integer.parseInt(headers.get("content-length"));
			} catch (NumberFormatException e) {
				throw new IOException("bad content length");
			}
			if (len < 0 || len > MAX_BODY) {
				throw new IOException("bad content length");
			}
			r.body = readFully(in, len);
		} else {
			r.body = new byte[0];
		}
		String type = headers.get("content-type");
		if (type != null && type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
			r.form = true;
		}
		return r;
	}

	private static String readHead(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int state = 0;
		int c;
		while ((c = in.read()) >= 0) {
			buf.write(c);
			if (buf.size() > MAX_HEAD) {
				throw new IOException("head too long");
			}
			if (c == '\r' && (state == 0 || state == 2)) {
				state++;
			} else if (c == '\n' && (state == 1 || state == 3)) {
				state++;
				if (state == 4) {
					return new String(buf.toByteArray(), 0, buf.size() - 4, "UTF-8");
				}
			} else {
				state = 0;
			}
		}
		if (buf.size() == 0) {
			return null;
		}
		throw new IOException("incomplete request");
	}

	private static byte[] readFully(InputStream in, int len) throws IOException {
		byte[] data = new byte[len];
		int off = 0;
		while (off < len) {
			int n = in.read(data, off, len - off);
			if (n < 0) {
				throw new IOException("body cut short");
			}
			off += n;
		}
		return data;
	}

	private static byte[] readChunked(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		while (true) {
			String line = readLine(in);
			int semi = line.indexOf(';');
			int size;
			try {
				size = Integer.parseInt((semi < 0 ? line : line.substring(0, semi)).trim(), 16);
			} catch (NumberFormatException e) {
				throw new IOException("bad chunk size");
			}
			if (size == 0) {
				while (readLine(in).length() > 0) {
					// trailers
				}
				return out.toByteArray();
			}
			if (out.size() + size > MAX_BODY) {
				throw new IOException("body too long");
			}
			out.write(readFully(in, size));
			readLine(in);
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) >= 0 && c != '\n') {
			if (c != '\r') {
				buf.write(c);
			}
		}
		if (c < 0) {
			throw new IOException("body cut short");
		}
		return new String(buf.toByteArray(), "ISO-8859-1");
	}

	/** Adds name=value pairs (URL-encoded, UTF-8); later values of a name replace earlier ones. */
	private static void parseParams(String s, Map<String, String> into) {
		if (s == null || s.length() == 0) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = decode(eq < 0 ? pair : pair.substring(0, eq));
			String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
			into.put(name, value);
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (IllegalArgumentException e) {
			return s;
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void respond(OutputStream out, String method, Reply reply) throws IOException {
		StringBuilder head = new StringBuilder();
		head.append("HTTP/1.1 ").append(reply.status).append(' ').append(reason(reply.status)).append("\r\n");
		head.append("Content-Type: ").append(reply.type).append("\r\n");
		head.append("Content-Length: ").append(reply.body.length).append("\r\n");
		head.append("Connection: close\r\n\r\n");
		out.write(head.toString().getBytes("ISO-8859-1"));
		if (!"HEAD".equals(method)) {
			out.write(reply.body);
		}
		out.flush();
	}

	private static String reason(int status) {
		switch (status) {
		case 200:
			return "OK";
		case 400:
			return "Bad Request";
		case 404:
			return "Not Found";
		default:
			return "Error";
		}
	}

	private static byte[] bytes(String s) {
		try {
			return s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void close(Socket s) {
		try {
			s.close();
		} catch (IOException e) {
			// ignore
		}
	}

	private static class Request {
		String method;
		String path;
		final Map<String, String> params = new LinkedHashMap<String, String>();
		byte[] body;
		boolean form;
	}

	private static class Reply {
		final int status;
		final String type;
		final byte[] body;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		static Reply json(int status, String json) {
			return new Reply(status, "application/json; charset=utf-8", bytes(json));
		}
	}
}
