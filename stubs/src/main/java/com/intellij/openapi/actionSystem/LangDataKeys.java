// Stand-in for the IDE platform's LangDataKeys (not the real platform).
package com.intellij.openapi.actionSystem;

public class LangDataKeys {
}
