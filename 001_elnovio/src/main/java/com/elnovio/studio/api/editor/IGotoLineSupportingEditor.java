/*
 * Declares an editor that can show a popup for jumping to a line.
 */
package com.elnovio.studio.api.editor;

public interface IGotoLineSupportingEditor {

  void displayGotoLinePopup();

}
