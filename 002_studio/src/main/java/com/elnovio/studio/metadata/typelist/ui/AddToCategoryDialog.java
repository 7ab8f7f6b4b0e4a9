/*
 * The constructor fills two sides. On the right is one row per typecode of the root tag, with the
 * given tags preselected. On the left is a combo of every typelist name in the project scope,
 * whose selection refills the category list from that typelist's typecodes in this file's module.
 * The dialog is modal. OK copies the three selections into fields and closes, while any other
 * close leaves those fields null, so callers read the getters only after the dialog returns.
 */
package com.elnovio.studio.metadata.typelist.ui;

import com.elnovio.studio.metadata.EditorContext;
import com.elnovio.studio.metadata.MDUtil;
import com.elnovio.studio.metadata.index.TypelistIndex;
import com.elnovio.studio.metadata.model.AggregateReader;
import com.elnovio.studio.metadata.typelist.TypelistBundle;
import com.elnovio.studio.util.UIUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.xml.XmlTag;
import com.intellij.ui.components.JBScrollPane;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;

/**
 * Chooses a category (a typecode of another typelist) and the typecodes of this file that get it.
 * The results are null when the dialog was cancelled.
 */
public class AddToCategoryDialog extends JDialog {
  private final Module myModule;
  private final JComboBox<String> myTypelists = new JComboBox<>();
  private final DefaultListModel<String> myCategoryModel = new DefaultListModel<>();
  private final JList<String> myCategories = new JList<>(myCategoryModel);
  /**
   * Kept in the same order as the rows of myTargets, so a selected row index maps straight back to
   * its tag.
   */
  private final List<XmlTag> myTypecodes = new ArrayList<>();
  private final JList<String> myTargets;
  private String myChosenCategory;
  private String myChosenTypelist;
  private List<XmlTag> myTargetTypecodeNodes;

  public AddToCategoryDialog(XmlTag rootTag, VirtualFile file, String initialTypelist, String initialCategory,
                             List<XmlTag> selectedTags, EditorContext context) {
    super(UIUtil.getFrame(context.getProject()), TypelistBundle.message("AddToCategory.Title"), true);
    // May be null, and then updateCategories leaves the category list empty for every typelist.
    myModule = MDUtil.getModule(file, context.getProject());

    DefaultListModel<String> targetModel = new DefaultListModel<>();
    for (XmlTag typecode : rootTag.findSubTags("typecode")) {
      myTypecodes.add(typecode);
      // A typecode without a code still gets a row, which keeps the row index equal to its index
      // in myTypecodes.
      targetModel.addElement(MDUtil.getValue(typecode, "code", ""));
    }
    myTargets = new JList<>(targetModel);
    for (XmlTag tag : selectedTags) {
      // A selected tag that is not a typecode of this root gives -1 and is skipped.
      int index = myTypecodes.indexOf(tag);
      if (index >= 0) {
        myTargets.addSelectionInterval(index, index);
      }
    }

    // The TreeSet sorts the names and drops duplicates, so for example the names b, a, b show as a
    // and b.
    for (String typelist : new TreeSet<>(TypelistIndex.getTypelistNames(GlobalSearchScope.allScope(context.getProject())))) {
      myTypelists.addItem(typelist);
    }
    // The listener is added after the items, so the automatic selection of the first item does not
    // fire it, which is why updateCategories is also called directly below. A later
    // setSelectedItem may refill the list twice, and that is harmless because each run clears the
    // list first.
    myTypelists.addActionListener(e -> updateCategories());
    if (initialTypelist != null) {
      myTypelists.setSelectedItem(initialTypelist);
    }
    updateCategories();
    // Set only after the categories are filled. A category that is not in the list leaves nothing
    // selected.
    if (initialCategory != null) {
      myCategories.setSelectedValue(initialCategory, true);
    }

    JPanel categoryPanel = new JPanel(new BorderLayout());
    categoryPanel.setBorder(BorderFactory.createTitledBorder(TypelistBundle.message("AddToCategory.Category")));
    categoryPanel.add(myTypelists, BorderLayout.NORTH);
    categoryPanel.add(new JBScrollPane(myCategories), BorderLayout.CENTER);
    JPanel targetPanel = new JPanel(new BorderLayout());
    targetPanel.setBorder(BorderFactory.createTitledBorder(TypelistBundle.message("AddToCategory.Typecodes")));
    targetPanel.add(new JBScrollPane(myTargets), BorderLayout.CENTER);
    JPanel center = new JPanel(new GridLayout(1, 2));
    center.add(categoryPanel);
    center.add(targetPanel);

    JButton okButton = new JButton(TypelistBundle.message("AddToCategory.OK"));
    okButton.addActionListener(e -> onOK());
    JButton cancelButton = new JButton(TypelistBundle.message("AddToCategory.Cancel"));
    cancelButton.addActionListener(e -> dispose());
    JPanel buttons = new JPanel();
    buttons.add(okButton);
    buttons.add(cancelButton);

    getContentPane().add(center, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    getRootPane().setDefaultButton(okButton);
  }

  private void updateCategories() {
    // Clearing first means that a missing selection or module ends with an empty list, not a stale
    // one.
    myCategoryModel.clear();
    String typelist = (String) myTypelists.getSelectedItem();
    if (typelist == null || myModule == null) {
      return;
    }
    // Each row is the code of one typecode subtag that AggregateReader returns for the chosen
    // typelist in this module.
    for (XmlTag typecode : AggregateReader.forTypelistName(myModule, typelist).subTags("typecode")) {
      myCategoryModel.addElement(MDUtil.getValue(typecode, "code", ""));
    }
  }

  private void onOK() {
    myChosenTypelist = (String) myTypelists.getSelectedItem();
    // This is null when no category row was selected, so even after OK the caller must check it.
    myChosenCategory = myCategories.getSelectedValue();
    myTargetTypecodeNodes = new ArrayList<>();
    // The indices come in ascending order, so the chosen tags keep the order of the file.
    for (int index : myTargets.getSelectedIndices()) {
      myTargetTypecodeNodes.add(myTypecodes.get(index));
    }
    dispose();
  }

  public String getChosenCategory() {
    return myChosenCategory;
  }

  public String getChosenTypelist() {
    return myChosenTypelist;
  }

  public List<XmlTag> getTargetTypecodeNodes() {
    return myTargetTypecodeNodes;
  }
}
