// Stand-in for the language runtime's tokenizer (not the real runtime).
package gw.lang.parser.impl;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits source text into tokens: identifiers (keywords among them), numbers, string literals and
 * operators. Comments and white space separate tokens; each token keeps its offsets and line.
 */
public class Lexer {
  public enum Kind { IDENT, NUMBER, STRING, OP, EOF, ERROR }

  private static final String[] OPS = {
    "?.", "?:", "..", "==", "!=", "<=", ">=", "&&", "||", "+=", "-=", "*=", "/=", "%=", "++", "--", "->", "\\",
    "+", "-", "*", "/", "%", "<", ">", "=", "!", "?", ":", ".", ",", "(", ")", "{", "}", "[", "]", "@", ";", "&", "|", "#"};

  public static class Token {
    public final Kind kind;
    public final String text;
    public final int start;
    public final int end;
    public final int line;
    public final int column;

    Token(Kind kind, String text, int start, int end, int line, int column) {
      this.kind = kind;
      this.text = text;
      this.start = start;
      this.end = end;
      this.line = line;
      this.column = column;
    }

    public boolean is(String s) { return (kind == Kind.OP || kind == Kind.IDENT) && text.equals(s); }

    @Override
    public String toString() { return kind == Kind.EOF ? "end of text" : text; }
  }

  /** The tokens of the text, ending with an EOF token at the text's end. */
  public static List<Token> tokenize(String s) {
    List<Token> tokens = new ArrayList<Token>();
    int n = s.length();
    int line = 1;
    int lineStart = 0;
    int i = 0;
    while (i < n) {
      char c = s.charAt(i);
      if (c == '\n') {
        line++;
        lineStart = ++i;
        continue;
      }
      if (Character.isWhitespace(c)) {
        i++;
        continue;
      }
      int start = i;
      if (c == '/' && i + 1 < n && s.charAt(i + 1) == '/') {
        while (i < n && s.charAt(i) != '\n') i++;
        continue;
      }
      if (c == '/' && i + 1 < n && s.charAt(i + 1) == '*') {
        int end = s.indexOf("*/", i + 2);
        if (end < 0) {
          tokens.add(new Token(Kind.ERROR, "Unterminated comment", start, n, line, start - lineStart + 1));
          i = n;
          break;
        }
        for (int j = i; j < end; j++) {
          if (s.charAt(j) == '\n') {
            line++;
            lineStart = j + 1;
          }
        }
        i = end + 2;
        continue;
      }
      int column = start - lineStart + 1;
      if (Character.isJavaIdentifierStart(c)) {
        while (i < n && Character.isJavaIdentifierPart(s.charAt(i))) i++;
        tokens.add(new Token(Kind.IDENT, s.substring(start, i), start, i, line, column));
      } else if (Character.isDigit(c)) {
        while (i < n && Character.isDigit(s.charAt(i))) i++;
        if (i + 1 < n && s.charAt(i) == '.' && Character.isDigit(s.charAt(i + 1))) {
          i++;
          while (i < n && Character.isDigit(s.charAt(i))) i++;
        }
        if (i < n && (s.charAt(i) == 'e' || s.charAt(i) == 'E') && i + 1 < n && (Character.isDigit(s.charAt(i + 1)) || s.charAt(i + 1) == '-')) {
          i += 2;
          while (i < n && Character.isDigit(s.charAt(i))) i++;
        }
        while (i < n && Character.isLetter(s.charAt(i))) i++;
        tokens.add(new Token(Kind.NUMBER, s.substring(start, i), start, i, line, column));
      } else if (c == '"' || c == '\'') {
        // In this stub a ${...} inside a quoted literal stays as plain characters of the STRING
        // token, unlike the language, whose string literals are templates that evaluate the
        // expression between ${ and }.
        StringBuilder sb = new StringBuilder();
        i++;
        boolean closed = false;
        while (i < n && s.charAt(i) != '\n') {
          char d = s.charAt(i);
          if (d == c) {
            closed = true;
            i++;
            break;
          }
          if (d == '\\' && i + 1 < n) {
            char e = s.charAt(++i);
            sb.append(e == 'n' ? '\n' : e == 't' ? '\t' : e == 'r' ? '\r' : e);
          } else {
            sb.append(d);
          }
          i++;
        }
        tokens.add(closed ? new Token(Kind.STRING, sb.toString(), start, i, line, column)
                          : new Token(Kind.ERROR, "Unterminated string literal", start, i, line, column));
      } else {
        String op = null;
        for (String o : OPS) {
          if (s.startsWith(o, i)) {
            op = o;
            break;
          }
        }
        if (op == null) {
          tokens.add(new Token(Kind.ERROR, "Unexpected character '" + c + "'", start, start + 1, line, column));
          i++;
        } else {
          i += op.length();
          tokens.add(new Token(Kind.OP, op, start, i, line, column));
        }
      }
    }
    tokens.add(new Token(Kind.EOF, "", n, n, line, n - lineStart + 1));
    return tokens;
  }
}
