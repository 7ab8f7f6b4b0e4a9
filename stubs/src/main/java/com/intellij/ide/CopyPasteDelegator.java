// Stand-in for the IDE platform's copying and pasting of files in a view (not the real platform).
package com.intellij.ide;

import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.ide.CopyPasteManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.refactoring.copy.CopyFilesOrDirectoriesHandler;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Copy puts the files chosen on the clipboard; Paste copies the files on the clipboard into the folder chosen (or the chosen file's), as Refactor > Copy does. */
public class CopyPasteDelegator implements CopyProvider, PasteProvider {
  public void performCopy(DataContext dataContext) {
    List<File> files = new ArrayList<>();
    for (VirtualFile file : CommonDataKeys.VIRTUAL_FILE_ARRAY.getData(dataContext)) files.add(new File(file.getPath()));
    CopyPasteManager.getInstance().setContents(new Transferable() {
      public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[]{DataFlavor.javaFileListFlavor};
      }

      public boolean isDataFlavorSupported(DataFlavor flavor) {
        return DataFlavor.javaFileListFlavor.equals(flavor);
      }

      public Object getTransferData(DataFlavor flavor) {
        return files;
      }
    });
  }

  public boolean isCopyEnabled(DataContext dataContext) {
    VirtualFile[] files = CommonDataKeys.VIRTUAL_FILE_ARRAY.getData(dataContext);
    // Enabled only when no chosen entry is a folder, unlike the platform's project view, which
    // copies folders as well.
    return files != null && Arrays.stream(files).noneMatch(VirtualFile::isDirectory);
  }

  public boolean isCopyVisible(DataContext dataContext) {
    return true;
  }

  public void performPaste(DataContext dataContext) {
    List<VirtualFile> files = new ArrayList<>();
    for (File file : CopyPasteManager.getInstance().<List<File>>getContents(DataFlavor.javaFileListFlavor)) {
      VirtualFile vf = LocalFileSystem.getInstance().findFileByIoFile(file);
      // Folders on the clipboard are dropped, so they are never pasted here, unlike the platform.
      if (vf != null && !vf.isDirectory()) files.add(vf);
    }
    VirtualFile chosen = CommonDataKeys.VIRTUAL_FILE.getData(dataContext);
    if (!files.isEmpty()) CopyFilesOrDirectoriesHandler.copy(CommonDataKeys.PROJECT.getData(dataContext), files.toArray(new VirtualFile[0]), chosen.isDirectory() ? chosen : chosen.getParent());
  }

  public boolean isPastePossible(DataContext dataContext) {
    return true;
  }

  public boolean isPasteEnabled(DataContext dataContext) {
    return CommonDataKeys.VIRTUAL_FILE.getData(dataContext) != null && CopyPasteManager.getInstance().getContents(DataFlavor.javaFileListFlavor) != null;
  }
}
