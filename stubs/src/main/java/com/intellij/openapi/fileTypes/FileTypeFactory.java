// Stand-in for the IDE platform's FileTypeFactory (not the real platform).
package com.intellij.openapi.fileTypes;

public abstract class FileTypeFactory {
}
