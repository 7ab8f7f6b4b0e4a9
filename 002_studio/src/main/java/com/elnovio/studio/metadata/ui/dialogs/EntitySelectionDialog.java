/*
 * OK/Cancel dialog that lets the user pick one entity by name. When the center panel is built,
 * each name from the project's entity index is kept only if its base XML file resolves and its
 * root tag matches the accepted element name. The kept names feed a type selection list that shows
 * short names, and getInputName reads the chosen name back from that list.
 */
package com.elnovio.studio.metadata.ui.dialogs;

import com.elnovio.studio.dialog.TypeSelectionPane;
import com.elnovio.studio.entity.EntityIndex;
import com.elnovio.studio.metadata.MDUtil;
import com.elnovio.studio.view.AbstractOkCancelDialog;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

public class EntitySelectionDialog extends AbstractOkCancelDialog {
  TypeSelectionPane _typePane;
  private final Module _module;
  /**
   * The local name the root tag must have; null accepts any entity whose base file has a root tag.
   */
  private final String _acceptElementName;

  public EntitySelectionDialog(String title, Frame owner, Module module, String acceptElementName) throws HeadlessException {
    super(owner, title, true);
    _module = module;
    _acceptElementName = acceptElementName;
    configUi();
  }

  /**
   * Resolves the base file through the document and PSI managers; a missing file or a missing root
   * tag rejects the name. Example: with "subtype" accepted, an entity whose root tag is entity is
   * dropped.
   */
  protected boolean checkEntity(String entityName) {
    Project project = _module.getProject();
    VirtualFile sourceFile = MDUtil.getEntityBaseFile(project, entityName);
    if (sourceFile != null) {
      Document document = FileDocumentManager.getInstance().getDocument(sourceFile);
      XmlFile psiFile = (XmlFile) PsiDocumentManager.getInstance(project).getPsiFile(document);
      XmlTag node = psiFile.getRootTag();
      if (node != null) {
        if (_acceptElementName == null || _acceptElementName.equals(node.getLocalName())) {
          return true;
        }
      }
    }
    return false;
  }

  protected Collection<? extends CharSequence> filterEntityTypeNames() {
    List<String> entityNames = new ArrayList<String>();
    // Each name needs a base-file and PSI lookup, and the list is rebuilt each time
    // createCenterPanel runs.
    for (String entityName : EntityIndex.getEntityNames(_module.getProject())) {
      if (checkEntity(entityName)) {
        entityNames.add(entityName);
      }
    }
    return entityNames;
  }

  @Override
  protected JComponent createCenterPanel() {
    JPanel panel = new JPanel(new BorderLayout());
    _typePane = new TypeSelectionPane(filterEntityTypeNames(), true) {
      @Override
      protected ListCellRenderer getListCellRenderer() {
        return new ListCellRenderer() {
          public Component getListCellRendererComponent(JList list, Object value, int index,
                                                        boolean isSelected, boolean cellHasFocus) {
            // show only the simple name after the last dot
            String qname = value.toString();
            // For "com.shop.Order" the last dot is at index 8, so the cell shows "Order"; a name
            // without dots is shown whole.
            int idx = qname.lastIndexOf('.');
            String relativeName;
            if (idx < 0) relativeName = qname;
            else relativeName = qname.substring(idx + 1);
            String html = "<html>" + relativeName + "</html>";
            // A new default renderer draws the HTML label; focus is always passed as false, so no
            // focus border is painted.
            return new DefaultListCellRenderer()
                .getListCellRendererComponent(list, html, index, isSelected, false);
          }
        };
      }
    };
    panel.add(_typePane, BorderLayout.CENTER);

    return panel;
  }

  @Override
  protected void setInitialSize() {
    super.setInitialSize();
    // Keeps the height chosen by the base class but fixes the width at 400 pixels.
    setSize(400, getHeight());
  }

  public String getInputName() {
    // _typePane is only assigned in createCenterPanel, so this works only after the center panel
    // exists.
    return _typePane.getTypeName();
  }
}
