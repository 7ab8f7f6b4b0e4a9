// Stand-in for the IDE platform's TextAttributes (not the real platform).
package com.intellij.openapi.editor.markup;

public class TextAttributes {
}
