/*
 * Base for metadata editor commands. actionPerformed first ends any edit in the attributes table,
 * then runs the subclass's doAction inside an MDUtil.InternalChange built from the project,
 * getCommandName and getFiles, and finally notifies subscribed listeners. Subclasses supply the
 * three abstract methods, and the shared EditorContext gives them the project and the editor
 * panels.
 */
package com.elnovio.studio.metadata.ui.actions;

import com.elnovio.studio.metadata.EditorContext;
import com.elnovio.studio.metadata.MDUtil;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.util.SmartList;

import java.util.List;

import javax.swing.Icon;
import javax.swing.table.TableCellEditor;

public abstract class AbstractAction extends AnAction {

  public AbstractAction(EditorContext context, String name, Icon icon) {
    super(name, null, icon);
    this.context = context;
  }

  protected abstract void doAction(AnActionEvent e);

  protected abstract PsiFile[] getFiles();

  protected abstract String getCommandName();

  protected Project getProject() {
    return context.getProject();
  }

  @Override
  public void actionPerformed(final AnActionEvent e) {
    // Stopping the table's cell editor first commits a value still being typed, so it is settled
    // before doAction touches the document.
    TableCellEditor cellEditor = context.metadataEditor.mainPanel.getAttributesTable().getCellEditor();
    if (cellEditor != null) {
      cellEditor.stopCellEditing();
    }

    new MDUtil.InternalChange(getProject(), getCommandName(), getFiles()) {
      @Override
      protected void run() throws Throwable {
        // Listeners are told only after doAction returns normally; if doAction throws,
        // firePerformed is skipped.
        AbstractAction.this.doAction(e);
        AbstractAction.this.firePerformed();
      }
    }.execute();
  }

  private void firePerformed() {
    for (Listener l : listeners) {
      l.afterPerformed(this);
    }
  }

  public void subscribe(Listener l) {
    listeners.add(l);
  }

  public void unsubscribe(Listener l) {
    listeners.remove(l);
  }

  public static interface Listener {
    void afterPerformed(AnAction a);
  }


  private final List<Listener> listeners = new SmartList<Listener>();
  protected final EditorContext context;

}
