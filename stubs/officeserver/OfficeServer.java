/*
 * Stand-in for the office server (the PHP scripts the app posts to), for runs and tests here.
 * Not the real server: plain Java on the JDK's com.sun.net.httpserver. It serves every script
 * from the seed data in stubs/seed.txt and from what the app posts while it runs; nothing is
 * stored beyond the process. Start it with: java stubs/officeserver/OfficeServer.java [port]
 */
package officeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OfficeServer {
	/** Seed tables by name: their rows (column → value) and posted-parameter → column filters. */
	final Map<String, List<Map<String, String>>> tables = new HashMap<String, List<Map<String, String>>>();
	final Map<String, Map<String, String>> filters = new HashMap<String, Map<String, String>>();
	/** Orders and payments posted by the app, by their number. */
	public final Map<String, Map<String, String>> orders = new LinkedHashMap<String, Map<String, String>>();
	final Map<String, Map<String, String>> payments = new LinkedHashMap<String, Map<String, String>>();
	private HttpServer server;

	public OfficeServer(Path seed) throws IOException {
		String table = null;
		List<String> columns = null;
		for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) continue;
			if (line.startsWith("[")) {
				String[] head = line.substring(1, line.indexOf(']')).trim().split("\\s+");
				table = head[0];
				tables.put(table, new ArrayList<Map<String, String>>());
				Map<String, String> filter = new HashMap<String, String>();
				for (int i = 1; i < head.length; i++) {
					String[] pair = head[i].split("=");
					filter.put(pair[0], pair[1]);
				}
				filters.put(table, filter);
				columns = null;
			} else if (columns == null) {
				columns = List.of(line.split("\t"));
			} else {
				String[] cells = line.split("\t", -1);
				Map<String, String> row = new LinkedHashMap<String, String>();
				for (int i = 0; i < columns.size(); i++) row.put(columns.get(i), date(i < cells.length ? cells[i] : ""));
				tables.get(table).add(row);
			}
		}
	}

	/** "@today" and "@today+N"/"@today-N" stand for dates relative to the day the server starts. */
	static String date(String value) {
		if (!value.startsWith("@today")) return value;
		int space = value.indexOf(' ');
		String shift = space < 0 ? value.substring(6) : value.substring(6, space);
		Calendar c = Calendar.getInstance();
		if (!shift.isEmpty()) c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(shift.replace("+", "")));
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + (space < 0 ? "" : value.substring(space));
	}

	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	void handle(HttpExchange exchange) throws IOException {
		String script = exchange.getRequestURI().getPath();
		script = script.substring(script.lastIndexOf('/') + 1);
		String reply;
		try (InputStream in = exchange.getRequestBody()) {
			reply = answer(script, form(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
		} catch (RuntimeException e) {
			reply = "error";
		}
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	static Map<String, String> form(String body) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return params;
	}

	synchronized String answer(String script, Map<String, String> p) {
		Map<String, String> user = user(p.get("username"));
		switch (script) {
		case "login.php":
			if (user == null || !user.get("PASSWORD").equals(p.get("password"))) return "tidakadadata";
			return json(List.of(pick(user, "USER_NAME", "NAME", "LAST_SYNC")));
		case "getsynctime.php":
			return user == null ? "tidakadadata" : json(List.of(pick(user, "LAST_SYNC")));
		case "updatesynctime.php":
			if (user == null) return "tidakadadata";
			user.put("LAST_SYNC", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			return user.get("LAST_SYNC");
		case "ubahpassword.php":
			if (user == null || !user.get("PASSWORD").equals(p.get("oldpassword"))) return "error";
			user.put("PASSWORD", p.get("newpassword"));
			return "sukses";
		case "sendtoserver.php":
			return store(orders, p);
		case "sendpaymenttoserver.php":
			return store(payments, p);
		case "historynocheck.php":
			return check(orders, p.get("noso"), "NO_TIKET");
		case "paymentnocheck.php":
			return check(payments, p.get("sendnoso"), "SEND_HISTORY_NO");
		default:
			String table = script.startsWith("search") && script.endsWith(".php")
					? script.substring(6, script.length() - 4) : null;
			if (table == null || !tables.containsKey(table)) return "error";
			return search(table, p);
		}
	}

	Map<String, String> user(String username) {
		for (Map<String, String> row : tables.get("user"))
			if (row.get("USER_NAME").equals(username)) return row;
		return null;
	}

	/** Rows whose filtered columns equal the posted values; an empty value filters nothing. */
	String search(String table, Map<String, String> p) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : tables.get(table)) {
			boolean match = true;
			for (Map.Entry<String, String> f : filters.get(table).entrySet()) {
				String value = p.get(f.getKey());
				if (value != null && !value.isEmpty() && !value.equalsIgnoreCase(row.get(f.getValue()))) match = false;
			}
			if (match) rows.add(row);
		}
		return rows.isEmpty() ? "tidakadadata" : json(rows);
	}

	static String store(Map<String, Map<String, String>> into, Map<String, String> p) {
		String no = p.get("noso");
		if (no == null || no.isEmpty()) return "error";
		into.put(no, p);
		return "sukses";
	}

	static String check(Map<String, Map<String, String>> from, String no, String key) {
		if (no == null || !from.containsKey(no)) return "tidakadadata";
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put(key, no);
		return json(List.of(row));
	}

	static Map<String, String> pick(Map<String, String> row, String... columns) {
		Map<String, String> picked = new LinkedHashMap<String, String>();
		for (String column : columns) picked.put(column, row.get(column));
		return picked;
	}

	static String json(List<Map<String, String>> rows) {
		StringBuilder out = new StringBuilder("[");
		for (Map<String, String> row : rows) {
			if (out.length() > 1) out.append(',');
			out.append('{');
			boolean first = true;
			for (Map.Entry<String, String> cell : row.entrySet()) {
				if (cell.getKey().equals("PASSWORD")) continue;
				if (!first) out.append(',');
				out.append(quote(cell.getKey())).append(':').append(quote(cell.getValue()));
				first = false;
			}
			out.append('}');
		}
		return out.append(']').toString();
	}

	static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	public static void main(String[] args) throws IOException {
		int port = new OfficeServer(Paths.get("stubs/seed.txt")).start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Office server stand-in on http://localhost:" + port + "/");
	}
}
