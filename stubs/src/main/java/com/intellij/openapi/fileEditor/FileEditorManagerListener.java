// Stand-in for the IDE platform's FileEditorManagerListener (not the real platform).
package com.intellij.openapi.fileEditor;

public interface FileEditorManagerListener {
}
