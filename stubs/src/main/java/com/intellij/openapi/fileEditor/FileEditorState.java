// Stand-in for the IDE platform's FileEditorState (not the real platform).
package com.intellij.openapi.fileEditor;

public interface FileEditorState {
}
