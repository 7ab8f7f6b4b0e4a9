// Stand-in for the IDE platform's FileEditorManagerImpl (not the real platform).
package com.intellij.openapi.fileEditor.impl;

public class FileEditorManagerImpl {
}
