// Stand-in for the IDE platform's formatter (not the real platform).
package com.intellij.formatting;

public enum WrapType { ALWAYS, NORMAL, NONE, CHOP_DOWN_IF_LONG }
