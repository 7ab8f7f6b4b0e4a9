// Stand-in for the language runtime's XML library (not the real runtime).
package gw.xml;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;

/** Streams elements and attributes as indented XML. */
public class XMLWriter {
  private final Writer _out;
  private final Deque<String> _open = new ArrayDeque<String>();
  private boolean _tagOpen;
  private boolean _afterText;

  public XMLWriter(OutputStream out) {
    _out = new OutputStreamWriter(out, StandardCharsets.UTF_8);
    write("<?xml version=\"1.0\"?>\n");
  }

  public void startElement(String name) {
    closeTag(true);
    write(indent() + "<" + name);
    _open.push(name);
    _tagOpen = true;
  }

  public void addAttribute(String name, String value) {
    write(" " + name + "=\"" + XMLUtilities.escape(value == null ? "" : value, true) + "\"");
  }

  public void addText(String text) {
    closeTag(false);
    write(XMLUtilities.escape(text, false));
    _afterText = true;
  }

  public void endElement() {
    String name = _open.pop();
    if (_tagOpen) {
      write("/>\n");
      _tagOpen = false;
    } else {
      write((_afterText ? "" : indent()) + "</" + name + ">\n");
      _afterText = false;
    }
  }

  public void finish() {
    while (!_open.isEmpty()) endElement();
    try {
      _out.flush();
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  private void closeTag(boolean newline) {
    if (_tagOpen) {
      write(newline ? ">\n" : ">");
      _tagOpen = false;
    }
  }

  private String indent() {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < _open.size(); i++) sb.append("  ");
    return sb.toString();
  }

  private void write(String s) {
    try {
      _out.write(s);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }
}
