/*
 * Offers the outgoing-categories view of a typelist under the ID TypelistOutgoingEditor; it
 * accepts the same files as the other typelist providers and differs only in its tab title and the
 * editor class it builds.
 */
package com.elnovio.studio.metadata.typelist;

import com.elnovio.studio.metadata.MDUtil;
import com.elnovio.studio.metadata.MetadataEditorProvider;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public class TypelistOutgoingEditorProvider extends MetadataEditorProvider {

  public static final String ID = "TypelistOutgoingEditor";

  public TypelistOutgoingEditorProvider() {
    super(ID, TypelistBundle.message("OutgoingCategories.Editor.Tab.Name"));
  }

  @Override
  protected boolean acceptImpl(@NotNull Project project, @NotNull VirtualFile file) {
    return MDUtil.isTypelistFile(file);
  }

  @Override
  protected FileEditor createEditorImpl(@NotNull Project project, @NotNull VirtualFile file) {
    // A new TypelistOutgoingEditor is built on each call; this provider keeps no editor of its
    // own.
    return new TypelistOutgoingEditor(project, file);
  }
}
