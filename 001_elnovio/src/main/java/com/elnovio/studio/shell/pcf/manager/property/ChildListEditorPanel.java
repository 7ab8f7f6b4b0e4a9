/*
 * A Swing panel for editing the child XML nodes of the node that an owner XMLNodePanel shows. On
 * the left are add, delete, up and down buttons over a single-selection list of the children. The
 * centre holds a properties panel for the selected child, and it is rebuilt on each selection
 * change. Every edit goes through the owner's undo manager, grouped into undo atoms, and selection
 * changes the user makes are recorded as SelectChildEdit so undo and redo restore the selection.
 * Copy, cut, paste and drag-and-drop turn the selected child into text and parse text back into a
 * node. Changes made elsewhere to the owner refresh the list through ExternalChildChangeListener.
 */
package com.elnovio.studio.shell.pcf.manager.property;

import com.elnovio.pl.system.util.INonStateEdit;
import com.elnovio.pl.system.util.PropertyUndoManager;
import com.elnovio.pl.web.config.loader.PCFFileParser;
import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import com.elnovio.pl.web.schema.current.RequireNode;
import com.elnovio.pl.web.schema.current.VariableNode;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.property.DefaultPropertiesEditorPanel;
import com.elnovio.studio.property.IPropertiesOwner;
import com.elnovio.studio.property.PropertiesEditorPanel;
import com.elnovio.studio.property.PropertyCellEditor;
import com.elnovio.studio.property.editors.IPropertyEditorAutomator;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanelChangeListener;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.XPToolBarButton;

import gw.lang.reflect.IPropertyInfo;
import gw.xml.AbstractXMLNode;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.PLXMLParser;
import gw.xml.parser2.XMLChildElementDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLFieldDeclaration;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.border.CompoundBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Delegates property-editor activation, visibility and refresh to whichever child properties panel
 * is current.
 */
public class ChildListEditorPanel extends PropertiesEditorPanel {
  /**
   * Supplies the node whose children are listed and the undo manager that records every edit;
   * nodePanelReplaced swaps it for a new panel.
   */
  protected XMLNodePanel _owner;

  /**
   * Filters which children of the owner node are listed and which may be added or pasted; the
   * automator's addChild() uses the first entry.
   */
  private List<XMLFieldDeclaration> _childTypes;
  private JList _childrenList;
  /**
   * The node that selectChild last handled; it carries the PropertyUndoManager listener and
   * becomes the old selection of the next SelectChildEdit.
   */
  protected AbstractPCFXMLNode _selectedChild;
  /**
   * Swapped for a new panel on every selection rather than updated in place.
   */
  protected PropertiesEditorPanel _childProps;
  private XPToolBarButton _add;
  private XPToolBarButton _delete;
  private XPToolBarButton _up;
  private XPToolBarButton _down;
  /**
   * Built once in the constructor, with one item per child type that has an element name.
   */
  private JPopupMenu _childTypesPopup;
  /**
   * Attached only to _selectedChild and removed before a new one is attached, so at most one child
   * carries it.
   */
  private PropertyChangeListener _propertyChangeListener;
  /**
   * True while the code itself changes the list selection, so ChildSelectionListener calls
   * selectChild(false) and records no undo item; each setter saves and restores the old value so
   * nested calls keep the outer state.
   */
  private boolean _isAutomaticSelection;
  protected Box _childrenPanel;
  /**
   * Set through setIgnoreSelected and read by selectChild.
   */
  private boolean _ignoreSelected;

  //Set while an external change refreshes the children list, so the selection listener
  //does not reselect the currently selected child.
  protected boolean _suppressChildRefresh;

  /**
   * Registered on the owner in the constructor and removed in dispose.
   */
  private XMLNodePanelChangeListener _externalChangeListener;

