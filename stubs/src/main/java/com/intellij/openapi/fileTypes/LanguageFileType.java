// Stand-in for the IDE platform's LanguageFileType (not the real platform).
package com.intellij.openapi.fileTypes;

public abstract class LanguageFileType {
}
