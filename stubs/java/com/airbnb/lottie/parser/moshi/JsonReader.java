// Stand-in for Lottie's streaming JSON reader (parser.moshi.JsonReader), which unnamed.RectangleShapeParser
// reads from: a small pull reader over a JSON text. Commas and colons between tokens are skipped, so it
// reads valid JSON and does not check separators. Malformed input throws IllegalStateException.
package com.airbnb.lottie.parser.moshi;

public class JsonReader {
    final String json;
    int pos;

    JsonReader(String json) {
        this.json = json;
    }

    public static JsonReader of(String json) {
        return new JsonReader(json);
    }

    /** Names to match with selectName; a name's index in the list is its result. */
    public static class Options {
        final String[] names;

        Options(String[] names) {
            this.names = names;
        }

        public static Options of(String... names) {
            return new Options(names.clone());
        }
    }

    public void beginObject() {
        expect('{');
    }

    public void endObject() {
        expect('}');
    }

    public void beginArray() {
        expect('[');
    }

    public void endArray() {
        expect(']');
    }

    /** True while the current object or array has another member. */
    public boolean hasNext() {
        char c = peek();
        return c != '}' && c != ']';
    }

    /** Reads the next name and returns its index in options, or -1 (the name is read either way). */
    public int selectName(Options options) {
        String name = nextString();
        for (int i = 0; i < options.names.length; i++) {
            if (options.names[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Moshi's nextString also accepts a number and returns its text; this stub accepts only a
     * quoted string and throws on anything else.
     */
    public String nextString() {
        expect('"');
        StringBuilder sb = new StringBuilder();
        while (true) {
            char c = next();
            if (c == '"') {
                return sb.toString();
            }
            if (c != '\\') {
                sb.append(c);
                continue;
            }
            c = next();
            switch (c) {
                case 'b': sb.append('\b'); break;
                case 'f': sb.append('\f'); break;
                case 'n': sb.append('\n'); break;
                case 'r': sb.append('\r'); break;
                case 't': sb.append('\t'); break;
                case 'u':
                    sb.append((char) Integer.parseInt(json.substring(pos, pos + 4), 16));
                    pos += 4;
                    break;
                default: sb.append(c);
            }
        }
    }

    public boolean nextBoolean() {
        String literal = literal();
        if (literal.equals("true") || literal.equals("false")) {
            return literal.equals("true");
        }
        throw new IllegalStateException("Expected a boolean but was " + literal + " at " + pos);
    }

    public double nextDouble() {
        String literal = literal();
        try {
            return Double.parseDouble(literal);
        } catch (NumberFormatException e) {
            throw new IllegalStateException("Expected a number but was " + literal + " at " + pos);
        }
    }

    /** Skips the next value whole: a string, a literal, or an object or array with all it holds. */
    public void skipValue() {
        char c = peek();
        if (c == '"') {
            nextString();
        } else if (c == '{' || c == '[') {
            pos++;
            while (hasNext()) {
                if (c == '{') {
                    nextString();
                }
                skipValue();
            }
            expect(c == '{' ? '}' : ']');
        } else {
            literal();
        }
    }

    // Next significant character, not consumed: whitespace, commas and colons are passed over.
    public char peek() {
        while (pos < json.length()) {
            char c = json.charAt(pos);
            if (c != ',' && c != ':' && !Character.isWhitespace(c)) {
                return c;
            }
            pos++;
        }
        throw new IllegalStateException("End of input");
    }

    char next() {
        if (pos >= json.length()) {
            throw new IllegalStateException("Unterminated string");
        }
        return json.charAt(pos++);
    }

    void expect(char c) {
        if (peek() != c) {
            throw new IllegalStateException("Expected " + c + " but was " + json.charAt(pos) + " at " + pos);
        }
        pos++;
    }

    // A number, true, false or null: everything up to the next delimiter.
    String literal() {
        peek();
        int start = pos;
        while (pos < json.length() && ",:}] \t\r\n".indexOf(json.charAt(pos)) < 0) {
            pos++;
        }
        if (pos == start) {
            throw new IllegalStateException("Expected a value at " + pos);
        }
        return json.substring(start, pos);
    }
}
