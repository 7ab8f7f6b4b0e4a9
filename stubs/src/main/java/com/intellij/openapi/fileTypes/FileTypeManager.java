// Stand-in for the IDE platform's FileTypeManager (not the real platform).
package com.intellij.openapi.fileTypes;

public class FileTypeManager {
}
