// Stand-in for the IDE platform's editor state level (not the real platform).
package com.intellij.openapi.fileEditor;

public enum FileEditorStateLevel {
  FULL, UNDO, NAVIGATION
}