  /**
   * A null owner disables Add and skips filling the list and registering the change listener; null
   * childTypes leaves the type popup empty.
   */
  public ChildListEditorPanel(XMLNodePanel owner, List<XMLFieldDeclaration> childTypes) {
    super(owner);

    _owner = owner;
    _childTypes = childTypes;

    setLayout(new BorderLayout());

    _childrenPanel = new Box(BoxLayout.PAGE_AXIS);

    Box childrenPanelButtons = new Box(BoxLayout.LINE_AXIS);

    _add = new XPToolBarButton(StudioUtilities.loadIcon("com/elnovio/studio/resources/images/add.gif"));
    _add.addActionListener(new AddChildListener());
    _add.setEnabled(owner != null);
    childrenPanelButtons.add(_add);

    _delete = new XPToolBarButton(StudioUtilities.loadIcon("com/elnovio/studio/resources/images/delete.gif"));
    _delete.addActionListener(new DeleteChildListener());
    // Delete, up and down start disabled until selectChild enables them from the selection.
    _delete.setEnabled(false);
    childrenPanelButtons.add(_delete);

    _up = new XPToolBarButton(StudioUtilities.loadIcon("com/elnovio/studio/resources/images/arrow_up.png"));
    _up.addActionListener(new MoveChildUpListener());
    _up.setEnabled(false);
    childrenPanelButtons.add(_up);

    _down = new XPToolBarButton(StudioUtilities.loadIcon("com/elnovio/studio/resources/images/arrow_down.png"));
    _down.addActionListener(new MoveChildDownListener());
    _down.setEnabled(false);
    childrenPanelButtons.add(_down);

    _childrenPanel.add(childrenPanelButtons);

    _childrenList = new JList();
    // Ctrl+Z is bound in both input maps so it works when the list or a component inside it has
    // focus; it undoes only if the owner has an undo manager that can undo.
    _childrenList.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("control Z"), "_actionUndo");
    _childrenList.getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke("control Z"), "_actionUndo");
    _childrenList.getActionMap().put("_actionUndo", new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        if (_owner.getUndoManager() != null && _owner.getUndoManager().canUndo()) {
          _owner.getUndoManager().undo();
        }
      }
    });
    // Ctrl+Y redoes under the same conditions as the undo binding.
    _childrenList.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("control Y"), "_actionRedo");
    _childrenList.getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke("control Y"), "_actionRedo");
    _childrenList.getActionMap().put("_actionRedo", new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        if (_owner.getUndoManager() != null && _owner.getUndoManager().canRedo()) {
          _owner.getUndoManager().redo();
        }
      }
    });
    // The rest of the code reads just one selected index, so only single selection is allowed.
    _childrenList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    _childrenList.addListSelectionListener(new ChildSelectionListener());
    _childrenList.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

    // Gives the list drag-and-drop and clipboard transfer as text through the copy and paste
    // helpers below.
    _childrenList.setTransferHandler(new ChildListTransferHandler());

    JScrollPane listScrollPane = new JScrollPane(_childrenList);
    listScrollPane.setBorder(new CompoundBorder(BorderFactory.createEmptyBorder(0, 0, 3, 3), BorderFactory.createLoweredBevelBorder()));
    listScrollPane.setPreferredSize(new Dimension(150, 200));

    _childrenPanel.add(listScrollPane);

    add(_childrenPanel, BorderLayout.WEST);

    _childTypesPopup = new JPopupMenu();

    // Each child-list or child-element declaration gets a menu item labelled with its element
    // name, and other declarations get none; the declaration is kept in the "type" client property
    // for showChildTypePopup.
    if (_childTypes != null) {
      for (XMLFieldDeclaration childType : _childTypes) {
        String elementName = null;

        if (childType instanceof XMLChildListDeclaration) {
          elementName = ((XMLChildListDeclaration) childType).getElementName();
        } else if (childType instanceof XMLChildElementDeclaration) {
          elementName = ((XMLChildElementDeclaration) childType).getElementName();
        }

        if (elementName != null) {
          JMenuItem item = new JMenuItem(elementName);
          item.putClientProperty("type", childType);
          item.addActionListener(new AddChildTypeListener(childType));
          _childTypesPopup.add(item);
        }
      }
    }

    // The first fill passes false so building the panel creates no undo items.
    if (owner != null) {
      refreshChildrenList(false);
      _externalChangeListener = createPropertyChangeListener();
      _owner.addChangeListener(_externalChangeListener);
    }

    // Until a child is selected the centre shows a properties panel with no owner.
    _childProps = new DefaultPropertiesEditorPanel(null);

    add(_childProps, BorderLayout.CENTER);

    _isAutomaticSelection = true;
    _isAutomaticSelection = false;
  }

  @Override
  public void dispose() {
    // Removes the listener from the current owner, which may be a replacement panel set by
    // nodePanelReplaced.
    if (_owner != null) {
      _owner.removeChangeListener(_externalChangeListener);
    }
    super.dispose();
  }

  /**
   * Hook that lets subclasses supply their own listener for changes to the owner.
   */
  protected XMLNodePanelChangeListener createPropertyChangeListener() {
    return new ExternalChildChangeListener();
  }

  /**
   * Reloads the list from getChildren and reselects the previous value if an equal one is still
   * present. setListData drops the selection, so the automatic flag is set to keep these list
   * events from creating undo items. If asked, and the selection changed by identity (for example
   * the selected child was removed, so nothing is selected), selectChild(true) records the change
   * and rebuilds the properties panel.
   */
  protected void refreshChildrenList(final boolean createSelectionUndoItems) {
    final boolean wasAuto = _isAutomaticSelection;
    _isAutomaticSelection = true;

    Object selection = _childrenList.getSelectedValue();
    _childrenList.setListData(getChildren().toArray());
    _childrenList.setSelectedValue(selection, true);
    if (createSelectionUndoItems && _childrenList.getSelectedValue() != selection) {
      selectChild(true);
    } else {
      _childrenList.repaint();
    }
    _isAutomaticSelection = wasAuto;
  }

  protected List getChildren() {
    // List index i maps to element i of this list, which holds only while the owner's children are
    // unchanged since the last refresh.
    return _owner.getNode().getChildList(_childTypes, false);
  }

  @Override
  public void makePropertyEditorActive(IPropertyInfo propertyInfo, int startSelection, int selectionEnd) {
    // Acts on the panel of the current child, since that panel is replaced on each selection.
    _childProps.makePropertyEditorActive(propertyInfo, startSelection, selectionEnd);
  }

  @Override
  public void makePropertyEditorVisible(IPropertyInfo propertyInfo) {
    _childProps.makePropertyEditorVisible(propertyInfo);
  }

  @Override
  public IChildListEditorPanelAutomator getAutomator() {
    // The automator is wrapped by SafeAutomatorProxy.
    return SafeAutomatorProxy.get(IChildListEditorPanelAutomator.class, new ChildListEditorPanelAutomator());
  }

  @Override
  public void refresh() {
    _childProps.refresh();
  }

  /**
   * Reruns selectChild(false) when something is selected, so the new setting applies at once
   * without an undo item.
   */
  public void setIgnoreSelected(boolean ignoreSelected){
    _ignoreSelected = ignoreSelected;
    if(_childrenList.getSelectedIndex() > -1 ) {
      selectChild(false);
    }
    
  }

  /**
   * The UI state is only the selected index, which is -1 when nothing is selected.
   */
  public Object getUIState() {
    return _childrenList.getSelectedIndex();
  }

  public void restoreUIState(Object state) {
    // Any state that is not an Integer is ignored; setting the index fires the selection listener,
    // which records an undo item.
    if (state instanceof Integer) {
      _childrenList.setSelectedIndex((Integer) state);
    }
  }

  /**
   * Entry points for automation; each call that adds or moves a child runs inside one undo atom so
   * it undoes in a single step.
   */
  public class ChildListEditorPanelAutomator implements IChildListEditorPanelAutomator {
    public IPropertyEditorAutomator getAutomatorForProperty(String property) {
      return _childProps.getAutomator().getAutomatorForProperty(property);
    }

    public IPropertiesOwner getPropertiesOwner() {
      return _owner;
    }

    public IPropertiesOwner getActiveChildPropertiesOwner() {
      return _childProps.getOwner();
    }

    public void addChild() {
      _owner.getUndoManager().beginUndoAtom();
      // Uses the first declared type; an empty type list makes get(0) throw.
      doAddChild(_childTypes.get(0));
      _owner.getUndoManager().endUndoAtom();
    }

    /**
     * Matches the type by element name, and the first match wins; an unknown name adds nothing.
     */
    public void addChild(String type) {
      for (XMLFieldDeclaration childType : _childTypes) {
        if (childType instanceof XMLChildListDeclaration && ((XMLChildListDeclaration) childType).getElementName().equals(type)) {
          _owner.getUndoManager().beginUndoAtom();
          doAddChild(childType);
          _owner.getUndoManager().endUndoAtom();
          return;
        } else if (childType instanceof XMLChildElementDeclaration && ((XMLChildElementDeclaration) childType).getElementName().equals(type)) {
          _owner.getUndoManager().beginUndoAtom();
          doAddChild(childType);
          _owner.getUndoManager().endUndoAtom();
          return;
        }
      }
    }

    public void deleteChild(int index) {
      // Selecting the index fires the selection listener first, then the panel's deleteChild
      // removes that child.
      selectChild(index);
      ChildListEditorPanel.this.deleteChild();
    }

    public void selectChild(int index) {
      _childrenList.setSelectedIndex(index);
    }

    public String getSelectedChild() {
      // ObjectUtils.toString turns a null selection into an empty string.
      return ObjectUtils.toString(_childrenList.getSelectedValue());
    }

    public void moveChildUp() {
      _owner.getUndoManager().beginUndoAtom();
      moveSelectedChildUp();
      _owner.getUndoManager().endUndoAtom();
    }

    public void moveChildDown() {
      _owner.getUndoManager().beginUndoAtom();
      moveSelectedChildDown();
      _owner.getUndoManager().endUndoAtom();
    }

    public List<String> getChildNames() {
      List<String> childNames = new ArrayList<String>();
      for (int i = 0; i < _childrenList.getModel().getSize(); i++) {
        childNames.add(_childrenList.getModel().getElementAt(i).toString());
      }
      return childNames;
    }

    public String copy() {
      // Returns null when nothing is selected or the selection is not a PLXMLNode.
      return getTextToCopy(_childrenList);
    }

    public String cut() {
      // The text is taken before deleting, because deleting changes the selection.
      final String text = getTextToCopy(_childrenList);
      ChildListEditorPanel.this.deleteChild();
      return text;
    }

    public void paste(String widgetText) {
      doPaste(widgetText);
    }
  }

  /**
   * Compares names with the children's toString, ignoring case; the first match is selected, and
   * with no match the selection stays as it is.
   */
  public void selectChild(CharSequence childName) {
    for (int i = 0; i < _childrenList.getModel().getSize(); i++) {
      Object child = _childrenList.getModel().getElementAt(i);
      if (StringUtils.equalsIgnoreCase(childName.toString(), child.toString())) {
        _childrenList.setSelectedValue(child, true);
        return;
      }
    }
  }

  public void selectChild(int index) {
    _childrenList.setSelectedIndex(index);
  }

  public void selectLastChild() {
    _childrenList.setSelectedIndex(_childrenList.getModel().getSize() - 1);
  }

  /**
   * The owner performs the move; selection is null when nothing is selected.
   */
  private void moveSelectedChildUp() {
    final AbstractPCFXMLNode selection = getSelectedChildNode();
    _owner.moveChildNodeUp(selection, true);
  }

  private void moveSelectedChildDown() {
    final AbstractPCFXMLNode selection = getSelectedChildNode();
    _owner.moveChildNodeDown(selection, true);
  }

  /**
   * Saves unfinished cell edits first so they apply to the old child before its panel is dropped.
   * It then moves the undo listener to the new child, builds a new properties panel and focuses
   * its first primary property. Finally it sets the buttons from the index: with 3 children and
   * index 2 selected, delete is on, up is on (2 > 0) and down is off (2 < 2 fails).
   */
  private void selectChild(boolean createUndoItem) {
    PropertyCellEditor.saveUnpersistedEdits();

    final AbstractPCFXMLNode newSelection = getSelectedChildNode();
    if (createUndoItem) {
      _owner.getUndoManager().addEdit(new SelectChildEdit(_selectedChild, newSelection));
    }
    if (_selectedChild != null && _propertyChangeListener != null) {
      _selectedChild.removePropertyChangeListener(_propertyChangeListener);
    }
    _selectedChild = newSelection;
    if (_selectedChild != null) {
      _propertyChangeListener = new PropertyUndoManager(_selectedChild, _owner.getUndoManager());
      _selectedChild.addPropertyChangeListener(_propertyChangeListener);
    }

    //check to see if needs to be ignored.
    final List<String> ignore = new ArrayList<String>();
    // With _ignoreSelected on, collects the selected child's name attribute and, for a
    // RequireNode, the name of every VariableNode child of the owner node.
    if (_ignoreSelected && _selectedChild != null) {
      final String selectedName = _selectedChild.getAttributeValue("name");
      if (selectedName != null) {
        ignore.add(selectedName);
      }
      if ((Object) _selectedChild instanceof RequireNode) {
        for (VariableNode variableNode : _owner.getNode().getChildList(VariableNode.class)) {
          final String variableName = variableNode.getAttributeValue(VariableNode.NAME);
          if (variableName != null) {
            ignore.add(variableName);
          }
        }
      }
    }
    PropertiesEditorPanel newChildProps = createPropertyPanel(_selectedChild);

    refreshChildProps(newChildProps);

    if (_selectedChild != null) {
      // Only the first primary property is made active, because of the break.
      for (IPropertyInfo propertyInfo : _selectedChild.getTypeInfo().getProperties()) {
        if (propertyInfo.getPresentationInfo().isPrimary()) {
          _childProps.makePropertyEditorActive(propertyInfo, 0, 0);
          break;
        }
      }
    }

    //Toggle the state of the delete and move controls...
    _delete.setEnabled(_childrenList.getSelectedIndex() != -1);
    _up.setEnabled(_childrenList.getSelectedIndex() > 0);
    _down.setEnabled(_childrenList.getSelectedIndex() != -1 && _childrenList.getSelectedIndex() < _childrenList.getModel().getSize() - 1);

    revalidate();
    repaint();
  }

  protected PropertiesEditorPanel createPropertyPanel(AbstractPCFXMLNode child) {
    // A null child gets a panel with no owner; subclasses may override this to build a different
    // panel.
    DefaultPropertiesEditorPanel newChildProps = new DefaultPropertiesEditorPanel(child == null ? null : _owner.getPropertiesOwnerForChild(child));
    return newChildProps;
  }

  protected void refreshChildProps(PropertiesEditorPanel newChildProps) {
    // Swaps the centre component; callers revalidate and repaint afterwards.
    remove(_childProps);
    _childProps = newChildProps;
    add(_childProps, BorderLayout.CENTER);
  }

  private AbstractPCFXMLNode getSelectedChildNode() {
    final int selectedIndex = _childrenList.getSelectedIndex();
    if (selectedIndex == -1) {
      return null;
    }
    // Reads a fresh children list and indexes it by the list selection.
    return (AbstractPCFXMLNode) getChildren().get(selectedIndex);
  }

  public int getSelectedChildIndex() {
    return _childrenList.getSelectedIndex();
  }

  private void addChild() {
    // With exactly one type the child is added directly, inside an undo atom when an undo manager
    // exists; with zero or several types the popup is shown instead.
    if (_childTypes.size() == 1) {
      if (_owner.getUndoManager() != null) {
        _owner.getUndoManager().beginUndoAtom();
      }
      doAddChild(_childTypes.get(0));
      if (_owner.getUndoManager() != null) {
        _owner.getUndoManager().endUndoAtom();
      }
    } else {
      showChildTypePopup();
    }
  }

  private void showChildTypePopup() {
    for (Component item : _childTypesPopup.getComponents()) {
      XMLFieldDeclaration type = (XMLFieldDeclaration) ((JMenuItem) item).getClientProperty("type");

      if (type instanceof XMLChildElementDeclaration) {
        // An element-declaration item is hidden when the owner node already has that element;
        // list-declaration items are always shown.
        item.setVisible(_owner.getNode().getChildElement((XMLChildElementDeclaration) type) == null);
      } else {
        item.setVisible(true);
      }
    }

    _childTypesPopup.show(_add, 0, _add.getHeight());
  }

  /**
   * The caller opens the undo atom. The owner creates the node, the list is refreshed with undo
   * items, and the new node is selected explicitly so the selection edit lands in the same atom.
   */
  private void doAddChild(XMLFieldDeclaration childType) {
    if (openForEdit()) {
      final PLXMLNode node = callAddChildOnOwner(childType);
      refreshChildrenList(true);
      final boolean wasAuto = _isAutomaticSelection;
      _isAutomaticSelection = true;
      _childrenList.setSelectedValue(node, true);
      selectChild(true);
      _isAutomaticSelection = wasAuto;
    }
  }

  /**
   * Used for pasted nodes and opens its own undo atom around the add and the selection.
   */
  private void doAddChild(AbstractPCFXMLNode child) {
    if (openForEdit()) {
      _owner.getUndoManager().beginUndoAtom();
      callAddChildOnOwner(child);
      refreshChildrenList(true);
      final boolean wasAuto = _isAutomaticSelection;
      _isAutomaticSelection = true;
      _childrenList.setSelectedValue(child, true);
      selectChild(true);
      _isAutomaticSelection = wasAuto;
      _owner.getUndoManager().endUndoAtom();
    }
  }

  protected PLXMLNode callAddChildOnOwner(XMLFieldDeclaration childType) {
    final PLXMLNode node = _owner.addNonDisplayedModelChild(childType, null, true, _owner.getNode());
    return node;
  }

  protected void callAddChildOnOwner(AbstractPCFXMLNode child) {
    // Looks up the field declaration that the owner node uses for this child.
    _owner.addNonDisplayedModelChild(_owner.getNode().getField(child), child, true, _owner.getNode());
  }

  /**
   * The selection is cleared and recorded before removal, so the undo listener and properties
   * panel leave the child before it goes. After the refresh, a neighbour is reselected at an index
   * clamped to the new size: deleting index 3 of 4 leaves 3 children and selects min(3, 2) = 2.
   * Deleting the only child gives -1, so nothing is selected. The whole operation is one undo
   * atom.
   */
  private void deleteChild() {
    if (openForEdit()) {
      int selectedIndex = _childrenList.getSelectedIndex();

      AbstractPCFXMLNode child = getSelectedChildNode();
      if (child == null) {
        return;
      }

      _owner.getUndoManager().beginUndoAtom();

      final boolean wasAuto = _isAutomaticSelection;
      _isAutomaticSelection = true;

      _childrenList.setSelectedValue(null, false);

      selectChild(true);

      callRemoveChildOnOwner(child);
      refreshChildProps(new DefaultPropertiesEditorPanel(null));
      _delete.setEnabled(false);

      refreshChildrenList(true);

      selectedIndex = Math.min(selectedIndex, _childrenList.getModel().getSize() - 1);
      _childrenList.setSelectedIndex(selectedIndex);
      selectChild(true);
      revalidate();
      repaint();

      _isAutomaticSelection = wasAuto;

      _owner.getUndoManager().endUndoAtom();
    }
  }

  /**
   * Hook for subclasses; removal goes through the owner so it is recorded there.
   */
  protected void callRemoveChildOnOwner(AbstractPCFXMLNode child) {
    _owner.removeNonDisplayedModelChild(child, true, _owner.getNode());
  }

  public List getChildTypes() {
    return _childTypes;
  }

  private class ChildSelectionListener implements ListSelectionListener {
    public void valueChanged(ListSelectionEvent listSelectionEvent) {
      // User selections record an undo item, while automatic ones do not; when an external refresh
      // sets the suppress flag the event is skipped entirely.
      if (!_suppressChildRefresh) {
        selectChild(!_isAutomaticSelection);
      }
    }
  }

  private class AddChildListener implements ActionListener {
    public void actionPerformed(ActionEvent actionEvent) {
      // openForEdit is also checked again inside the add and delete paths.
      if (openForEdit()) {
        addChild();
      }
    }
  }

  private class DeleteChildListener implements ActionListener {
    public void actionPerformed(ActionEvent actionEvent) {
      if (openForEdit()) {
        deleteChild();
      }
    }
  }

  private class MoveChildUpListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      if (openForEdit()) {
        moveSelectedChildUp();
      }
    }
  }

  private class MoveChildDownListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      if (openForEdit()) {
        moveSelectedChildDown();
      }
    }
  }

  private class AddChildTypeListener implements ActionListener {
    private XMLFieldDeclaration _type;

    public AddChildTypeListener(XMLFieldDeclaration type) {
      _type = type;
    }

    /**
     * Adds the child type this popup item was built for, as one undo atom.
     */
    public void actionPerformed(ActionEvent actionEvent) {
      _owner.getUndoManager().beginUndoAtom();
      doAddChild(_type);
      _owner.getUndoManager().endUndoAtom();
    }
  }

  /**
   * If the selected child is still among the owner's children, selection handling is skipped
   * during the refresh so its properties panel is not rebuilt. Otherwise the refresh runs normally
   * and the selection change rebuilds the panel. The flag is reset after every refresh.
   */
  protected class ExternalChildChangeListener implements XMLNodePanelChangeListener {
    public void nodeChanged(XMLNodePanel node) {
      if (node.getNode().getChildren().contains(_selectedChild)) {
        _suppressChildRefresh = true;
      }
      refreshChildrenList(false);
      _suppressChildRefresh = false;
    }

    /**
     * Switches to the replacement panel and registers this listener on it.
     */
    public void nodePanelReplaced(XMLNodePanel newPanel) {
      _owner = newPanel;
      _owner.addChangeListener(this);
    }
  }

  /**
   * Stores the old and new selected children so undo and redo can move the list selection between
   * them.
   */
  private class SelectChildEdit extends AbstractUndoableEdit implements INonStateEdit {
    private AbstractPCFXMLNode _oldSelection;
    private AbstractPCFXMLNode _newSelection;

    public SelectChildEdit(AbstractPCFXMLNode oldSelection, AbstractPCFXMLNode newSelection) {
      _oldSelection = oldSelection;
      _newSelection = newSelection;
    }

    public void redo() throws CannotRedoException {
      super.redo();

      // The automatic flag stops selectChild and the list listener from recording another edit
      // while redoing; undo does the same.
      final boolean wasAuto = _isAutomaticSelection;
      _isAutomaticSelection = true;
      _childrenList.setSelectedValue(_newSelection, true);
      selectChild(false);
      _isAutomaticSelection = wasAuto;
    }

    public void undo() throws CannotUndoException {
      super.undo();

      final boolean wasAuto = _isAutomaticSelection;
      _isAutomaticSelection = true;
      _childrenList.setSelectedValue(_oldSelection, true);
      selectChild(false);
      _isAutomaticSelection = wasAuto;
    }
  }

  /**
   * Returns null unless the selected value is a PLXMLNode.
   */
  private String getTextToCopy(JComponent c) {
    Object value = ((JList) c).getSelectedValue();

    String textToCopy = null;
    if (value instanceof PLXMLNode) {
      textToCopy = StudioUtilities.convertNodeToStringForClipboardCopy((PLXMLNode) value);
    }
    return textToCopy;
  }

  private void doPaste(String data) {
    // Parses the text with the PCF node factory; a parse failure shows an error and leaves node
    // null. The node is added only if canAdd accepts it.
    PLXMLParser<AbstractXMLNode> parser = new PLXMLParser(PCFFileParser.getXmlNodeFactory());
    PLXMLNode node = null;
    try {
      node = (PLXMLNode) parser.parseString(data, "tmp");
    } catch (RuntimeException e) {
      MessageDisplay.displayError(e);
    }
    if (canAdd(node)) {
      doAddChild((AbstractPCFXMLNode) node);
    }
  }

  /**
   * Accepts a node only if the owner node maps it to one of this panel's child types.
   */
  protected boolean canAdd(PLXMLNode node) {
    return _childTypes.contains(_owner.getNode().getField(node));
  }

  private class ChildListTransferHandler extends TransferHandler {
    public int getSourceActions(JComponent c) {
      // Both copy and move are offered as source actions.
      return COPY_OR_MOVE;
    }

    protected Transferable createTransferable(JComponent c) {
      String textToCopy = getTextToCopy(c);
      // Returning null when there is no copyable text means no transfer starts.
      return textToCopy == null ? null : new StringSelection(textToCopy);
    }

    protected void exportDone(JComponent source, Transferable data, int action) {
      // A finished move deletes the selected child, so dragging removes the source.
      if (action == MOVE) {
        deleteChild();
      }
    }

    public boolean canImport(JComponent comp, DataFlavor[] transferFlavors) {
      // Accepts any transfer that offers the string flavour.
      return ArrayUtils.contains(transferFlavors, DataFlavor.stringFlavor);
    }

    public boolean importData(JComponent comp, Transferable t) {
      try {
        String data = (String) t.getTransferData(DataFlavor.stringFlavor);
        doPaste(data);
        return true;
      } catch (Exception e) {
        // Failures while reading the transfer data are rethrown unchecked.
        throw new RuntimeException(e);
      }
    }
  }
}
