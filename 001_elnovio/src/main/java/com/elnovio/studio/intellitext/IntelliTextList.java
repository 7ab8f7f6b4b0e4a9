/*
 * A field whose popup always exists: a list popup is built anew on each request from the editor
 * and the model.
 */
package com.elnovio.studio.intellitext;

import com.elnovio.studio.intellitext.PopupListModel;
import com.elnovio.studio.undo.AtomicUndoManager;

public class IntelliTextList extends IntelliTextField
{
  public IntelliTextList( ChainedDocumentFilter docFilter, AtomicUndoManager undoMgr, PopupListModel popupListModel, boolean bRequired )
  {
    super( docFilter, undoMgr, popupListModel, bRequired );
  }

  protected boolean hasIntelliTextPopup()
  {
    return true;
  }

  @Override
  protected AbstractPopup getIntelliTextPopup()
  {
    // The cast requires the model to be a PopupListModel, as the constructor demands; a model of
    // another type set later would make this throw.
    return new ListPopup( getEditor(), (PopupListModel)getIntelliTextModel() );
  }
}
