// Stand-in for the IDE platform's Splitter (not the real platform).
package com.intellij.openapi.ui;

public class Splitter {
}
