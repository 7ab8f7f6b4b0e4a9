// Stand-in for the language runtime's IDE plug-in: the Gosu syntax tree of a class body or a function (not the real runtime).
package gw.gosu.ij.psi.impl;

import com.intellij.util.IncorrectOperationException;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.PsiElementBase;
import gw.gosu.ij.psi.GosuPsiAnnotation;
import gw.gosu.ij.psi.GosuPsiAssignmentExpression;
import gw.gosu.ij.psi.GosuPsiClass;
import gw.gosu.ij.psi.GosuPsiExpression;
import gw.gosu.ij.psi.GosuPsiField;
import gw.gosu.ij.psi.GosuPsiMethod;
import gw.gosu.ij.psi.GosuPsiParameter;
import gw.gosu.ij.psi.GosuPsiParameterList;
import gw.gosu.ij.psi.GosuPsiPostfixExpression;
import gw.gosu.ij.psi.GosuPsiProperty;
import gw.gosu.ij.psi.GosuPsiPropertyOwner;
import gw.gosu.ij.psi.GosuPsiReferenceExpression;
import gw.gosu.ij.psi.GosuPsiTypeElement;
import gw.gosu.ij.psi.impl.source.GosuPsiClassImpl;
import gw.gosu.ij.psi.impl.source.tree.java.GosuPsiEvalExpressionImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Splits Gosu source into a tree whose leaves hold the text, so that offsets and text stay those of
 * the source: a class body into its functions, properties and vars; a function into its modifiers,
 * name, parameters, return type and body; a body into names (reference expressions, qualified when
 * a dot comes before them), assignments (name = ...), postfix expressions (name++) and eval calls.
 */
public class GosuSourceSplitter {
  private static final Set<String> MODIFIERS = new HashSet<>(Arrays.asList("private", "public", "protected", "internal", "static", "final", "override", "abstract"));
  private static final Set<String> KEYWORDS = new HashSet<>(Arrays.asList(
      "return", "if", "else", "var", "new", "null", "true", "false", "and", "or", "not", "this", "super", "for", "while", "in", "typeis",
      "as", "function", "property", "get", "set", "uses", "switch", "case", "default", "break", "continue", "try", "catch", "finally",
      "throw", "do", "foreach", "index", "iterator", "typeof", "statictypeof", "block", "using", "assert", "construct", "eval"));

  private final String _text;
  private int _pos;

  private GosuSourceSplitter(String text) {
    _text = text;
  }

  /** The class whose body is the text. */
  public static GosuPsiClass parseClass(String text) {
    ClassElement c = new ClassElement();
    new GosuSourceSplitter(text).members(c);
    return c;
  }

  /** The function that the text declares ("function name(...) : Type { ... }"). */
  public static GosuPsiMethod parseMethod(String text) {
    GosuSourceSplitter s = new GosuSourceSplitter(text);
    MethodElement m = new MethodElement(false);
    s.member(m, text.length());
    if (s._pos < text.length()) m.insert(m.kids.size(), leaf(text.substring(s._pos)));
    return m;
  }

  /** The annotation that the text is ("@name" or "@name(...)"). */
  public static GosuPsiAnnotation parseAnnotation(String text) {
    return new AnnotationElement(text);
  }

  private void members(ClassElement c) {
    while (_pos < _text.length()) {
      int start = _pos;
      skipBlank();
      if (_pos > start) c.insert(c.kids.size(), leaf(_text.substring(start, _pos)));
      if (_pos >= _text.length()) break;
      int save = _pos;
      List<String> words = new ArrayList<>();
      String w;
      while (MODIFIERS.contains(w = peekWord())) {
        words.add(w);
        _pos += w.length();
        skipBlank();
      }
      String kind = peekWord();
      _pos = save;
      if ("function".equals(kind) || "property".equals(kind)) {
        MethodElement m = new MethodElement("property".equals(kind));
        member(m, _text.length());
        c.insert(c.kids.size(), m);
      }
      else if ("var".equals(kind)) {
        FieldElement f = new FieldElement();
        int end = statementEnd(_pos);
        f.insert(0, leaf(_text.substring(_pos, end)));
        f.myName = wordAfter(_text.substring(_pos, end), "var");
        _pos = end;
        c.insert(c.kids.size(), f);
      }
      else {
        int end = statementEnd(_pos);
        c.insert(c.kids.size(), leaf(_text.substring(_pos, Math.max(end, _pos + 1))));
        _pos = Math.max(end, _pos + 1);
      }
    }
    c.pairProperties();
  }

