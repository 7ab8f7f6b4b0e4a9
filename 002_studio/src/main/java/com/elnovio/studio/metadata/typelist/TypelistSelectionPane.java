/*
 * Lets the user pick a typelist name from a filterable list, with a text field on top and a
 * single-selection list below. The names are copied and sorted once, case-insensitively. Each edit
 * of the field filters the full list through StudioUtilities.filterStrings, installs a fresh list
 * model and selects the first match. Arrow and page keys pressed in the field are forwarded to the
 * list's own actions, so the selection moves without leaving the field. getTypelist reports the
 * chosen name as a String.
 */
package com.elnovio.studio.metadata.typelist;

import com.elnovio.studio.util.StudioJList;
import com.elnovio.studio.util.StudioUtilities;
import com.intellij.ui.components.JBList;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.components.panels.NonOpaquePanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class TypelistSelectionPane extends NonOpaquePanel {
  private JBList _typeList = new StudioJList();
  /**
   * Sorted copy of the constructor input, never modified after construction; every filter pass
   * starts from it.
   */
  private final List<CharSequence> _allTypelists;
  /**
   * Passed unchanged to filterStrings along with the current filter text.
   */
  private final boolean _showChoicesIfEmpty;
  private JTextField _typelistName = new JTextField();

  public TypelistSelectionPane(Collection<? extends CharSequence> typelists, boolean showChoicesIfEmpty) {
    _showChoicesIfEmpty = showChoicesIfEmpty;
    // Copies the input so that sorting leaves the caller's collection untouched; a null collection
    // becomes an empty list.
    _allTypelists = new ArrayList<>(typelists == null ? Collections.<CharSequence>emptyList() : typelists);
    setLayout(new BorderLayout(10, 10));

    // Compares the toString forms ignoring case, so mixed CharSequence types sort together and
    // "apple" comes before "Banana".
    Collections.sort(_allTypelists, (o1, o2) -> {
      String o11 = o1.toString();
      String o21 = o2.toString();
      return o11.compareToIgnoreCase(o21);
    });

    // Each name is wrapped in html tags before the default renderer draws it, and the focus flag
    // is always passed as false.
    final ListCellRenderer cellRenderer = (list, value, index, isSelected, cellHasFocus) -> {
      final String typelistName = value.toString();
      final String html = "<html>" + typelistName + "</html>";
      return new DefaultListCellRenderer().getListCellRendererComponent(list, html, index, isSelected, false);
    };
    _typeList.setCellRenderer(cellRenderer);
    _typeList.setFixedCellWidth(600);
    // Row height is measured once by rendering "."; with the fixed 600-pixel width, every row
    // shares one size and the list need not measure each entry.
    _typeList.setFixedCellHeight(cellRenderer.getListCellRendererComponent(_typeList, ".", 0, false, false).getPreferredSize().height);
    _typeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    add(_typelistName, BorderLayout.NORTH);
    add(new JBScrollPane(_typeList), BorderLayout.CENTER);
    DocumentListener documentListener = new DocumentListener() {

      @Override
      public void insertUpdate(DocumentEvent e) {
        handleChange();
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
        handleChange();
      }

      @Override
      public void changedUpdate(DocumentEvent e) {

        handleChange();
      }

      private void handleChange() {
        // Filtering always starts again from the full sorted list, so deleting characters widens
        // the result again.
        final List<String> entries = StudioUtilities.filterStrings(_allTypelists, _typelistName.getText(),
            _showChoicesIfEmpty);
        _typeList.setModel(new AbstractListModel() {
          @Override
          public int getSize() {
            return entries.size();
          }

          @Override
          public Object getElementAt(int index) {
            return entries.get(index);
          }
        });
        // Installing the new model leaves nothing selected; picking the first match lets
        // getTypelist return a value right after typing, while an empty result leaves it null.
        if (!entries.isEmpty()) {
          _typeList.setSelectedIndex(0);
        }
      }
    };
    _typelistName.getDocument().addDocumentListener(documentListener);
    _typelistName.addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        // Up and Down, including the keypad keys, run the list's own selectPreviousRow and
        // selectNextRow actions; consuming the event keeps the text field from acting on the key.
        if (e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_KP_UP) {
          final Action selectPrevious = _typeList.getActionMap().get("selectPreviousRow");
          selectPrevious.actionPerformed(new ActionEvent(_typeList, 0, "selectPreviousRow"));
          e.consume();
        } else if (e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_KP_DOWN) {
          final Action selectNext = _typeList.getActionMap().get("selectNextRow");
          selectNext.actionPerformed(new ActionEvent(_typeList, 0, "selectNextRow"));
          e.consume();
        } else if (e.getKeyCode() == KeyEvent.VK_PAGE_UP) {
          final Action scrollUpChangeSelection = _typeList.getActionMap().get(
              "scrollUp");//name can be changed with UID:L&F change. This is usually used to scroll the JList's viewport up one page, the default binding is PAGE_UP;
          scrollUpChangeSelection.actionPerformed(new ActionEvent(_typeList, 0, "scrollUp"));
          e.consume();
        } else if (e.getKeyCode() == KeyEvent.VK_PAGE_DOWN) {
          final Action scrollDownChangeSelection = _typeList.getActionMap().get("scrollDown");//name can be changed with UID:L&F change. This is usually used to scroll the JList's viewport down one page, the default binding is PAGE_DOWN;
          scrollDownChangeSelection.actionPerformed(new ActionEvent(_typeList, 0, "scrollDown"));
          e.consume();
        }
      }
    });
    // Fills the list before any typing; handleChange ignores the event, so passing null here is
    // fine.
    documentListener.changedUpdate(null);
  }

  @Override
  public void setEnabled(boolean enabled) {
    // Children and colors are updated only when the enabled state actually flips.
    final boolean oldEnabled = isEnabled();
    super.setEnabled(enabled);
    if (enabled != oldEnabled) {
      _typeList.setEnabled(enabled);
      _typelistName.setEnabled(enabled);
      // White while enabled, the look-and-feel "control" color while disabled.
      final Color color = enabled ? Color.WHITE : UIManager.getColor("control");
      _typeList.setBackground(color);
      _typelistName.setBackground(color);

      if (!enabled) {
        // Clearing the selection makes getTypelist return null while the pane is disabled.
        _typeList.clearSelection();
      }
    }
  }

  public JList getList() {
    return _typeList;
  }

  public String getTypelist() {
    final Object value = _typeList.getSelectedValue();
    return value == null ? null : value.toString();
  }
}
