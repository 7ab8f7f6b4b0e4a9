/*
 * Edits the child tags of the owner panel's node whose declarations are among the given child
 * types, with a toolbar and list on the west and a property panel for the selected child in the
 * center. Add, delete, move and paste requests go through the owner panel; afterwards the list is
 * rebuilt from getChildren and the earlier selection is restored by value. Each list selection
 * change, unless suppressed, runs selectChild. selectChild saves pending cell edits and swaps in a
 * new property panel for the chosen tag. The list can also be a drag or clipboard source and
 * target, carrying a tag as its XML text.
 */
package com.elnovio.studio.pcf.manager.property;

import com.elnovio.pcf.schema.pl.elements.RequireNode;
import com.elnovio.pcf.schema.pl.elements.VariableNode;
import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;
import com.elnovio.simplexmlschema.decl.XmlChildElementDeclaration;
import com.elnovio.simplexmlschema.decl.XmlFieldDeclaration;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanelChangeListener;
import com.elnovio.studio.pcf.property.DefaultPropertiesEditorPanel;
import com.elnovio.studio.pcf.property.IPropertyEditor;
import com.elnovio.studio.pcf.property.PropertiesEditorPanel;
import com.elnovio.studio.pcf.property.PropertyCellEditor;
import com.elnovio.studio.util.StudioJList;
import com.elnovio.studio.util.XPToolBarButton;
import com.intellij.psi.xml.XmlTag;
import com.intellij.ui.components.JBList;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.util.PlatformIcons;

import gw.gosu.ij.util.ExceptionHandling;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.border.CompoundBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.lang.ArrayUtils;

public class ChildListEditorPanel extends PropertiesEditorPanel {
  protected XMLNodePanel _owner;
  private List<XmlFieldDeclaration> _childTypes;
  protected JBList _childrenList;
  protected XmlTag _selectedChild;
  protected PropertiesEditorPanel _childProps;
  private XPToolBarButton _add;
  private XPToolBarButton _delete;
  private XPToolBarButton _up;
  private XPToolBarButton _down;
  private JPopupMenu _childTypesPopup;
  private boolean _isAutomaticSelection;
  protected Box _childrenPanel;
  private boolean _ignoreSelected;
  /**
   * While true, list selection events do not run selectChild. ExternalChildChangeListener sets it
   * during a reload when the changed node contains the selected child.
   */
  protected boolean _suppressChildRefresh;
  private XMLNodePanelChangeListener _externalChangeListener;
  /**
   * When false, the up and down buttons stay disabled whatever is selected.
   */
  private boolean _allowReordering = true;

