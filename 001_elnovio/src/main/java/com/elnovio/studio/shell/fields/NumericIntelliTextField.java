/*
 * Numeric entry field on IntelliTextField that supplies no completion popup. The constructors
 * taking an IPropertyInfo wrap it in a new NumericIntelliTextModel, and the variants with a text
 * argument pass that starting text through to the superclass.
 */
package com.elnovio.studio.shell.fields;

import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.studio.intellitext.AbstractPopup;
import com.elnovio.studio.intellitext.ChainedDocumentFilter;
import com.elnovio.studio.intellitext.IntelliTextField;
import com.elnovio.studio.shell.beanmodel.NumericIntelliTextModel;

import gw.lang.reflect.IPropertyInfo;

public class NumericIntelliTextField extends IntelliTextField
{
  public NumericIntelliTextField( ChainedDocumentFilter docFilter, AtomicUndoManager undoMgr, IPropertyInfo field, boolean bRequired )
  {
    // The model is built from the property info, so each field gets its own model.
    this( docFilter, undoMgr, new NumericIntelliTextModel( field ), bRequired );
  }  

  public NumericIntelliTextField( ChainedDocumentFilter docFilter, AtomicUndoManager undoMgr, IPropertyInfo field, boolean bRequired, String text )
  {
    this( docFilter, undoMgr, new NumericIntelliTextModel( field ), bRequired, text );
  }

  public NumericIntelliTextField( ChainedDocumentFilter docFilter, AtomicUndoManager undoMgr, NumericIntelliTextModel intelliTextModel, boolean bRequired )
  {
    super( docFilter, undoMgr, intelliTextModel, bRequired );
  }

  public NumericIntelliTextField( ChainedDocumentFilter docFilter, AtomicUndoManager undoMgr, NumericIntelliTextModel intelliTextModel, boolean bRequired, String text )
  {
    super( docFilter, undoMgr, intelliTextModel, bRequired, text );
  }
  
  /**
   * Paired with getIntelliTextPopup returning null, so this field supplies no popup.
   */
  protected boolean hasIntelliTextPopup()
  {
    return false;
  }

  protected AbstractPopup getIntelliTextPopup()
  {
    return null;
  }
}
