/*
 * Declares a view that hands out its editor for the go-to-line popup.
 */
package com.elnovio.studio.api.editor;

public interface IGotoLineSupportingView {

  IGotoLineSupportingEditor getEditor();

}
