/*
 * A file editor that shows a metadata file through a MainPanel built on an EditorContext, and
 * keeps that panel's tag tree and attributes table in step with change events from the project's
 * MDBus. The constructor builds the context from the subclass's schema, wraps the main panel in a
 * single-cell panel and subscribes a listener to the bus; dispose unsubscribes it, so each editor
 * must be disposed to stop receiving events. Most editor callbacks give fixed answers: no saved
 * state, never modified, always valid, no navigation by Navigatable. Subclasses supply the schema
 * and tree model and may override hooks for extra add actions and validation errors.
 */
package com.elnovio.studio.metadata;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;
import com.elnovio.studio.metadata.model.Schema;
import com.elnovio.studio.metadata.ui.AttributesTableModel;
import com.elnovio.studio.metadata.ui.EditorTableModel;
import com.elnovio.studio.metadata.ui.MDBus;
import com.elnovio.studio.metadata.ui.MDUIUtils;
import com.elnovio.studio.metadata.ui.MainPanel;
import com.elnovio.studio.metadata.ui.actions.validation.ValidationError;
import com.elnovio.studio.metadata.validation.MetadataEditorHighlighter;
import com.intellij.codeHighlighting.BackgroundEditorHighlighter;
import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.fileEditor.FileEditorLocation;
import com.intellij.openapi.fileEditor.FileEditorState;
import com.intellij.openapi.fileEditor.FileEditorStateLevel;
import com.intellij.openapi.fileEditor.NavigatableFileEditor;
import com.intellij.openapi.fileEditor.impl.text.TextEditorState;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;

import java.awt.GridLayout;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.table.TableModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class MetadataEditor extends UserDataHolderBase implements NavigatableFileEditor, Disposable {
  public final Project project;
  public final MainPanel mainPanel;
  public final VirtualFile file;
  protected EditorContext context;

  private final JPanel editorPanel;

  /**
   * Maps a PsiFile to the entity name of its virtual file, or to null when the PSI file has no
   * virtual file.
   */
  private Function<PsiFile,String> TO_NO_EXT = this::entityNameOf;

  /**
   * Tag changes mark that tag's subtree as changed and attribute changes mark the owning tag; any
   * attribute list in the event goes to the attributes table when its model is an
   * AttributesTableModel.
   */
  private final MDBus.Listener metaListener = new MDBus.Listener() {
    @Override
    public void onChange(MDBus.Event event) {
      EditorTableModel treeModel = getTreeModel();
      boolean doICare = isRelevantChange(event);
      if (!doICare) return;
      // The modification bracket opens only after the relevance check, and the finally block
      // closes it even when a model update throws, so a failing update does not leave it open.
      try {
        mainPanel.startTreeModification();
        for (PsiElement el : event.psiElements) {
          if (el instanceof XmlTag) {
            treeModel.structureChanged(((XmlTag) el));
          } else if (el instanceof XmlAttribute) {
            XmlTag parent = ((XmlAttribute) el).getParent();
            // An attribute with no parent tag gives no tree update.
            if (parent != null) {
              treeModel.structureChanged(parent);
            }
          }
          if (!event.attributes.isEmpty()) {
            TableModel t = mainPanel.getAttributesTable().getModel();
            if (t instanceof AttributesTableModel) {
              ((AttributesTableModel) t).attributesUpdated(event.attributes);
            }
          }
        }
      } finally {
        mainPanel.stopTreeModification();
      }
    }
  };

  /**
   * True when any affected file's entity name equals this editor file's entity name. For example,
   * an event for a file whose name maps to "Claim" is relevant to an editor whose file also maps
   * to "Claim", so files are matched by name, not by identity.
   */
  protected boolean isRelevantChange(MDBus.Event event) {
    return Iterables.contains(Iterables.transform(event.affectedFiles, TO_NO_EXT), MDUtil.getEntityNameByFileName(file));
  }

  /**
   * Order matters: the context must exist before createMainPanel builds the panel from it, and the
   * listener, which reads mainPanel, is registered last. metaListener is already set here because
   * field initializers run before the constructor body.
   */
  public MetadataEditor(Project project, VirtualFile file) {
    this.project = project;
    this.file = file;
    context = new EditorContext(getSchema(project), this);
    editorPanel = new JPanel(new GridLayout(1, 1));
    mainPanel = createMainPanel();
    editorPanel.add(mainPanel);
    project.getComponent(MDBus.class).addListener(metaListener);
  }

  public MainPanel createMainPanel() {
    return new MainPanel(context);
  }

  /**
   * Called from the constructor before any subclass field initializers run, so implementations
   * must not depend on their own instance fields.
   */
  protected abstract Schema getSchema(Project project);

  /**
   * Assumes the tree's model is an EditorTableModel; the cast fails otherwise.
   */
  private EditorTableModel getTreeModel() {
    return ((EditorTableModel) mainPanel.getTree().getTree().getModel());
  }

  @Override
  public boolean canNavigateTo(@NotNull Navigatable navigatable) {
    return false;
  }

  @Override
  public void navigateTo(@NotNull Navigatable navigatable) {
  }

  /**
   * Selects the given tag in the editor UI through the shared context.
   */
  @SuppressWarnings("UnusedDeclaration")
  public void navigateToTag(XmlTag xmlTag) {
    MDUIUtils.select(xmlTag, context);
  }

  @NotNull
  @Override
  public JComponent getComponent() {
    return editorPanel;
  }

  @Nullable
  @Override
  public JComponent getPreferredFocusedComponent() {
    return editorPanel;
  }

  /**
   * Returns a new empty text-editor state on each call, and setState ignores any state passed
   * back.
   */
  @NotNull
  @Override
  public FileEditorState getState(@NotNull FileEditorStateLevel level) {
    return new TextEditorState();
  }

  @Override
  public void setState(@NotNull FileEditorState state) {
    //nothing
  }

  @Override
  public boolean isModified() {
    return false;
  }

  @Override
  public boolean isValid() {
    return true;
  }

  @Override
  public void selectNotify() {
  }

  @Override
  public void deselectNotify() {
  }

  @Override
  public void addPropertyChangeListener(@NotNull PropertyChangeListener propertyChangeListener) {
  }

  @Override
  public void removePropertyChangeListener(@NotNull PropertyChangeListener propertyChangeListener) {
  }

  /**
   * Each call creates a new highlighter bound to the shared context; null is returned when no main
   * panel exists.
   */
  @Nullable
  @Override
  public BackgroundEditorHighlighter getBackgroundHighlighter() {
    if (mainPanel == null) {
      return null;
    }
    return new MetadataEditorHighlighter(context);
  }

  @Override
  @Nullable
  public FileEditorLocation getCurrentLocation() {
    return null;
  }

  @Override
  @Nullable
  public StructureViewBuilder getStructureViewBuilder() {
    return null;
  }

  /**
   * Pairs with the registration in the constructor.
   */
  @Override
  public void dispose() {
    project.getComponent(MDBus.class).removeListener(metaListener);
  }

  /**
   * Hook for subclasses; the default adds no actions.
   */
  @SuppressWarnings("UnusedDeclaration")
  public void contributeExtraAddActions(List<AnAction> actions) {
  }

  public abstract EditorTableModel createTagsTreeModel();

  /**
   * Hook for subclasses to add validation errors; the default adds none.
   */
  @SuppressWarnings("UnusedDeclaration")
  public void collectErrors(List<ValidationError> errors) {
  }

  private String entityNameOf(PsiFile psiFile) {
    VirtualFile vf = psiFile.getVirtualFile();
    return vf == null
      ? null
      : MDUtil.getEntityNameByFileName(vf);
  }

}
