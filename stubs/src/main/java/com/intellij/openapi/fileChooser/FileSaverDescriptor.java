// Stand-in for the IDE platform's FileSaverDescriptor (not the real platform).
package com.intellij.openapi.fileChooser;

public class FileSaverDescriptor {
}