  /** Reads modifiers, "function name" or "property get|set name", parameters, return type and body. */
  private void member(MethodElement m, int limit) {
    int headerStart = _pos;
    int open = _text.indexOf('(', _pos);
    if (open < 0 || open > limit) {
      m.insert(m.kids.size(), leaf(_text.substring(_pos, limit)));
      _pos = limit;
      return;
    }
    String header = _text.substring(headerStart, open);
    for (String word : header.trim().split("\\s+")) if (MODIFIERS.contains(word)) m.myModifiers.add(word);
    String[] words = header.trim().split("\\s+");
    m.myName = words.length == 0 ? null : words[words.length - 1];
    if (m.myProperty) m.mySetter = header.matches("(?s).*\\bset\\s+\\S+\\s*$");
    m.insert(m.kids.size(), leaf(_text.substring(headerStart, open + 1)));
    int close = matching(open, '(', ')');
    ParameterListElement params = new ParameterListElement();
    String paramText = _text.substring(open + 1, close);
    int o = 0;
    for (String p : paramText.split(",", -1)) {
      ParameterElement pe = new ParameterElement(p);
      params.insert(params.kids.size(), pe);
      o += p.length() + 1;
      if (o <= paramText.length()) params.insert(params.kids.size(), leaf(","));
    }
    m.insert(m.kids.size(), params);
    _pos = close;
    int brace = _text.indexOf('{', _pos);
    if (brace < 0) brace = limit;
    String between = _text.substring(_pos, brace);
    int colon = between.indexOf(':');
    if (colon >= 0) {
      m.insert(m.kids.size(), leaf(between.substring(0, colon + 1)));
      String type = between.substring(colon + 1);
      String trimmed = type.trim();
      int lead = type.indexOf(trimmed);
      if (lead > 0) m.insert(m.kids.size(), leaf(type.substring(0, lead)));
      TypeElement te = new TypeElement(trimmed);
      m.myReturnType = te;
      m.insert(m.kids.size(), te);
      if (lead + trimmed.length() < type.length()) m.insert(m.kids.size(), leaf(type.substring(lead + trimmed.length())));
    }
    else if (!between.isEmpty()) {
      m.insert(m.kids.size(), leaf(between));
    }
    if (brace >= limit) {
      _pos = limit;
      return;
    }
    int end = matching(brace, '{', '}');
    BodyElement body = new BodyElement();
    body.insert(0, leaf("{"));
    body(body, brace + 1, end);
    if (end < _text.length()) body.insert(body.kids.size(), leaf("}"));
    m.insert(m.kids.size(), body);
    _pos = Math.min(end + 1, _text.length());
  }

