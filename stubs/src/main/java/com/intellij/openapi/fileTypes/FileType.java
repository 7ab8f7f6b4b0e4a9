// Stand-in for the IDE platform's FileType (not the real platform).
package com.intellij.openapi.fileTypes;

public interface FileType {
}
