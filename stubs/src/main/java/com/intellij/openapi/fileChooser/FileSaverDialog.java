// Stand-in for the IDE platform's FileSaverDialog (not the real platform).
package com.intellij.openapi.fileChooser;

public interface FileSaverDialog {
}
