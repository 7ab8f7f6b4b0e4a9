// Stand-in for the IDE platform's FileEditorManager (not the real platform).
package com.intellij.openapi.fileEditor;

public abstract class FileEditorManager {
}
