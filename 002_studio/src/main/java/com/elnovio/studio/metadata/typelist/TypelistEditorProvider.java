/*
 * Offers the main typelist editor, registered under the ID TypelistMetadataEditor, for every file
 * that MDUtil.isTypelistFile accepts; each accepted file gets its own TypelistEditor, and the tab
 * title is read from the Typelist bundle.
 */
package com.elnovio.studio.metadata.typelist;

import com.elnovio.studio.metadata.MDUtil;
import com.elnovio.studio.metadata.MetadataEditorProvider;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public class TypelistEditorProvider extends MetadataEditorProvider {

  public static final String ID = "TypelistMetadataEditor";

  public TypelistEditorProvider() {
    super(ID, TypelistBundle.message("Typelist.Editor.Tab.Name"));
  }

  /**
   * The same test is used by the incoming and outgoing providers, so all three providers accept
   * exactly the same files.
   */
  @Override
  protected boolean acceptImpl(@NotNull Project project, @NotNull VirtualFile file) {
    return MDUtil.isTypelistFile(file);
  }

  @Override
  protected FileEditor createEditorImpl(@NotNull Project project, @NotNull VirtualFile file) {
    return new TypelistEditor(project, file);
  }
}
