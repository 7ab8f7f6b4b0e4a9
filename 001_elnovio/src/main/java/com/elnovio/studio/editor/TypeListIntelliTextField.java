/*
 * A text field that edits a typelist value with a completion popup. Every constructor ends in the
 * one taking a TypeListPopupListModel, and the others build that model from the type and an
 * optional custom type name. The popup it opens is a TypeListPopup over that same model.
 */
package com.elnovio.studio.editor;

import com.elnovio.pl.domain.beanmodel.TypeListPopupListModel;
import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.studio.intellitext.AbstractPopup;
import com.elnovio.studio.intellitext.ChainedDocumentFilter;
import com.elnovio.studio.intellitext.IntelliTextList;

import gw.lang.reflect.IFeatureInfo;
import gw.lang.reflect.IType;

public class TypeListIntelliTextField extends IntelliTextList {
  public TypeListIntelliTextField(ChainedDocumentFilter docFilter, AtomicUndoManager undoMgr, IType classTypeKey, boolean bRequired) {
    this(docFilter, undoMgr, new TypeListPopupListModel(classTypeKey), bRequired);
  }

  public TypeListIntelliTextField(ChainedDocumentFilter docFilter, AtomicUndoManager undoMgr, IType classTypeKey, String strCustomTypeName,
      IFeatureInfo fd, boolean bRequired) {
    this(docFilter, undoMgr, new TypeListPopupListModel(classTypeKey, strCustomTypeName), bRequired);
  }

  public TypeListIntelliTextField(ChainedDocumentFilter docFilter, AtomicUndoManager undoMgr, TypeListPopupListModel typeListModel, boolean bRequired) {
    super( docFilter, undoMgr, typeListModel, bRequired );
  }

  protected AbstractPopup getIntelliTextPopup() {
    // This cast holds because each constructor passes a TypeListPopupListModel to super.
    return new TypeListPopup(getEditor(), (TypeListPopupListModel)getIntelliTextModel());
  }
}
