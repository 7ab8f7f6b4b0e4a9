/*
 * A table cell editor that edits a cell's text as one-line Gosu code. Each
 * getTableCellEditorComponent call writes the value into a new in-memory Gosu file, opens a
 * LightweightPsiAwareEditor on it and attaches a symbol table tied to the context element. The
 * previous editor is disposed first. getCellEditorValue reads back the document of the most recent
 * editor, so it needs at least one earlier edit call.
 */
package com.elnovio.studio.entitynames.ui;

import com.elnovio.studio.dom.StudioDomUtil;
import com.elnovio.studio.entitynames.dom.Column;
import com.elnovio.studio.entitynames.dom.Entity;
import com.elnovio.studio.entitynames.filetype.EntityNamesLanguageInjector;
import com.elnovio.studio.util.LightweightPsiAwareEditor;
import com.elnovio.studio.util.StudioUtilities;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.xml.DomManager;

import gw.gosu.ij.psi.IInjectedElementProvider;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class GosuTableCellEditor extends AbstractCellEditor implements TableCellEditor {

  public static final String ENTITY_NAME_GOSU_TABLE_CELL_EDITOR_EN = "entityNameGosuTableCellEditor.en";
  private Document myDocument;
  private final Project myProject;
  private Disposable parentDisposable;
  private PsiElement context;

  private LightweightPsiAwareEditor _lightweightGosuEditor;

  public GosuTableCellEditor(final PsiElement context, final Disposable parentDisposable) {
    myProject = context.getProject();
    this.parentDisposable = parentDisposable;
    this.context = context;
  }

  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
    String newFileName;
    newFileName = ENTITY_NAME_GOSU_TABLE_CELL_EDITOR_EN;
    // value must be non-null, because its toString becomes the file's initial text.
    VirtualFile virtualFile = StudioUtilities.createGosuVirtualFile(context, newFileName, value.toString());
    // Only one editor lives at a time. Disposing the old one also runs its cleanup, which clears
    // the symbol table.
    if (_lightweightGosuEditor != null) {
      Disposer.dispose(_lightweightGosuEditor);
    }
    _lightweightGosuEditor = new LightweightPsiAwareEditor(myProject, virtualFile, parentDisposable);
    // One-line mode with no vertical scrollbar lets the editor fit inside a single table row.
    _lightweightGosuEditor.setOneLineMode(true);
    ((EditorImpl)_lightweightGosuEditor.getEditor().getEditor()).setVerticalScrollbarVisible(false);
    myDocument = _lightweightGosuEditor.getDocument();

    // The entity path column uses the column's display name flag
    boolean isDisplayName = false;
    // Column index 1 holds the beanPath column in EntityNamesEditor's table, and for it the row's
    // Column decides whether the displayName flag is passed on. row indexes straight into the
    // columns list, so table rows must follow that list's order. Other columns, or a context that
    // is not a tag, use false.
    if (column == 1 && context instanceof XmlTag) {
      Entity entity = (Entity) DomManager.getDomManager(myProject).getDomElement((XmlTag) context);
      isDisplayName = StudioDomUtil.get(entity.getColumns().getColumns().get(row).getDisplayName()).booleanValue();
    }
    
    EntityNamesLanguageInjector.attachSymbolTableForAttribute(_lightweightGosuEditor.getPsiFile(), context, isDisplayName);

    // Registered as a child of the editor, so when the editor is disposed the copyable symbol
    // table is removed from its PSI file.
    Disposer.register(_lightweightGosuEditor, new Disposable(){
      public void dispose() {

        _lightweightGosuEditor.getPsiFile().putCopyableUserData(IInjectedElementProvider.SYMBOL_TABLE, null);
      }
    });

    JComponent component = _lightweightGosuEditor.getComponent();
    return component;
  }

  public Object getCellEditorValue() {
    return myDocument.getText();
  }
}