  public ChildListEditorPanel( XMLNodePanel owner, List<XmlFieldDeclaration> childTypes )
  {
    super( owner );
    _owner = owner;
    _childTypes = childTypes;
    setLayout( new BorderLayout() );

    _childrenPanel = new Box( BoxLayout.PAGE_AXIS );
    Box childrenPanelButtons = new Box( BoxLayout.LINE_AXIS );
    _add = new XPToolBarButton( PlatformIcons.ADD_ICON );
    _add.addActionListener( new AddChildListener() );
    // Adding needs an owner node to add to, so the add button starts disabled without one. Delete,
    // up and down start disabled until a selection enables them.
    _add.setEnabled( owner != null );
    childrenPanelButtons.add( _add );
    _delete = new XPToolBarButton( PlatformIcons.DELETE_ICON );
    _delete.addActionListener( new DeleteChildListener() );
    _delete.setEnabled( false );
    childrenPanelButtons.add( _delete );
    _up = new XPToolBarButton( PCFIcons.ARROW_UP );
    _up.addActionListener( new MoveChildUpListener() );
    _up.setEnabled( false );
    childrenPanelButtons.add( _up );
    _down = new XPToolBarButton( PCFIcons.ARROW_DOWN );
    _down.addActionListener( new MoveChildDownListener() );
    _down.setEnabled( false );
    childrenPanelButtons.add( _down );
    _childrenPanel.add( childrenPanelButtons );

    _childrenList = new StudioJList();
    // Ctrl+Z and Ctrl+Y go to the "_actionUndo" and "_actionRedo" action keys in both input maps.
    // The shortcuts then resolve whether the list itself or a descendant has focus.
    _childrenList.getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT ).put(
            KeyStroke.getKeyStroke( "control Z" ), "_actionUndo" );
    _childrenList.getInputMap( JComponent.WHEN_FOCUSED ).put( KeyStroke.getKeyStroke( "control Z" ), "_actionUndo" );
    _childrenList.getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT ).put(
            KeyStroke.getKeyStroke( "control Y" ), "_actionRedo" );
    _childrenList.getInputMap( JComponent.WHEN_FOCUSED ).put( KeyStroke.getKeyStroke( "control Y" ), "_actionRedo" );
    // Single selection is required because the selected index is used directly as an index into
    // getChildren.
    _childrenList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
    _childrenList.addListSelectionListener( new ChildSelectionListener() );
    _childrenList.setBorder( BorderFactory.createEmptyBorder( 2, 2, 2, 2 ) );
    _childrenList.setTransferHandler( new ChildListTransferHandler() );
    JBScrollPane listScrollPane = new JBScrollPane( _childrenList );
    listScrollPane.setBorder( new CompoundBorder( BorderFactory.createEmptyBorder( 0, 0, 3, 3 ),
                                            BorderFactory.createLoweredBevelBorder() ) );
    listScrollPane.setPreferredSize( new Dimension( 150, 200 ) );
    _childrenPanel.add( listScrollPane );
    add( _childrenPanel, BorderLayout.WEST );

    _childTypesPopup = new JPopupMenu();
    // One menu item is made per child type that has an element name. The declaration is stored as
    // the item's "type" client property so showChildTypePopup can hide types already present.
    if( _childTypes != null ) {
      for( XmlFieldDeclaration childType: _childTypes ) {
        String elementName = PCFPsiUtil.getElementName( childType );
        if (elementName != null)
        {
          JMenuItem item = new JMenuItem( elementName );
          item.putClientProperty( "type", childType );
          item.addActionListener( new AddChildTypeListener( childType ) );
          _childTypesPopup.add( item );
        }
      }
    }

    // Without an owner there is no node to read children from, so the list stays empty and no
    // change listener is registered.
    if( owner != null ) {
      refreshChildrenList( false );
      _externalChangeListener = createPropertyChangeListener();
      _owner.addChangeListener( _externalChangeListener );
    }

    // A placeholder panel with no owner fills the center until a child is selected.
    _childProps = new DefaultPropertiesEditorPanel( null );
    add( _childProps, BorderLayout.CENTER );

    _isAutomaticSelection = true;
    _isAutomaticSelection = false;
  }

  @Override
  public void dispose() {
    // Removes the listener that the constructor registered, then disposes the current child
    // property panel along with this one.
    if( _owner != null ) {
      _owner.removeChangeListener( _externalChangeListener );
    }
    super.dispose();
    if( _childProps != null )
      _childProps.dispose();
  }

  protected XMLNodePanelChangeListener createPropertyChangeListener() {
    return new ExternalChildChangeListener();
  }

  /**
   * Replacing the list data resets the selection, so the previous value is looked up again by
   * equality. If it was removed, nothing ends up selected. When asked, selectChild runs only if
   * the selected object is now a different instance; otherwise the list is just repainted.
   */
  protected void refreshChildrenList( boolean createSelectionUndoItems ) {
    boolean wasAuto = _isAutomaticSelection;
    _isAutomaticSelection = true;
    Object selection = _childrenList.getSelectedValue();
    _childrenList.setListData( getChildren().toArray() );
    _childrenList.setSelectedValue( selection, true );
    if( createSelectionUndoItems && _childrenList.getSelectedValue() != selection ) {
      selectChild();
    }
    else {
      _childrenList.repaint();
    }
    _isAutomaticSelection = wasAuto;
  }

  /**
   * The list data and getSelectedChildNode both come from this call, so list indexes line up with
   * positions in this list.
   */
  protected List getChildren() {
    return PCFPsiUtil.getChildList( _owner.resolveXmlNode(), _childTypes, false );
  }

  @Override
  public IPropertyEditor makePropertyEditorActive( XmlTag node, XmlAttributeDeclaration propertyInfo, int startSelection, int selectionEnd ) {
    // Selecting the node first makes _childProps the panel built for it before the call is
    // delegated.
    selectChild( node );
    return _childProps.makePropertyEditorActive( node, propertyInfo, startSelection, selectionEnd );
  }

  @Override
  public void makePropertyEditorVisible( XmlAttributeDeclaration propertyInfo ) {
    _childProps.makePropertyEditorVisible( propertyInfo );
  }

  @Override
  public void refresh() {
    _childProps.refresh();
  }

  public void setIgnoreSelected( boolean ignoreSelected ) {
    _ignoreSelected = ignoreSelected;
    // Re-running selectChild applies the new setting to the child that is already selected.
    if( _childrenList.getSelectedIndex() > -1 ) {
      selectChild();
    }
  }

  public Object getUIState() {
    // The state is the selected index, boxed as an Integer; restoreUIState ignores any other kind
    // of object.
    return _childrenList.getSelectedIndex();
  }

  public void restoreUIState( Object state ) {
    if( state instanceof Integer ) {
      _childrenList.setSelectedIndex( (Integer) state );
    }
  }

  public void setAllowReordering( boolean allowReordering ) {
    _allowReordering = allowReordering;
  }

  public void selectChild( XmlTag childToSelect ) {
    // Linear scan using equals; if no element matches, the selection is left unchanged.
    for( int i = 0; i < _childrenList.getModel().getSize(); i++ ) {
      Object child = _childrenList.getModel().getElementAt( i );
      if( child.equals( childToSelect ) ) {
        _childrenList.setSelectedValue( child, true );
        break;
      }
    }
  }

  public void selectChild( int index ) {
    _childrenList.setSelectedIndex( index );
  }

  public void selectLastChild() {
    _childrenList.setSelectedIndex( _childrenList.getModel().getSize() - 1 );
  }

  public XmlTag getSelectedChild() {
    return _selectedChild;
  }

  private void moveSelectedChildUp() {
    XmlTag selection = getSelectedChildNode();
    // The index is read before the move so the selection can follow the tag to its new slot, for
    // example from index 2 to 1.
    int selectedChildIndex = getSelectedChildIndex();
    _owner.moveChildNodeUp( selection, _childTypes );
    selectChild( selectedChildIndex - 1 );
  }

  private void moveSelectedChildDown() {
    XmlTag selection = getSelectedChildNode();
    // As with moving up, the old index plus one is selected, for example 0 becomes 1.
    int selectedChildIndex = getSelectedChildIndex();
    _owner.moveChildNodeDown( selection, _childTypes );
    selectChild( selectedChildIndex + 1 );
  }

  /**
   * Saves pending cell edits before the old panel goes away. It then reads the selected tag by
   * list index, builds and installs a new property panel for it, and activates the editor of its
   * first primary attribute.
   */
  private void selectChild() {
    PropertyCellEditor.saveUnpersistedEdits();

    XmlTag newSelection = getSelectedChildNode();
    _selectedChild = newSelection;

    List<String> ignore = new ArrayList<String>();
    if( _ignoreSelected && _selectedChild != null ) {
      String nameValue = PCFPsiUtil.getAttributeValue( _selectedChild, "name" );
      if( nameValue != null ) {
        ignore.add( nameValue );
      }
      if( PCFPsiUtil.instanceOf( _selectedChild, RequireNode.class ) ) {
        for( XmlTag variableNode : PCFPsiUtil.getChildList( _owner.resolveXmlNode(), VariableNode.class ) ) {
          String variableName = PCFPsiUtil.getAttributeValue( variableNode, VariableNode.NAME.getAttributeName() );
          if( variableName != null ) {
            ignore.add( variableName );
          }
        }
      }
    }

    PropertiesEditorPanel newChildProps = createPropertyPanel( _selectedChild );
    refreshChildProps( newChildProps );
    // With no selection the new panel has no owner and no editor is activated.
    if( _selectedChild != null ) {
      // activate the editor of the first primary attribute
      for( XmlAttributeDeclaration propertyInfo : PCFPsiUtil.getDeclaredAttributes( _selectedChild ) ) {
        if( propertyInfo.isPrimary() ) {
          _childProps.makePropertyEditorActive( _selectedChild, propertyInfo, 0, 0 );
          break;
        }
      }
    }

    _delete.setEnabled( true );
    updateUpDownButtons();
    revalidate();
    repaint();
  }

  private void updateUpDownButtons() {
    // Up needs a selection above index 0, and down needs one below the last index. With 3 children
    // and index 2 selected, up is enabled and down is not; with nothing selected (-1), both are
    // off.
    _up.setEnabled( _allowReordering &&  _childrenList.getSelectedIndex() > 0 );
    _down.setEnabled( _allowReordering &&  _childrenList.getSelectedIndex() != -1 &&
                      _childrenList.getSelectedIndex() < _childrenList.getModel().getSize() - 1 );
  }

  protected PropertiesEditorPanel createPropertyPanel( XmlTag child ) {
    // A null child yields a panel with no owner. Subclasses can override this to supply a
    // different panel.
    DefaultPropertiesEditorPanel newChildProps = new DefaultPropertiesEditorPanel( child == null ? null : _owner.getPropertiesOwnerForChild( child ) );
    return newChildProps;
  }

  protected void refreshChildProps( PropertiesEditorPanel newChildProps ) {
    // The old panel is disposed before it is replaced, so _childProps is always the single panel
    // in the center slot.
    remove( _childProps );
    _childProps.dispose();
    _childProps = newChildProps;
    add( _childProps, BorderLayout.CENTER );
  }

  private XmlTag getSelectedChildNode() {
    int selectedIndex = _childrenList.getSelectedIndex();
    if( selectedIndex == -1 ) {
      return null;
    }
    // Re-reads the children instead of using the list model, relying on both having the same
    // order.
    return (XmlTag)getChildren().get( selectedIndex );
  }

  public int getSelectedChildIndex() {
    return _childrenList.getSelectedIndex();
  }

  private void addChild() {
    // With exactly one child type the child is added directly; otherwise the user picks a type
    // from the popup.
    if( _childTypes.size() == 1 ) {
      doAddChild( _childTypes.get( 0 ) );
    }
    else {
      showChildTypePopup();
    }
  }

  private void showChildTypePopup() {
    for( Component item: _childTypesPopup.getComponents() ) {
      XmlFieldDeclaration type = (XmlFieldDeclaration)((JMenuItem)item).getClientProperty( "type" );
      if( type instanceof XmlChildElementDeclaration ) {
        // A child-element declaration is hidden when the owner node already has that element.
        // Other kinds of declaration are always shown. The popup opens just below the add button.
        item.setVisible( PCFPsiUtil.getChildElement( _owner.resolveXmlNode(), (XmlChildElementDeclaration)type ) == null );
      }
      else {
        item.setVisible( true );
      }
    }
    _childTypesPopup.show( _add, 0, _add.getHeight() );
  }

  private void doAddChild( XmlFieldDeclaration childType ) {
    // Nothing happens unless openForEdit succeeds. The owner creates the tag, the list is
    // reloaded, and then the new tag is selected and its panel built.
    if( openForEdit() ) {
      XmlTag node = callAddChildOnOwner( childType );
      refreshChildrenList( true );
      boolean wasAuto = _isAutomaticSelection;
      _isAutomaticSelection = true;
      _childrenList.setSelectedValue( node, true );
      selectChild();
      _isAutomaticSelection = wasAuto;
    }
  }

  /**
   * Same sequence as the type-based overload, but it adds an existing tag such as one made from
   * pasted text, and it selects that tag.
   */
  private void doAddChild( XmlTag child ) {
    if( openForEdit() ) {
      callAddChildOnOwner( child );
      refreshChildrenList( true );
      boolean wasAuto = _isAutomaticSelection;
      _isAutomaticSelection = true;
      _childrenList.setSelectedValue( child, true );
      selectChild();
      _isAutomaticSelection = wasAuto;
    }
  }

  protected XmlTag callAddChildOnOwner( XmlFieldDeclaration childType ) {
    // Passing null as the tag asks the owner to create a new child of the given type under the
    // resolved node.
    return _owner.addNonDisplayedModelChild( childType, null, _owner.resolveXmlNode() );
  }

  protected XmlTag callAddChildOnOwner( XmlTag child ) {
    // The declaration for the given tag is looked up relative to the owner node before the tag is
    // handed to the owner.
    return _owner.addNonDisplayedModelChild( PCFPsiUtil.getFieldDeclaration( _owner.resolveXmlNode(), child ), child, _owner.resolveXmlNode() );
  }

  /**
   * Clears the selection and rebuilds the panel before removal, so no panel stays bound to the
   * deleted tag. It then reselects the same index, clamped to the new last index. Deleting index 2
   * of 3 selects index 1; deleting the only child gives -1, meaning no selection.
   */
  private void deleteChild() {
    if( openForEdit() ) {
      int selectedIndex = _childrenList.getSelectedIndex();
      XmlTag child = getSelectedChildNode();
      if( child == null ) {
        return;
      }
      boolean wasAuto = _isAutomaticSelection;
      _isAutomaticSelection = true;
      _childrenList.setSelectedValue( null, false );
      selectChild();
      callRemoveChildOnOwner( child );
      refreshChildProps( new DefaultPropertiesEditorPanel( null ) );
      _delete.setEnabled( false );
      refreshChildrenList( true );
      selectedIndex = Math.min( selectedIndex, _childrenList.getModel().getSize() - 1 );
      _childrenList.setSelectedIndex( selectedIndex );
      selectChild();
      revalidate();
      repaint();
      _isAutomaticSelection = wasAuto;
    }
  }

  protected void callRemoveChildOnOwner( XmlTag child ) {
    // Protected hook so subclasses can change how a child is removed from the owner node.
    _owner.removeNonDisplayedModelChild( child, _owner.resolveXmlNode() );
  }

  public List<XmlFieldDeclaration> getChildTypes() {
    return _childTypes;
  }

  private class ChildSelectionListener implements ListSelectionListener
  {
    public void valueChanged( ListSelectionEvent listSelectionEvent )
    {
      if( !_suppressChildRefresh ) {
        selectChild();
      }
    }
  }

  private class AddChildListener implements ActionListener
  {
    public void actionPerformed( ActionEvent actionEvent )
    {
      // Pending cell edits are saved before adding, so they are applied to the current child
      // before its panel is replaced.
      PropertyCellEditor.saveUnpersistedEdits();
      addChild();
    }
  }

  private class DeleteChildListener implements ActionListener
  {
    public void actionPerformed( ActionEvent actionEvent )
    {
      if( openForEdit() ) {
        deleteChild();
      }
    }
  }

  private class MoveChildUpListener implements ActionListener
  {
    public void actionPerformed( ActionEvent actionEvent )
    {
      if( openForEdit() ) {
        PropertyCellEditor.saveUnpersistedEdits();
        moveSelectedChildUp();
        updateUpDownButtons();
      }
    }
  }

  private class MoveChildDownListener implements ActionListener
  {
    public void actionPerformed( ActionEvent actionEvent )
    {
      if( openForEdit() ) {
        PropertyCellEditor.saveUnpersistedEdits();
        moveSelectedChildDown();
        updateUpDownButtons();
      }
    }
  }

  private class AddChildTypeListener implements ActionListener
  {
    private XmlFieldDeclaration _type;

    public AddChildTypeListener( XmlFieldDeclaration type )
    {
      _type = type;
    }

    public void actionPerformed( ActionEvent actionEvent )
    {
      doAddChild( _type );
    }
  }

  protected class ExternalChildChangeListener implements XMLNodePanelChangeListener {
    public void nodeChanged( XMLNodePanel node ) {
      // When the changed node contains the selected child, selection events during the reload are
      // ignored so that child's panel is kept instead of rebuilt. The flag is cleared after the
      // reload.
      if( PCFPsiUtil.contains( node.resolveXmlNode(), _selectedChild ) ) {
        _suppressChildRefresh = true;
      }
      refreshChildrenList( false );
      _suppressChildRefresh = false;
    }
  }

  /**
   * Returns the selected tag's XML text, or null when the selected value is not a tag, so that no
   * transfer is created.
   */
  private String getTextToCopy( JComponent c )
  {
    JList list = (JList)c;
    Object value = list.getSelectedValue();
    if( value instanceof XmlTag ) {
      XmlTag node = (XmlTag)value;
      return node.getText();
    }
    else {
      return null;
    }
  }

  private void doPaste( String data )
  {
    // Parses the text into a tag in the owner's project and adds it only if canAdd accepts it.
    XmlTag node = PCFPsiUtil.createValidTopTagFromText( getOwner().getProject(), data );
    if( canAdd( node ) ) {
      doAddChild( node );
    }
  }

  protected boolean canAdd( XmlTag node )
  {
    // Accepts a tag only when its declaration under the owner node is one of this panel's child
    // types.
    return _childTypes.contains( PCFPsiUtil.getFieldDeclaration( _owner.resolveXmlNode(), node ) );
  }

  private class ChildListTransferHandler extends TransferHandler
  {
    public int getSourceActions( JComponent c )
    {
      return DnDConstants.ACTION_COPY_OR_MOVE;
    }

    protected Transferable createTransferable( JComponent c )
    {
      String textToCopy = getTextToCopy( c );
      return textToCopy == null ? null : new StringSelection( textToCopy );
    }

    protected void exportDone( JComponent source, Transferable data, int action )
    {
      // After a move, the currently selected child is deleted from this list.
      if( action == DnDConstants.ACTION_MOVE ) {
        deleteChild();
      }
    }

    public boolean canImport( JComponent comp, DataFlavor[] transferFlavors )
    {
      // Any transfer offering plain string data is accepted here; whether the text forms a valid
      // child is checked later in doPaste.
      return ArrayUtils.contains( transferFlavors, DataFlavor.stringFlavor );
    }

    public boolean importData( JComponent comp, Transferable t )
    {
      // Returns true once doPaste has run, even if canAdd rejected the tag. Unignorable exceptions
      // are rethrown as they are, and others are wrapped in a runtime exception.
      try {
        String data = (String)t.getTransferData( DataFlavor.stringFlavor );
        doPaste( data );
        return true;
      }
      catch( Exception e ) {
        ExceptionHandling.rethrowUnignorableExceptions( e );
        throw ExceptionHandling.wrapAsRuntimeException( e );
      }
    }
  }
}
