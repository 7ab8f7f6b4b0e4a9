// Stand-in for the IDE platform's JSON PSI (not the real platform).
package com.intellij.json.psi.impl;

import com.intellij.json.JsonElementTypes;
import com.intellij.json.JsonLanguage;
import com.intellij.json.psi.JsonFile;
import com.intellij.lang.Language;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.tree.PsiWhiteSpaceImpl;
import com.intellij.psi.tree.IElementType;

/**
 * A JSON file, read by a plain parser into objects, arrays, properties and literals over tokens and
 * white space, which together hold every character of the text at its offset; what does not parse
 * (a file being typed) stays as tokens.
 */
public class JsonFileImpl extends PsiFileImpl implements JsonFile {
  private String myText;
  private int myPos;

  public JsonFileImpl(FileViewProvider provider) {
    super(provider);
    parse(provider.getContents().toString());
  }

  /** Takes new text, as from the file's document, without writing it back. */
  public void reparse(CharSequence text) {
    rebuild(() -> parse(text.toString()));
  }

  public Language getLanguage() { return JsonLanguage.INSTANCE; }
  public String toString() { return "JsonFile: " + getName(); }

  private void parse(String text) {
    myText = text;
    myPos = 0;
    while (myPos < myText.length()) {
      space(this);
      if (myPos < myText.length() && !value(this)) leaf(this, JsonElementTypes.LITERAL, myPos + 1);
    }
  }

  /** Reads a value into the parent; false where none starts. */
  private boolean value(PsiElementBase parent) {
    char c = myText.charAt(myPos);
    if (c == '{') container(parent, new JsonObjectImpl(), JsonElementTypes.L_CURLY, '}', JsonElementTypes.R_CURLY);
    else if (c == '[') container(parent, new JsonArrayImpl(), JsonElementTypes.L_BRACKET, ']', JsonElementTypes.R_BRACKET);
    else if (c == '"' || c == '\'') {
      int end = myPos + 1;
      while (end < myText.length() && myText.charAt(end) != c && myText.charAt(end) != '\n') end += myText.charAt(end) == '\\' ? 2 : 1;
      leaf(add(parent, new JsonStringLiteralImpl()), JsonElementTypes.DOUBLE_QUOTED_STRING, Math.min(myText.length(), end + 1));
    } else {
      int end = myPos;
      while (end < myText.length() && ",:[]{}\"' \t\r\n".indexOf(myText.charAt(end)) < 0) end++;
      if (end == myPos) return false;
      leaf(add(parent, new JsonLiteralImpl()), JsonElementTypes.LITERAL, end);
    }
    return true;
  }

  /** An object of properties or an array of values, separated by commas, up to its closing bracket. */
  private void container(PsiElementBase parent, JsonElementImpl container, IElementType open, char close, IElementType closeType) {
    add(parent, container);
    leaf(container, open, myPos + 1);
    while (true) {
      space(container);
      if (myPos >= myText.length()) return;
      char c = myText.charAt(myPos);
      if (c == close) {
        leaf(container, closeType, myPos + 1);
        return;
      }
      if (c == ',') leaf(container, JsonElementTypes.COMMA, myPos + 1);
      else if (!(container instanceof JsonObjectImpl ? property(container) : value(container))) return;
    }
  }

  /** A name, a colon and a value; false where no name starts. */
  private boolean property(PsiElementBase parent) {
    JsonPropertyImpl property = new JsonPropertyImpl();
    if (!value(property) || !(property.kids.get(0) instanceof JsonStringLiteralImpl || property.kids.get(0) instanceof JsonLiteralImpl)) {
      for (PsiElementBase k : property.kids) add(parent, k);
      return !property.kids.isEmpty();
    }
    add(parent, property);
    space(property);
    if (myPos < myText.length() && myText.charAt(myPos) == ':') {
      leaf(property, JsonElementTypes.COLON, myPos + 1);
      space(property);
      if (myPos < myText.length()) value(property);
    }
    return true;
  }

  private void space(PsiElementBase parent) {
    int end = myPos;
    while (end < myText.length() && Character.isWhitespace(myText.charAt(end))) end++;
    if (end > myPos) add(parent, new PsiWhiteSpaceImpl(myText.substring(myPos, end)));
    myPos = end;
  }

  private void leaf(PsiElementBase parent, IElementType type, int end) {
    add(parent, new LeafPsiElement(type, myText.substring(myPos, end)));
    myPos = end;
  }

  private static PsiElementBase add(PsiElementBase parent, PsiElementBase child) {
    child.parent = parent;
    parent.kids.add(child);
    return child;
  }
}
