/*
 * Presents one top-level element of a PCF file as a leaf resource that opens in a PCF editor view.
 * Refresh, read-only state, visibility, preferences and reload go to the owning file tree, while
 * renaming, clipboard actions, duplication and deletion are refused. The content id is built from
 * the element's id, an entry-point conversion and its first mode. That id locates the editor view
 * and decides which ids this resource handles. On construction, the element is reconciled with any
 * view already open for it. Verification runs through the shared PCF verification service, keyed
 * by the file's first entry.
 */
package com.elnovio.studio.shell.pcf;

import com.elnovio.pl.web.config.metadata.PCF2TypeLoader;
import com.elnovio.pl.web.navigation.EntryPointConfig;
import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import com.elnovio.studio.SourceInfoTree;
import com.elnovio.studio.api.menu.MenuExtension;
import com.elnovio.studio.api.shell.DeletionState;
import com.elnovio.studio.api.shell.EditableResourceTree;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IVerifiable;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.property.IPropertiesOwner;
import com.elnovio.studio.refactor.IResourceRefactorActions;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.shell.pcf.manager.GenericPCFConfigManager;
import com.elnovio.studio.shell.pcf.manager.StudioPCFConfigManager;
import com.elnovio.studio.shell.pcf.manager.StudioPCFRenderingKit;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.IVerificationError;
import gw.xml.parser2.PLXMLNode;

import java.awt.datatransfer.Clipboard;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

import org.apache.commons.lang.ObjectUtils;

public class PCFNodeResourceTree extends EditableResourceTree implements PCFResource, IVerifiable
{
  private PCFFileResourceTree _pcfFileResourceTree;
  private AbstractPCFXMLNode _xmlNode;

  public PCFNodeResourceTree( PCFFileResourceTree pcfFileResourceTree, AbstractPCFXMLNode xmlNode )
  {
    _pcfFileResourceTree = pcfFileResourceTree;
    _xmlNode = xmlNode;

    // Reconciliation with an open view happens only when a shell instance exists.
    IShell shell = IShell.GET.instance();
    if( shell != null )
    {
      // The view may be null or of another type, and the instanceof check skips both.
      IView view = StudioFrame.instance().getStudio().getView( getContentId(), getModule() );
      if( view instanceof PCFEditorView )
      {
        ( (PCFEditorView)view ).setResourceTree( _pcfFileResourceTree );
        // A dirty view holds unsaved edits, so its root node replaces this element in the parent.
        // A clean view is given this element instead.
        if( view.isDirty() )
        {
          // the _xmlNode used when opening a view may be out of date with the editor view, the editor view is the source of truth
          PLXMLNode pcfNode = (PLXMLNode)_xmlNode.getParent();
          // The index is captured before removal, so the replacement goes back at the same
          // position among its siblings.
          int index = pcfNode.getIndexOfChild( _xmlNode );
          pcfNode.removeChildElement( _xmlNode );

          _xmlNode = ( (PCFEditorView)view ).getRootNode();
          pcfNode.addChild( _xmlNode, index );
        }
        else
        {
          ( (PCFEditorView)view ).setRootNode( _xmlNode );
        }
      }
    }
  }

  @Override
  public String getPathName()
  {
    return getDisplayName();
  }

  @Override
  public String getContentId()
  {
    // Example: an element with id Foo and mode a|b yields the prefix, then ".Foo", then "_a".
    // EntryPoint elements have their type converted before the mode is added.
    String type = PCF2TypeLoader.PCF_FQN_PREFIX + "." + _xmlNode.getAttributeValue( "id" );
    if( "EntryPoint".equals( _xmlNode.getElementName() ) )
    {
      type = EntryPointConfig.convertEntryPointClassName( type ).toString();
    }
    String mode = _xmlNode.getAttributeValue( "mode" );
    if( mode != null )
    {
      if( mode.contains( "|" ) )
      {
        // a mode may list several values separated by '|'; only the first one is used
        mode = mode.substring( 0, mode.indexOf( "|" ) );
      }
      type = type + "_" + mode;
    }

    return type;
  }

