// Stand-in for the IDE platform's FileEditorManagerEx (not the real platform).
package com.intellij.openapi.fileEditor.ex;

public class FileEditorManagerEx {
}
