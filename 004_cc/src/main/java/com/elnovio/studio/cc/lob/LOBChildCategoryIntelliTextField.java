/*
 * Text field that takes a ready-made child-category model from its caller and shows that model's
 * choices in a list popup.
 */
package com.elnovio.studio.cc.lob;

import com.elnovio.studio.intellitext.PopupListModel;
import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.studio.intellitext.AbstractPopup;
import com.elnovio.studio.intellitext.ChainedDocumentFilter;
import com.elnovio.studio.intellitext.IntelliTextField;
import com.elnovio.studio.intellitext.ListPopup;

class LOBChildCategoryIntelliTextField extends IntelliTextField
{
  public LOBChildCategoryIntelliTextField( LOBChildCategoryIntelliTextModel intelliTextModel, ChainedDocumentFilter docFilter, AtomicUndoManager undoMgr )
  {
    // Passes true as the last superclass flag, where the category field passes false.
    super( docFilter, undoMgr, intelliTextModel, true );
  }

  protected boolean hasIntelliTextPopup()
  {
    return true;
  }

  protected AbstractPopup getIntelliTextPopup()
  {
    return new ListPopup( getEditor(), (PopupListModel) getIntelliTextModel() );
  }
}
