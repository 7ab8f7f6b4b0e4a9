/*
 * Represents a single file as a leaf node of the resource tree, with no children. Opening it
 * either shows an in-studio TextFileView or launches an external editor. The in-studio view is
 * used only when the file's extension is on a fixed list and no external editor is configured for
 * the file. Deleting asks for confirmation, closes any open view whose id matches getContentId,
 * delegates the removal to MiscResourceController, and then refreshes the parent. For ".eti" files
 * the context menu offers to create a matching ".etx" extension file through the shell's
 * MiscResourceCreator service.
 */
package com.elnovio.studio.shell.misc;

import com.elnovio.commons.metadata.schema.dm2.ExternalExtensionNode;
import com.elnovio.pl.config.PLConfigResourceKeys;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.menu.MenuExtension;
import com.elnovio.studio.api.menu.StandardMenuId;
import com.elnovio.studio.api.shell.DeletionState;
import com.elnovio.studio.api.shell.EditableResourceTree;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.property.IPropertiesOwner;
import com.elnovio.studio.scm.IResourceScmActions;
import com.elnovio.studio.shell.datamodel.RootDataModelResourceTree;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.actions.ConditionalActionHandler;
import com.elnovio.studio.util.actions.GenericAction;
import com.elnovio.studio.util.FileUtil;

import gw.api.scm.ScmAdapterException;

import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.xml.namespace.QName;

public class MiscResourceFileTree extends EditableResourceTree
{
  /**
   * Replaceable through setFile. Only getDisplayName tolerates null; the id methods dereference it
   * directly.
   */
  private File _file;
  private boolean _requiresDemoDeploy;

  public MiscResourceFileTree( File file )
  {
    this( file, false );
  }
  public MiscResourceFileTree( File file, boolean bRequiresDemoDeploy )
  {
    _file = file;
    _requiresDemoDeploy = bRequiresDemoDeploy;
  }

  public String getContentId()
  {
    return _file.getAbsolutePath().replace('.', '\u2024');
  }

  public String getResourceId()
  {
    return _file.getName().replace('.', '\u2024');
  }


  public boolean handlesId( Object oUid, Object[] params )
  {
    // Matches when oUid equals either the name-based or the path-based id; params is ignored.
    return getResourceId().equals( oUid ) || getContentId().equals( oUid );
  }

  public List<? extends IResourceTree> getChildren()
  {
    return Collections.emptyList();
  }

  public void refresh( boolean bIncludeChildren )
  {
  }

  public boolean isFolder()
  {
    return false;
  }

  public boolean isReadonly()
  {
    // Uses the single entry of getFiles together with this node's module.
    return !MiscResourceController.getInstance().isEditable( getFiles().get( 0 ), getModule() );
  }

  public boolean canCreateView()
  {
    return true;
  }

  /**
   * Returns a view only for in-place editing; the external-editor paths always return null.
   * Because of short-circuiting, getScmActions().edit() is called only when the file is read-only,
   * and the file is opened read-only only if that edit returns false.
   */
  public IView createView( Object uiData )
  {
    if( shouldOpenInPlace() )
    {
      return openInPlace();
    }
    else
    {
      if( isReadonly() && !getScmActions().edit() )
      {
        openBaseFileReadOnly();
      }
      else
      {
        StudioUtilities.launchExternalEditor( _file );
      }
      return null;
    }
  }

  protected IView openInPlace()
  {
    return new TextFileView( _file, this );
  }

  private boolean shouldOpenInPlace()
  {
    // For example, ".xml" with no configured external editor opens in place, while ".png", or
    // ".xml" with an editor configured, goes external.
    String strExt = FileUtil.getExt( _file );
    return canEditInStudio( strExt ) &&
           StudioUtilities.getExternalEditorPath( _file ) == null;
  }

