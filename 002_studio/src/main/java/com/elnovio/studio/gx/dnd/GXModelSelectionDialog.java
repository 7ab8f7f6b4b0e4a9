/*
 * Shows a modal OK/Cancel dialog listing a set of GX models, with a single selection, and returns
 * the chosen one through getGXModel. Each row shows the model's file as a dotted name relative to
 * its source root: the simple name in bold, then the package in grey. OK is enabled only while a
 * row is selected, and the first row is selected when the dialog opens.
 */
package com.elnovio.studio.gx.dnd;

import com.elnovio.studio.gx.GXBundle;
import com.elnovio.studio.gx.model.GXModel;
import com.elnovio.studio.util.StudioJList;
import com.elnovio.studio.view.AbstractOkCancelDialog;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.components.JBList;
import com.intellij.ui.components.JBScrollPane;

import gw.gosu.ij.util.GosuModuleUtil;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.Set;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

public class GXModelSelectionDialog extends AbstractOkCancelDialog {
  private Set<GXModel> _models;
  private JBList _modelList;

  /**
   * _models is assigned before configUi() because createCenterPanel reads it; selecting index 0
   * picks the first model in the set's iteration order, and on an empty set Swing ignores the
   * out-of-range index, so nothing is selected and OK stays disabled.
   */
  public GXModelSelectionDialog(Frame owner, Set<GXModel> models) {
    super(owner, GXBundle.message("GXModelSelectionDialog.SelectGXModel"), true);
    _models = models;
    configUi();
    _modelList.setSelectedIndex(0);
  }

  /**
   * Runs on every selection change, so OK tracks whether a model is currently selected.
   */
  private void checkOk() {
    enableOkButton(getGXModel() != null);
  }

  public GXModel getGXModel() {
    return (GXModel) _modelList.getSelectedValue();
  }

  @Override
  protected JComponent createCenterPanel() {
    JPanel panel = new JPanel(new BorderLayout(10, 10));
    DefaultListModel<GXModel> modelListModel = new DefaultListModel<>();
    _modelList = new StudioJList(modelListModel);

    _models.forEach(modelListModel::addElement);

    _modelList.getSelectionModel().addListSelectionListener(e -> checkOk());

    // Turns a model's file path into a dotted name, for example root "/p/src" and file
    // "/p/src/a/b/Foo.gx" give "/a/b/Foo", then ".a.b.Foo", then "a.b.Foo", shown as "Foo - a.b".
    ListCellRenderer renderer = (list, value, index, isSelected, cellHasFocus) -> {
      String qname;
      if (value == null) {
        // A null value is used only to measure row height; "." splits into an empty package and an
        // empty name, so the measured row has the same HTML layout as a real one.
        qname = ".";
      } else {
        GXModel model = (GXModel) value;
        VirtualFile sourceRoot = GosuModuleUtil.findSourceRoot(model.getFile(), model.getModule());
        qname = model.getFile().getPath();
        // The extension is stripped only when a source root is found; otherwise the whole absolute
        // path is converted.
        if (sourceRoot != null) {
          qname = qname.replace(sourceRoot.getPath(), "");
          int dotIdx = qname.lastIndexOf(".");
          if (dotIdx >= 0) {
            qname = qname.substring(0, dotIdx);
          }
        }
        // Both slash kinds become dots, and replaceFirst drops the leading dot left by the
        // root-relative path.
        qname = qname.replaceAll("[/\\\\]", ".").replaceFirst("\\.", "");
      }

      int idx = qname.lastIndexOf('.');
      String packageName;
      String relativeName;
      // A name with no dot lies directly under the source root, so the bundle's default package
      // label is shown instead.
      if (idx < 0) {
        packageName = GXBundle.message("GXModelSelectionDialog.DefaultPackageName");
        relativeName = qname;
      } else {
        packageName = qname.substring(0, idx);
        relativeName = qname.substring(idx + 1);
      }
      String html =
          "<html><b>" + relativeName + "</b> <font color=\"7F7F7F\"><i> - " + packageName + "</i></font></html>";
      // cellHasFocus is passed as false, so rows never draw a focus border.
      return new DefaultListCellRenderer().getListCellRendererComponent(list, html, index, isSelected, false);
    };
    _modelList.setCellRenderer(renderer);
    _modelList.setFixedCellWidth(600);
    // Every row gets the height measured from the null-value render, which avoids measuring each
    // model separately.
    _modelList.setFixedCellHeight(
        renderer.getListCellRendererComponent(_modelList, null, 0, false, false).getPreferredSize().height);
    _modelList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    panel.add(new JLabel(GXBundle.message("GXModelSelectionDialog.SelectGXModel")), BorderLayout.NORTH);
    panel.add(new JBScrollPane(_modelList), BorderLayout.CENTER);
    return panel;
  }

}
