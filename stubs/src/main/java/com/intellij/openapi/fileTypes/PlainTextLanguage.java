// Stand-in for the IDE platform's PlainTextLanguage (not the real platform).
package com.intellij.openapi.fileTypes;

public class PlainTextLanguage {
}
