// Stand-in for the camera device: the small JSON reader and writer FakeCamera uses, so the stand-in
// runs with the JDK alone. Objects become LinkedHashMap, arrays ArrayList, numbers Double.
package camera.standin;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {

    private final String mText;
    private int mPos;

    private Json(String text) {
        mText = text;
    }

    static Object parse(String text) {
        Json json = new Json(text);
        Object value = json.value();
        json.skipSpace();
        if (json.mPos != text.length()) {
            throw json.error();
        }
        return value;
    }

    static String write(Object value) {
        StringBuilder out = new StringBuilder();
        write(out, value);
        return out.toString();
    }

    private static void write(StringBuilder out, Object value) {
        if (value instanceof String) {
            out.append('"');
            for (char c : ((String) value).toCharArray()) {
                if (c == '"' || c == '\\') {
                    out.append('\\').append(c);
                } else if (c < 0x20) {
                    out.append(String.format("\\u%04x", (int) c));
                } else {
                    out.append(c);
                }
            }
            out.append('"');
        } else if (value instanceof Map) {
            out.append('{');
            String separator = "";
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                out.append(separator);
                write(out, String.valueOf(entry.getKey()));
                out.append(':');
                write(out, entry.getValue());
                separator = ",";
            }
            out.append('}');
        } else if (value instanceof Collection || (value != null && value.getClass().isArray())) {
            Object[] items = value instanceof Collection ? ((Collection<?>) value).toArray() : toArray(value);
            out.append('[');
            for (int i = 0; i < items.length; i++) {
                if (i > 0) {
                    out.append(',');
                }
                write(out, items[i]);
            }
            out.append(']');
        } else {
            // Numbers, booleans and null print as themselves.
            out.append(value);
        }
    }

    private static Object[] toArray(Object array) {
        Object[] items = new Object[Array.getLength(array)];
        for (int i = 0; i < items.length; i++) {
            items[i] = Array.get(array, i);
        }
        return items;
    }

    private Object value() {
        skipSpace();
        if (mPos >= mText.length()) {
            throw error();
        }
        char c = mText.charAt(mPos);
        if (c == '{') {
            Map<String, Object> map = new LinkedHashMap<>();
            mPos++;
            if (!take('}')) {
                do {
                    skipSpace();
                    String key = string();
                    expect(':');
                    map.put(key, value());
                } while (take(','));
                expect('}');
            }
            return map;
        }
        if (c == '[') {
            List<Object> list = new ArrayList<>();
            mPos++;
            if (!take(']')) {
                do {
                    list.add(value());
                } while (take(','));
                expect(']');
            }
            return list;
        }
        if (c == '"') {
            return string();
        }
        for (String word : new String[]{"true", "false", "null"}) {
            if (mText.startsWith(word, mPos)) {
                mPos += word.length();
                return word.equals("null") ? null : Boolean.valueOf(word);
            }
        }
        int start = mPos;
        while (mPos < mText.length() && "+-0123456789.eE".indexOf(mText.charAt(mPos)) >= 0) {
            mPos++;
        }
        try {
            return Double.valueOf(mText.substring(start, mPos));
        } catch (NumberFormatException e) {
            throw error();
        }
    }

    private String string() {
        expect('"');
        StringBuilder out = new StringBuilder();
        while (true) {
            if (mPos >= mText.length()) {
                throw error();
            }
            char c = mText.charAt(mPos++);
            if (c == '"') {
                return out.toString();
            }
            if (c == '\\') {
                char escape = mText.charAt(mPos++);
                switch (escape) {
                    case 'n': out.append('\n'); break;
                    case 't': out.append('\t'); break;
                    case 'r': out.append('\r'); break;
                    case 'b': out.append('\b'); break;
                    case 'f': out.append('\f'); break;
                    case 'u':
                        out.append((char) Integer.parseInt(mText.substring(mPos, mPos + 4), 16));
                        mPos += 4;
                        break;
                    default: out.append(escape);
                }
            } else {
                out.append(c);
            }
        }
    }

    private void skipSpace() {
        while (mPos < mText.length() && Character.isWhitespace(mText.charAt(mPos))) {
            mPos++;
        }
    }

    private boolean take(char c) {
        skipSpace();
        if (mPos < mText.length() && mText.charAt(mPos) == c) {
            mPos++;
            return true;
        }
        return false;
    }

    private void expect(char c) {
        if (!take(c)) {
            throw error();
        }
    }

    private IllegalArgumentException error() {
        return new IllegalArgumentException("Bad JSON at " + mPos);
    }
}
