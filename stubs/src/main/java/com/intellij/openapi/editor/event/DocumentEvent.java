// Stand-in for the IDE platform's DocumentEvent (not the real platform).
package com.intellij.openapi.editor.event;

public abstract class DocumentEvent {
}
