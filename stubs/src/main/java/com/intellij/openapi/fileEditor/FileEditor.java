// Stand-in for the IDE platform's file editor (not the real platform).
package com.intellij.openapi.fileEditor;

import com.intellij.codeHighlighting.BackgroundEditorHighlighter;
import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.JComponent;
import java.beans.PropertyChangeListener;

public interface FileEditor extends UserDataHolder, Disposable {
  String PROP_MODIFIED = "modified";
  FileEditor[] EMPTY_ARRAY = new FileEditor[0];

  JComponent getComponent();

  default JComponent getPreferredFocusedComponent() {
    return getComponent();
  }

  String getName();

  default FileEditorState getState(FileEditorStateLevel level) {
    return FileEditorState.INSTANCE;
  }

  default void setState(FileEditorState state) {
  }

  default boolean isModified() {
    return false;
  }

  default boolean isValid() {
    return true;
  }

  default void selectNotify() {
  }

  default void deselectNotify() {
  }

  /**
   * Ignores the listener; the platform's interface leaves this to each editor.
   */
  default void addPropertyChangeListener(PropertyChangeListener listener) {
  }

  default void removePropertyChangeListener(PropertyChangeListener listener) {
  }

  default BackgroundEditorHighlighter getBackgroundHighlighter() {
    return null;
  }

  default FileEditorLocation getCurrentLocation() {
    return null;
  }

  default StructureViewBuilder getStructureViewBuilder() {
    return null;
  }

  default VirtualFile getFile() {
    return null;
  }
}
