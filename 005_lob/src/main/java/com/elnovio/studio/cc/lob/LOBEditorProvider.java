/*
 * Offers the LOB metadata editor for every file LOBModel recognises as a LOB file, but opens a
 * LOBEditor only when the file is the last source file loaded for its typelist; other LOB files
 * get the base metadata editor. The provider is active only while the LOB setting is on and either
 * the typelist or entity editor setting is on, and constructing it switches the LOB setting on.
 */
package com.elnovio.studio.cc.lob;

import com.elnovio.commons.metadata.internal.loader2.MetadataLoader;
import com.elnovio.commons.metadata.internal.loader2.TypelistNameUtil;
import com.elnovio.studio.metadata.MetadataEditorProvider;
import com.elnovio.studio.settings.StudioSettings;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;

import gw.fs.IFile;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class LOBEditorProvider extends MetadataEditorProvider {

  private static final String NAME = LOBBundle.message("MetadataEditor");
  public static final String ID = "LOBMetadataEditor";

  public LOBEditorProvider() {
    super(ID, NAME);
    StudioSettings.getInstance().setLOBEditorEnabled(true);
  }

  protected boolean acceptImpl(@NotNull Project project, @NotNull VirtualFile file) {
    return LOBModel.isLOBFile(file);
  }

  protected FileEditor createEditorImpl(@NotNull Project project, @NotNull VirtualFile file) {
    if (LOBModel.isLOBFile(file) && isTopFile(new File(file.getPath())))
      return new LOBEditor(project, file);
    else
      return super.createEditorImpl(project, file);
  }

  /**
   * With three source files for a typelist only the third counts as the top file; when the loader
   * returns none, the file is treated as top.
   */
  private boolean isTopFile(File file) {
    String typelistName = TypelistNameUtil.INSTANCE.getName(file);
    IFile[] files = MetadataLoader.getInstance().getTypelistSourceFiles(typelistName);
    if (files != null && files.length > 0)
      return FileUtil.filesEqual(files[files.length - 1].toJavaFile(), file);
    else
      return true;
  }

  @Override
  protected boolean isEditorEnabled() {
    return (StudioSettings.getInstance().isTypelistEditorEnabled() ||
        StudioSettings.getInstance().isEntityEditorEnabled()) &&
        StudioSettings.getInstance().isLOBEditorEnabled();
  }
}
