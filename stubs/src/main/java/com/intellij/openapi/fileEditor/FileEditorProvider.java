// Stand-in for the IDE platform's FileEditorProvider (not the real platform).
package com.intellij.openapi.fileEditor;

public interface FileEditorProvider {
}