  /** Splits the statements of a body between from and to into leaves and expressions. */
  private void body(PsiElementBase into, int from, int to) {
    List<PsiElementBase> items = new ArrayList<>();
    int i = from;
    ReferenceElement previous = null;
    boolean afterDot = false;
    boolean afterColon = false;
    while (i < to) {
      char c = _text.charAt(i);
      int start = i;
      if (c == '"' || c == '\'') {
        i = stringEnd(i, to);
        items.add(leaf(_text.substring(start, i)));
        afterDot = false;
        continue;
      }
      if (_text.startsWith("//", i) || _text.startsWith("/*", i)) {
        i = _text.startsWith("//", i) ? lineEnd(i, to) : Math.min(to, _text.indexOf("*/", i + 2) < 0 ? to : _text.indexOf("*/", i + 2) + 2);
        items.add(leaf(_text.substring(start, i)));
        continue;
      }
      if (Character.isJavaIdentifierStart(c)) {
        while (i < to && Character.isJavaIdentifierPart(_text.charAt(i))) i++;
        String word = _text.substring(start, i);
        if ("eval".equals(word) && nextNonBlank(i, to) == '(') {
          EvalElement eval = new EvalElement();
          int close = matching(_text.indexOf('(', i), '(', ')');
          eval.insert(0, leaf(_text.substring(start, Math.min(close + 1, to))));
          items.add(eval);
          i = Math.min(close + 1, to);
          previous = null;
        }
        else if (afterColon || KEYWORDS.contains(word)) {
          items.add(leaf(word));
          previous = null;
          afterColon = afterColon && nextNonBlank(i, to) == '.';
        }
        else {
          ReferenceElement ref = new ReferenceElement(word, afterDot ? (previous != null ? previous : new ExpressionElement("")) : null);
          items.add(ref);
          previous = ref;
        }
        afterDot = false;
        continue;
      }
      if (c == '.') afterDot = true;
      else if (c == ':') afterColon = true;
      else if (!Character.isWhitespace(c)) {
        afterDot = false;
        if (c != '<' && c != '>' && c != '[' && c != ']') afterColon = false;
      }
      i++;
      items.add(leaf(String.valueOf(c)));
    }
    group(items);
    for (PsiElementBase e : items) into.insert(into.kids.size(), e);
  }

  /** Wraps "name = ..." (up to the end of the statement) into assignments and "name++" into postfix expressions. */
  private static void group(List<PsiElementBase> items) {
    for (int k = 0; k < items.size(); k++) {
      if (!(items.get(k) instanceof ReferenceElement)) continue;
      int next = k + 1;
      while (next < items.size() && isBlank(items.get(next))) next++;
      String op = operator(items, next);
      if (op.equals("++") || op.equals("--")) {
        replaceRange(items, k, next + 2, new PostfixElement(items.get(k)));
      }
      else if (op.equals("=") || op.length() == 2 && op.charAt(1) == '=' && "+-*/".indexOf(op.charAt(0)) >= 0) {
        int end = next + op.length();
        int depth = 0;
        while (end < items.size()) {
          String t = items.get(end).leafText;
          if (t != null && (t.equals("(") || t.equals("{") || t.equals("["))) depth++;
          if (t != null && (t.equals(")") || t.equals("}") || t.equals("]"))) { if (depth == 0) break; depth--; }
          if (t != null && depth == 0 && (t.equals("\n") || t.equals(";"))) break;
          end++;
        }
        AssignmentElement assignment = new AssignmentElement(items.get(k));
        replaceRange(items, k, end, assignment);
        List<PsiElementBase> inner = new ArrayList<>(assignment.kids);
        assignment.kids.clear();
        group(inner.subList(1, inner.size()));
        for (PsiElementBase e : inner) assignment.insert(assignment.kids.size(), e);
      }
    }
  }

  private static void replaceRange(List<PsiElementBase> items, int from, int to, PsiElementBase with) {
    List<PsiElementBase> range = items.subList(from, Math.min(to, items.size()));
    List<PsiElementBase> moved = new ArrayList<>(range);
    range.clear();
    with.kids.clear();
    for (PsiElementBase e : moved) with.insert(with.kids.size(), e);
    items.add(from, with);
  }

  private static String operator(List<PsiElementBase> items, int at) {
    StringBuilder op = new StringBuilder();
    for (int n = at; n < items.size() && n < at + 2; n++) {
      String t = items.get(n).leafText;
      if (t == null || t.length() != 1 || "=+-*/".indexOf(t.charAt(0)) < 0) break;
      op.append(t);
    }
    String s = op.toString();
    return s.startsWith("==") ? "" : s.length() == 2 && s.charAt(1) != '=' && !s.equals("++") && !s.equals("--") ? s.substring(0, 1) : s;
  }

  private static boolean isBlank(PsiElementBase e) {
    return e.leafText != null && e.leafText.trim().isEmpty() && !e.leafText.contains("\n");
  }

