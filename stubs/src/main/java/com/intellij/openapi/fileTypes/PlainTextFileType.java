// Stand-in for the IDE platform's PlainTextFileType (not the real platform).
package com.intellij.openapi.fileTypes;

public class PlainTextFileType {
}
