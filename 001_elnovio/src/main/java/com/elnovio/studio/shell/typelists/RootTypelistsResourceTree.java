/*
 * Folder node in the resource tree whose children are one TypelistResourceTree per typelist name
 * of the module. Children are built lazily on the first getChildren call: names come from
 * TypelistResourceController, and each becomes a node initialized with this folder as parent
 * before the list is sorted. refresh(true) drops that cache and fires a change event, so the next
 * getChildren rebuilds it. initialize registers a ResourceTreeUpdater on the shared controller.
 * The folder itself cannot be renamed, deleted, cut, copied, pasted, duplicated or opened in a
 * view; those operations throw UnsupportedOperationException while the matching can methods return
 * false. Its context menu adds localization export and import to the Tools menu.
 */
package com.elnovio.studio.shell.typelists;

import com.elnovio.commons.entity.type2.TypelistTypeLoader;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.menu.MenuExtension;
import com.elnovio.studio.api.menu.StandardMenuId;
import com.elnovio.studio.api.shell.DeletionState;
import com.elnovio.studio.api.shell.EditableResourceTree;
import com.elnovio.studio.api.shell.IService;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.property.IPropertiesOwner;
import com.elnovio.studio.shell.ResourceTreeUpdater;
import com.elnovio.studio.shell.localization.LocalizationPlugin;
import com.elnovio.studio.util.StudioUtilities;

import gw.util.concurrent.LazyVar;

import java.awt.datatransfer.Clipboard;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JSeparator;

/**
 * Resource tree node for the <em>Typelists</em> folder.
 */
public class RootTypelistsResourceTree extends EditableResourceTree implements TypelistContainerResourceTree {
  /**
   * Holds the child list from the first get until clear is called.
   */
  private final LazyVar<List<? extends TypelistResourceTree>> _children =
    new LazyVar<List<? extends TypelistResourceTree>>() {
      protected List<? extends TypelistResourceTree> init() {
        return calculateChildren();
      }
    };

  @Override
  public void initialize( IShell shell, IService parent ) {
    super.initialize( shell, parent );
    // Registered after super.initialize, with this node as the tree the updater works on.
    getResourceController().addResourceListener( new ResourceTreeUpdater( this, "typekey" ) );
  }

  public String getContentId() {
    return "Typelists";
  }

  public List<? extends TypelistResourceTree> getChildren() {
    return _children.get();
  }

  public void refresh( boolean bIncludeChildren ) {
    // refresh(false) leaves the cached children and fires nothing.
    if( bIncludeChildren ) {
      _children.clear();
      fireChildrenChanged();
    }
  }

  public boolean isFolder() {
    return true;
  }

  @Override
  public boolean isReadonly() {
    return true;
  }

  @Override
  public boolean canCreateView() {
    return false;
  }

  @Override
  public IView createView( Object uid ) {
    // Never reached through normal use, since canCreateView returns false.
    throw new UnsupportedOperationException();
  }

  @Override
  public Object getGlobalPreferences() {
    return null;
  }

  @Override
  public boolean isVisible() {
    return true;
  }

  @Override
  public void setDisplayName( String displayName ) {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean canSetDisplayName() {
    return false;
  }

  @Override
  public MenuExtension[] getContextMenu() {
    JComponent exportMenu = LocalizationPlugin.createExportMenu( getModule() );
    JComponent importMenu = LocalizationPlugin.createImportMenu( getModule() );
    // A single Tools-menu extension holding a separator followed by the export and import items
    // for this module.
    MenuExtension[] menus = {new MenuExtension( StandardMenuId.TOOLS,
      99,
      true,
      new JComponent[]{
        new JSeparator(),
        exportMenu,
        importMenu
      } )
    };

    return menus;
  }

  @Override
  public IPropertiesOwner getProperties() {
    return null;
  }

  public String getDisplayName() {
    return StudioDisplayKeys.instance().resolve( "RootTypelistsResourceTree.Typelists" );
  }

  public Icon getIcon( int iTypeFlags ) {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/TypelistFolder.png" );
  }

  @Override
  public boolean canClipCut( Clipboard clipboard ) {
    return false;
  }

  @Override
  public boolean canClipCopy( Clipboard clipboard ) {
    return false;
  }

  @Override
  public boolean canClipPaste( Clipboard clipboard ) {
    return false;
  }

  @Override
  public boolean canDuplicate() {
    return false;
  }

  @Override
  public DeletionState getDeletionState() {
    return DeletionState.CANNOT_DELETE;
  }

  @Override
  public void clipCut( Clipboard clipboard ) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void clipCopy( Clipboard clipboard ) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void clipPaste( Clipboard clipboard ) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void duplicate() {
    throw new UnsupportedOperationException();
  }

  @Override
  public void delete() {
    throw new UnsupportedOperationException();
  }

  @Override
  public String getPathName() {
    // The path name is the localized display name itself.
    return getDisplayName();
  }

  private List<? extends TypelistResourceTree> calculateChildren() {
    Collection<String> names = getTypelistNames();
    // Sized to the number of names, so the list need not grow while filling.
    ArrayList<TypelistResourceTree> children = new ArrayList<TypelistResourceTree>( names.size() );
    for( String s : names ) {
      TypelistResourceTree node = new TypelistResourceTree( s );
      // Each child is initialized with this folder as its parent before being added.
      node.initialize( getShell(), this );
      children.add( node );
    }
    // Order comes from TypelistResourceTree's own natural ordering.
    Collections.sort( children );
    return children;
  }

  protected Collection<String> getTypelistNames() {
    // Names are fetched for this node's module only.
    return TypelistResourceController.getInstance().getResourceNames( getModule() );
  }

  @Override
  public boolean showInCustomerMode() {
    return true;
  }

  public TypelistResourceController getResourceController() {
    return TypelistResourceController.getInstance();
  }

  public boolean mightContain( Object id ) {
    String strId = id != null ? id.toString() : null;
    // A null id gives false; otherwise true only when the id's text starts with TYPELIST_PREFIX.
    return strId != null && strId.startsWith( TypelistTypeLoader.TYPELIST_PREFIX );
  }

}
