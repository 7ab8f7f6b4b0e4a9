// Stand-in for the IDE platform's clipboard (not the real platform).
package com.intellij.openapi.ide;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * Uses the system clipboard directly and keeps no copy history, which the platform's clipboard
 * manager does.
 */
public class CopyPasteManager {
  private static final CopyPasteManager ourInstance = new CopyPasteManager();

  public static CopyPasteManager getInstance() {
    return ourInstance;
  }

  public Transferable getContents() {
    return Toolkit.getDefaultToolkit().getSystemClipboard().getContents(this);
  }

  @SuppressWarnings("unchecked")
  public <T> T getContents(DataFlavor flavor) {
    try {
      Transferable t = getContents();
      return t != null && t.isDataFlavorSupported(flavor) ? (T) t.getTransferData(flavor) : null;
    }
    catch (UnsupportedFlavorException | IOException e) {
      return null;
    }
  }

  public void setContents(Transferable content) {
    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(content, null);
  }
}
