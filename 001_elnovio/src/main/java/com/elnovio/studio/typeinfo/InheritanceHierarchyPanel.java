/*
 * Shows the inheritance tree of the type at the editor caret in one of three modes. preamble must
 * run first: it sets the type info and the mode, and refreshTree reads both to build the tree
 * through InheritanceHierarchyPanelDelegate. Toolbar buttons and the automator change the mode
 * through setDisplayType, which rebuilds the tree and then notifies change listeners. The last
 * chosen mode sits in a static field shared by all panels, so the next panel opens in it.
 */
package com.elnovio.studio.typeinfo;

import com.elnovio.studio.SourceInfoTree;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.editor.IScriptEditor;
import com.elnovio.studio.api.shell.IEditableLabel;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.editor.GosuEditor;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.XPToolBarButton;

import gw.lang.GosuShop;
import gw.lang.parser.IParseTree;
import gw.lang.parser.expressions.ITypeLiteralExpression;
import gw.lang.reflect.IErrorType;
import gw.lang.reflect.IType;
import gw.lang.reflect.ITypeInfo;
import gw.lang.tidb.IFeatureInfoId;

import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;

/**
 * Displays the class inheritance hierarchy.
 */
public class InheritanceHierarchyPanel extends AbstractHierarchyPanel implements IEditableLabel {

  protected enum DisplayType {
    ClassHierarchy,
    Supertypes,
    Subtypes,
  }

  /**
   * Static and shared by every panel; Subtypes until a mode is chosen.
   */
  private static DisplayType lastDisplayType = DisplayType.Subtypes;

  // ------ instance variables ------
  private ITypeInfo _typeInfo;
  /**
   * Null until preamble or setDisplayType runs; getDisplayName also needs _typeInfo, which only
   * preamble sets.
   */
  private DisplayType _displayType;

  public InheritanceHierarchyPanel(GosuEditor gosuEditor) throws HeadlessException {
    super(gosuEditor);
  }

  public String getDisplayName() {
    // Resolves a mode-specific key with the type's display name, for example the "Subtypes_of_"
    // key for Subtypes.
    return getDisplayTypeDisplayString( _typeInfo.getDisplayName() );
  }

  protected String getFireIDSuffix() {
    return _typeInfo.getDisplayName();
  }

  private String getDisplayTypeDisplayString(String displayName) {
    if (_displayType == DisplayType.Subtypes) {
      return StudioDisplayKeys.instance().resolve("InheritanceHierarchyPanel.Subtypes_of_", displayName);
    } else if (_displayType == DisplayType.Supertypes) {
      return StudioDisplayKeys.instance().resolve("InheritanceHierarchyPanel.Supertypes_of_", displayName);
    } else if (_displayType == DisplayType.ClassHierarchy) {
      return StudioDisplayKeys.instance().resolve("InheritanceHierarchyPanel.Class_Hierarchy_for_", displayName);
    } else {
      // Also reached while _displayType is still null.
      throw new IllegalArgumentException( "Unknown display type: " + _displayType);
    }
  }

  /**
   * Package-private so the automator can call it. The fields must be set before refreshTree reads
   * them, and listeners run after the rebuild so they see the new title.
   */
  void setDisplayType( DisplayType displayType ) {
    _displayType = displayType;
    lastDisplayType = displayType;
    refreshTree();

    // The list is created only on the first addChangeListener.
    if (_changeListeners != null) {
      for (ChangeListener changeListener : _changeListeners) {
        changeListener.stateChanged(new ChangeEvent(this));
      }
    }
  }

  @Override
  protected boolean preamble(IScriptEditor scriptEditor) {
    // A null result means the caret is not on parsed code; the user is told and the panel does not
    // open.
    IParseTree parseTree = scriptEditor.getDeepestLocationAtCaret();
    if( parseTree == null ) {
      MessageDisplay.displayInformation(StudioDisplayKeys.instance().resolve("InheritanceHierarchyPanel.Please_move_your_caret_i"));
      return false;
    }
    // A type literal under the caret selects that type; if it resolves to an error type, the
    // caret's enclosing type is used instead.
    if( parseTree.getParsedElement() instanceof ITypeLiteralExpression ) {
      IType type = ((ITypeLiteralExpression) parseTree.getParsedElement()).getType().getType();
      if( !(type instanceof IErrorType) ) {
        _typeInfo = type.getTypeInfo();
      }
      else {
        _typeInfo = parseTree.getEnclosingType().getTypeInfo();
      }
    }
    else {
      _typeInfo = parseTree.getEnclosingType().getTypeInfo();
    }
    // Restores the last mode chosen in any panel.
    _displayType = lastDisplayType;
    return true;
  }

