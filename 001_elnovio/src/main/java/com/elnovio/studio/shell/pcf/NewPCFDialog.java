/*
 * A modal dialog that collects a file name, an optional mode and a template for a new PCF file.
 * The constructor builds three parts: a name row with a suffix label, a mode field, and a tree of
 * templates from getTemplates; OK and Cancel buttons sit at the bottom. getTemplates must run
 * before getDefaultSelectionPath, because it fills _defaultSelection; the constructor guarantees
 * this by building the tree first. OK checks the name and mode against the type system, then sets
 * _ok and hides the dialog. Callers then read isOk, getFilename, getName, getMode and getTemplate.
 */
package com.elnovio.studio.shell.pcf;

import com.elnovio.pl.web.config.IPCFType;
import com.elnovio.pl.web.config.PCFElementConfig;
import com.elnovio.pl.web.config.SectionWidgetConfig;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.manager.StudioPCFRenderingKit;
import com.elnovio.studio.util.DesktopProperties;
import com.elnovio.studio.util.IdentifierTextField;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.StudioUtilities;

import gw.lang.reflect.TypeSystem;
import gw.xml.parser2.PLXMLNode;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.commons.lang.StringUtils;

/**
 * Dialog for creating a new PCF file.
 */
public class  NewPCFDialog
  extends JDialog
{
  /**
   * Raw name text typed by the user; getName adds the suffix to it.
   */
  JTextField _name;

  /**
   * Shows the selected template's suffix and is also the source getName reads it from, so the
   * label text is part of the result, not just decoration.
   */
  JLabel _suffix;

  /**
   * Enabled only when the selected template allows a mode; getMode returns null while it is
   * disabled.
   */
  private JTextField _mode;

  /**
   * Template tree whose hidden root holds one node per template, each node's user object being a
   * PCFNodeCreatorTemplate.
   */
  JTree _templateList;

  /**
   * Becomes true only when OK passes the uniqueness check; Cancel leaves it false.
   */
  private boolean _ok;

  private File _rootDir;

  /**
   * Root-to-Page path set as a side effect of getTemplates and used to preselect Page.
   */
  private Object[] _defaultSelection;
  
  /**
   * Enabled only while the name is non-empty and a tree node is selected.
   */
  private JButton _okButton;

  public NewPCFDialog( Frame owner, File rootDir )
  {
    super( owner, StudioDisplayKeys.instance().resolve( "NewPCFDialog.New_PCF_File" ), true );
    _rootDir = rootDir;

    getContentPane().setLayout( new BorderLayout() );

    Box p = new Box( BoxLayout.PAGE_AXIS );
    p.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
    Box namePanel = new Box( BoxLayout.LINE_AXIS );
    namePanel.setBorder( BorderFactory.createEmptyBorder( 0, 0, 3, 0 ) );
    namePanel.add( new JLabel( StudioDisplayKeys.instance().resolve( "NewPCFDialog.File_name_" ) ) );
    _name = new IdentifierTextField( false, true );
    _name.getDocument().addDocumentListener( new DocumentListener()
    {
      public void insertUpdate( DocumentEvent e )
      {
        // All three document callbacks repeat this check, so every insert, removal or attribute
        // change re-evaluates whether OK may be pressed.
        _okButton.setEnabled( _name.getText().length() > 0 &&
          _templateList.getLastSelectedPathComponent() != null );
      }


      public void removeUpdate( DocumentEvent e )
      {
        _okButton.setEnabled( _name.getText().length() > 0 &&
          _templateList.getLastSelectedPathComponent() != null );
      }


      public void changedUpdate( DocumentEvent e )
      {
        _okButton.setEnabled( _name.getText().length() > 0 &&
          _templateList.getLastSelectedPathComponent() != null );
      }
    } );
    namePanel.add( _name );
    // The initial suffix and mode state come from getDefaultTemplate rather than the tree, because
    // the selection listener is added only after the default selection is set and so never fires
    // for it.
    _suffix = new JLabel( getDefaultTemplate().getSuffix() );
    _suffix.setPreferredSize( new Dimension( 200, 20 ) );
    namePanel.add( _suffix );
    p.add( namePanel );
    Box modePanel = new Box( BoxLayout.LINE_AXIS );
    modePanel.add( new JLabel( StudioDisplayKeys.instance().resolve( "NewPCFDialog.Mode_" ) ) );
    _mode = new JTextField();
    _mode.setEnabled( getDefaultTemplate().allowsMode() );
    modePanel.add( _mode );
    p.add( modePanel );
    getContentPane().add( p, BorderLayout.NORTH );

    JPanel parent = new JPanel( new BorderLayout() );
    JLabel l = new JLabel( StudioDisplayKeys.instance().resolve( "NewPCFDialog.File_type_" ) );
    l.setBorder( BorderFactory.createEmptyBorder( 0, 5, 2, 0 ) );
    parent.add( l, BorderLayout.NORTH );
    _templateList = new JTree( getTemplates() );
    // The selection model is replaced before the mode is set, since the mode is applied to
    // whatever model getSelectionModel returns; setting it first would lose it with the old model.
    _templateList.setSelectionModel( new LeafNodeTreeSelectionModel() );
    _templateList.getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
    _templateList.setRootVisible( false );
    _templateList.setShowsRootHandles( true );

    DefaultTreeCellRenderer renderer = new NewPCFTreeCellRenderer();
    // An empty icon serves as the fallback leaf icon; NewPCFTreeCellRenderer replaces it per node
    // with the template's own icon.
    Icon icon = new ImageIcon();
    renderer.setLeafIcon( icon );
    // Null open and closed icons leave non-leaf rows without a folder icon.
    renderer.setOpenIcon( null );
    renderer.setClosedIcon( null );
    _templateList.setCellRenderer( renderer );
    _templateList.setRowHeight( 18 );
    _templateList.setSelectionPath( new TreePath( getDefaultSelectionPath() ) );
    _templateList.addTreeSelectionListener( new TreeSelectionListener()
    {

      public void valueChanged( TreeSelectionEvent event )
      {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)_templateList.getLastSelectedPathComponent();
        if( node != null )
        {
          PCFNodeCreatorTemplate template = (PCFNodeCreatorTemplate)node.getUserObject();
          _suffix.setText( template.getSuffix() );
          _mode.setEnabled( template.allowsMode() );
          // A node is selected here, so only the name decides OK; the suffix and mode availability
          // follow the newly chosen template.
          _okButton.setEnabled( _name.getText().length() > 0 );
        }
        else
        {
          // A cleared selection always disables OK, whatever the name holds.
          _okButton.setEnabled( false );
        }
      }
    } );
    

    JScrollPane scroll = new JScrollPane( _templateList );
    scroll.setBorder( BorderFactory.createCompoundBorder(
        BorderFactory.createEmptyBorder( 0, 5, 0, 5 ),
        BorderFactory.createLineBorder( DesktopProperties.CONTROL_SHADOW.get() ) ) );
    parent.add( scroll, BorderLayout.CENTER );

    getContentPane().add( parent, BorderLayout.CENTER );

    _okButton = new JButton( StudioDisplayKeys.instance().resolve( "NewPCFDialog.OK" ) );
    _okButton.setEnabled( false );
    _okButton.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        // Only the text before the first "|" counts as the mode, e.g. "edit|view" is checked as
        // "edit", matching what getFilename writes.
        String mode = getMode();
        if( mode != null && mode.length() > 0 && mode.contains( "|" ) )
        {
          mode = mode.substring( 0, mode.indexOf( "|" ) );
        }

        // On a clash the dialog warns and stays open, so the user can change the name or mode
        // without losing the other inputs.
        if( !isUnique( getName(), mode ) )
        {
          String modeString = "";
          if( !StringUtils.isEmpty( mode ) )
          {
            MessageDisplay.displayWarning( StudioDisplayKeys.instance().resolve( "NewPCFDialog.A_PCF_file_with_the_name_m", getName(), mode ) );
          }
          else
          {
            MessageDisplay.displayWarning( StudioDisplayKeys.instance().resolve( "NewPCFDialog.A_PCF_file_with_the_name__", getName() ) );
          }

          return;
        }

        String filename = getFilename();
        // _ok is set before close, so a caller reading isOk after the modal call returns sees the
        // accepted state.
        if( filename != null && filename.length() != 0 )
        {
          _ok = true;
          close();
        }
      }
    } );
    JButton cancel = new JButton( StudioDisplayKeys.instance().resolve( "NewPCFDialog.Cancel" ) );
    cancel.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        close();
      }
    } );

    // Pressing Enter goes to OK, which is subject to the same enabled state as a click.
    getRootPane().setDefaultButton( _okButton );

    JPanel bottom = new JPanel( new FlowLayout( FlowLayout.RIGHT, 2, 0 ) );
    bottom.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
    bottom.add( _okButton );
    bottom.add( cancel );

    getContentPane().add( bottom, BorderLayout.SOUTH );

    setSize( 400, 300 );
    // Sizing must precede centering, since the position is computed from the window size.
    StudioUtilities.centerWindowInFrame( this, owner );
  }

  private Object[] getDefaultSelectionPath()
  {
    return _defaultSelection;
  }


  /**
   * Builds name, suffix, first mode and extension, e.g. name "Claim", suffix "DV" and mode
   * "edit|view" give "ClaimDV.edit.pcf"; with mode disabled or blank it gives "ClaimDV.pcf".
   */
  public String getFilename()
  {
    String filename = getName();
    String mode = getMode();
    if( mode != null && mode.length() > 0 )
    {
      if( mode.contains( "|" ) )
      {
        mode = mode.substring( 0, mode.indexOf( "|" ) );
      }
      filename += "." + mode;
    }
    filename += ".pcf" ;
    return filename;
  }


  private void close()
  {
    // Hiding ends the modal wait in the caller, and disposing then releases the window resources.
    setVisible( false );
    dispose();
  }

  /**
   * A name with no PCF type behind "pcf." + id is unique; otherwise every mode config of that type
   * is checked. A new modeless file clashes only with an existing modeless config, and a moded
   * file clashes only with a config that has that mode, so modeless and moded files of one name
   * can coexist.
   */
  private boolean isUnique( String id, String mode )
  {
    IPCFType type = (IPCFType)TypeSystem.getByFullNameIfValid( "pcf." + id );
    if( type == null )  return true;

    PCFElementConfig typeConfig = type.getConfig();
    List<PCFElementConfig> configs;
    if( typeConfig instanceof SectionWidgetConfig )
    {
      // Section widgets can have one config per mode, so all of them are checked; other types have
      // a single config.
      configs = ((SectionWidgetConfig)typeConfig).getConfigsForAllModes();
    }
    else
    {
      configs = Collections.singletonList( typeConfig );
    }
    for( PCFElementConfig config : configs )
    {
      if( StringUtils.isEmpty( config.getModeString() ) )
      {
        if( StringUtils.isEmpty( mode ) )
        {
          return false;
        }
      }
      else
      {
        if( !StringUtils.isEmpty( mode ) && config.hasMode( mode ) )
        {
          return false;
        }
      }
    }
    return true;
  }


  public boolean isOk()
  {
    return _ok;
  }


  /**
   * The suffix is added only when not already typed, e.g. "Claim" and "ClaimDV" both become
   * "ClaimDV" for suffix "DV". An empty suffix always matches endsWith, so the name is returned
   * unchanged.
   */
  public String getName()
  {
    String name = _name.getText();
    String suffix = _suffix.getText();

    if( name.endsWith( suffix ) )
    {
      return name;
    }
    return name + suffix;
  }


  public String getMode()
  {
    // Null for templates without a mode, so getFilename and the OK check treat the file as
    // modeless even if stale text remains in the field.
    return _mode.isEnabled() ? _mode.getText() : null;
  }


  public PCFNodeCreatorTemplate getTemplate()
  {
    // Expects a selected node; OK can only be pressed while one is selected, and otherwise this
    // cast chain throws.
    return (PCFNodeCreatorTemplate)((DefaultMutableTreeNode)_templateList.getLastSelectedPathComponent()).getUserObject();
  }


  protected TreeModel getTemplates()
  {
    // The root is hidden by setRootVisible(false), so the templates appear as a flat list of
    // leaves.
    DefaultMutableTreeNode root = new DefaultMutableTreeNode();
    TreeModel model = new DefaultTreeModel( root );

    // Page is held in a variable because it becomes the default selection at the end.
    DefaultMutableTreeNode page = new DefaultMutableTreeNode(
      new PCFEmptyFileTemplate(
        StudioDisplayKeys.instance().resolve( "NewPCFDialog.Page" ),
        "Page", "", false ) );
    root.add( page );

    root.add( new DefaultMutableTreeNode(
      new PCFEmptyFileTemplate(
        StudioDisplayKeys.instance().resolve( "NewPCFDialog.Popup" ),
        "Popup", "Popup", false ) ) );

    root.add( new DefaultMutableTreeNode(
      new PCFEmptyFileTemplate(
        StudioDisplayKeys.instance().resolve( "NewPCFDialog.Accel_Menu_Actions" ),
        "AcceleratedMenuActions", "AcceleratedMenuActions", true ) ) );

    root.add( new DefaultMutableTreeNode(
      new PCFEmptyFileTemplate(
        StudioDisplayKeys.instance().resolve( "NewPCFDialog.Card_View" ),
        "CardViewPanel", "CV", true ) ) );

    root.add( new DefaultMutableTreeNode(
      new PCFEmptyFileTemplate(
        StudioDisplayKeys.instance().resolve( "NewPCFDialog.Chart_View" ),
        "ChartPanel", "Chart", true ) ) );

    root.add( new DefaultMutableTreeNode(
      new PCFEmptyFileTemplate(
        StudioDisplayKeys.instance().resolve( "NewPCFDialog.Detail_View" ),
        "DetailViewPanel", "DV", true ) ) );

    root.add( new DefaultMutableTreeNode(
      new PCFEmptyFileTemplate(
        StudioDisplayKeys.instance().resolve( "NewPCFDialog.Entry_Point" ),
        "EntryPoint", "", false ) ) );

    root.add( new DefaultMutableTreeNode(
      new PCFEmptyFileTemplate(
        StudioDisplayKeys.instance().resolve( "NewPCFDialog.Exit_Point" ),
        "ExitPoint", "", false ) ) );

    root.add( new DefaultMutableTreeNode(
      new PCFEmptyFileTemplate(
        StudioDisplayKeys.instance().resolve( "NewPCFDialog.Info_Bar" ),
        "InfoBar", "InfoBar", true ) ) );

    root.add( new DefaultMutableTreeNode(
      new PCFEmptyFileTemplate(
        StudioDisplayKeys.instance().resolve( "NewPCFDialog.Input_Set" ),
        "InputSet", "InputSet", true ) ) );

    root.add( new DefaultMutableTreeNode(
      new PCFEmptyFileTemplate(
        StudioDisplayKeys.instance().resolve( "NewPCFDialog.List_View" ),
        "ListViewPanel", "LV", true ) ) );

    root.add( new DefaultMutableTreeNode(
      new PCFEmptyFileTemplate(
        StudioDisplayKeys.instance().resolve( "NewPCFDialog.List_Detail_View" ),
        "ListDetailPanel", "", false ) ) );

    root.add( new DefaultMutableTreeNode(
      new PCFEmptyFileTemplate(
        StudioDisplayKeys.instance().resolve( "NewPCFDialog.Location_Group" ),
        "LocationGroup", "", false ) ) );

    root.add( new DefaultMutableTreeNode(
      new PCFEmptyFileTemplate(
        StudioDisplayKeys.instance().resolve( "NewPCFDialog.Menu_Actions_Set" ),
        "MenuActions", "MenuActions", true ) ) );

    root.add( new DefaultMutableTreeNode(
      new PCFEmptyFileTemplate(
        StudioDisplayKeys.instance().resolve( "NewPCFDialog.Menu_Items" ),
        "MenuItemSet", "MenuItemSet", true ) ) );

    root.add( new DefaultMutableTreeNode(
      new PCFEmptyFileTemplate(
        StudioDisplayKeys.instance().resolve( "NewPCFDialog.Menu_Links_Set" ),
        "MenuLinks", "MenuLinks", true ) ) );

    root.add( new DefaultMutableTreeNode(
      new PCFEmptyFileTemplate(
        StudioDisplayKeys.instance().resolve( "NewPCFDialog.Navigation_Forward" ),
        "Forward", "Forward", false ) ) );

    root.add( new DefaultMutableTreeNode(
      new PCFEmptyFileTemplate(
        StudioDisplayKeys.instance().resolve( "NewPCFDialog.Navigation_Tree" ),
        "MenuTree", "MenuTree", false ) ) );

    root.add( new DefaultMutableTreeNode(
      new PCFEmptyFileTemplate(
        StudioDisplayKeys.instance().resolve( "NewPCFDialog.Panel_Row" ),
        "PanelRow", "", false ) ) );

    root.add( new DefaultMutableTreeNode(
      new PCFEmptyFileTemplate(
        StudioDisplayKeys.instance().resolve( "NewPCFDialog.Panel_Set" ),
        "PanelSet", "PanelSet", true ) ) );

    root.add( new DefaultMutableTreeNode(
      new PCFEmptyFileTemplate(
        StudioDisplayKeys.instance().resolve( "NewPCFDialog.Popup_Wizard" ),
        "PopupWizard", "PopupWizard", false ) ) );

    root.add( new DefaultMutableTreeNode(
      new PCFEmptyFileTemplate(
        StudioDisplayKeys.instance().resolve( "NewPCFDialog.Row_Set" ),
        "RowSet", "RowSet", true ) ) );

    root.add( new DefaultMutableTreeNode(
      new PCFEmptyFileTemplate(
        StudioDisplayKeys.instance().resolve( "NewPCFDialog.Screen" ),
        "Screen", "Screen", true ) ) );

    root.add( new DefaultMutableTreeNode(
      new PCFEmptyFileTemplate(
        StudioDisplayKeys.instance().resolve( "NewPCFDialog.Tab_Bar" ),
        "TabBar", "TabBar", false ) ) );

    root.add( new DefaultMutableTreeNode(
      new PCFEmptyFileTemplate(
        StudioDisplayKeys.instance().resolve( "NewPCFDialog.Template_Page" ),
        "TemplatePage", "", false ) ) );

    root.add( new DefaultMutableTreeNode(
     new PCFEmptyFileTemplate(
       StudioDisplayKeys.instance().resolve( "NewPCFDialog.Toolbar_Buttons" ),
       "ToolbarButtonSet", "ToolbarButtonSet", true ) ) );

    root.add( new DefaultMutableTreeNode(
      new PCFEmptyFileTemplate(
        StudioDisplayKeys.instance().resolve( "NewPCFDialog.Wizard" ),
        "Wizard", "Wizard", false ) ) );

    root.add( new DefaultMutableTreeNode(
      new PCFEmptyFileTemplate(
        StudioDisplayKeys.instance().resolve( "NewPCFDialog.Wizard_Steps" ),
        "WizardStepSet", "WizardStepSet", true ) ) );

    root.add( new DefaultMutableTreeNode(
      new PCFEmptyFileTemplate(
        StudioDisplayKeys.instance().resolve( "NewPCFDialog.Wizard_Step_Subgroup" ),
        "WizardStepGroup", "WizardStepGroup", true ) ) );

    root.add( new DefaultMutableTreeNode(
      new PCFEmptyFileTemplate(
        StudioDisplayKeys.instance().resolve( "NewPCFDialog.Worksheet" ),
        "Worksheet", "Worksheet", false ) ) );

    // The path must start at the root so setSelectionPath can resolve it in this model.
    _defaultSelection = new Object[] { root, page };
    return model;
  }

  private PCFNodeCreatorTemplate getDefaultTemplate()
  {
    // Uses the same arguments as the Page node so the initial suffix and mode state agree with the
    // preselected tree node; it is a separate instance, not that node's user object.
    return new PCFEmptyFileTemplate(
      StudioDisplayKeys.instance().resolve( "NewPCFDialog.Page" ),
      "Page", "", false );
  }

  private class NewPCFTreeCellRenderer extends DefaultTreeCellRenderer
  {
    /**
     * The leaf icon is set just before delegating, because the base renderer picks its icon from
     * the current leaf icon during the super call; each template row thus shows the icon
     * configured for its root element type.
     */
    public Component getTreeCellRendererComponent( JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus )
    {
      if (value instanceof DefaultMutableTreeNode) {
        Object o = ((DefaultMutableTreeNode)value).getUserObject();
        if( o instanceof PCFNodeCreatorTemplate) {
          Class<? extends PLXMLNode> rootType = ((PCFNodeCreatorTemplate)o).getRootElementType();
          setLeafIcon( StudioPCFRenderingKit.instance().getConfigManagerForClass( rootType ).getIcon() );
        }
      }
      return super.getTreeCellRendererComponent( tree, value, sel, expanded, leaf, row, hasFocus );
    }
  }

}
