/*
 * IntelliTextField whose popup is always available and is a ListPopup over the field's list model.
 */
package com.elnovio.studio.intellitext;

import com.elnovio.studio.undo.AtomicUndoManager;

public class PopupIntelliTextField extends IntelliTextField {


	public PopupIntelliTextField(ChainedDocumentFilter docFilter, AtomicUndoManager undoMgr, PopupListModel intelliTextModel, boolean bRequired, boolean allowsMultiSelect) {
		// The list model is taken as the field's IIntelliTextModel, which is what
		// getIntelliTextPopup casts back to PopupListModel.
		super(docFilter, undoMgr, intelliTextModel, bRequired, allowsMultiSelect);

	}

	@Override
	protected  AbstractPopup getIntelliTextPopup() {
		// A new ListPopup is built on each call, and displayPopup calls this every time it opens.
		return new ListPopup(getEditor(), (PopupListModel) getIntelliTextModel());
	}

	@Override
	protected boolean hasIntelliTextPopup() {
		// Always true, so the advice button is added and Ctrl+Space always opens the popup.
		return true;
	}


}
