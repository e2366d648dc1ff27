// Replacement of the app's server: writing XML and JSON replies, reading the app's lenient pseudo-JSON.
package stubserver;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Fmt {

	private Fmt() {
	}

	/** An XML document: scalars in attributes (null values are left out), text only where asked. */
	static final class Xml {
		private final StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		private final Deque<String> open = new ArrayDeque<String>();
		private boolean inTag;

		Xml(String root, Object... kv) {
			open(root, kv);
		}

		Xml open(String name, Object... kv) {
			tag(name, kv);
			open.push(name);
			inTag = true;
			return this;
		}

		Xml open(String name, Map<String, String> attrs) {
			return open(name, flat(attrs));
		}

		Xml leaf(String name, Object... kv) {
			tag(name, kv);
			sb.append("/>");
			return this;
		}

		Xml leaf(String name, Map<String, String> attrs) {
			return leaf(name, flat(attrs));
		}

		Xml text(String s) {
			endTag();
			sb.append(esc(s == null ? "" : s));
			return this;
		}

		Xml elem(String name, String text, Object... kv) {
			return open(name, kv).text(text).close();
		}

		Xml close() {
			String n = open.pop();
			if (inTag) {
				sb.append("/>");
				inTag = false;
			} else {
				sb.append("</").append(n).append('>');
			}
			return this;
		}

		String end() {
			while (!open.isEmpty()) {
				close();
			}
			return sb.toString();
		}

		private void tag(String name, Object[] kv) {
			endTag();
			sb.append('<').append(name);
			for (int i = 0; i + 1 < kv.length; i += 2) {
				if (kv[i + 1] != null) {
					sb.append(' ').append(kv[i]).append("=\"").append(esc(String.valueOf(kv[i + 1]))
							.replace("\"", "&quot;").replace("\n", "&#10;")).append('"');
				}
			}
		}

		private void endTag() {
			if (inTag) {
				sb.append('>');
				inTag = false;
			}
		}

		private static Object[] flat(Map<String, String> m) {
			List<Object> l = new ArrayList<Object>();
			for (Map.Entry<String, String> e : m.entrySet()) {
				l.add(e.getKey());
				l.add(e.getValue());
			}
			return l.toArray();
		}

		private static String esc(String s) {
			return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		}
	}

	/** Ordered map from key/value pairs. */
	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			m.put(String.valueOf(kv[i]), kv[i + 1]);
		}
		return m;
	}

	/** One-line JSON; every scalar is written as a string, null as "". */
	static String json(Object o) {
		StringBuilder sb = new StringBuilder();
		write(sb, o);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object o) {
		if (o instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				sb.append(first ? "" : ",");
				first = false;
				write(sb, String.valueOf(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
			}
			sb.append('}');
		} else if (o instanceof Collection) {
			sb.append('[');
			boolean first = true;
			for (Object e : (Collection<?>) o) {
				sb.append(first ? "" : ",");
				first = false;
				write(sb, e);
			}
			sb.append(']');
		} else {
			String s = o == null ? "" : String.valueOf(o);
			sb.append('"');
			for (char c : s.toCharArray()) {
				if (c == '"' || c == '\\') {
					sb.append('\\').append(c);
				} else if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
			sb.append('"');
		}
	}

	/** Reads JSON as the app writes it: keys and strings in single, double or no quotes. */
	static Object parse(String s) {
		return new Reader(s).value();
	}

	private static final class Reader {
		private final String s;
		private int i;

		Reader(String s) {
			this.s = s == null ? "" : s;
		}

		Object value() {
			skip();
			if (i >= s.length()) {
				return "";
			}
			char c = s.charAt(i);
			if (c == '{') {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				i++;
				while (skip() && s.charAt(i) != '}') {
					String k = String.valueOf(value());
					skip();
					if (i < s.length() && s.charAt(i) == ':') {
						i++;
					}
					m.put(k, value());
					if (skip() && s.charAt(i) == ',') {
						i++;
					}
				}
				i++;
				return m;
			}
			if (c == '[') {
				List<Object> l = new ArrayList<Object>();
				i++;
				while (skip() && s.charAt(i) != ']') {
					l.add(value());
					if (skip() && s.charAt(i) == ',') {
						i++;
					}
				}
				i++;
				return l;
			}
			StringBuilder sb = new StringBuilder();
			if (c == '"' || c == '\'') {
				for (i++; i < s.length() && s.charAt(i) != c; i++) {
					char d = s.charAt(i);
					if (d == '\\' && i + 1 < s.length()) {
						d = s.charAt(++i);
						if (d == 'u' && i + 4 < s.length()) {
							d = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
							i += 4;
						} else if (d == 'n') {
							d = '\n';
						}
					}
					sb.append(d);
				}
				i++;
				return sb.toString();
			}
			while (i < s.length() && ",:}]".indexOf(s.charAt(i)) < 0) {
				sb.append(s.charAt(i++));
			}
			String t = sb.toString().trim();
			return t.equals("null") ? "" : t;
		}

		private boolean skip() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
				i++;
			}
			return i < s.length();
		}
	}
}
