/*
 * Modal dialog that collects the name, optional mode and template for a new PCF file. The
 * templates offered depend on the target folder's name and appear as leaves under a hidden tree
 * root, with the first one selected at start. Choosing a template updates the file-name suffix and
 * whether the mode field is enabled. The OK button is enabled only while a name is typed and a
 * template is selected. On OK, setOk uses PCFFileIndex to check for a clashing PCF file, and a
 * clash shows a warning and keeps the dialog open.
 */
package com.elnovio.studio.pcf.actions;

import com.elnovio.studio.StudioBundle;
import com.elnovio.studio.pcf.LeafNodeTreeSelectionModel;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFFileIndex;
import com.elnovio.studio.pcf.PCFFileTemplate;
import com.elnovio.studio.pcf.manager.StudioPCFConfigManager;
import com.elnovio.studio.pcf.manager.StudioPCFRenderingKit;
import com.elnovio.studio.util.DesktopProperties;
import com.elnovio.studio.util.IdentifierTextField;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.UIUtil;
import com.elnovio.studio.view.AbstractOkCancelDialog;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.ui.JBColor;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.treeStructure.Tree;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.commons.lang.StringUtils;

public class NewPCFDialog extends AbstractOkCancelDialog
{
  /**
   * Module that holds the target folder; uniqueness checks search this module and its
   * dependencies.
   */
  private final Module _moduleForFile;

  private JTextField _name;
  private JLabel _suffix;
  private JTextField _mode;
  private JTree _templateList;
  /**
   * Path from the hidden root to the first template node, built in getTemplates() and used as the
   * initial tree selection.
   */
  private Object[] _defaultSelection;
  private VirtualFile _dir;
  private Project _project;

  //This is the pcf relative path representation (config/web/pcf/*) of _dir parameter
  private String _parentRelativePath;

  public NewPCFDialog( VirtualFile dir, Project project )
  {
    super( UIUtil.getFrame( null ), PCFBundle.message( "NewPCFDialog.New_PCF_File" ), true );
    _moduleForFile = ModuleUtil.findModuleForFile( dir, project );
    _dir = dir;
    _project = project;
    // Example: /ws/mod/config/web/pcf/admin becomes config/web/pcf/admin. A path without that
    // marker, or one that starts with it at index 0, is kept whole.
    _parentRelativePath = _dir.getCanonicalPath();
    int relPathIndex = _parentRelativePath.indexOf( "config/web/pcf" );
    if(relPathIndex > 0)
    {
      _parentRelativePath = _parentRelativePath.substring(relPathIndex);
    }
    // Called last, after _dir, _project and the module are set, because building the template tree
    // and its renderer reads them.
    configUi();
  }

  private void setModeEnabled( boolean enabled )
  {
    _mode.setEnabled( enabled );

    // A disabled mode field gets the look-and-feel control colour so it looks inactive; an enabled
    // one is white.
    Color color = enabled ? JBColor.WHITE : UIManager.getColor( "control" );
    _mode.setBackground( color );
  }

  private Object[] getDefaultSelectionPath()
  {
    return _defaultSelection;
  }

  @Override
  protected void configUi()
  {
    super.configUi();
    // Sets the OK button's starting state. The same rule is applied again on every name edit and
    // template change.
    enableOkButton( _name.getText().length() > 0 && _templateList.getLastSelectedPathComponent() != null );
  }

