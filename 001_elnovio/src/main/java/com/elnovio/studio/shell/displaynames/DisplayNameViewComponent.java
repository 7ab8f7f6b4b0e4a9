/*
 * Builds the Swing view for editing an entity's display names. It is a split pane with a columns
 * editor on top and, below it, a toolbar and one tab per display name; each tab holds a type field
 * and a Gosu expression editor. Per-node widgets are kept in two maps keyed by the node. These
 * maps are filled as tabs are built and emptied on tab removal or refresh. Call generateMainPanel
 * before any method that touches the tabs, the buttons or the split pane, since those fields are
 * only set there. Every text edit is gated by the actions' acceptEdit prompt, and
 * commitEditorChanges writes editor text back into the nodes.
 */
package com.elnovio.studio.shell.displaynames;

import com.elnovio.pl.system.entity.displayName.DisplayNameNode;
import com.elnovio.pl.system.entity.displayName.EntityNode;
import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.editor.AbstractLineInfoManager;
import com.elnovio.studio.intellitext.EditorContextMenuHandler;
import com.elnovio.studio.editor.GosuEditor;
import com.elnovio.studio.editor.ScriptChangeHandler;
import com.elnovio.studio.editor.SimpleDocumentFilter;
import com.elnovio.studio.intellitext.PromptPreFilter;
import com.elnovio.studio.shell.StudioConfiguration;
import com.elnovio.studio.splitpane.SplitPane;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.ToolBar;
import com.elnovio.studio.util.XPToolBarButton;

import gw.lang.debugger.BreakPoint;
import gw.lang.parser.ISymbolTable;
import gw.lang.parser.ScriptabilityModifiers;
import gw.lang.parser.TypelessScriptPartId;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;

import org.apache.commons.lang.ObjectUtils;

public class DisplayNameViewComponent
{
  // model
  private EntityNode _displayNameEntity;
  private DisplayNameViewActions _actions;

  // view
  private Map<DisplayNameNode, GosuEditor> _editors = new HashMap<DisplayNameNode, GosuEditor>();
  /**
   * Tab panel per node, kept so removeDisplayNameTab can find the component to remove from the
   * tabbed pane.
   */
  private Map<DisplayNameNode, JComponent> _displayNameComponents = new HashMap<DisplayNameNode, JComponent>();

  private XPToolBarButton _addDisplayNameButton;
  private XPToolBarButton _removeDisplayNameButton;
  private XPToolBarButton _duplicateDisplayNameButton;
  private JTabbedPane _displayNameTabs;
  private AtomicUndoManager _undoMgr;
  private JComponent _columnsPane;
  private SplitPane _mainPanel;

  public DisplayNameViewComponent(EntityNode displayNameEntity, DisplayNameViewActions actions,
                                  AtomicUndoManager undoMgr)
  {
    _displayNameEntity = displayNameEntity;
    _actions = actions;
    _undoMgr = undoMgr;
  }

  public JComponent generateMainPanel()
  {
    _columnsPane = createColumnsPane();
    // The columns pane is the top half and the display-name pane the bottom half, matching the
    // setTop/setBottom calls in refresh.
    _mainPanel = new SplitPane( 1, _columnsPane, createDisplayNamesPane());
    _mainPanel.setTextured(true);
    _mainPanel.setPosition(30);
    return _mainPanel;
  }

  private JComponent createColumnsPane()
  {
    // Column edits go through the same acceptEdit prompt as the expression editors, so both halves
    // share one gate.
    return new DisplayNameColumnsEditorPanel( _displayNameEntity, _undoMgr, new PromptPreFilter() {
      public boolean acceptEdit()
      {
        return _actions.acceptEdit();
      }
    } );
  }

  public JComponent getColumnsPane()
  {
    return _columnsPane;
  }

