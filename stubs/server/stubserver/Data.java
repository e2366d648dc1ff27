// Replacement of the app's server: its data set (the tables in stubs/server/data) plus what the app posts.
package stubserver;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Every table is a list of rows (column name to value) read from data/NAME.tsv: lines starting with # are
 * comments, the first other line names the columns. Posted data (users, comments, votes, favourites, sign-ups,
 * claims, feedback …) is added to the same tables, so reset() undoes it. All access holds the class lock.
 */
public final class Data {

	private static final Map<String, List<Map<String, String>>> TABLES = new HashMap<String, List<Map<String, String>>>();
	static final Properties APP = new Properties();
	static final Properties TOAST = new Properties();
	/** Files the app uploaded (avatars, comment pictures), by path. */
	static final Map<String, byte[]> UPLOADS = new HashMap<String, byte[]>();
	private static boolean loaded;

	private Data() {
	}

	static Path dir() {
		return Paths.get(System.getProperty("stubserver.data", "stubs/server/data"));
	}

	/** Puts the data back to the files' contents. */
	public static synchronized void reset() {
		TABLES.clear();
		UPLOADS.clear();
		APP.clear();
		TOAST.clear();
		try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir(), "*.tsv")) {
			for (Path p : ds) {
				String n = p.getFileName().toString();
				TABLES.put(n.substring(0, n.length() - 4), read(Files.readAllLines(p, StandardCharsets.UTF_8)));
			}
			load(APP, dir().resolve("app.properties"));
			load(TOAST, dir().resolve("toast.properties"));
		} catch (IOException e) {
			throw new IllegalStateException("stub server data not readable in " + dir().toAbsolutePath(), e);
		}
		loaded = true;
	}

	static synchronized void ensureLoaded() {
		if (!loaded) {
			reset();
		}
	}

	private static void load(Properties p, Path f) throws IOException {
		if (Files.exists(f)) {
			try (Reader r = Files.newBufferedReader(f, StandardCharsets.UTF_8)) {
				p.load(r);
			}
		}
	}

	private static List<Map<String, String>> read(List<String> lines) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		String[] head = null;
		for (String line : lines) {
			if (line.startsWith("#") || line.trim().isEmpty()) {
				continue;
			}
			String[] f = line.split("\t", -1);
			if (head == null) {
				head = f;
				continue;
			}
			Map<String, String> row = new LinkedHashMap<String, String>();
			for (int i = 0; i < head.length; i++) {
				row.put(head[i], i < f.length ? f[i].trim() : "");
			}
			rows.add(row);
		}
		return rows;
	}

	/** The live rows of a table (an empty table if the data set has none). */
	public static synchronized List<Map<String, String>> table(String name) {
		ensureLoaded();
		List<Map<String, String>> t = TABLES.get(name);
		if (t == null) {
			t = new ArrayList<Map<String, String>>();
			TABLES.put(name, t);
		}
		return t;
	}

	public static synchronized Map<String, String> row(String table, String id) {
		for (Map<String, String> r : table(table)) {
			if (id != null && id.equals(r.get("id"))) {
				return r;
			}
		}
		return null;
	}

	/** Rows whose columns equal the given values (column, value, column, value …). */
	public static synchronized List<Map<String, String>> where(String table, String... cv) {
		List<Map<String, String>> l = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : table(table)) {
			boolean ok = true;
			for (int i = 0; i + 1 < cv.length; i += 2) {
				ok &= cv[i + 1].equals(r.get(cv[i]));
			}
			if (ok) {
				l.add(r);
			}
		}
		return l;
	}

	static Map<String, String> first(String table, String... cv) {
		List<Map<String, String>> l = where(table, cv);
		return l.isEmpty() ? null : l.get(0);
	}

	/** The row added last, e.g. the SMS code the server sent last: last("sms").get("code"). */
	public static synchronized Map<String, String> last(String table) {
		List<Map<String, String>> t = table(table);
		return t.isEmpty() ? null : t.get(t.size() - 1);
	}

	/** Adds a row with the next numeric id. */
	public static synchronized Map<String, String> add(String table, String... cv) {
		int max = 0;
		for (Map<String, String> r : table(table)) {
			try {
				max = Math.max(max, Integer.parseInt(r.get("id")));
			} catch (NumberFormatException e) {
				// ids of this table are not numbers
			}
		}
		Map<String, String> r = new LinkedHashMap<String, String>();
		r.put("id", String.valueOf(max + 1));
		for (int i = 0; i + 1 < cv.length; i += 2) {
			r.put(cv[i], cv[i + 1]);
		}
		table(table).add(r);
		return r;
	}

	/** Rows whose lon/lat lie in the box with corners (x1, y1) and (x2, y2), in any order. */
	static synchronized List<Map<String, String>> inBox(String table, double x1, double y1, double x2, double y2) {
		List<Map<String, String>> l = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : table(table)) {
			double x = Double.parseDouble(r.get("lon")), y = Double.parseDouble(r.get("lat"));
			if (x >= Math.min(x1, x2) && x <= Math.max(x1, x2) && y >= Math.min(y1, y2) && y <= Math.max(y1, y2)) {
				l.add(r);
			}
		}
		return l;
	}

	public static String app(String key, String def) {
		ensureLoaded();
		return APP.getProperty(key, def);
	}

	/** For a test: an application setting until the next reset(), e.g. a newer version.code. */
	public static synchronized void setApp(String key, String value) {
		ensureLoaded();
		APP.setProperty(key, value);
	}

	/** A toast text the server serves. */
	public static String toast(String key) {
		ensureLoaded();
		return TOAST.getProperty(key);
	}

	/** The city a (possibly short, e.g. 北京) name means, or null. */
	static Map<String, String> city(String name) {
		String n = name == null ? "" : name.trim();
		if (n.isEmpty()) {
			return null;
		}
		for (Map<String, String> c : table("cities")) {
			String cn = c.get("name");
			if (cn.equals(n) || cn.startsWith(n) || n.startsWith(cn.replace("市", ""))) {
				return c;
			}
		}
		return null;
	}

	static Map<String, String> cityOrDefault(String name) {
		Map<String, String> c = city(name);
		return c != null ? c : city(app("default.city", "北京市"));
	}
}