  static boolean canEditInStudio( String strExt )
  {
    // Comparisons are case-insensitive and include the leading dot, so ".XML" passes and "xml"
    // does not; null yields false.
    return ".xml".equalsIgnoreCase( strExt ) ||
           ".xsd".equalsIgnoreCase( strExt ) ||
           ".xsl".equalsIgnoreCase( strExt ) ||
           ".eti".equalsIgnoreCase( strExt ) ||
           ".eix".equalsIgnoreCase( strExt ) ||
           ".etx".equalsIgnoreCase( strExt ) ||
           ".js".equalsIgnoreCase( strExt ) ||
           ".gs".equalsIgnoreCase( strExt ) ||
           ".gsm".equalsIgnoreCase( strExt ) ||
           ".vm".equalsIgnoreCase( strExt ) ||
           ".java".equalsIgnoreCase( strExt ) ||
           ".properties".equalsIgnoreCase( strExt ) ||
           ".css".equalsIgnoreCase( strExt ) ||
           ".html".equalsIgnoreCase( strExt ) ||
           ".txt".equalsIgnoreCase( strExt );
  }

  protected void openBaseFileReadOnly()
  {
    File file = _file;
    // Sets the read-only attribute on the real file before launching, and the attribute stays
    // after the editor closes.
    if( file.canWrite() )
    {
      file.setReadOnly();
    }
    StudioUtilities.launchExternalEditor( file );
  }

  public int compareTo( IResourceTree o )
  {
    if( o == null )
    {
      throw new NullPointerException();
    }

    // Returning 1 against folders, with folder trees returning -1 against files, keeps folders
    // sorted before files; all other cases fall to the base comparison.
    if( o instanceof MiscResourceFolderTree )
    {
      return 1;
    }

    return super.compareTo( o );
  }

  public Object getGlobalPreferences()
  {
    return null;
  }

  public boolean isVisible()
  {
    return true;
  }

  public void setDisplayName( String name )
  {
  }

  public boolean canSetDisplayName()
  {
    return false;
  }

  public MenuExtension[] getContextMenu()
  {
    // Exact, case-sensitive match, unlike canEditInStudio, so "X.ETI" gets no menu.
    if( FileUtil.getExt( getFile() ).equals( ".eti" ) )
    {
      GenericAction action = new GenericAction();
      action.setName( "DataModelFileTree.Create_extension" );
      action.setConditionalActionHandler ( new ConditionalActionHandler()
      {
        public boolean isEnabled()
        {
          // For "Foo.eti" it looks for "Foo.etx" in the extensions directory and stays enabled
          // only while that file is absent.
          String baseFileName = FileUtil.getNameWithoutExt( getFile() );
          File file = PLConfigResourceKeys.EXTENSIONS_DIR.getDir().getFile( baseFileName + ".etx" );
          return file == null || !file.exists();
        }

        public void actionPerformed( ActionEvent e )
        {
          createExtension();
        }
      } );

      return new MenuExtension[] {
        new MenuExtension( StandardMenuId.TOOLS,
                           0,
                           true,
                           new JComponent[] {
                             new JMenuItem( action ) } ) 
      };
    }
    return new MenuExtension[0];
  }

  private void createExtension()
  {
    String baseFileName = FileUtil.getNameWithoutExt( getFile() );
    String fileName = baseFileName + ".etx";
    IResourceTree metadataRoot = getParent();
    // Requires an ancestor RootDataModelResourceTree; without one the walk reaches a null parent
    // and throws.
    while( !(metadataRoot instanceof RootDataModelResourceTree) )
    {
      metadataRoot = metadataRoot.getParent();
    }
    IResourceTree folder = null;
    // Picks the first child displayed as "extensions"; if none exists, folder stays null and is
    // passed on as is.
    for( IResourceTree child : metadataRoot.getChildren() )
    {
      if( child.getDisplayName().equals( "extensions" ) )
      {
        folder = child;
        break;
      }
    }
    // The new node carries the base name as its entity name, uses the datamodel namespace with the
    // node's default element name, and has a newline as body; it is then serialized and created as
    // "<base>.etx".
    ExternalExtensionNode node = new ExternalExtensionNode();
    node.setAttributeValue( ExternalExtensionNode.ENTITY_NAME, baseFileName );
    node.setQName( new QName( "http://elnovio.com/datamodel", node.getDefaultElementName() ) );
    node.setText( "\n" );
    IShell.GET.instance().getService( MiscResourceCreator.class ).doCreate( folder, fileName, node.asUTFString() );
  }

