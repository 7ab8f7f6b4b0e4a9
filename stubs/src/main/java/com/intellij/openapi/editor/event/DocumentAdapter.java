// Stand-in for the IDE platform's DocumentAdapter (not the real platform).
package com.intellij.openapi.editor.event;

public class DocumentAdapter {
}