  /**
   * Reverses getTabTitle: the title "Default" becomes a null type, and ObjectUtils.equals matches
   * it null-safely. For example, "Default" finds the node whose type is null, and "Short" finds
   * the node typed "Short". Returns null when no node matches; if two nodes share a type, map
   * order decides which one is returned.
   */
  public GosuEditor getDisplayNameEditor( String title )
  {
    String tabTitle = title;
    // The title must not be null, because equals is called on it directly.
    if( title.equals( "Default" ) )
    {
      tabTitle = null;
    }
    for ( Map.Entry<DisplayNameNode, GosuEditor> entry: _editors.entrySet() )
    {
      DisplayNameNode displayName = entry.getKey();
      if( ObjectUtils.equals( displayName.getType(), tabTitle ) )
      {
        return entry.getValue();
      }
    }
    return null;
  }

  private JComponent createDisplayNamesPane()
  {
    JPanel panel = new JPanel( new BorderLayout() );
    panel.add( createDisplayNamesToolbar(), BorderLayout.NORTH );
    panel.add( createDisplayNameTabs(), BorderLayout.CENTER );
    return panel;
  }

  private JComponent createDisplayNamesToolbar()
  {
    _addDisplayNameButton = new XPToolBarButton( _actions.createAddAction() );
    _addDisplayNameButton.setText( StudioDisplayKeys.instance().resolve( "DisplayNameViewComponent.Add_Name" ) );
    
    _duplicateDisplayNameButton = new XPToolBarButton(_actions.createDuplicateAction() );
    _duplicateDisplayNameButton.setText( StudioDisplayKeys.instance().resolve( "DisplayNameViewComponent.Duplicate_Name" ) );

    _removeDisplayNameButton = new XPToolBarButton( _actions.createRemoveAction() );
    _removeDisplayNameButton.setText( StudioDisplayKeys.instance().resolve( "DisplayNameViewComponent.Remove_Name" ) );

    ToolBar toolbar = new ToolBar();
    toolbar.add( _addDisplayNameButton );
    toolbar.addSeparator();
    toolbar.add( _duplicateDisplayNameButton );
    toolbar.addSeparator();
    toolbar.add( _removeDisplayNameButton );
    // Only show toolbar in internal mode
    toolbar.setVisible( StudioConfiguration.getInstance().isInInternalMode() );
    return toolbar;
  }

  private JComponent createDisplayNameTabs()
  {
    _displayNameTabs = new JTabbedPane();

    // Tabs are added in the entity's list order, so tab index n holds list element n;
    // getSelectedDisplayName depends on this.
    List<DisplayNameNode> displayNames = _displayNameEntity.getDisplayNames();
    for(DisplayNameNode displayName : displayNames)
    {
      _displayNameTabs.add(getTabTitle(displayName), createNamePane(displayName));
    }
    // Enabling of the remove and duplicate buttons is re-checked on any bound property change of
    // the tabbed pane.
    _displayNameTabs.addPropertyChangeListener( new PropertyChangeListener()
    {
      public void propertyChange( PropertyChangeEvent evt )
      {
        updateButtons();
      }
    } );
    return _displayNameTabs;
  }

  /**
   * A null type is shown as "Default", so the unnamed display name still gets a readable tab.
   */
  private String getTabTitle(DisplayNameNode displayName)
  {
    if(displayName.getType() == null)
    {
      return "Default";
    }
    else
    {
      return displayName.getType();
    }
  }

  private JComponent createNamePane(DisplayNameNode displayName)
  {
    JPanel namePanel = new JPanel();
    namePanel.setLayout(new BorderLayout());

    namePanel.add(createPropertiesPanel(displayName), BorderLayout.NORTH);
    namePanel.add(createEditorPane(displayName), BorderLayout.CENTER);

    // A node added twice overwrites its earlier entry, leaving only the newest panel reachable for
    // removal.
    _displayNameComponents.put(displayName, namePanel);
    return namePanel;
  }

