// Stand-in for the IDE platform's text editor (not the real platform).
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolder;

import javax.swing.JComponent;

public interface Editor extends UserDataHolder {
  Document getDocument();

  Project getProject();

  JComponent getComponent();

  JComponent getContentComponent();

  CaretModel getCaretModel();

  FoldingModel getFoldingModel();

  SelectionModel getSelectionModel();

  ScrollingModel getScrollingModel();

  EditorSettings getSettings();

  EditorColorsScheme getColorsScheme();

  boolean isViewer();

  boolean isDisposed();
}
