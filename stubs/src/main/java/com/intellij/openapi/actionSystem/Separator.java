// Stand-in for the IDE platform's Separator (not the real platform).
package com.intellij.openapi.actionSystem;

public class Separator {
}
