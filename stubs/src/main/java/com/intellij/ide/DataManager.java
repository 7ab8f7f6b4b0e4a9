// Stand-in for the IDE platform's DataManager (not the real platform).
package com.intellij.ide;

public class DataManager {
}
