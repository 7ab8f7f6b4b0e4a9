// Stand-in for the IDE platform's properties PSI (not the real platform).
package com.intellij.lang.properties.psi.impl;

import com.intellij.lang.Language;
import com.intellij.lang.properties.IProperty;
import com.intellij.lang.properties.PropertiesLanguage;
import com.intellij.lang.properties.ResourceBundle;
import com.intellij.lang.properties.psi.PropertiesElementFactory;
import com.intellij.lang.properties.psi.PropertiesFile;
import com.intellij.lang.properties.psi.PropertiesList;
import com.intellij.lang.properties.psi.Property;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.impl.source.tree.PsiWhiteSpaceImpl;
import com.intellij.psi.tree.IElementType;
import java.util.*;

/** A properties file parsed into its key and value lines; other lines stay as white space and comments. */
public class PropertiesFileImpl extends PsiFileImpl implements PropertiesFile {
  private final PropertiesListImpl list = new PropertiesListImpl();

  public PropertiesFileImpl(FileViewProvider provider) {
    super(provider);
    list.parent = this;
    kids.add(list);
    parse(provider.getContents());
  }

  /** Takes the lines of the text (its document's, when that was changed) in place of the lines it has. */
  public void reparse(CharSequence text) {
    for (PsiElementBase k : kids) if (k != list) k.invalidate();
    for (PsiElementBase k : list.kids) k.invalidate();
    kids.removeIf(k -> k != list);
    list.kids.clear();
    parse(text);
    quiet = true;
    try { list.changed(); } finally { quiet = false; }
  }

  /**
   * Reads the lines into the list of properties; the blank and comment lines before the first
   * property and after the last one stay outside the list.
   */
  private void parse(CharSequence text) {
    String[] lines = text.toString().split("(?<=\n)");
    kids.remove(list);
    List<PsiElementBase> pending = new ArrayList<>();
    for (int i = 0; i < lines.length; i++) {
      String line = lines[i];
      String t = line.trim();
      if (t.isEmpty() || t.startsWith("#") || t.startsWith("!")) { blankOrComment(line, pending); continue; }
      while (line.replaceAll("\\s+$", "").endsWith("\\") && !line.replaceAll("\\s+$", "").endsWith("\\\\") && i + 1 < lines.length) line += lines[++i];
      for (PsiElementBase e : pending) add(kids.contains(list) ? list : this, e);
      pending.clear();
      if (!kids.contains(list)) kids.add(list);
      String body = line.replaceAll("[\r\n]+$", "");
      int lead = body.length() - body.replaceAll("^\\s+", "").length();
      if (lead > 0) add(list, new PsiWhiteSpaceImpl(body.substring(0, lead)));
      body = body.substring(lead);
      int k = 0;
      while (k < body.length() && "=: \t".indexOf(body.charAt(k)) < 0) k += body.charAt(k) == '\\' ? 2 : 1;
      k = Math.min(k, body.length());
      int v = k;
      while (v < body.length() && " \t".indexOf(body.charAt(v)) >= 0) v++;
      if (v < body.length() && "=:".indexOf(body.charAt(v)) >= 0) v++;
      while (v < body.length() && " \t".indexOf(body.charAt(v)) >= 0) v++;
      PropertyImpl p = new PropertyImpl();
      fill(p, body.substring(0, k), body.substring(k, v), body.substring(v));
      add(list, p);
      if (line.length() > lead + body.length()) add(list, new PsiWhiteSpaceImpl(line.substring(lead + body.length())));
    }
    if (!kids.contains(list)) kids.add(list);
    for (PsiElementBase e : pending) add(this, e);
  }

  /** Splits a blank or comment line into its comment, if any, and the white space around it. */
  private static void blankOrComment(String line, List<PsiElementBase> into) {
    String t = line.trim();
    if (t.isEmpty()) { into.add(new PsiWhiteSpaceImpl(line)); return; }
    int start = line.indexOf(t.charAt(0));
    int end = start + line.substring(start).replaceAll("[\r\n]+$", "").length();
    if (start > 0) into.add(new PsiWhiteSpaceImpl(line.substring(0, start)));
    into.add(new PropertiesCommentImpl(line.substring(start, end)));
    if (end < line.length()) into.add(new PsiWhiteSpaceImpl(line.substring(end)));
  }

  private static void add(PsiElementBase parent, PsiElementBase kid) { kid.parent = parent; parent.kids.add(kid); }

  static void fill(PropertyImpl p, String key, String separator, String value) {
    add(p, new PsiElementBase(key) { });
    add(p, new PsiElementBase(separator) { });
    add(p, new PropertyValueImpl(value));
  }

