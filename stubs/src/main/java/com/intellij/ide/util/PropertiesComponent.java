// Stand-in for the IDE platform's PropertiesComponent (not the real platform).
package com.intellij.ide.util;

public class PropertiesComponent {
}
