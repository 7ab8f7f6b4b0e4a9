// Stand-in for the IDE platform's editor open/close listener base (not the real platform).
package com.intellij.openapi.fileEditor;

public class FileEditorManagerAdapter implements FileEditorManagerListener {
}
