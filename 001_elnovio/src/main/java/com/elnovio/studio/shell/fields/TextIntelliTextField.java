/*
 * Free-text field on IntelliTextField that uses a TextIntelliTextModel with the popup enabled; the
 * popup is a TextPopup over the field's editor for the String type.
 */
package com.elnovio.studio.shell.fields;

import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.studio.intellitext.AbstractPopup;
import com.elnovio.studio.intellitext.ChainedDocumentFilter;
import com.elnovio.studio.intellitext.IntelliTextField;
import com.elnovio.studio.intellitext.TextPopup;
import com.elnovio.studio.shell.beanmodel.TextIntelliTextModel;

import gw.lang.reflect.java.IJavaType;

public class TextIntelliTextField extends IntelliTextField
{

  public TextIntelliTextField( ChainedDocumentFilter docFilter, AtomicUndoManager undoMgr, boolean bRequired )
  {
    super( docFilter, undoMgr, new TextIntelliTextModel(), bRequired );
  }

  public TextIntelliTextField( ChainedDocumentFilter docFilter, AtomicUndoManager undoMgr, TextIntelliTextModel intelliTextModel, boolean bRequired )
  {
    super( docFilter, undoMgr, intelliTextModel, bRequired );
  }

  /**
   * The field starts with the text, which the undo manager does not record as an edit.
   */
  public TextIntelliTextField( ChainedDocumentFilter docFilter, AtomicUndoManager undoMgr, boolean bRequired, String text )
  {
    super( docFilter, undoMgr, new TextIntelliTextModel(), bRequired, text );
  }

  /**
   * Turns on the popup that getIntelliTextPopup supplies.
   */
  protected boolean hasIntelliTextPopup()
  {
    return true;
  }

  /**
   * Each call builds a new popup rather than reusing one.
   */
  protected AbstractPopup getIntelliTextPopup()
  {
    return new TextPopup( getEditor(), IJavaType.STRING );
  }
}
