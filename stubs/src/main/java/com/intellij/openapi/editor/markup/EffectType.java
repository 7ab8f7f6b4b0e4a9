// Stand-in for the IDE platform's EffectType (not the real platform).
package com.intellij.openapi.editor.markup;

public enum EffectType {
}
