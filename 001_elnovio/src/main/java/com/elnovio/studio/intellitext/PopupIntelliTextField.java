/*
 * A text field that always has a list popup built fresh from the editor and its PopupListModel on
 * each request. Its three constructors mirror the base ones.
 */
package com.elnovio.studio.intellitext;

import com.elnovio.studio.intellitext.PopupListModel;
import com.elnovio.studio.undo.AtomicUndoManager;

public class PopupIntelliTextField extends IntelliTextField
{

  public PopupIntelliTextField( ChainedDocumentFilter docFilter, AtomicUndoManager undoMgr, PopupListModel intelliTextModel, boolean bRequired )
  {
    super( docFilter, undoMgr, intelliTextModel, bRequired );
  }

  public PopupIntelliTextField( ChainedDocumentFilter docFilter, AtomicUndoManager undoMgr, PopupListModel intelliTextModel, boolean bRequired, boolean allowsMultiSelect )
  {
    // The multi-select flag is passed through to the base constructor, which starts the editor
    // empty.
    super( docFilter, undoMgr, intelliTextModel, bRequired, allowsMultiSelect );
  }

  /**
   * The given text becomes the editor's initial content, and validation of it waits for the base
   * class's queued verify.
   */
  public PopupIntelliTextField( ChainedDocumentFilter docFilter, AtomicUndoManager undoMgr, PopupListModel intelliTextModel, boolean bRequired, String text )
  {
    super( docFilter, undoMgr, intelliTextModel, bRequired, text );
  }

  protected AbstractPopup getIntelliTextPopup()
  {
    return new ListPopup( getEditor(), (PopupListModel)getIntelliTextModel() );
  }

  protected boolean hasIntelliTextPopup()
  {
    return true;
  }
}
