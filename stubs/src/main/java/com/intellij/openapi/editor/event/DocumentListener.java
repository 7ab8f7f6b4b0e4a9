// Stand-in for the IDE platform's DocumentListener (not the real platform).
package com.intellij.openapi.editor.event;

public interface DocumentListener {
}