  private static PsiElementBase leaf(String text) {
    return new LeafElement(text);
  }

  private void skipBlank() {
    while (_pos < _text.length()) {
      if (Character.isWhitespace(_text.charAt(_pos))) _pos++;
      else if (_text.startsWith("//", _pos)) _pos = lineEnd(_pos, _text.length());
      else if (_text.startsWith("/*", _pos)) { int e = _text.indexOf("*/", _pos + 2); _pos = e < 0 ? _text.length() : e + 2; }
      else break;
    }
  }

  private String peekWord() {
    int i = _pos;
    while (i < _text.length() && Character.isJavaIdentifierPart(_text.charAt(i))) i++;
    return _text.substring(_pos, i);
  }

  private static String wordAfter(String text, String keyword) {
    String[] words = text.trim().split("[\\s:=]+");
    for (int i = 0; i < words.length - 1; i++) if (words[i].equals(keyword)) return words[i + 1];
    return null;
  }

  /** The end of the statement that starts at from: the end of its line outside brackets. */
  private int statementEnd(int from) {
    int depth = 0;
    for (int i = from; i < _text.length(); i++) {
      char c = _text.charAt(i);
      if (c == '"' || c == '\'') { i = stringEnd(i, _text.length()) - 1; continue; }
      if (c == '(' || c == '{' || c == '[') depth++;
      else if (c == ')' || c == '}' || c == ']') depth--;
      else if ((c == '\n' || c == ';') && depth <= 0) return i;
    }
    return _text.length();
  }

  private int matching(int open, char o, char c) {
    int depth = 0;
    for (int i = open; i < _text.length(); i++) {
      char ch = _text.charAt(i);
      if (ch == '"' || ch == '\'') { i = stringEnd(i, _text.length()) - 1; continue; }
      if (ch == o) depth++;
      else if (ch == c && --depth == 0) return i;
    }
    return _text.length();
  }

  private int stringEnd(int start, int to) {
    char quote = _text.charAt(start);
    int i = start + 1;
    while (i < to && _text.charAt(i) != quote) i += _text.charAt(i) == '\\' ? 2 : 1;
    return Math.min(i + 1, to);
  }

  private int lineEnd(int from, int to) {
    int e = _text.indexOf('\n', from);
    return e < 0 || e > to ? to : e;
  }

  private char nextNonBlank(int from, int to) {
    for (int i = from; i < to; i++) if (!Character.isWhitespace(_text.charAt(i))) return _text.charAt(i);
    return 0;
  }

  /** An element of the tree that holds only text. */
  static class LeafElement extends PsiElementBase {
    LeafElement(String text) {
      super(text);
    }
  }

  /** An element made of others. */
  abstract static class CompositeElement extends PsiElementBase {
    CompositeElement() {
      super(null);
    }

    public PsiElement setName(String name) throws IncorrectOperationException {
      throw new IncorrectOperationException("Cannot rename " + this);
    }
  }

  static class ClassElement extends GosuPsiClassImpl {
    private final List<GosuPsiProperty> myProperties = new ArrayList<>();

    public List<GosuPsiField> getOwnFields() { return children(GosuPsiField.class); }

    public List<GosuPsiMethod> getOwnMethods() { return children(GosuPsiMethod.class); }

    public List<GosuPsiProperty> getOwnProperties() { return myProperties; }

    /** Joins the getter and the setter of each property name. */
    void pairProperties() {
      Map<String, PropertyElement> byName = new LinkedHashMap<>();
      for (GosuPsiMethod m : getOwnMethods()) {
        MethodElement method = (MethodElement) m;
        if (!method.myProperty) continue;
        PropertyElement p = byName.computeIfAbsent(method.myName, PropertyElement::new);
        if (method.mySetter) p.mySetter = method; else p.myGetter = method;
        method.myOwner = p;
      }
      myProperties.addAll(byName.values());
    }

    private <T> List<T> children(Class<T> type) {
      List<T> result = new ArrayList<>();
      for (PsiElementBase k : kids) if (type.isInstance(k)) result.add(type.cast(k));
      return result;
    }

