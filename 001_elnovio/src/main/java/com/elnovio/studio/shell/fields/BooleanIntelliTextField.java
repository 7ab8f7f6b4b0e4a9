/*
 * Provides an IntelliTextList field backed by a BooleanPopupModel; the short constructor builds a
 * fresh model and hands it to the full constructor, which passes every argument unchanged to the
 * superclass.
 */
package com.elnovio.studio.shell.fields;

import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.studio.intellitext.ChainedDocumentFilter;
import com.elnovio.studio.intellitext.IntelliTextList;
import com.elnovio.studio.shell.beanmodel.BooleanPopupModel;

public class BooleanIntelliTextField extends IntelliTextList
{
  /**
   * Each field built this way gets its own new BooleanPopupModel.
   */
  public BooleanIntelliTextField( ChainedDocumentFilter docFilter, AtomicUndoManager undoMgr, boolean bRequired )
  {
    this( docFilter, undoMgr, new BooleanPopupModel(), bRequired );
  }

  public BooleanIntelliTextField( ChainedDocumentFilter docFilter, AtomicUndoManager undoMgr, BooleanPopupModel intelliTextModel, boolean bRequired )
  {
    super( docFilter, undoMgr, intelliTextModel, bRequired );
  }

}
