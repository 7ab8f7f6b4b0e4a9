// Stand-in for the IDE platform's XML parser (not the real platform).
package com.intellij.psi.impl.source.xml;

import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.impl.file.FileViewProviderImpl;
import com.intellij.psi.impl.source.tree.PsiWhiteSpaceImpl;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTokenType;

/** Turns XML text into the PSI tree, keeping every character so that offsets and text round-trip. */
public final class XmlParsing {
  private final String s;
  private int p;

  private XmlParsing(String s) { this.s = s; }

  public static XmlDocumentImpl parseDocument(CharSequence text) {
    XmlParsing x = new XmlParsing(text.toString());
    XmlDocumentImpl d = new XmlDocumentImpl();
    while (x.p < x.s.length()) {
      int before = x.p;
      x.content(d);
      // Text that no rule here takes, such as an end tag at top level, is added one character at a
      // time as data; the platform's parser marks such text with error elements.
      if (x.p == before) x.add(d, new XmlTokenImpl(XmlTokenType.XML_DATA_CHARACTERS, x.s.substring(x.p, ++x.p)));
    }
    return d;
  }

  /** Parses the first tag of the text, detached from any file. */
  public static XmlTagImpl parseTag(String text) {
    XmlTag t = parseDocument(text.trim()).getRootTag();
    ((XmlTagImpl) t).parent = null;
    return (XmlTagImpl) t;
  }

  /** Parses the first tag of the text into a file of its own that belongs to the manager's project. */
  public static XmlTagImpl parseTag(String text, PsiManager manager) {
    if (manager == null) return parseTag(text);
    return (XmlTagImpl) ((XmlFile) new FileViewProviderImpl(manager, null, text.trim()).getPsi(null)).getRootTag();
  }

  public static XmlAttributeImpl parseAttribute(String text) {
    XmlAttributeImpl a = (XmlAttributeImpl) parseTag("<a " + text + "/>").getAttributes()[0];
    a.parent = null;
    return a;
  }

  private void add(PsiElementBase parent, PsiElementBase kid) { kid.parent = parent; parent.kids.add(kid); }

  private boolean at(String t) { return s.startsWith(t, p); }

  private String upTo(String end) {
    int e = s.indexOf(end, p);
    e = e < 0 ? s.length() : e + end.length();
    String r = s.substring(p, e);
    p = e;
    return r;
  }

  private void content(PsiElementBase parent) {
    while (p < s.length() && !at("</")) {
      // Comments, processing instructions and DOCTYPE declarations each become one leaf under the
      // parent; the platform's parser gives the doctype and processing instructions elements of
      // their own, with a prolog at the document's start.
      if (at("<!--")) add(parent, new XmlCommentImpl(upTo("-->")));
      else if (at("<?")) add(parent, new XmlTokenImpl(XmlTokenType.XML_PI, upTo("?>")));
      else if (at("<!") && !at("<![CDATA[")) add(parent, new XmlTokenImpl(XmlTokenType.XML_DOCTYPE, declaration()));
      else if (at("<") && !at("<![CDATA[")) add(parent, tag());
      else {
        int b = p;
        while (p < s.length()) {
          // A CDATA section stays raw inside the text leaf, so a '<' within it does not end the
          // text; the platform's parser gives the section an element of its own.
          if (at("<![CDATA[")) upTo("]]>");
          else if (s.charAt(p) == '<') break;
          else p++;
        }
        String t = s.substring(b, p);
        add(parent, t.trim().isEmpty() ? new PsiWhiteSpaceImpl(t) : new XmlTextImpl(t));
      }
    }
  }

  private String declaration() {
    int b = p, depth = 0;
    while (p < s.length()) {
      char c = s.charAt(p++);
      if (c == '[') depth++;
      else if (c == ']') depth--;
      else if (c == '>' && depth <= 0) break;
    }
    return s.substring(b, p);
  }

  private void space(PsiElementBase parent) {
    int b = p;
    while (p < s.length() && Character.isWhitespace(s.charAt(p))) p++;
    if (p > b) add(parent, new PsiWhiteSpaceImpl(s.substring(b, p)));
  }

