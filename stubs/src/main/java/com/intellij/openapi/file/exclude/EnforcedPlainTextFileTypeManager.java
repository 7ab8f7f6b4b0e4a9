// Stand-in for the IDE platform's EnforcedPlainTextFileTypeManager (not the real platform).
package com.intellij.openapi.file.exclude;

public class EnforcedPlainTextFileTypeManager {
}
