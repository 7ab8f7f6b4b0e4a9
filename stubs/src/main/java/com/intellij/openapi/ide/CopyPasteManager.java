// Stand-in for the IDE platform's CopyPasteManager (not the real platform).
package com.intellij.openapi.ide;

public class CopyPasteManager {
}
