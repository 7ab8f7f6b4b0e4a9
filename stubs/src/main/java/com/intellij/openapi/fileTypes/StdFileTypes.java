// Stand-in for the IDE platform's StdFileTypes (not the real platform).
package com.intellij.openapi.fileTypes;

public class StdFileTypes {
}