  private void createControls( Container container )
  {
    Box topPanel = new Box( BoxLayout.Y_AXIS );
    topPanel.setBorder( BorderFactory.createEmptyBorder( 5, 5, 0, 5 ) );

    Box namePanel = new Box( BoxLayout.X_AXIS );
    namePanel.setAlignmentX( Component.LEFT_ALIGNMENT );
    JLabel label = new JLabel( PCFBundle.message( "NewPCFDialog.File_name_" ) );
    label.setAlignmentX( Component.LEFT_ALIGNMENT );
    topPanel.add( label );
    _name = new IdentifierTextField( false, true );
    // Each kind of text change rechecks the rule: a non-empty name and a selected template.
    _name.getDocument().addDocumentListener( new DocumentListener()
    {
      public void insertUpdate( DocumentEvent documentEvent )
      {
        enableOkButton( _name.getText().length() > 0 && _templateList.getLastSelectedPathComponent() != null );
      }

      public void removeUpdate( DocumentEvent documentEvent )
      {
        enableOkButton( _name.getText().length() > 0 && _templateList.getLastSelectedPathComponent() != null );
      }

      public void changedUpdate( DocumentEvent documentEvent )
      {
        enableOkButton( _name.getText().length() > 0 && _templateList.getLastSelectedPathComponent() != null );
      }
    } );
    namePanel.add( _name );
    // Suffix shown beside the name; getName appends it unless the typed name already ends with it.
    _suffix = new JLabel( getDefaultTemplate().getSuffix() );
    _suffix.setPreferredSize( new Dimension( 200, 20 ) );
    namePanel.add( _suffix );
    topPanel.add( namePanel );

    label = new JLabel( PCFBundle.message( "NewPCFDialog.Mode_" ) );
    label.setAlignmentX( Component.LEFT_ALIGNMENT );
    topPanel.add( label );
    _mode = new JTextField();
    _mode.setAlignmentX( Component.LEFT_ALIGNMENT );
    setModeEnabled( getDefaultTemplate().allowsMode() );
    topPanel.add( _mode );

    container.add( topPanel, BorderLayout.NORTH );

    JPanel templatePanel = new JPanel( new BorderLayout() );
    templatePanel.setBorder( BorderFactory.createEmptyBorder( 0, 5, 5, 5 ) );
    JLabel templateLabel = new JLabel( PCFBundle.message( "NewPCFDialog.File_type_" ) );
    templateLabel.setAlignmentX( Component.LEFT_ALIGNMENT );
    templatePanel.add( templateLabel, BorderLayout.NORTH );
    _templateList = new Tree( getTemplates() );

    // Selection is limited to a single node at a time.
    _templateList.setSelectionModel( new LeafNodeTreeSelectionModel() );
    _templateList.getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
    _templateList.setRootVisible( false );
    _templateList.setShowsRootHandles( true );
    DefaultTreeCellRenderer cellRenderer = new NewPCFTreeCellRenderer();
    // Placeholder leaf icon; the renderer replaces it on each row with the template's own icon
    // when one can be found.
    cellRenderer.setLeafIcon( new ImageIcon() );
    cellRenderer.setOpenIcon( null );
    cellRenderer.setClosedIcon( null );
    _templateList.setCellRenderer( cellRenderer );
    _templateList.setRowHeight( 18 );
    // Starts with the first template selected, so OK only waits for a name.
    _templateList.setSelectionPath( new TreePath( getDefaultSelectionPath() ) );
    _templateList.addTreeSelectionListener( event ->
    {
      DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)_templateList.getLastSelectedPathComponent();
      if( selectedNode != null )
      {
        PCFFileTemplate template = (PCFFileTemplate)selectedNode.getUserObject();
        _suffix.setText( template.getSuffix() );
        setModeEnabled( template.allowsMode() );
        // A template is known to be selected in this branch, so only the name is checked.
        enableOkButton( _name.getText().length() > 0 );
      }
      else
      {
        enableOkButton( false );
      }
    } );
    JBScrollPane scroll = new JBScrollPane( _templateList );
    scroll.setBorder( BorderFactory.createCompoundBorder( BorderFactory.createEmptyBorder( 0, 2, 0, 2 ), BorderFactory.createLineBorder( DesktopProperties.CONTROL_SHADOW.get() ) ) );

    templatePanel.add( scroll, BorderLayout.CENTER );

    container.add( templatePanel, BorderLayout.CENTER );

