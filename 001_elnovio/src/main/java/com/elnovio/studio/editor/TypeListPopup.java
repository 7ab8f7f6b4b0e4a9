/*
 * A popup list of typelist values for a text editor, drawn with TypeListCellRenderer. It adds a
 * sort bar whose two toggle buttons switch the model between code order and name order and then
 * refresh the list. Only the constructor with a custom type name records the type that
 * getTypelistType returns, and the other two leave it null.
 */
package com.elnovio.studio.editor;

import com.elnovio.pl.domain.beanmodel.TypeListPopupListModel;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.intellitext.ListPopup;
import com.elnovio.studio.util.ToggleToolBarButton;

import gw.lang.reflect.IType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.text.JTextComponent;

public class TypeListPopup extends ListPopup {
  private static final String CODE = "Code";
  /**
   * PRIORITY is the caption of the second sort button, which turns code sorting off.
   */
  private static final String PRIORITY = "Name";

  private IType _typelistType;

  public TypeListPopup(IType classTypeKey,  JTextComponent editor) {
    super(editor, new TypeListPopupListModel(classTypeKey));
  }

  public TypeListPopup(IType classTypeKey, String strCustomTypeName, JTextComponent editor) {
    super(editor, new TypeListPopupListModel(classTypeKey, strCustomTypeName));
    _typelistType = classTypeKey;
  }

  public TypeListPopup(JTextComponent editor, TypeListPopupListModel model) {
    super( editor, model );
  }

  protected JPanel getSortedByPanel() {
    JPanel sortPanel = new JPanel();
    sortPanel.setBorder(BorderFactory.createEmptyBorder(0, 3, 3, 3));
    sortPanel.setLayout(new BoxLayout(sortPanel, BoxLayout.X_AXIS));
    sortPanel.add(new JLabel(StudioDisplayKeys.instance().resolve("TypeListPopup.Sort_by_")));

    ToggleToolBarButton btnSortByName = new ToggleToolBarButton(CODE);
    // The code button starts selected. Nothing here sets the model's sort flag until a button is
    // clicked.
    btnSortByName.setSelected(true);
    btnSortByName.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ((TypeListPopupListModel) getModel()).setSortByCode(true);
        // Refreshing after the flag change redraws the list in the new order.
        refresh();
      }
    });
    sortPanel.add(btnSortByName);

    ToggleToolBarButton btnSortByPriority = new ToggleToolBarButton(PRIORITY);
    btnSortByPriority.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ((TypeListPopupListModel) getModel()).setSortByCode(false);
        refresh();
      }
    });
    sortPanel.add(btnSortByPriority);
    return sortPanel;
  }

  protected ListCellRenderer makeCellRenderer() {
    // Passes this popup's own JList, the list the renderer draws into.
    return new TypeListCellRenderer(getJList());
  }

  public IType getTypelistType() {
    // This is null unless the popup was built with the type, custom name and editor constructor.
    return _typelistType;
  }
}