  private String name() {
    int b = p;
    while (p < s.length() && !Character.isWhitespace(s.charAt(p)) && "/>=<\"'".indexOf(s.charAt(p)) < 0) p++;
    return s.substring(b, p);
  }

  private XmlTagImpl tag() {
    XmlTagImpl t = new XmlTagImpl();
    p++;
    add(t, new XmlTokenImpl(XmlTokenType.XML_START_TAG_START, "<"));
    add(t, new XmlTokenImpl(XmlTokenType.XML_NAME, name()));
    while (p < s.length()) {
      space(t);
      if (at("/>")) { p += 2; add(t, new XmlTokenImpl(XmlTokenType.XML_EMPTY_ELEMENT_END, "/>")); return t; }
      if (at(">")) { p++; add(t, new XmlTokenImpl(XmlTokenType.XML_TAG_END, ">")); break; }
      if (at("<") || p == s.length()) return t;
      XmlAttributeImpl a = new XmlAttributeImpl();
      String n = name();
      if (n.isEmpty()) n = s.substring(p, ++p);
      add(a, new XmlTokenImpl(XmlTokenType.XML_NAME, n));
      add(t, a);
      int back = p, n0 = a.kids.size();
      space(a);
      if (!at("=")) { p = back; while (a.kids.size() > n0) a.kids.remove(n0); continue; }
      p++;
      add(a, new XmlTokenImpl(XmlTokenType.XML_EQ, "="));
      space(a);
      int b = p;
      if (at("\"") || at("'")) { p++; upTo(s.substring(b, b + 1)); } else name();
      add(a, new XmlAttributeValueImpl(s.substring(b, p)));
    }
    content(t);
    if (at("</")) {
      p += 2;
      add(t, new XmlTokenImpl(XmlTokenType.XML_END_TAG_START, "</"));
      add(t, new XmlTokenImpl(XmlTokenType.XML_NAME, name()));
      space(t);
      if (at(">")) { p++; add(t, new XmlTokenImpl(XmlTokenType.XML_TAG_END, ">")); }
    }
    return t;
  }

  /** Resolves character references, the predefined entities and CDATA sections. */
  public static String decode(String raw) {
    if (raw.indexOf('&') < 0 && raw.indexOf("<![CDATA[") < 0) return raw;
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < raw.length(); ) {
      if (raw.startsWith("<![CDATA[", i)) {
        int e = raw.indexOf("]]>", i);
        if (e < 0) e = raw.length();
        b.append(raw, i + 9, e);
        i = Math.min(raw.length(), e + 3);
        continue;
      }
      char c = raw.charAt(i);
      int semi = c == '&' ? raw.indexOf(';', i) : -1;
      if (semi > i) {
        String n = raw.substring(i + 1, semi);
        String r = n.equals("lt") ? "<" : n.equals("gt") ? ">" : n.equals("amp") ? "&" : n.equals("quot") ? "\"" : n.equals("apos") ? "'" : null;
        try {
          if (n.startsWith("#x")) r = new String(Character.toChars(Integer.parseInt(n.substring(2), 16)));
          else if (n.startsWith("#")) r = new String(Character.toChars(Integer.parseInt(n.substring(1))));
        } catch (IllegalArgumentException e) { r = null; }
        if (r != null) { b.append(r); i = semi + 1; continue; }
      }
      b.append(c);
      i++;
    }
    return b.toString();
  }

  public static String escapeText(String v) {
    return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }

  public static String escapeAttribute(String v) {
    return escapeText(v).replace("\"", "&quot;");
  }

  /** An attribute value as written (entities kept) in the quotes that it does not hold; a value holding both gets its double quotes as entities. */
  public static String quoteAttribute(String v) {
    if (v.indexOf('"') < 0) return '"' + v + '"';
    if (v.indexOf('\'') < 0) return "'" + v + "'";
    return '"' + v.replace("\"", "&quot;") + '"';
  }
}
