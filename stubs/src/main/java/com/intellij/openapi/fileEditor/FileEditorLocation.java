// Stand-in for the IDE platform's location within an editor (not the real platform).
package com.intellij.openapi.fileEditor;

public interface FileEditorLocation extends Comparable<FileEditorLocation> {
  FileEditor getEditor();
}
