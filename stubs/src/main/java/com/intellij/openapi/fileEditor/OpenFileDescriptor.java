// Stand-in for the IDE platform's OpenFileDescriptor (not the real platform).
package com.intellij.openapi.fileEditor;

public class OpenFileDescriptor {
}
