// Stand-in for the IDE platform's document of an injected fragment (not the real platform).
package com.intellij.psi.impl.source.tree.injected;

import com.intellij.injected.editor.DocumentWindow;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.util.TextRange;

/** The text of an injected fragment, with the offset in the host file that each of its characters comes from. */
public class DocumentWindowImpl extends DocumentImpl implements DocumentWindow {
  private final Document myDelegate;
  private final int[] myHostOffsets;

  /** hostOffsets holds one offset per character of the text and one for its end. */
  public DocumentWindowImpl(Document delegate, CharSequence text, int[] hostOffsets) {
    super(text);
    myDelegate = delegate;
    myHostOffsets = hostOffsets;
  }

  public Document getDelegate() { return myDelegate; }

  public int injectedToHost(int injectedOffset) { return myHostOffsets[Math.max(0, Math.min(injectedOffset, myHostOffsets.length - 1))]; }

  public TextRange injectedToHost(TextRange injectedTextRange) {
    return new TextRange(injectedToHost(injectedTextRange.getStartOffset()), injectedToHost(injectedTextRange.getEndOffset()));
  }

  public int hostToInjected(int hostOffset) {
    for (int i = 0; i < myHostOffsets.length; i++) if (myHostOffsets[i] >= hostOffset) return i;
    return myHostOffsets.length - 1;
  }
}
