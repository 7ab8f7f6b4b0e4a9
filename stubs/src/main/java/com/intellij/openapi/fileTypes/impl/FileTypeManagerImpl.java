// Stand-in for the IDE platform's FileTypeManagerImpl (not the real platform).
package com.intellij.openapi.fileTypes.impl;

public class FileTypeManagerImpl {
}
