// Stand-in for the IDE platform's FileEditorStateLevel (not the real platform).
package com.intellij.openapi.fileEditor;

public enum FileEditorStateLevel {
}
