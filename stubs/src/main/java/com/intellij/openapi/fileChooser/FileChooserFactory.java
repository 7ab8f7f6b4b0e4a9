// Stand-in for the IDE platform's file dialogs (Swing file choosers) (not the real platform).
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFileWrapper;

import javax.swing.JFileChooser;
import java.io.File;

public class FileChooserFactory {
  private static final FileChooserFactory ourInstance = new FileChooserFactory();

  public static FileChooserFactory getInstance() {
    return ourInstance;
  }

  public FileSaverDialog createSaveFileDialog(FileSaverDescriptor descriptor, Project project) {
    return (baseDir, filename) -> {
      // Uses only the descriptor's title; its extensions and the project are ignored, unlike the
      // platform's dialog.
      JFileChooser chooser = new JFileChooser(baseDir == null ? null : new File(baseDir.getPath()));
      chooser.setDialogTitle(descriptor.getTitle());
      if (filename != null) chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), filename));
      return chooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION ? new VirtualFileWrapper(chooser.getSelectedFile()) : null;
    };
  }
}
