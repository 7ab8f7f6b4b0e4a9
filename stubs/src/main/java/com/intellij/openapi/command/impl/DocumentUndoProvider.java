// Stand-in for the IDE platform's DocumentUndoProvider (not the real platform).
package com.intellij.openapi.command.impl;

public class DocumentUndoProvider {
}
