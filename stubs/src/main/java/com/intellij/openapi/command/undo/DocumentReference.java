// Stand-in for the IDE platform's DocumentReference (not the real platform).
package com.intellij.openapi.command.undo;

public interface DocumentReference {
}
