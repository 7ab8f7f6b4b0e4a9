// Stand-in for the IDE platform's editor action manager (not the real platform).
package com.intellij.openapi.editor.actionSystem;

import com.intellij.openapi.editor.Document;

import java.awt.Toolkit;
import java.util.Map;
import java.util.WeakHashMap;

/** The handlers of the edits that a document's guarded blocks refuse; where a document has none, a beep. */
public class EditorActionManager {
  private static final EditorActionManager ourInstance = new EditorActionManager();
  private final Map<Document, ReadonlyFragmentModificationHandler> myHandlers = new WeakHashMap<>();

  public static EditorActionManager getInstance() {
    return ourInstance;
  }

  public void setReadonlyFragmentModificationHandler(Document document, ReadonlyFragmentModificationHandler handler) {
    myHandlers.put(document, handler);
  }

  public ReadonlyFragmentModificationHandler getReadonlyFragmentModificationHandler(Document document) {
    return myHandlers.getOrDefault(document, e -> Toolkit.getDefaultToolkit().beep());
  }
}
