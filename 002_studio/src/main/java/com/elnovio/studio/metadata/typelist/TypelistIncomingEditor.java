/*
 * Adds an incoming-categories tab for a typelist file, using the typelist schema. Its tree model
 * is an IncomingCategoriesModel over the context's file, and its main panel is a
 * CategoriesMainPanel. A bus event counts as relevant only when at least one of its affected files
 * is a typelist file.
 */
package com.elnovio.studio.metadata.typelist;

import com.elnovio.studio.metadata.MDUtil;
import com.elnovio.studio.metadata.MetadataEditor;
import com.elnovio.studio.metadata.model.CommonSchemas;
import com.elnovio.studio.metadata.model.Schema;
import com.elnovio.studio.metadata.ui.EditorTableModel;
import com.elnovio.studio.metadata.ui.MDBus;
import com.elnovio.studio.metadata.ui.MainPanel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public class TypelistIncomingEditor extends MetadataEditor {

  public TypelistIncomingEditor(Project project, VirtualFile virtualFile) {
    super(project, virtualFile);
  }


  @Override
  protected Schema getSchema(Project project) {
    return CommonSchemas.getTypelistSchema(project);
  }

  @Override
  @NotNull
  public String getName() {
    return TypelistBundle.message("IncomingCategories.Editor.Tab.Name");
  }

  @Override
  public EditorTableModel createTagsTreeModel() {
    return new IncomingCategoriesModel(context.new XmlFileSupplier());
  }

  @Override
  protected boolean isRelevantChange(MDBus.Event event) {
    // Returns true at the first typelist file found; an event with no affected files is not
    // relevant.
    for (PsiFile file : event.affectedFiles) {
      if (MDUtil.isTypelistFile(file)) return true;
    }
    return false;
  }

  @Override
  public MainPanel createMainPanel() {
    return new CategoriesMainPanel(context);
  }
}
