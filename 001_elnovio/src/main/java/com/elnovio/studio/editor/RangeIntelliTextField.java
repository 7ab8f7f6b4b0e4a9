/*
 * Specializes the intellitext list for range values by supplying a range popup that is bound to
 * the field's editor and model.
 */
package com.elnovio.studio.editor;

import com.elnovio.pl.domain.beanmodel.RangeModel;
import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.studio.intellitext.AbstractPopup;
import com.elnovio.studio.intellitext.ChainedDocumentFilter;
import com.elnovio.studio.intellitext.IntelliTextList;

public class RangeIntelliTextField extends IntelliTextList
{
  public RangeIntelliTextField( ChainedDocumentFilter docFilter, AtomicUndoManager undoMgr, RangeModel rangeModel, boolean bRequired )
  {
    super( docFilter, undoMgr, rangeModel, bRequired );
  }

  protected AbstractPopup getIntelliTextPopup()
  {
    // The cast expects the model to be a RangeModel, as given to the constructor; each call builds
    // a new popup.
    return new RangePopup( getEditor(), (RangeModel)getIntelliTextModel() );
  }
}
