// Stand-in for the IDE platform's Constraints (not the real platform).
package com.intellij.openapi.actionSystem;

public class Constraints {
}
