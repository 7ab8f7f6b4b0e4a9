// Stand-in for the IDE platform's NonProjectFileWritingAccessProvider (not the real platform).
package com.intellij.openapi.fileEditor.impl;

public class NonProjectFileWritingAccessProvider {
}