  private JComponent createEditorPane(DisplayNameNode displayName)
  {
    // Each editor gets its own fresh symbol table; updateEditors later replaces them all.
    ISymbolTable symTable = _actions.createSymbolTable();
    GosuEditor editor = new GosuEditor( new DisplayNameLineInfoManager(), symTable, _undoMgr,
                                        ScriptabilityModifiers.SCRIPTABLE,
                                        EditorContextMenuHandler.instance(), false, false );
    _editors.put( displayName, editor );
    try
    {
      String expression = displayName.getExpression();
      if( expression == null )
      {
        expression = "";
      }
      // A failed read is reported to the user, and the editor is still wired up and returned.
      editor.read( new TypelessScriptPartId( "Name" ), expression,
                   StudioDisplayKeys.instance().resolve( "DisplayNameViewComponent.Entity_Name" ) );
    }
    catch( IOException e )
    {
      MessageDisplay.displayError( e );
    }

    AbstractDocument doc = (AbstractDocument)editor.getEditor().getDocument();
    // Before a change is applied, the filter asks the actions whether editing is allowed. It
    // records that a prompt is in progress and what the last answer was, and exposes both to the
    // base filter through the two overrides.
    doc.setDocumentFilter( new SimpleDocumentFilter()
    {
      public boolean _wasLastPromptAccepted;
      public boolean _isPromptingForEdit;
      public boolean acceptEdit( String insertedText )
      {
        _isPromptingForEdit = true;
        try
        {
          boolean rtn = _actions.acceptEdit();
          _wasLastPromptAccepted = rtn;
          return rtn;
        }
        finally
        {
          // Cleared in finally so a throwing acceptEdit cannot leave the filter stuck in the
          // prompting state.
          _isPromptingForEdit = false;
        }
      }

      protected boolean isPromptingForEdit()
      {
        return _isPromptingForEdit;
      }

      protected boolean wasLastPromptAccepted()
      {
        return _wasLastPromptAccepted;
      }
    } );

    ScriptChangeHandler changeHandler = new ScriptChangeHandler(_undoMgr);
    // Text edits are routed into the shared undo manager, so they undo alongside column edits.
    changeHandler.establishUndoableEditListener(editor);
    
    return editor;
  }

  private void updateButtons()
  {
    // JTabbedPane reports -1 when no tab is selected, for example after the last tab is removed.
    if(_displayNameTabs.getSelectedIndex() == -1)
    {
      _removeDisplayNameButton.setEnabled( false );
      _duplicateDisplayNameButton.setEnabled( false );
    }
    else
    {
      _removeDisplayNameButton.setEnabled( true );
      _duplicateDisplayNameButton.setEnabled( true );
    }
  }

  private JComponent createPropertiesPanel(DisplayNameNode displayName)
  {
    Box panel = new Box( BoxLayout.LINE_AXIS );
    panel.setBorder(new EmptyBorder(3, 3, 3, 3));

    JLabel label = new JLabel( StudioDisplayKeys.instance().resolve( "DisplayNameViewComponent.Type" ) );
    label.setFont( label.getFont().deriveFont( Font.BOLD ) );
    panel.add( label );
    panel.add( Box.createRigidArea( new Dimension( 5, 0 ) ) );

    // A null type gives an empty field, which round-trips back to null through the listener below.
    final JTextField typeBox = new JTextField( displayName.getType() );
    typeBox.getDocument().addDocumentListener( new DocumentListener() {
      // All three callbacks do the same work: empty text is stored as a null type and the tab is
      // titled "Default". Otherwise the text is both the type and the title. The title goes to the
      // selected tab, which relies on this field's tab being the one selected while the user
      // types.
      public void insertUpdate( DocumentEvent e )
      {
        String text = typeBox.getText();
        DisplayNamesController.instance().setType( displayName, text.length() > 0 ? text : null );
        _displayNameTabs.setTitleAt( _displayNameTabs.getSelectedIndex(),
                                     text.length() > 0? text : "Default" );
      }

      public void removeUpdate( DocumentEvent e )
      {
        String text = typeBox.getText();
        DisplayNamesController.instance().setType( displayName, text.length() > 0 ? text : null );
        _displayNameTabs.setTitleAt( _displayNameTabs.getSelectedIndex(),
                                     text.length() > 0? text : "Default" );
      }

      public void changedUpdate( DocumentEvent e )
      {
        String text = typeBox.getText();
        DisplayNamesController.instance().setType( displayName, text.length() > 0 ? text : null );
        _displayNameTabs.setTitleAt( _displayNameTabs.getSelectedIndex(),
                                     text.length() > 0? text : "Default" );
      }
    } );
    // The width is capped at 150 while the height is left unbounded, so the line-axis Box does not
    // stretch the field across the row.
    typeBox.setMaximumSize( new Dimension( 150, Integer.MAX_VALUE ) );
    panel.add( typeBox );

    // Only show properties in internal mode
    panel.setVisible( StudioConfiguration.getInstance().isInInternalMode() );

    return panel;
  }

