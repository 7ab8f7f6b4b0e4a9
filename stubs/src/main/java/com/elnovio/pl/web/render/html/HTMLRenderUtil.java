// Stand-in for the application platform's page-file HTML rendering helpers.
package com.elnovio.pl.web.render.html;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;

public class HTMLRenderUtil {
  public static String escape(String text) {
    if (text == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder(text.length());
    for (char c : text.toCharArray()) {
      switch (c) {
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '&': sb.append("&amp;"); break;
        case '"': sb.append("&quot;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  public static void printStartTag(Writer out, String tag, String... attrNameValues) {
    StringBuilder sb = new StringBuilder("<").append(tag);
    for (int i = 0; i + 1 < attrNameValues.length; i += 2) {
      sb.append(' ').append(attrNameValues[i]).append("=\"").append(escape(attrNameValues[i + 1])).append('"');
    }
    write(out, sb.append('>').toString());
  }

  public static void printEndTag(Writer out, String tag) {
    write(out, "</" + tag + ">");
  }

  public static void printNewLine(Writer out) {
    write(out, "\n");
  }

  public static void printTag(Writer out, String tag, String[][] attrs, String content) {
    String[] flat = new String[attrs.length * 2];
    for (int i = 0; i < attrs.length; i++) {
      flat[2 * i] = attrs[i][0];
      flat[2 * i + 1] = attrs[i][1];
    }
    printStartTag(out, tag, flat);
    write(out, escape(content));
    printEndTag(out, tag);
  }

  private static void write(Writer out, String text) {
    try {
      out.write(text);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