    StudioUtilities.centerWindowInFrame( this, getOwner() );
  }

  @Override
  protected void setInitialSize()
  {
    super.setInitialSize();
    setSize( 450, 350 );
  }

  @Override
  protected JComponent createCenterPanel()
  {
    JPanel panel = new JPanel( new BorderLayout() );
    createControls( panel );
    return panel;
  }

  @Override
  public boolean setOk( boolean bOk )
  {
    // Only the text before the first '|' counts for uniqueness, e.g. 'a|b' is checked as 'a'. The
    // template's getFileName still receives the full text.
    String mode = getMode();
    if( mode != null && mode.length() > 0 && mode.contains( "|" ) )
    {
      mode = mode.substring( 0, mode.indexOf( "|" ) );
    }

    // A clash shows a warning, with or without the mode, and returns false so the dialog stays
    // open.
    if( !isUnique( getName(), mode ) )
    {
      if( !StringUtils.isEmpty( mode ) )
      {
        MessageDisplay.displayWarning( PCFBundle.message( "NewPCFDialog.A_PCF_file_with_the_name_m", getName(), mode ) );
      }
      else
      {
        MessageDisplay.displayWarning( PCFBundle.message( "NewPCFDialog.A_PCF_file_with_the_name__", getName() ) );
      }
      return false;
    }

    String filename = getTemplate().getFileName( getName(), getMode() );
    // A null or empty file name from the template also keeps the dialog open, without a message.
    if( filename == null || filename.length() == 0 )
    {
      return false;
    }
    return super.setOk( bOk );
  }

  private boolean isUnique( String id, String mode )
  {
    // Reports whether a new id, with its mode, would clash with existing PCF files visible to the
    // module.
    int lastIndexOfUnderscore = id.lastIndexOf( "_" );
    boolean isNOTModedPcf = mode == null || mode.trim().isEmpty();
    // When no mode is typed, a name with an underscore after its first character is split at the
    // last underscore, e.g. 'Foo_Bar' gives id 'Foo' and mode 'Bar'. isNOTModedPcf keeps its
    // earlier value.
    if( lastIndexOfUnderscore > 0 && isNOTModedPcf )
    {
      mode = id.substring( lastIndexOfUnderscore + 1 );
      id = id.substring( 0, lastIndexOfUnderscore );
    }
    PCFFileIndex pcfFileIndex = PCFFileIndex.getInstance();

    GlobalSearchScope moduleWithDependenciesScope = _moduleForFile.getModuleWithDependenciesScope();

    // Unmoded names are looked up by id in the module; moded ones by id and mode across the module
    // and its dependencies.
    List<VirtualFile> existingFiles = isNOTModedPcf ?  pcfFileIndex.getVirtualFiles( id, _moduleForFile ) : PCFFileIndex.getInstance().getVirtualFiles( id, mode, moduleWithDependenciesScope );

    if( existingFiles.isEmpty() )
    {
      // With no match, an unmoded name passes. A moded name also needs no file called id_mode,
      // e.g. 'Foo_Bar'.
      return isNOTModedPcf || pcfFileIndex.getVirtualFiles( id + "_" + mode, moduleWithDependenciesScope ).isEmpty();
    }

    // Shadowed files are dropped first, and any one remaining file can make the name not unique.
    List<VirtualFile> virtualFiles = PCFFileIndex.removeShadowedFiles( existingFiles, moduleWithDependenciesScope );
    for( int i = virtualFiles.size() - 1; i >= 0; i-- )
    {
      VirtualFile file = virtualFiles.get( i );
      if( _moduleForFile.equals( ModuleUtil.findModuleForFile( file, _project ) ) )
      {
        // If file is inside the same module then not unique
        return false;
      }

      //A file from another module is only accepted when it lies in the same relative path
      String canonicalPath = file.getParent().getCanonicalPath();
      int relPathIndex = canonicalPath.indexOf( "config/web/pcf" );
      // Example: a file in another module under .../config/web/pcf/admin is accepted only when
      // this dialog's folder is also config/web/pcf/admin.
      if(relPathIndex <= 0 || !_parentRelativePath.equals(canonicalPath.substring( relPathIndex )))
      {
        // If file is inside a different relative path then not unique
        return false;
      }

    }

    // Reached only when every remaining match is in another module at the same relative folder.
    return true;
  }

  /**
   * Returns the typed name with the template suffix added once, e.g. 'Foo' with suffix 'X' gives
   * 'FooX', and 'FooX' is left as it is.
   */
  @Override
  public String getName()
  {
    String name = _name.getText();
    String suffix = _suffix.getText();
    return name.endsWith( suffix ) ? name : name + suffix;
  }

  public String getMode()
  {
    // Returns null, not the field's text, when the selected template allows no mode.
    return _mode.isEnabled() ? _mode.getText() : null;
  }

  public PCFFileTemplate getTemplate()
  {
    // Requires a selected template node; the OK-button rule ensures one before OK can be pressed.
    return (PCFFileTemplate)((DefaultMutableTreeNode)_templateList.getLastSelectedPathComponent()).getUserObject();
  }

  private TreeModel getTemplates()
  {
    DefaultMutableTreeNode root = new DefaultMutableTreeNode();
    TreeModel model = new DefaultTreeModel( root );

    List<PCFFileTemplate> templates = getTemplates( _dir );
    for( PCFFileTemplate template : templates )
    {
      root.add( new DefaultMutableTreeNode( template ) );
    }

    // getTemplates(dir) always returns at least one template, since Page is always kept in the
    // default case, so child 0 exists.
    _defaultSelection = new Object[]{root, root.getChildAt( 0 )};
    
    return model;
  }

  /**
   * The choice depends only on the folder's own name: 'entrypoints' gives only EntryPoint,
   * 'exitpoints' gives only ExitPoint, and any other folder gets all remaining templates in
   * declaration order.
   */
  public static List<PCFFileTemplate> getTemplates( VirtualFile dir )
  {
    List<PCFFileTemplate> templateList = new ArrayList<>();
    String dirName = dir.getName();
    switch( dirName )
    {
      case "entrypoints":
        templateList.add( PCFFileTemplate.EntryPoint );
        break;
      case "exitpoints":
        templateList.add( PCFFileTemplate.ExitPoint );
        break;
      default:
        Collections.addAll( templateList, PCFFileTemplate.values() );
        templateList.remove( PCFFileTemplate.EntryPoint );
        templateList.remove( PCFFileTemplate.ExitPoint );
        break;
    }
    return templateList;
  }

  /**
   * Finds a template by display name among those allowed for the folder, and returns null when
   * none matches.
   */
  public static PCFFileTemplate getTemplate( VirtualFile parent, String templateName )
  {
    List<PCFFileTemplate> templates = getTemplates( parent );
    for( PCFFileTemplate template : templates )
    {
      if( template.getDisplayName().equals( templateName ) )
      {
        return template;
      }
    }
    return null;
  }

  private PCFFileTemplate getDefaultTemplate()
  {
    return PCFFileTemplate.Page;
  }

  /**
   * Before delegating, sets the leaf icon from the config manager named after the template's enum
   * constant, so each row shows its template's icon.
   */
  private class NewPCFTreeCellRenderer extends DefaultTreeCellRenderer
  {
    @Override
    public Component getTreeCellRendererComponent( JTree tree, Object node, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus )
    {
      if( node instanceof DefaultMutableTreeNode )
      {
        Object userObject = ((DefaultMutableTreeNode)node).getUserObject();
        if( userObject instanceof PCFFileTemplate )
        {
          String configManagerName = ((PCFFileTemplate)userObject).name();
          StudioPCFConfigManager configManagerForNode = null;
          try
          {
            configManagerForNode = StudioPCFRenderingKit.getInstance( _project ).getConfigManagerForNode( configManagerName );
            setLeafIcon( configManagerForNode.getIcon() );
          }
          catch( IllegalArgumentException e )
          {
            // When no config manager is found for the name, a warning notification is posted and
            // the previous leaf icon stays in use.
            Notifications.Bus.notify( new Notification( "CodegenGroup",
                                                        StudioBundle.message( "codegen.error.could.not.codegen" ),
                                                        StudioBundle.message( "codegen.error.could.not.init", configManagerName, e.getMessage() ), NotificationType.WARNING ) );
          }
        }
      }
      return super.getTreeCellRendererComponent( tree, node, selected, expanded, leaf, row, hasFocus );
    }
  }
}
