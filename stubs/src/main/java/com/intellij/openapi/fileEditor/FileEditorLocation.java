// Stand-in for the IDE platform's FileEditorLocation (not the real platform).
package com.intellij.openapi.fileEditor;

public interface FileEditorLocation {
}