  public IPropertiesOwner getProperties()
  {
    return null;
  }


  public String getDisplayName()
  {
    return _file == null
           ? ""
           : _file.getName();
  }

  public Icon getIcon( int iTypeFlags )
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/blank.png" );
  }

  public boolean canClipCut( Clipboard c )
  {
    return false;
  }

  public boolean canClipCopy( Clipboard c )
  {
    return false;
  }

  public boolean canClipPaste( Clipboard c )
  {
    return false;
  }

  public boolean canDuplicate()
  {
    return false;
  }

  public void clipCut( Clipboard c )
  {
  }

  public void clipCopy( Clipboard c )
  {
  }

  public void clipPaste( Clipboard c )
  {
  }

  public void duplicate()
  {
  }

  public void delete()
  {
    // The verb shown matches getDeletionState: "delete" under a single-dir folder, otherwise
    // "revert".
    final String action = getParent() instanceof MiscResourceSingleDirFolderTree
                          ? "delete"
                          : "revert";
    int iRet = MessageDisplay.displayConfirmation( "<html>" +
                                                   StudioDisplayKeys.instance().resolve(
                                                     "MiscResourceFileTree._html_Are_you_sure_you_want_t",
                                                     new String[]{action, "<b>" + getDisplayName() + "</b>"} ),
                                                   JOptionPane.YES_NO_OPTION );
    // Any answer other than YES, including closing the dialog, aborts without changes.
    if( iRet != JOptionPane.YES_OPTION )
    {
      return;
    }

    try
    {
      doDelete();
    }
    catch( ScmAdapterException e )
    {
      // SCM failures surface unchecked, so callers of delete see a RuntimeException.
      throw new RuntimeException( e );
    }
  }

  /**
   * The open view is closed before the file is removed so that no view is left over a missing
   * file. The parent is then refreshed with children so its cached child list is rebuilt without
   * this node.
   */
  void doDelete() throws ScmAdapterException
  {
    IView view = getShell().getView( getContentId() );
    if( view != null )
    {
      getShell().closeView( view );
    }
    MiscResourceController.getInstance().delete( this );
    getParent().refresh( true );
  }

  public String getPathName()
  {
    return getDisplayName();
  }

  public boolean showInCustomerMode()
  {
    return true;
  }

  public DeletionState getDeletionState()
  {
    IResourceTree parent = getParent();
    if( parent instanceof MiscResourceSingleDirFolderTree )
    {
      // Only files under a MiscResourceSingleDirFolderTree are freely deletable; other parents
      // leave the decision to the base class.
      return DeletionState.CAN_DELETE;
    }
    return super.getDeletionState();
  }

  public List<File> getFiles()
  {
    // An immutable one-element list, which isReadonly reads at index 0.
    return Collections.singletonList( _file );
  }

  public IResourceScmActions getScmActions()
  {
    // A fresh actions object is built on each call.
    return new MiscResourceFileScmActions( this );
  }

  public File getFile()
  {
    return _file;
  }

  public void setFile( File file )
  {
    _file = file;
  }

  public MiscResourceController getResourceController()
  {
    return MiscResourceController.getInstance();
  }

  /**
   * Set at construction; folder trees pass their own flag to the file nodes they create.
   */
  public boolean requiresDemoDeploy()
  {
    return _requiresDemoDeploy;
  }
}