  @Override
  protected JToolBar createToolbar() {
    JToolBar toolbar = new JToolBar();
    toolbar.setFloatable( false );
    // One button per enum constant, in declaration order.
    for( DisplayType displayType : DisplayType.values() ) {
      // Path built from the constant name, for example ".../hierarchy/Supertypes.png".
      String imgLocation = "/com/elnovio/studio/resources/images/hierarchy/" + displayType + ".png";
      URL imageURL = getClass().getResource(imgLocation);
      DisplayTypeButton button = new DisplayTypeButton( displayType );
      toolbar.add( button );

      button.addActionListener( new ActionListener() {
        public void actionPerformed( ActionEvent e ) {
          // The source is the button this listener was added to.
          assert e.getSource() instanceof DisplayTypeButton;
          DisplayTypeButton button = (DisplayTypeButton) e.getSource();
          setDisplayType( button.getDisplayType() );
        }
      } );

      //Look for the image.
      if( imageURL != null ) {                      //image found
        button.setIcon( new ImageIcon( imageURL, displayType.toString() ) );
      }
      else {                                     //no image found
        // Without an image resource, the button shows the constant name as text.
        button.setText( displayType.toString() );
      }
    }
    return toolbar;
  }


  protected Icon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/FileClass.png");
  }

  protected TreeWillExpandListener getTreeWillExpandListener() {
    return new TreeWillExpandListener() {
          public void treeWillExpand( TreeExpansionEvent event ) throws ExpandVetoException {
            //do nothing for now
          }
          // Vetoes every collapse, so together with shouldExpandAll the tree stays fully open.
          public void treeWillCollapse( TreeExpansionEvent event ) throws ExpandVetoException {
            throw new ExpandVetoException( event );
          }
        }
                  ;
  }

  @Override
  protected void refreshTree() {
    // Creates the node for the current type; the delegate builds around it. Root and node are the
    // same in Subtypes and Supertypes, while in ClassHierarchy the root is the topmost supertype.
    IFeatureInfoId typeInfoID = GosuShop.getFeatureInfoRecordFactory().generateID(_typeInfo);
    SourceInfoTree thisSourceInfoTree = new SourceInfoTree(new InheritanceHierarchyPanelDelegate.ClassInfoNode(typeInfoID));
    SourceInfoTree rootSourceInfoTree = InheritanceHierarchyPanelDelegate.constructSourceInfoTree(_displayType, _typeInfo, thisSourceInfoTree);
    updateTree(rootSourceInfoTree, thisSourceInfoTree);
  }

  @Override
  protected boolean shouldExpandAll() {
    return true;
  }

  /**
   * Toolbar button that carries its mode; the tooltip is the constant name.
   */
  private static class DisplayTypeButton extends XPToolBarButton {
    private final DisplayType _displayType;

    public DisplayTypeButton( DisplayType displayType ) {
      _displayType = displayType;
      setToolTipText( displayType.toString() );
    }

    public DisplayType getDisplayType() {
      return _displayType;
    }
  }

  public IInheritanceHierarchyPanelAutomator getAutomator() {
    // Pairs the panel's tree automator with this panel and wraps the result in SafeAutomatorProxy.
    return SafeAutomatorProxy.get( IInheritanceHierarchyPanelAutomator.class,
                                   new InheritanceHierarchyPanelAutomator( _treeAutomator, this ) );
  }

  public void setDisplayName(String strDisplayName)
  {
    // The title is derived from the type and mode, so it cannot be set.
    throw new UnsupportedOperationException();
  }

  public void setIcon(Icon icon, int iIconType)
  {
    throw new UnsupportedOperationException();
  }

  /**
   * Null until the first listener is added; removal and notification both check for null.
   */
  private List<ChangeListener> _changeListeners;

  @SuppressWarnings("AccessStaticViaInstance")
  public void addChangeListener(ChangeListener l)
  {
    if (_changeListeners == null)
    {
      _changeListeners = new ArrayList<ChangeListener>();
    }
    _changeListeners.add(l);
  }

  @SuppressWarnings("AccessStaticViaInstance")
  public void removeChangeListener(ChangeListener l)
  {
    if (_changeListeners != null)
    {
      _changeListeners.remove(l);
    }
  }
}
