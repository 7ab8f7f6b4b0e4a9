// Stand-in for the IDE platform's FileEditorManagerAdapter (not the real platform).
package com.intellij.openapi.fileEditor;

public class FileEditorManagerAdapter {
}