  static String unescape(String s) {
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c != '\\' || i + 1 >= s.length()) { b.append(c); continue; }
      char n = s.charAt(++i);
      // A backslash before f gives a plain f here, though the properties format reads it as a form
      // feed.
      if (n == 'n') b.append('\n');
      else if (n == 't') b.append('\t');
      else if (n == 'r') b.append('\r');
      else if (n == 'u' && i + 4 < s.length()) { b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; }
      else if (n == '\r' || n == '\n') { while (i + 1 < s.length() && Character.isWhitespace(s.charAt(i + 1))) i++; }
      else b.append(n);
    }
    return b.toString();
  }

  static String escape(String s, boolean key) {
    StringBuilder b = new StringBuilder();
    for (char c : s.toCharArray()) {
      if (c == '\\') b.append("\\\\");
      else if (c == '\n') b.append("\\n");
      else if (key && "=: ".indexOf(c) >= 0) b.append('\\').append(c);
      else b.append(c);
    }
    return b.toString();
  }

  public List<Property> getProperties() {
    List<Property> r = new ArrayList<>();
    for (PsiElementBase k : list.kids) if (k instanceof Property) r.add((Property) k);
    return r;
  }
  public IProperty findPropertyByKey(String key) {
    for (IProperty p : getProperties()) if (key.equals(p.getKey())) return p;
    return null;
  }
  public List<IProperty> findPropertiesByKey(String key) {
    List<IProperty> r = new ArrayList<>();
    for (IProperty p : getProperties()) if (key.equals(p.getKey())) r.add(p);
    return r;
  }
  public ResourceBundle getResourceBundle() {
    PropertiesFile me = this;
    String n = getName() == null ? "" : getName().replaceAll("\\.properties$", "");
    String base = n.replaceAll("_[a-z]{2}(_[A-Z]{2})?(_\\w+)?$", "");
    // The bundle holds only this file, also as its default file, whereas the platform gathers
    // every locale file sharing the base name.
    return new ResourceBundle() {
      public String getBaseName() { return base; }
      public List<PropertiesFile> getPropertiesFiles() { return Collections.singletonList(me); }
      public PropertiesFile getDefaultPropertiesFile() { return me; }
    };
  }
  public Locale getLocale() {
    String n = getName() == null ? "" : getName().replaceAll("\\.properties$", "");
    String b = getResourceBundle().getBaseName();
    return n.length() > b.length() + 1 ? Locale.forLanguageTag(n.substring(b.length() + 1).replace('_', '-')) : Locale.ROOT;
  }
  public PsiElement addProperty(IProperty property) { return addPropertyAfter(property, null); }
  /** Puts a new line with the property after the anchor's line, or at the end. */
  public PsiElement addPropertyAfter(IProperty property, IProperty anchor) {
    PropertyImpl p = new PropertyImpl();
    fill(p, escape(property.getKey(), true), "=", escape(property.getValue() == null ? "" : property.getUnescapedValue(), false));
    int i = anchor == null ? list.kids.size() : list.kids.indexOf(anchor) + 1;
    String text = getText().substring(0, list.getTextRange().getEndOffset());
    if (anchor == null && !text.isEmpty() && !text.endsWith("\n")) list.insert(i++, new PsiWhiteSpaceImpl("\n"));
    if (anchor != null) list.insert(i++, new PsiWhiteSpaceImpl("\n"));
    list.insert(i, p);
    if (anchor == null) list.insert(i + 1, new PsiWhiteSpaceImpl("\n"));
    return p;
  }
  public IProperty addProperty(String key, String value) {
    return (IProperty) addProperty(PropertiesElementFactory.createProperty(getProject(), key, value));
  }
  public Map<String, String> getNamesMap() {
    Map<String, String> m = new LinkedHashMap<>();
    for (IProperty p : getProperties()) m.put(p.getKey(), p.getValue());
    return m;
  }
  public Language getLanguage() { return PropertiesLanguage.INSTANCE; }
  public String toString() { return "PropertiesFile:" + getName(); }

  static class PropertiesListImpl extends PsiElementBase implements PropertiesList {
    PropertiesListImpl() { super(null); }
  }

  /** A comment line, without its line end. */
  static class PropertiesCommentImpl extends PsiElementBase implements PsiComment {
    private static final IElementType END_OF_LINE_COMMENT = new IElementType("END_OF_LINE_COMMENT", PropertiesLanguage.INSTANCE);

    PropertiesCommentImpl(String text) { super(text); }
    public IElementType getTokenType() { return END_OF_LINE_COMMENT; }
    public void accept(PsiElementVisitor visitor) { visitor.visitComment(this); }
    public String toString() { return "PsiComment"; }
  }
}
