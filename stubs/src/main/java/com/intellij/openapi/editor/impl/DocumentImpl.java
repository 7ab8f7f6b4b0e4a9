// Stand-in for the IDE platform's DocumentImpl (not the real platform).
package com.intellij.openapi.editor.impl;

public class DocumentImpl {
}
