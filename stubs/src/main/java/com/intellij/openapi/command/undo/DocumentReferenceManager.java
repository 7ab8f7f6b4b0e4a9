// Stand-in for the IDE platform's DocumentReferenceManager (not the real platform).
package com.intellij.openapi.command.undo;

public class DocumentReferenceManager {
}