    public String getName() { return null; }
    public PsiElement setName(String name) throws IncorrectOperationException { throw new IncorrectOperationException("Cannot rename " + this); }
    public String getQualifiedName() { return null; }
    public GosuPsiClass getContainingClass() { return null; }
    public boolean isInterface() { return false; }
    public GosuPsiClass getSuperClass() { return null; }
  }

  static class MethodElement extends CompositeElement implements GosuPsiMethod, GosuPsiPropertyOwner {
    final boolean myProperty;
    final Set<String> myModifiers = new HashSet<>();
    boolean mySetter;
    String myName;
    TypeElement myReturnType;
    PropertyElement myOwner;

    MethodElement(boolean property) {
      myProperty = property;
    }

    public String getName() { return myName; }
    public boolean hasModifierProperty(String modifier) { return myModifiers.contains(modifier); }
    public GosuPsiTypeElement getReturnTypeElement() { return myReturnType; }
    public GosuPsiProperty getProperty() { return myOwner; }

    public GosuPsiParameterList getParameterList() {
      for (PsiElementBase k : kids) if (k instanceof ParameterListElement) return (ParameterListElement) k;
      return new ParameterListElement();
    }
  }

  static class PropertyElement extends CompositeElement implements GosuPsiProperty {
    private final String myName;
    MethodElement myGetter;
    MethodElement mySetter;

    PropertyElement(String name) {
      myName = name;
    }

    public String getName() { return myName; }
    public GosuPsiMethod getGetterMethod() { return myGetter; }
    public GosuPsiMethod getSetterMethod() { return mySetter; }
  }

  static class FieldElement extends CompositeElement implements GosuPsiField {
    String myName;

    public String getName() { return myName; }
  }

  static class ParameterListElement extends CompositeElement implements GosuPsiParameterList {
    public GosuPsiParameter[] getParameters() {
      List<GosuPsiParameter> result = new ArrayList<>();
      for (PsiElementBase k : kids) if (k instanceof ParameterElement && ((ParameterElement) k).getName() != null) result.add((ParameterElement) k);
      return result.toArray(new GosuPsiParameter[0]);
    }
  }

  static class ParameterElement extends LeafElement implements GosuPsiParameter {
    ParameterElement(String text) {
      super(text);
    }

    public String getName() {
      String name = leafText.split(":")[0].trim();
      return name.isEmpty() ? null : name;
    }
  }

  static class TypeElement extends LeafElement implements GosuPsiTypeElement {
    TypeElement(String text) {
      super(text);
    }
  }

  static class BodyElement extends CompositeElement {
  }

  static class AnnotationElement extends LeafElement implements GosuPsiAnnotation {
    AnnotationElement(String text) {
      super(text);
    }
  }

  static class ExpressionElement extends LeafElement implements GosuPsiExpression {
    ExpressionElement(String text) {
      super(text);
    }
  }

  static class ReferenceElement extends CompositeElement implements GosuPsiReferenceExpression {
    private final GosuPsiExpression myQualifier;

    ReferenceElement(String name, GosuPsiExpression qualifier) {
      myQualifier = qualifier;
      insert(0, new LeafElement(name));
    }

    public GosuPsiExpression getQualifierExpression() { return myQualifier; }
    public boolean isQualified() { return myQualifier != null; }
    public String getReferenceName() { return kids.get(0).leafText; }
    public PsiElement getReferenceNameElement() { return kids.get(0); }
  }

  static class AssignmentElement extends CompositeElement implements GosuPsiAssignmentExpression {
    private final PsiElementBase myLeft;

    AssignmentElement(PsiElementBase left) {
      myLeft = left;
    }

    public Object getLExpression() { return myLeft; }
  }

  static class PostfixElement extends CompositeElement implements GosuPsiPostfixExpression {
    private final PsiElementBase myOperand;

    PostfixElement(PsiElementBase operand) {
      myOperand = operand;
    }

    public Object getOperand() { return myOperand; }
  }

  static class EvalElement extends GosuPsiEvalExpressionImpl {
  }
}
