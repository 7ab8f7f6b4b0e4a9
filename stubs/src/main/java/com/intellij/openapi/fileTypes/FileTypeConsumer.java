// Stand-in for the IDE platform's FileTypeConsumer (not the real platform).
package com.intellij.openapi.fileTypes;

public interface FileTypeConsumer {
}
