// Stand-in for the IDE platform's FileDocumentManagerImpl (not the real platform).
package com.intellij.openapi.fileEditor.impl;

public class FileDocumentManagerImpl {
}