  /**
   * Gives every open editor a newly built symbol table from the actions.
   */
  public void updateEditors()
  {
    for (GosuEditor editor : _editors.values()) {
      editor.resetSymbolTable(_actions.createSymbolTable());
    }
  }

  /**
   * Copies each editor's current text into its node; an IOException from setText stops the loop,
   * leaving later nodes unchanged.
   */
  public void commitEditorChanges() throws IOException
  {
    for( Map.Entry<DisplayNameNode, GosuEditor> entry: _editors.entrySet() )
    {
      entry.getKey().setText(entry.getValue().getText());
    }
  }

  /**
   * True as soon as one editor's text differs from its node's expression, compared null-safely.
   */
  public boolean areEditorsDirty()
  {
    for( Map.Entry<DisplayNameNode, GosuEditor> entry: _editors.entrySet() )
    {
      if( !ObjectUtils.equals(entry.getKey().getExpression(), entry.getValue().getText() ) )
      {
        return true;
      }
    }
    return false;
  }


  public DisplayNameNode getSelectedDisplayName()
  {
    // Uses the selected tab index as a list index, so it only holds while tabs and getDisplayNames
    // stay in the same order. An index of -1 makes get throw.
    return _displayNameEntity.getDisplayNames().get(_displayNameTabs.getSelectedIndex());
  }

  public void addDisplayNameTab(DisplayNameNode node)
  {
    // The new tab is appended last, so index alignment holds only if the node is also last in the
    // entity's list.
    _displayNameTabs.add( getTabTitle(node), createNamePane(node) );
  }

  public void removeDisplayNameTab(DisplayNameNode node)
  {
    // Removes the node from the view and from both maps; the entity's own list is not touched
    // here.
    _displayNameTabs.remove(_displayNameComponents.get(node));
    _displayNameComponents.remove(node);
    _editors.remove(node);
  }

  /**
   * Rebinds the view to another entity while reusing the split pane. The maps are cleared before
   * the rebuild so that no editor from the old entity is committed or dirty-checked. Both panes
   * are then rebuilt, which creates new tabs and toolbar buttons.
   */
  public void refresh(EntityNode newEntityNode)
  {
    _displayNameEntity = newEntityNode;
    _actions.setEntityNode(newEntityNode);
    _displayNameComponents.clear();
    _editors.clear();

    _mainPanel.clearTop();
    _mainPanel.clearBottom();
    _columnsPane = createColumnsPane();
    _mainPanel.setTop(_columnsPane);
    _mainPanel.setBottom(createDisplayNamesPane());
  }

  /**
   * Line info for a plain expression editor: no line ever has a breakpoint or execution point, and
   * gutter clicks are ignored.
   */
  private static class DisplayNameLineInfoManager extends AbstractLineInfoManager
  {
    protected boolean isBreakpointAtLine( int iLine )
    {
      return false;
    }

    protected boolean isExecPointAtLine( int iLine )
    {
      return false;
    }

    protected BreakPoint getBreakpointAtLine( int iLine )
    {
      return null;
    }

    protected BreakPoint getExecPointAtLine( int iLine )
    {
      return null;
    }

    public void handleLineClick( MouseEvent e, int iLine, int iX, int iY )
    {
    }
  }
}
