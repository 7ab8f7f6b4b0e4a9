/*
 * Shows a modal OK/Cancel dialog in which the user picks exactly one model from the given set, and
 * the chosen model can then be read back through getGXModel. The constructor stores the set before
 * configUi, because createCenterPanel fills the list from _models and is the only place _modelList
 * is created. The list's selection listener calls checkOk, which keeps the OK button enabled only
 * while a model is selected. Each row shows the model's short name in bold, followed by its
 * package in grey.
 */
package com.elnovio.studio.shell.gx;

import com.elnovio.commons.system.gx.GXModellerXMLModel;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.dialog.AbstractOkCancelDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.util.Set;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class GXModelSelectionDialog extends AbstractOkCancelDialog {
  private Set<GXModellerXMLModel> _models;
  private JList _modelList;

  public GXModelSelectionDialog(Frame owner, Set<GXModellerXMLModel> models) {
    super(owner, StudioDisplayKeys.instance().resolve("GXModelSelectionDialog.SelectGXModel", new String[0]), true);
    _models = models;
    configUi();
    // Preselects the first model. JList ignores an index beyond its size, so an empty set leaves
    // nothing selected.
    _modelList.setSelectedIndex(0);
  }

  /**
   * Called on every selection change. getGXModel returns null when nothing is selected, which
   * disables OK.
   */
  private void checkOk() {
    enableOkButton(getGXModel() != null);
  }

  public GXModellerXMLModel getGXModel() {
    return (GXModellerXMLModel) _modelList.getSelectedValue();
  }

  @Override
  protected JComponent createCenterPanel() {
    JPanel panel = new JPanel(new BorderLayout(10, 10));

    DefaultListModel modelListModel = new DefaultListModel();
    _modelList = new JList(modelListModel);
    for (GXModellerXMLModel model : _models) {
      modelListModel.addElement(model);
    }
    // Listening on the selection model means that clearing the selection also re-runs checkOk.
    _modelList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      @Override
      public void valueChanged(ListSelectionEvent e) {
        checkOk();
      }
    });
    ListCellRenderer renderer = new ListCellRenderer() {
      @Override
      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        String qname;
        // A null value yields the name "." which splits into an empty package and an empty short
        // name. That sample row still has the full HTML layout, so its height is a real row
        // height.
        if (value == null) {
            qname = ".";  // null is passed when measuring the cell height
        } else {
            GXModellerXMLModel model = (GXModellerXMLModel) value;
            qname = model.getName();
        }
        // The name is split at the last dot, so "a.b.Order" gives "Order" in bold and "a.b" in
        // grey. A name with no dot gets the localised default package label.
        int idx = qname.lastIndexOf('.');
        String packageName, relativeName;
        if (idx < 0) {
          packageName = StudioDisplayKeys.instance().resolve("GXModelSelectionDialog.DefaultPackageName", new String[0]);
          relativeName = qname;
        } else {
          packageName = qname.substring(0, idx);
          relativeName = qname.substring(idx + 1);
        }
        String html = "<html><b>" + relativeName + "</b> <font color=\"7F7F7F\"><i> - " + packageName + "</i></font></html>";
        // A new default renderer is built for each cell. Passing false for focus means no row ever
        // draws a focus border.
        return new DefaultListCellRenderer().getListCellRendererComponent(list, html, index, isSelected, false);
      }
    };
    _modelList.setCellRenderer(renderer);
    _modelList.setFixedCellWidth(600);
    // All rows share one fixed height, measured by rendering the null sample row above.
    _modelList.setFixedCellHeight(renderer.getListCellRendererComponent(_modelList, null, 0, false, false).getPreferredSize().height);
    _modelList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    panel.add(new JLabel(StudioDisplayKeys.instance().resolve("GXModelSelectionDialog.SelectGXModel", new String[0])), BorderLayout.NORTH);
    panel.add(new JScrollPane(_modelList), BorderLayout.CENTER);
    return panel;
  }
}
