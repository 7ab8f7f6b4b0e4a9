/*
 * Completes typelist names for a category entry and lists the choices in a popup; its model is
 * built from the parent typelist of the given typecode.
 */
package com.elnovio.studio.cc.lob;

import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.studio.intellitext.PopupListModel;
import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.studio.intellitext.AbstractPopup;
import com.elnovio.studio.intellitext.ChainedDocumentFilter;
import com.elnovio.studio.intellitext.IntelliTextField;
import com.elnovio.studio.intellitext.ListPopup;

class LOBCategoryIntelliTextField extends IntelliTextField
{
  public LOBCategoryIntelliTextField( String module, ChainedDocumentFilter docFilter, AtomicUndoManager undoMgr, TypecodeNode typecode )
  {
    // Passes false as the last superclass flag, where the child-category field passes true.
    super( docFilter, undoMgr, new LOBCategoryIntelliTextModel( module, typecode.getParent() ), false );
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
