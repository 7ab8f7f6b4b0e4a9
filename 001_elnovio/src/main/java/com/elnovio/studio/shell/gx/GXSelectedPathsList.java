/*
 * Swing panel that lists GXModellerTreeNode entries beside add, remove and recategorize buttons.
 * Every move of entries goes back to the owning GXModellerView through handleTransfer, carrying a
 * GXTransferable and either a target GXPropertyInclusionType or the remove flag. During a drag,
 * the drop listener, the custom selection model and the renderer share _dragging and
 * _hoverCategory: selection calls then pick the hovered category instead of selecting rows.
 * setData and setSelectedNodes refill and reselect the list from outside.
 */
package com.elnovio.studio.shell.gx;

import com.elnovio.studio.gx.list.GXSelectedPathsListModel;
import com.elnovio.studio.gx.model.GXPropertyInclusionType;
import com.elnovio.studio.StudioDisplayKeys;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TooManyListenersException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.TransferHandler;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class GXSelectedPathsList extends JPanel implements GXTransferableSource {
  private GXSelectedPathsListModel _listModel = new GXSelectedPathsListModel();
  private final JList _list = new JList(_listModel);
  private final GXModellerView _view;
  /**
   * True from dragEnter until dragExit or drop; while it is set, setSelectionInterval only tracks
   * the hover category.
   */
  private boolean _dragging = false;
  /**
   * Category of the row under the cursor during a drag, or null; importData and dragOver accept
   * only while it is set.
   */
  private GXPropertyInclusionType _hoverCategory;
  private GXModellerListCellRenderer _listRenderer;
  private JButton _removeButton = new JButton("<< " + StudioDisplayKeys.instance().resolve("GXSelectedPathsList.RemoveButton"));
  private JButton _addButton = new JButton(StudioDisplayKeys.instance().resolve("GXSelectedPathsList.AddButton") + " >>");
  private JButton _recategorizeButton = new JButton(StudioDisplayKeys.instance().resolve("GXSelectedPathsList.RecategorizeButton"));

  public GXSelectedPathsList(GXModellerView view) {
    _view = view;

    setBorder(new EmptyBorder(5, 0, 5, 5));
    setLayout(new BorderLayout());

    // Raising the maximum width lets BoxLayout stretch all three buttons to the column width,
    // instead of each keeping its preferred width.
    maxButton(_addButton);
    maxButton(_removeButton);
    maxButton(_recategorizeButton);

    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
    buttonPanel.add(Box.createVerticalGlue());
    buttonPanel.add(_addButton);
    buttonPanel.add(Box.createRigidArea(new Dimension(0,10)));
    buttonPanel.add(_removeButton);
    buttonPanel.add(Box.createRigidArea(new Dimension(0,10)));
    buttonPanel.add(_recategorizeButton);
    buttonPanel.add(Box.createVerticalGlue());
    buttonPanel.setBorder(new EmptyBorder(0, 10, 0, 10));
    add(buttonPanel, BorderLayout.WEST);
    add(new JScrollPane(_list), BorderLayout.CENTER);

    _list.setDragEnabled(true);
    _listRenderer = new GXModellerListCellRenderer(true);
    _list.setCellRenderer(_listRenderer);
    // Accepts any transfer offering a GXDataFlavor and exports the selection as MOVE. On import it
    // delegates to the view with the hovered category, and refuses the import when there is none.
    _list.setTransferHandler(new TransferHandler() {
      @Override
      public boolean canImport(JComponent comp, DataFlavor[] transferFlavors) {
        for (DataFlavor flavor : transferFlavors) {
          if (flavor instanceof GXDataFlavor) {
            return true;
          }
        }
        return false;
      }

      @Override
      public int getSourceActions(JComponent c) {
        return MOVE;
      }

      @Override
      protected Transferable createTransferable(JComponent c) {
        return getTransferable();
      }

      @Override
      public boolean importData(JComponent comp, Transferable t) {
        return _hoverCategory != null && _view.handleTransfer(t, false, _hoverCategory);
      }
    });

    try {
      // Listens on the list's drop target alongside the transfer handler; the checked
      // TooManyListenersException is rethrown unchecked.
      _list.getDropTarget().addDropTargetListener(new DropTargetAdapter() {
        @Override
        public void dragOver(DropTargetDragEvent dtde) {
          // Reject dropping list items back onto the category they already belong to
          if (_hoverCategory != null) {
            for (DataFlavor flavor : dtde.getTransferable().getTransferDataFlavors()) {
              if (flavor instanceof GXDataFlavor) {
                GXDataFlavor gxdf = (GXDataFlavor) flavor;
                Set<GXPropertyInclusionType> types = gxdf.getPropertyInclusionTypes();
                // Accepts a tree source, a mix of several categories, or nodes lacking the hovered
                // category. For example, list entries all of category A hovering over an A row
                // fall through to rejectDrag, as does any drag without a hover category or a
                // GXDataFlavor.
                if (gxdf.isTree() || types.size() > 1 || !types.contains(_hoverCategory)) {
                  return;
                }
              }
            }
          }
          dtde.rejectDrag();
        }

        @Override
        public void dragEnter(DropTargetDragEvent dtde) {
          _dragging = true;
        }

        @Override
        public void dragExit(DropTargetEvent dte) {
          // Clearing the hover on exit or drop stops the renderer from highlighting a category
          // after the drag ends.
          _dragging = false;
          setHoverCategory(null);
        }

        @Override
        public void drop(DropTargetDropEvent dtde) {
          _dragging = false;
          setHoverCategory(null);
        }
      });
    } catch (TooManyListenersException ex) {
      throw new RuntimeException(ex);
    }

    // While _dragging, setSelectionInterval only takes the hover category from the row at index0
    // (null for a negative index) and leaves the real selection unchanged.
    _list.setSelectionModel(new DefaultListSelectionModel() {
      @Override
      public void addSelectionInterval(int index0, int index1) {
        super.addSelectionInterval(index0, index1);
        // Every real selection change prunes category rows, so a selection of two or more rows
        // never keeps a category header.
        unselectCategories();
      }

      @Override
      public void setSelectionInterval(int index0, int index1) {
        if (_dragging) {
          setHoverCategory(index0 < 0 ? null : ((GXModellerTreeNode) _list.getModel().getElementAt(index0)).getPropertyInclusionType());
        } else {
          setHoverCategory(null);
          super.setSelectionInterval(index0, index1);
          unselectCategories();
        }
      }
    });

    // Remove and recategorize are enabled only when at least one non-category entry is selected;
    // no selection, or only category rows, disables both.
    ListSelectionListener listSelectionListener = new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        boolean enable = false;
        for (Object obj : _list.getSelectedValues()) {
          GXModellerTreeNode node = (GXModellerTreeNode) obj;
          if (!node.isCategory()) {
            enable = true;
            break;
          }
        }
        _removeButton.setEnabled(enable);
        _recategorizeButton.setEnabled(enable);
      }
    };
    _list.getSelectionModel().addListSelectionListener(listSelectionListener);

    _removeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        _view.handleTransfer(getTransferable(), true, null);
      }
    });

    // Recategorize moves this list's own selection, while add moves the view's transferable; both
    // open the same category popup.
    _recategorizeButton.addActionListener(new CategorySelectionActionListener(this));
    _addButton.addActionListener(new CategorySelectionActionListener(_view));

    // Runs the listener once with null to set the buttons' initial enabled state before any
    // selection event.
    listSelectionListener.valueChanged(null);
  }

  /**
   * Wraps the selected nodes in index order as a non-tree transferable; an empty selection gives
   * one with no nodes.
   */
  public GXTransferable getTransferable() {
    List<GXModellerTreeNode> selectedValues = new ArrayList<GXModellerTreeNode>();
    for (Object obj : _list.getSelectedValues()) {
      selectedValues.add((GXModellerTreeNode) obj);
    }
    return new GXTransferable(false, selectedValues);
  }

  /**
   * Acts only when two or more rows are selected: a lone category row stays selected, but in a
   * larger selection every category row is dropped. For example, selecting 0 (a category), 1 and 2
   * leaves 1 and 2. removeSelectionInterval is not overridden, so this does not recurse.
   */
  private void unselectCategories() {
    int[] selectedIndices = _list.getSelectedIndices();
    if (selectedIndices != null && selectedIndices.length >= 2) {
      List<Integer> toUnselect = new ArrayList<Integer>();
      ListModel model = _list.getModel();
      for (int idx : selectedIndices) {
        GXModellerTreeNode node = (GXModellerTreeNode) model.getElementAt(idx);
        if (node.isCategory()) {
          toUnselect.add(idx);
        }
      }
      for (int idx : toUnselect) {
        _list.removeSelectionInterval(idx, idx);
      }
    }
  }

  private void maxButton(JButton addButton) {
    addButton.setMaximumSize(new Dimension(Integer.MAX_VALUE, addButton.getMaximumSize().height));
  }

  /**
   * Repaints only when the category reference changes, so repeated drag-over events on the same
   * row do no redraw.
   */
  private void setHoverCategory(GXPropertyInclusionType newHoverCategory) {
    boolean categoryChanged = _hoverCategory != newHoverCategory;
    _hoverCategory = newHoverCategory;
    if (categoryChanged) {
      _listRenderer.setHoverCategory(_hoverCategory);
      repaint();
    }
  }

  /**
   * Row indices are counted by iterating data, the same sorted set just given to the model; nodes
   * in toHighlight that are absent from data are ignored. The view's adjusting flag is raised
   * around the selection. The finally block always lowers it and notifies the view once, even if
   * selecting throws.
   */
  public void setData(SortedSet<GXModellerTreeNode> data, Set<GXModellerTreeNode> toHighlight) {
    _listModel.setData(data);
    List<Integer> selectedIndices = new ArrayList<Integer>(toHighlight.size());
    int idx = 0;
    for (GXModellerTreeNode node : data) {
      if (toHighlight.contains(node)) {
        selectedIndices.add(idx);
      }
      idx++;
    }
    // Copies the boxed indices into the int array that setSelectedIndices needs.
    int[] selectedIndiciesArray = new int[selectedIndices.size()];
    Iterator<Integer> iter = selectedIndices.iterator();
    for (int i = 0; i < selectedIndiciesArray.length; i++) {
      selectedIndiciesArray[i] = iter.next();
    }
    _view.setAdjustingSelection(true);
    try {
      _list.setSelectedIndices(selectedIndiciesArray);
    } finally {
      _view.setAdjustingSelection(false);
      _view.handleSelectedPathsListSelectionChanged();
    }
  }

  /**
   * Builds a popup with one bold italic item per default inclusion type. The source's transferable
   * is taken when an item is chosen, not when the popup opens, so it reflects the selection at
   * that moment.
   */
  private class CategorySelectionActionListener implements ActionListener {
    private final GXTransferableSource _source;

    public CategorySelectionActionListener(GXTransferableSource source) {
      _source = source;
    }

    public void actionPerformed(ActionEvent e) {
      JPopupMenu popup = new JPopupMenu();
      for (final GXPropertyInclusionType type : GXPropertyInclusionType.getDefaultTypes()) {
        JMenuItem menuItem = new JMenuItem(StudioDisplayKeys.instance().resolve("GXPropertyInclusionType." + type.getId()));
        menuItem.setForeground(_list.getForeground());
        menuItem.setBackground(_list.getBackground());
        menuItem.setFont(menuItem.getFont().deriveFont(Font.BOLD | Font.ITALIC));
        menuItem.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            _view.handleTransfer(_source.getTransferable(), false, type);
          }
        });
        popup.add(menuItem);
      }

      Component component = (Component) e.getSource();
      int pWidth = popup.getPreferredSize().width;
      int pHeight = popup.getPreferredSize().height;
      // Makes the popup at least as wide as the button and opens it just below the button's bottom
      // edge.
      popup.setPreferredSize(new Dimension(Math.max(component.getWidth(), pWidth), pHeight));
      popup.show(component, 0, component.getHeight());
    }
  }

  public void setAddButtonEnabled(boolean enabled) {
    _addButton.setEnabled(enabled);
  }

  /**
   * Each match goes through the overridden addSelectionInterval, so category rows are pruned once
   * two or more rows are selected. The scroll targets the first match, or the category row just
   * above it. For example, a first match at 4 with a category at 3 scrolls to 3, and no match
   * means no scroll.
   */
  public void setSelectedNodes(Set<GXModellerTreeNode> selectedNodes) {
    _list.clearSelection();
    int size = _listModel.getSize();
    int minIdx = -1;
    for (int idx = 0; idx < size; idx++) {
      if (selectedNodes.contains(_listModel.getElementAt(idx))) {
        if (minIdx < 0) {
          minIdx = idx;
        }
        _list.addSelectionInterval(idx, idx);
      }
    }
    if (minIdx >= 0) {
      if (minIdx > 0 && ((GXModellerTreeNode) _list.getModel().getElementAt(minIdx - 1)).isCategory()) {
        minIdx--;
      }
      _list.scrollRectToVisible(_list.getCellBounds(minIdx, minIdx));
    }
  }

  public JList getList() {
    return _list;
  }
}
