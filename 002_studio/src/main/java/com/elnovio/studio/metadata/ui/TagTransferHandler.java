/*
 * Handles cut, copy and paste and drag-and-drop of XML tags in the metadata editor tree.
 * createTransferable exports the text of the first selected tag and remembers that tag. After a
 * MOVE, exportDone deletes the remembered tag in a "Cut" change. importData parses the incoming
 * text into a tag and inserts it under the selected tag, or under the root tag, only when the
 * schema allows that child name.
 */
package com.elnovio.studio.metadata.ui;

import com.elnovio.studio.metadata.EditorContext;
import com.elnovio.studio.metadata.MDUtil;
import com.elnovio.studio.metadata.model.Schema;
import com.intellij.psi.XmlElementFactory;
import com.intellij.psi.xml.XmlTag;

import gw.gosu.ij.util.ExceptionHandling;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

import org.jetbrains.annotations.Nullable;

public class TagTransferHandler extends TransferHandler {
  protected final EditorContext editorContext;
  /**
   * Set by createTransferable and read by exportDone, so it holds only the most recently exported
   * tag.
   */
  private XmlTag exported;

  public TagTransferHandler(EditorContext editorContext) {
    this.editorContext = editorContext;
  }

  @Nullable
  @Override
  protected Transferable createTransferable(JComponent c) {
    final List<XmlTag> selected = MDUIUtils.getSelectedTreeNodes(editorContext.metadataEditor.mainPanel.getTree().getTree());
    if (selected.isEmpty())
      return null;
    // Only the first selected node is exported, even when several are selected.
    exported = selected.get(0);
    return new StringSelection(exported.getText());
  }

  @Override
  protected void exportDone(JComponent source, Transferable data, int action) {
    // After a COPY the source tag is kept; only a MOVE deletes it.
    if (action == MOVE) {
      if (exported != null && exported.isValid()) {
        final XmlTag parentTag = exported.getParentTag();
        // A tag with no parent tag, such as the root, is never deleted.
        if (parentTag == null) {
          return;
        }

        new MDUtil.InternalChange(editorContext.getProject(), "Cut", exported.getContainingFile()) {
          @Override
          protected void run() throws Throwable {
            exported.delete();
            // Notifies with the parent, because the deleted tag no longer exists for listeners to
            // refresh.
            editorContext.bus().notify(parentTag);
          }
        }.execute();
      }
    }
  }

  @Override
  public boolean importData(JComponent comp, final Transferable t) {
    String text = extractText(t);

    final XmlTag tag;
    try {
      tag = XmlElementFactory.getInstance(editorContext.getProject()).createTagFromText(text);
    } catch (Exception ignore) { // catch is here to prevent fail when paste regex or some other regular text
      ExceptionHandling.rethrowUnignorableExceptions(ignore);
      return false;
    }

    final XmlTag parent = getParent();
    if (parent == null) {
      return false;
    }

    Schema.TagType type = MDUtil.metadataFor(parent, editorContext.schema);
    // The pasted tag's name must be a child declared in the schema for the target's tag type,
    // otherwise nothing is inserted.
    if (type.children.get(tag.getName()) == null) {
      return false;
    }

    new MDUtil.InternalChange(editorContext.getProject(), "Paste", parent.getContainingFile()) {
      @Override
      protected void run() throws Throwable {
        // Passing true inserts the tag as the parent's first child.
        parent.addSubTag(tag, true);
        editorContext.bus().notify(parent);
        MDUIUtils.expand(parent, editorContext);
      }
    }.execute();

    return true;
  }

  private XmlTag getParent() {
    final List<XmlTag> selection = MDUIUtils.getSelectedTreeNodes(editorContext.metadataEditor.mainPanel.getTree().getTree());
    if (!selection.isEmpty())
      return selection.get(0);
    else
      return editorContext.xmlFile().getRootTag();
  }

  private String extractText(Transferable t) {
    String text = null;
    // Tries the flavors a StringSelection supports and keeps the first that yields a String;
    // returns null when none does.
    DataFlavor[] flavors = new StringSelection("").getTransferDataFlavors();
    for (DataFlavor flavor : flavors) {
      try {
        Object data = t.getTransferData(flavor);
        if (data instanceof String) {
          text = (String) data;
          break;
        }
      } catch (IOException ignored) {
      } catch (UnsupportedFlavorException ignored) {
      }
    }
    return text;
  }

  @Override
  public int getSourceActions(JComponent c) {
    return MOVE | COPY;
  }
}
