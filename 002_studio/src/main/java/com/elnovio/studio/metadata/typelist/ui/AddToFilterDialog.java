/*
 * The combo lists the root's typefilter tags by name, and the list shows the typecodes that carry
 * a code attribute, with the given filter and typecodes preselected. The filterType argument only
 * chooses the title between include and exclude. OK records the chosen filter tag and typecode
 * tags and closes. Any other close leaves both results null.
 */
package com.elnovio.studio.metadata.typelist.ui;

import com.elnovio.studio.metadata.MDUtil;
import com.elnovio.studio.metadata.typelist.TypelistBundle;
import com.elnovio.studio.metadata.typelist.actions.AbstractAddToFilterAction.FilterType;
import com.elnovio.studio.util.UIUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.ui.components.JBScrollPane;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;

/**
 * Chooses a typefilter of the file and the typecodes to include in it or exclude from it. The
 * results are null when the dialog was cancelled.
 */
public class AddToFilterDialog extends JDialog {
  /**
   * Parallel to the combo items, so the selected combo index picks the tag directly.
   */
  private final List<XmlTag> myTypefilters = new ArrayList<>();
  private final List<XmlTag> myTypecodes = new ArrayList<>();
  private final JComboBox<String> myFilterCombo = new JComboBox<>();
  private final JList<String> myTypecodeList;
  private XmlTag myTypefilterXmlTag;
  private List<XmlTag> mySelectedNodes;

  public AddToFilterDialog(XmlTag rootTag, VirtualFile file, XmlTag initialTypefilter, List<XmlTag> initialTypecodeNodes,
                           FilterType filterType) {
    super(UIUtil.getFrame(rootTag.getProject()), TypelistBundle.message(
      filterType == FilterType.INCLUDE ? "IncludeIntoFilter.dots" : "ExcludeFromFilter.dots"), true);
    for (XmlTag typefilter : rootTag.findSubTags("typefilter")) {
      myTypefilters.add(typefilter);
      myFilterCombo.addItem(MDUtil.getValue(typefilter, "name", ""));
    }
    // The contains check matters because indexOf gives -1 for a foreign tag, and
    // setSelectedIndex(-1) would clear the combo instead of leaving its first filter selected.
    if (initialTypefilter != null && myTypefilters.contains(initialTypefilter)) {
      myFilterCombo.setSelectedIndex(myTypefilters.indexOf(initialTypefilter));
    }

    DefaultListModel<String> typecodeModel = new DefaultListModel<>();
    for (XmlTag typecode : rootTag.findSubTags("typecode")) {
      // Typecodes without a code are left out of both myTypecodes and the list model, which keeps
      // the two aligned row for row.
      if (typecode.getAttributeValue("code") != null) {
        myTypecodes.add(typecode);
        typecodeModel.addElement(typecode.getAttributeValue("code"));
      }
    }
    myTypecodeList = new JList<>(typecodeModel);
    // Null means nothing is preselected.
    if (initialTypecodeNodes != null) {
      for (XmlTag tag : initialTypecodeNodes) {
        int index = myTypecodes.indexOf(tag);
        if (index >= 0) {
          myTypecodeList.addSelectionInterval(index, index);
        }
      }
    }

    // The button labels reuse the keys of the category dialog.
    JButton okButton = new JButton(TypelistBundle.message("AddToCategory.OK"));
    okButton.addActionListener(e -> onOK());
    JButton cancelButton = new JButton(TypelistBundle.message("AddToCategory.Cancel"));
    cancelButton.addActionListener(e -> dispose());
    JPanel buttons = new JPanel();
    buttons.add(okButton);
    buttons.add(cancelButton);

    getContentPane().add(myFilterCombo, BorderLayout.NORTH);
    getContentPane().add(new JBScrollPane(myTypecodeList), BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    getRootPane().setDefaultButton(okButton);
    setLocationRelativeTo(getOwner());
  }

  private void onOK() {
    int filterIndex = myFilterCombo.getSelectedIndex();
    // The index is -1 only when the file has no typefilter. Then the filter result is null while
    // the node list is still set.
    myTypefilterXmlTag = filterIndex >= 0 ? myTypefilters.get(filterIndex) : null;
    mySelectedNodes = new ArrayList<>();
    for (int index : myTypecodeList.getSelectedIndices()) {
      mySelectedNodes.add(myTypecodes.get(index));
    }
    dispose();
  }

  public XmlTag getTypefilterXmlTag() {
    return myTypefilterXmlTag;
  }

  public List<XmlTag> getSelectedNodes() {
    return mySelectedNodes;
  }
}
