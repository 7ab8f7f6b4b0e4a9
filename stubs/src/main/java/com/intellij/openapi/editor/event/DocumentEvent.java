// Stand-in for the IDE platform's document change event (not the real platform).
package com.intellij.openapi.editor.event;

import com.intellij.openapi.editor.Document;

import java.util.EventObject;

public abstract class DocumentEvent extends EventObject {
  protected DocumentEvent(Document document) {
    super(document);
  }

  public Document getDocument() {
    return (Document) getSource();
  }

  public abstract int getOffset();

  public abstract CharSequence getOldFragment();

  public abstract CharSequence getNewFragment();

  public int getOldLength() {
    return getOldFragment().length();
  }

  public int getNewLength() {
    return getNewFragment().length();
  }
}
