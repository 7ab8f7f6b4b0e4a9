// Stand-in for the IDE platform's FileChooserFactory (not the real platform).
package com.intellij.openapi.fileChooser;

public class FileChooserFactory {
}
