// Stand-in for the IDE platform's FileEditorProviderManagerImpl (not the real platform).
package com.intellij.openapi.fileEditor.impl;

public class FileEditorProviderManagerImpl {
}
