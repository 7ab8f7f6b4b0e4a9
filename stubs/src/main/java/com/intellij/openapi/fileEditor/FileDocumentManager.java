// Stand-in for the IDE platform's FileDocumentManager (not the real platform).
package com.intellij.openapi.fileEditor;

public class FileDocumentManager {
}
