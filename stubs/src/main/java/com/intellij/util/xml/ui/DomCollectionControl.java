// Stand-in for the IDE platform's DOM forms (not the real platform).
package com.intellij.util.xml.ui;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomManager;
import com.intellij.util.xml.impl.DomInvocationHandler;
import com.intellij.util.xml.reflect.DomCollectionChildDescription;
import java.awt.EventQueue;
import java.util.*;
import javax.swing.JComponent;

/** A table of the sub-tags of a DOM element, with actions that add and remove them. */
public class DomCollectionControl<T extends DomElement> extends DomUIControl implements Highlightable {
  private final DomElement myParentDomElement;
  private final String mySubTagName;
  private final boolean myEditable;
  private final ColumnInfo<T, ?>[] myColumnInfos;
  private DomTableView myCollectionPanel;
  private final List<T> myCollectionElements = new ArrayList<>();

  public DomCollectionControl(DomElement parentElement, String subTagName, boolean editable, ColumnInfo<T, ?>... columnInfos) {
    myParentDomElement = parentElement;
    mySubTagName = subTagName;
    myEditable = editable;
    myColumnInfos = columnInfos;
  }
  public DomCollectionControl(DomElement parentElement, DomCollectionChildDescription description, boolean editable, ColumnInfo<T, ?>... columnInfos) {
    this(parentElement, description.getXmlElementName(), editable, columnInfos);
  }
  /** After each change of the file, once the change is done and committed: the rows are drawn again, or read anew when the sub-tags changed. */
  private final DocumentListener myFileListener = new DocumentListener() {
    public void documentChanged(DocumentEvent event) {
      EventQueue.invokeLater(() -> {
        PsiDocumentManager.getInstance(getProject()).commitDocument(myDocument);
        if (!myParentDomElement.isValid()) return;
        XmlTag tag = myParentDomElement.getXmlTag();
        List<XmlTag> shown = new ArrayList<>();
        for (T e : myCollectionElements) shown.add(e.getXmlTag());
        if (shown.equals(tag == null ? Collections.emptyList() : Arrays.asList(tag.findSubTags(mySubTagName)))) {
          if (myCollectionPanel != null) myCollectionPanel.getTable().repaint();
        }
        else reset();
      });
    }
  };
  private Document myDocument;

  public void bind(JComponent component) {
    myCollectionPanel = (DomTableView) component;
    myCollectionPanel.control = this;
    myCollectionPanel.setToolbarActions(new AddAction(), new RemoveAction());
    reset();
    if (myDocument == null) {
      myDocument = PsiDocumentManager.getInstance(getProject()).getDocument(myParentDomElement.getRoot().getFile());
      if (myDocument != null) myDocument.addDocumentListener(myFileListener);
    }
  }
  public DomTableView getComponent() {
    if (myCollectionPanel == null) bind(new DomTableView(getProject()));
    return myCollectionPanel;
  }
  public DomElement getDomElement() { return myParentDomElement; }
  public Project getProject() { return myParentDomElement.getManager().getProject(); }
  @SuppressWarnings("unchecked")
  public void reset() {
    myCollectionElements.clear();
    XmlTag tag = myParentDomElement.getXmlTag();
    if (tag != null)
      for (XmlTag t : tag.findSubTags(mySubTagName)) myCollectionElements.add((T) DomManager.getDomManager(getProject()).getDomElement(t));
    if (myCollectionPanel != null) myCollectionPanel.reset(myColumnInfos, new ArrayList<>(myCollectionElements));
  }
  public void commit() { }
  public void dispose() { if (myDocument != null) myDocument.removeDocumentListener(myFileListener); }
  /** Draws the table again, so that its cells show the marks as they now stand. */
  public void updateHighlighting() { if (myCollectionPanel != null) myCollectionPanel.getTable().repaint(); }
  public boolean canNavigate(DomElement element) { return false; }
  public void navigate(DomElement element) { }
  protected T addElement() {
    T e = WriteCommandAction.runWriteCommandAction(getProject(), (Computable<T>) () -> {
      XmlTag p = myParentDomElement.ensureTagExists();
      XmlTag t = p.addSubTag(p.createChildTag(mySubTagName, "", null, false), false);
      @SuppressWarnings("unchecked") T added = (T) DomManager.getDomManager(getProject()).getDomElement(t);
      DomInvocationHandler.of(added).addRequiredChildren();
      return added;
    });
    reset();
    return e;
  }
  protected void removeSelected() {
    int[] rows = getComponent().getTable().getSelectedRows();
    List<T> remove = new ArrayList<>();
    for (int r : rows) if (r < myCollectionElements.size()) remove.add(myCollectionElements.get(r));
    WriteCommandAction.runWriteCommandAction(getProject(), () -> { for (T e : remove) e.undefine(); });
    reset();
  }

  public static class AddAction extends AnAction {
    public AddAction() { super("Add"); }
    /**
     * The event is ignored: the control comes from the table view last marked active, while the
     * platform reads it from the event's data context.
     */
    protected DomCollectionControl getControl(AnActionEvent e) { return DomTableView.active == null ? null : DomTableView.active.control; }
    public void actionPerformed(AnActionEvent e) { DomCollectionControl c = getControl(e); if (c != null) c.addElement(); }
  }
  public static class RemoveAction extends AnAction {
    public RemoveAction() { super("Remove"); }
    /**
     * As in AddAction, the event is ignored and the control comes from the table view marked
     * active, not from the event's data context.
     */
    protected DomCollectionControl getControl(AnActionEvent e) { return DomTableView.active == null ? null : DomTableView.active.control; }
    public void actionPerformed(AnActionEvent e) { DomCollectionControl c = getControl(e); if (c != null) c.removeSelected(); }
    /**
     * An empty body in this stub, so Remove stays enabled even with no row selected, unlike the
     * platform's action, which disables itself then.
     */
    public void update(AnActionEvent e) { }
  }
}