  @Override
  public List<IResourceTree> getChildren()
  {
    return Collections.emptyList();
  }

  @Override
  public void refresh( boolean bIncludeChildren )
  {
    // The argument is ignored, and the owning file is refreshed without its children.
    _pcfFileResourceTree.refresh( false );
  }

  @Override
  public boolean isFolder()
  {
    return false;
  }

  @Override
  public boolean isReadonly()
  {
    return _pcfFileResourceTree.isReadonly();
  }

  @Override
  public boolean canCreateView()
  {
    return true;
  }

  @Override
  public IView createView( Object uid )
  {
    // The uid is ignored, and the view gets this resource, the file tree and the current element.
    return new PCFEditorView( this, _pcfFileResourceTree, _xmlNode );
  }

  @Override
  public Object getGlobalPreferences()
  {
    return _pcfFileResourceTree.getGlobalPreferences();
  }

  @Override
  public boolean isVisible()
  {
    return _pcfFileResourceTree.isVisible();
  }

  @Override
  public void setDisplayName( String name )
  {
    throw new UnsupportedOperationException( "setDisplayName not implemented by " + PCFNodeResourceTree.class.getName() );
  }

  @Override
  public boolean canSetDisplayName()
  {
    return false;
  }

  @Override
  public MenuExtension[] getContextMenu()
  {
    return new MenuExtension[0];
  }

  @Override
  public IPropertiesOwner getProperties()
  {
    return null;
  }

  @Override
  public String getDisplayName()
  {
    String name;
    String id = _xmlNode.getAttributeValue( "id" );
    String mode = _xmlNode.getAttributeValue( "mode" );
    // Example: in file Foo, id Foo with mode edit shows "Foo.edit". Id Bar with no mode shows
    // "Foo: Bar", since the file name is prefixed whenever the id differs from it.
    // ObjectUtils.equals lets a null id compare without error.
    String idWithMode = id + ( mode == null ? "" : "." + mode );
    if( ObjectUtils.equals( id, _pcfFileResourceTree.getDisplayName() ) )
    {
      name = idWithMode;
    }
    else
    {
      name = _pcfFileResourceTree.getDisplayName() + ": " + idWithMode;
    }

    return name;
  }

  @Override
  public Icon getIcon( int iTypeFlags )
  {
    StudioPCFConfigManager configManager = StudioPCFRenderingKit.getConfigManager( _xmlNode );
    // A custom icon is used only when the manager is not the generic one and its own class
    // declares getIcon. getDeclaredMethods leaves out inherited methods, so any other manager
    // falls back to the default PCF file icon.
    if( !configManager.getClass().equals( GenericPCFConfigManager.class ) )
    {
      Method[] declaredMethods = configManager.getClass().getDeclaredMethods();
      for( Method declaredMethod : declaredMethods )
      {
        if( declaredMethod.getName().equals( "getIcon" ) )
        {
          return configManager.getIcon();
        }
      }
    }
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/PCFFile.png" );
  }

  @Override
  public void reloadFromFile()
  {
    _pcfFileResourceTree.reloadFromFile();
  }

  @Override
  public boolean canClipCut( Clipboard c )
  {
    return false;
  }

  @Override
  public boolean canClipCopy( Clipboard c )
  {
    return false;
  }

  @Override
  public boolean canClipPaste( Clipboard c )
  {
    return false;
  }

  @Override
  public boolean canDuplicate()
  {
    return false;
  }

  @Override
  public DeletionState getDeletionState()
  {
    // Element-level deletion is never offered, which matches delete and doDelete throwing.
    return DeletionState.CANNOT_DELETE;
  }

  @Override
  public void clipCut( Clipboard c )
  {
    throw new UnsupportedOperationException( "clipCut not implemented by " + PCFNodeResourceTree.class.getName() );
  }

