// Stand-in for the IDE platform's XmlFileType (not the real platform).
package com.intellij.ide.highlighter;

public class XmlFileType {
}
