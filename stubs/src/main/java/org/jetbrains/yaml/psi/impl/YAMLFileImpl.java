// Stand-in for the IDE's YAML plug-in PSI (not the real plug-in).
package org.jetbrains.yaml.psi.impl;

import com.intellij.lang.Language;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.tree.PsiWhiteSpaceImpl;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.yaml.YAMLLanguage;
import org.jetbrains.yaml.YAMLTokenTypes;
import org.jetbrains.yaml.psi.YAMLFile;

/**
 * A YAML file in block style, read by a plain parser by indent: mappings of key-values, sequences
 * of dash items, plain or quoted scalars of one line and literal or folded block scalars, over
 * tokens, comments and white space that together hold every character of the text at its offset.
 */
public class YAMLFileImpl extends PsiFileImpl implements YAMLFile {
  private String myText;
  private int myPos;

  public YAMLFileImpl(FileViewProvider provider) {
    super(provider);
    parse(provider.getContents().toString());
  }

  /** Takes new text, as from the file's document, without writing it back. */
  public void reparse(CharSequence text) {
    rebuild(() -> parse(text.toString()));
  }

  public Language getLanguage() { return YAMLLanguage.INSTANCE; }
  public String toString() { return "YAML file: " + getName(); }

  private void parse(String text) {
    myText = text;
    myPos = 0;
    while (myPos < myText.length()) {
      space(this, myText.length());
      if (myPos < myText.length() && !block(this, 0)) leaf(this, YAMLTokenTypes.TEXT, lineEnd());
    }
  }

  /** Reads the value that starts at the position into the parent, if it is indented at least so far. */
  private boolean block(PsiElementBase parent, int indent) {
    if (myPos >= myText.length() || column(myPos) < indent) return false;
    int column = column(myPos);
    if (isDash(myPos)) {
      YAMLBlockSequenceImpl sequence = add(parent, new YAMLBlockSequenceImpl());
      do {
        YAMLSequenceItemImpl item = add(sequence, new YAMLSequenceItemImpl());
        leaf(item, YAMLTokenTypes.SEQUENCE_MARKER, myPos + 1);
        value(item, column + 1);
      } while (next(sequence, column, true));
    } else if (keyEnd(myPos) > 0) {
      YAMLBlockMappingImpl mapping = add(parent, new YAMLBlockMappingImpl());
      do {
        YAMLKeyValueImpl keyValue = add(mapping, new YAMLKeyValueImpl());
        leaf(keyValue, YAMLTokenTypes.SCALAR_KEY, keyEnd(myPos));
        leaf(keyValue, YAMLTokenTypes.COLON, myPos + 1);
        // a sequence may stand at the key's indent
        value(keyValue, isDash(contentAfter(myPos)) ? column : column + 1);
      } while (next(mapping, column, false));
    } else {
      scalar(parent);
    }
    return true;
  }

  /** The value after a key's colon or an item's dash: on the same line, else on the lines below at the indent given. */
  private void value(PsiElementBase parent, int indent) {
    space(parent, lineEnd());
    if (myPos < lineEnd() && (myText.charAt(myPos) == '|' || myText.charAt(myPos) == '>')) {
      blockScalar(parent, indent);
      return;
    }
    if (myPos < lineEnd() && myText.charAt(myPos) != '#') {
      block(parent, 0);
      return;
    }
    int content = contentAfter(myPos);
    if (content < myText.length() && column(content) >= indent) {
      space(parent, myText.length());
      block(parent, indent);
    }
  }

  /** Goes on to the next entry of a mapping or sequence at the column, if the next content is one. */
  private boolean next(PsiElementBase parent, int column, boolean dash) {
    int content = contentAfter(myPos);
    if (content >= myText.length() || column(content) != column || isDash(content) != dash || (!dash && keyEnd(content) < 0)) return false;
    space(parent, myText.length());
    return true;
  }

  /** A literal (|) or folded (>) scalar: its indicator's line and the lines below that are blank or indented at least so far, less blank lines at its end. */
  private void blockScalar(PsiElementBase parent, int indent) {
    int end = lineEnd();
    for (int line = end + 1; line < myText.length(); line = lineEnd(line) + 1) {
      int content = line;
      while (content < lineEnd(line) && myText.charAt(content) == ' ') content++;
      if (content == lineEnd(line)) continue;
      if (content - line < indent) break;
      end = lineEnd(line);
    }
    leaf(add(parent, new YAMLBlockScalarImpl()), YAMLTokenTypes.TEXT, end);
  }

  private void scalar(PsiElementBase parent) {
    char c = myText.charAt(myPos);
    if (c == '"' || c == '\'') {
      int end = myText.indexOf(c, myPos + 1);
      leaf(add(parent, new YAMLQuotedTextImpl()), c == '"' ? YAMLTokenTypes.SCALAR_DSTRING : YAMLTokenTypes.SCALAR_STRING, end < 0 || end > lineEnd() ? lineEnd() : end + 1);
      return;
    }
    int end = myText.indexOf(" #", myPos);
    end = end < 0 || end > lineEnd() ? lineEnd() : end;
    while (end > myPos && Character.isWhitespace(myText.charAt(end - 1))) end--;
    leaf(add(parent, new YAMLPlainTextImpl()), YAMLTokenTypes.TEXT, end);
  }

  /** The end of a key that starts at the position (the offset of its colon), or -1 where the line holds no key. */
  private int keyEnd(int at) {
    int end = lineEnd(at);
    int i = at;
    if (i < end && (myText.charAt(i) == '"' || myText.charAt(i) == '\'')) {
      i = myText.indexOf(myText.charAt(i), i + 1);
      if (i < 0 || i >= end) return -1;
    }
    for (; i < end; i++) {
      if (myText.charAt(i) == '#' && i > at && myText.charAt(i - 1) == ' ') return -1;
      if (myText.charAt(i) == ':' && (i + 1 == myText.length() || Character.isWhitespace(myText.charAt(i + 1)))) return i;
    }
    return -1;
  }

  private boolean isDash(int at) {
    return at < myText.length() && myText.charAt(at) == '-' && (at + 1 == myText.length() || Character.isWhitespace(myText.charAt(at + 1)));
  }

  /** Where the next content starts after white space and comments. */
  private int contentAfter(int at) {
    while (at < myText.length()) {
      char c = myText.charAt(at);
      if (c == '#') at = lineEnd(at);
      else if (Character.isWhitespace(c)) at++;
      else break;
    }
    return at;
  }

  /** White space and comments up to the limit. */
  private void space(PsiElementBase parent, int limit) {
    while (myPos < limit) {
      char c = myText.charAt(myPos);
      if (c == '#') leaf(parent, YAMLTokenTypes.COMMENT, lineEnd());
      else if (!Character.isWhitespace(c)) return;
      else {
        int end = myPos;
        while (end < limit && Character.isWhitespace(myText.charAt(end))) end++;
        add(parent, new PsiWhiteSpaceImpl(myText.substring(myPos, end)));
        myPos = end;
      }
    }
  }

  private int column(int at) { return at - myText.lastIndexOf('\n', at - 1) - 1; }
  private int lineEnd() { return lineEnd(myPos); }
  private int lineEnd(int at) {
    int end = myText.indexOf('\n', at);
    return end < 0 ? myText.length() : end;
  }

  private void leaf(PsiElementBase parent, IElementType type, int end) {
    add(parent, new LeafPsiElement(type, myText.substring(myPos, end)));
    myPos = end;
  }

  private static <T extends PsiElementBase> T add(PsiElementBase parent, T child) {
    child.parent = parent;
    parent.kids.add(child);
    return child;
  }
}
