// Stand-in for the IDE platform's Main (not the real platform).
package com.intellij.idea;

public class Main {
}