  @Override
  public void clipCopy( Clipboard c )
  {
    throw new UnsupportedOperationException( "clipCopy not implemented by " + PCFNodeResourceTree.class.getName() );
  }

  @Override
  public void clipPaste( Clipboard c )
  {
    throw new UnsupportedOperationException( "clipPaste not implemented by " + PCFNodeResourceTree.class.getName() );
  }

  @Override
  public void duplicate()
  {
    throw new UnsupportedOperationException( "duplicate not implemented by " + PCFNodeResourceTree.class.getName() );
  }

  @Override
  public void delete()
  {
    throw new UnsupportedOperationException( "delete not implemented by " + PCFNodeResourceTree.class.getName() );
  }

  void doDelete()
  {
    throw new UnsupportedOperationException( "delete not implemented by " + PCFNodeResourceTree.class.getName() );
  }

  @Override
  public AbstractPCFXMLNode getEditRoot()
  {
    return _xmlNode;
  }

  public void syncViewWithContent()
  {
    // Unlike getView, this lookup passes no module. Any view found is cast to PCFEditorView and
    // handed the current element.
    IView view = getShell().getView( getContentId() );
    if( view != null )
    {
      ( (PCFEditorView)view ).setXMLNode( _xmlNode );
    }
  }

  @Override
  public SourceInfoTree verify( boolean bRecursive, boolean bSelection, int[] warnings, int[] errors )
  {
    StudioPCFVerificationService service = StudioPCFVerificationService.instance();
    // The service is keyed by the file tree's first file and the element id. Its findings are then
    // collected, with the caller's counter arrays passed through.
    service.verify( _pcfFileResourceTree.getFiles().get( 0 ), _xmlNode.getAttributeValue( "id" ) );

    return getVerifyInfoTree( errors, warnings );
  }

  @Override
  public boolean alwaysVerifyInIncrementalMode()
  {
    return false;
  }

  @Override
  public boolean showInCustomerMode()
  {
    return true;
  }

  public SourceInfoTree getVerifyInfoTree( int[] errors, int[] warnings )
  {
    StudioPCFVerificationService service = StudioPCFVerificationService.instance();
    // Errors and warnings are filtered by file, id and mode, so each mode variant reports only its
    // own issues.
    Set<IVerificationError> errorList = service.getErrors( _pcfFileResourceTree.getFiles().get( 0 ), _xmlNode.getAttributeValue( "id" ), _xmlNode.getAttributeValue( "mode" ) );
    Set<IVerificationError> warningList = service.getWarnings( _pcfFileResourceTree.getFiles().get( 0 ), _xmlNode.getAttributeValue( "id" ), _xmlNode.getAttributeValue( "mode" ) );

    // Null means there is nothing to report for this element.
    if( errorList.isEmpty() && warningList.isEmpty() )
    {
      return null;
    }
    return new PCFSourceInfoTree( _xmlNode, errorList, warningList, errors, warnings, getModule() );
  }

  IView getView()
  {
    return StudioFrame.instance().getStudio().getView( getContentId(), getModule() );
  }

  @Override
  public PCFFileController getResourceController()
  {
    return PCFFileController.instance();
  }

  @Override
  public IResourceRefactorActions getRefactorActions()
  {
    return null;
  }

  /**
   * Only the field changes, and an open view is updated only when syncViewWithContent is called.
   */
  public void setEditRoot( AbstractPCFXMLNode node )
  {
    _xmlNode = node;
  }

  @Override
  public boolean handlesId( Object relativeUid, Object[] params )
  {
    String contentId = getContentId();
    // With content id C, this accepts C itself and ids such as C.field, but not an id like C2 that
    // merely starts with C.
    return relativeUid instanceof String &&
           ( relativeUid.equals( contentId ) || ( (String)relativeUid ).startsWith( contentId + "." ) );
  }
}
