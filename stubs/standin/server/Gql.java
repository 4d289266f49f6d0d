// Stands in for the app's backend, which can't be had here: a loose reader of the GraphQL text
// the app sends. It reads the root fields of one operation and their arguments (key:"text",
// key:12, key:true, key:[...], key:{...}); commas count as blanks, a value written without a key
// is skipped, and sub-selections are read and ignored.
package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Gql {

    /** One root field with its arguments (String, Long, Double, Boolean, null, List or Map). */
    static final class Field {
        final String name;
        final Map<String, Object> args;

        Field(String name, Map<String, Object> args) {
            this.name = name;
            this.args = args;
        }

        String str(String key) {
            Object v = args.get(key);
            return v == null ? "" : String.valueOf(v);
        }

        long num(String key, long def) {
            Object v = args.get(key);
            try {
                return v instanceof Number ? ((Number) v).longValue() : v == null ? def : Long.parseLong(v.toString().trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        boolean bool(String key) {
            return Boolean.TRUE.equals(args.get(key)) || "true".equals(args.get(key));
        }

        /** A list argument; a single value counts as a list of one. */
        List<?> list(String key) {
            Object v = args.get(key);
            List<Object> one = new ArrayList<>();
            if (v != null) one.add(v);
            return v instanceof List ? (List<?>) v : one;
        }

        List<String> strings(String key) {
            return strings(list(key));
        }

        static List<String> strings(List<?> values) {
            List<String> out = new ArrayList<>();
            for (Object v : values) out.add(String.valueOf(v));
            return out;
        }

        @SuppressWarnings("unchecked")
        Map<String, Object> obj(String key) {
            Object v = args.get(key);
            return v instanceof Map ? (Map<String, Object>) v : new LinkedHashMap<String, Object>();
        }
    }

    private final String s;
    private int p;

    private Gql(String s) {
        this.s = s;
    }

    /** The root fields of the operation; IllegalArgumentException on text it can't read. */
    static List<Field> parse(String text) {
        Gql g = new Gql(text);
        g.skip();
        if (g.isNameStart()) {
            String keyword = g.name();
            // A subscription keyword is rejected here, though GraphQL defines subscription as an
            // operation type beside query and mutation.
            if (!keyword.equals("query") && !keyword.equals("mutation")) throw g.error("Unexpected Name \"" + keyword + "\"");
            g.skip();
            if (g.isNameStart()) g.name();
            if (g.skipTo('(')) g.arguments(')');
        }
        if (!g.skipTo('{')) throw g.error("Expected '{'");
        List<Field> fields = g.selection();
        g.skip();
        if (g.p < g.s.length()) throw g.error("Unexpected text after the operation");
        return fields;
    }

    private List<Field> selection() {
        List<Field> out = new ArrayList<>();
        while (!skipTo('}')) {
            if (!isNameStart()) throw error("Expected Name");
            String name = name();
            if (skipTo(':')) {
                skip();
                name = name();
            }
            Map<String, Object> args = skipTo('(') ? arguments(')') : new LinkedHashMap<String, Object>();
            if (skipTo('{')) selection();
            out.add(new Field(name, args));
        }
        return out;
    }

    private Map<String, Object> arguments(char close) {
        Map<String, Object> map = new LinkedHashMap<>();
        while (!skipTo(close)) {
            // A value with no key is read and dropped here, whereas GraphQL rejects an argument
            // that has no name.
            if (!isNameStart()) {
                value();
                continue;
            }
            String key = name();
            if (skipTo(':')) map.put(key, value());
        }
        return map;
    }

    private Object value() {
        skip();
        char c = p < s.length() ? s.charAt(p) : 0;
        if (c == '"') {
            return string();
        } else if (c == '[') {
            p++;
            List<Object> list = new ArrayList<>();
            while (!skipTo(']')) list.add(value());
            return list;
        } else if (c == '{') {
            p++;
            return arguments('}');
        } else if (c == '-' || (c >= '0' && c <= '9')) {
            int start = p++;
            while (p < s.length() && "0123456789.eE+-".indexOf(s.charAt(p)) >= 0) p++;
            String n = s.substring(start, p);
            try {
                return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
            } catch (NumberFormatException e) {
                throw error("Invalid number " + n);
            }
        } else if (isNameStart()) {
            String n = name();
            return n.equals("true") ? Boolean.TRUE : n.equals("false") ? Boolean.FALSE : n.equals("null") ? null : n;
        }
        // A variable such as $id ends here with an error, so an operation that declares or uses
        // variables fails, while GraphQL accepts them.
        throw error(c == 0 ? "Unexpected end of query" : "Unexpected character '" + c + "'");
    }

    private String string() {
        StringBuilder sb = new StringBuilder();
        for (p++; p < s.length(); ) {
            char c = s.charAt(p++);
            if (c == '"') {
                return sb.toString();
            } else if (c != '\\' || p >= s.length()) {
                sb.append(c);
                continue;
            }
            char e = s.charAt(p++);
            if (e == 'u' && p + 4 <= s.length()) {
                sb.append((char) Integer.parseInt(s.substring(p, p + 4), 16));
                p += 4;
            } else {
                int i = "ntrbf".indexOf(e);
                sb.append(i >= 0 ? "\n\t\r\b\f".charAt(i) : e);
            }
        }
        throw error("Unterminated string");
    }

    private String name() {
        int start = p;
        while (p < s.length() && (Character.isLetterOrDigit(s.charAt(p)) || s.charAt(p) == '_')) p++;
        return s.substring(start, p);
    }

    private boolean isNameStart() {
        char c = p < s.length() ? s.charAt(p) : 0;
        return c == '_' || (c < 128 && Character.isLetter(c));
    }

    /** Skips blanks and commas. */
    private void skip() {
        while (p < s.length() && (Character.isWhitespace(s.charAt(p)) || s.charAt(p) == ',')) p++;
    }

    /** Skips blanks; if c comes next, consumes it and returns true. */
    private boolean skipTo(char c) {
        skip();
        if (p < s.length() && s.charAt(p) == c) {
            p++;
            return true;
        }
        if (p >= s.length() && c != '{') throw error("Unexpected end of query");
        return false;
    }

    private IllegalArgumentException error(String message) {
        return new IllegalArgumentException(message + " at " + p);
    }
}
