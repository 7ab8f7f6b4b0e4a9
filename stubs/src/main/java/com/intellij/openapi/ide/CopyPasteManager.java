// Stand-in for the IDE platform's clipboard (not the real platform).
package com.intellij.openapi.ide;

import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;

public class CopyPasteManager {
  private static final CopyPasteManager ourInstance = new CopyPasteManager();

  public static CopyPasteManager getInstance() {
    return ourInstance;
  }

  public Transferable getContents() {
    return Toolkit.getDefaultToolkit().getSystemClipboard().getContents(this);
  }

  public void setContents(Transferable content) {
    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(content, null);
  }
}
