/*
 * Supplies the top folder of the rules tree in the studio resource panel, always visible and
 * read-only. Initialization pushes a new symbol table context and a global rule type loader onto
 * the type system and adds resource listeners to the shared rule resource controller. Children are
 * package nodes built lazily from directories under "rules" for this tree's module. They are
 * cached in _children until refresh(true) clears them. Rename, clipboard, duplicate and delete
 * requests are refused, either by returning false or by throwing UnsupportedOperationException.
 */
package com.elnovio.studio.shell.rule;

import com.elnovio.commons.file.FileBlock;
import com.elnovio.modules.file.VirtualDirectory;
import com.elnovio.pl.system.rule.RuleTypeLoader;
import com.elnovio.pl.system.service.GosuClassAdminService;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.menu.MenuExtension;
import com.elnovio.studio.api.shell.DeletionState;
import com.elnovio.studio.api.shell.EditableResourceTree;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IService;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.property.IPropertiesOwner;
import com.elnovio.studio.shell.RemoteServiceRefresher;
import com.elnovio.studio.shell.ResourceTreeUpdater;
import com.elnovio.studio.util.StudioUtilities;

import gw.lang.parser.ISymbolTable;
import gw.lang.parser.StandardSymbolTable;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.gs.IFileSystemGosuClassRepository;

import java.awt.datatransfer.Clipboard;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

public class RootRuleResourceTree extends EditableResourceTree implements IResourceTree
{
    /**
     * Sorted package nodes from the last scan; null means not built yet or dropped by
     * refresh(true).
     */
    protected IResourceTree[] _children;


    @Override
    public void initialize( IShell shell, IService parent )
    {
        super.initialize( shell, parent );

        // Each call pushes one symbol table and one type loader onto the global type system and
        // adds two listeners, so a second call would push and add them again.
        setupSymbolTable();
        listenToGosuClassUpdates();
        pushGosuClassTypeLoader();
    }

    @Override
    public boolean showInCustomerMode()
    {
        return true;
    }

    private void setupSymbolTable()
    {
        ISymbolTable symTable = new StandardSymbolTable( true );
        TypeSystem.pushSymTableCtx( symTable );
    }

    @Override
    public void refresh( boolean bChildren )
    {
        // Dropping the cache makes the next getChildren rescan the directory; otherwise only
        // attribute listeners are told.
        if( bChildren )
        {
            _children = null;
            fireChildrenChanged();
        }
        else
        {
            fireAttributesChanged();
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
        // Every instance returns the same id, the class name, and NewRuleSetDialog's findDuplicate
        // compares this id case-insensitively before walking into the children.
        return getClass().getName();
    }

    @Override
    public boolean isFolder()
    {
        return true;
    }

    @Override
    public boolean canCreateView()
    {
        return false;
    }

    @Override
    public IView createView( Object uid )
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object getGlobalPreferences()
    {
        return null;
    }

    @Override
    public void setDisplayName( String name )
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public MenuExtension[] getContextMenu()
    {
        return null;
    }

    @Override
    public boolean isReadonly()
    {
        return true;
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
        return DeletionState.CANNOT_DELETE;
    }

    @Override
    public boolean canSetDisplayName()
    {
        return false;
    }

    @Override
    public void clipCut( Clipboard c )
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void clipCopy( Clipboard c )
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void clipPaste( Clipboard c )
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void duplicate()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void delete()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public IPropertiesOwner getProperties()
    {
        return null;
    }

    private void listenToGosuClassUpdates()
    {
        // The updater is tied to this node and the "rules" path; the second listener is the shared
        // refresher instance for GosuClassAdminService.
        getResourceController().addResourceListener( new ResourceTreeUpdater( this, "rules" ) );
        getResourceController().addResourceListener( RemoteServiceRefresher.instance( GosuClassAdminService.class ) );
    }

    @Override
    public boolean isVisible()
    {
        return true;
    }

    @Override
    public RuleResourceController getResourceController()
    {
        return RuleResourceController.instance();
    }

    private void pushGosuClassTypeLoader()
    {
        // Rule types are resolved through a RuleTypeLoader over a repository created by the
        // controller, pushed as a global loader.
        IFileSystemGosuClassRepository classRepository = getResourceController().createRepository();
        TypeSystem.pushGlobalTypeLoader( new RuleTypeLoader( classRepository ) );
    }

    @Override
    public String getDisplayName()
    {
        return StudioDisplayKeys.instance().resolve( "RootRuleSetResourceTree.Rule_Sets" );
    }

    @Override
    public List<IResourceTree> getChildren()
    {
        if( _children != null )
        {
            // The cached array is wrapped as a fixed-size list backed by it, so callers cannot add
            // or remove entries.
            return Arrays.asList( _children );
        }

        // Only entries that the module-scoped walk reports under the "rules" directory are
        // visited; plain files never become children.
        final VirtualDirectory classes = RuleResourceController.instance().getResourceRootDir().getDir( "rules" );
        final List<IResourceTree> children = new ArrayList<IResourceTree>();
        classes.eachFileForModule( new FileBlock()
        {
            public void run( File file )
            {
                if( RuleResourceController.getScmAdapter().isScmFile( file ) )
                {
                  return; // hide SCM files
                }

                // A directory named "claims" becomes a package node, while "claims_dir" is
                // skipped.
                if( file.isDirectory() && !file.getName().endsWith( "_dir" ) ) // skip directories ending in _dir
                {
                    RulePackageResourceTree tree = new RulePackageResourceTree( file, classes.getDir( file.getName() ) );
                    // Each package is initialized with this node as parent before being listed.
                    tree.initialize( getShell(), RootRuleResourceTree.this );
                    children.add( tree );
                }
            }
        }, getModule() );

        // Sorting uses the nodes' natural ordering, so the cached array and later calls return
        // packages in that order.
        Collections.sort( children );

        _children = children.toArray( new IResourceTree[children.size()] );

        return children;
    }

    @Override
    public Icon getIcon( int iTypeFlags )
    {
        return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/ruleset.png" );
    }

    @Override
    public boolean mightContain( Object contentId )
    {
        // A null id yields false; any other id matches when its text contains "rules" anywhere, so
        // "com.x.rules.Foo" returns true and "com.x.Foo" returns false.
        String id = contentId != null ? contentId.toString() : null;
        return id != null ? id.contains( "rules" ) : false;
    }
}
