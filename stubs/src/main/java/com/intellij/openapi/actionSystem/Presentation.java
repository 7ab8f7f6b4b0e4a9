// Stand-in for the IDE platform's Presentation (not the real platform).
package com.intellij.openapi.actionSystem;

public class Presentation {
}
