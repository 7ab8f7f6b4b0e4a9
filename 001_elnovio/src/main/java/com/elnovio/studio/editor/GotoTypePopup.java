/*
 * A goto popup over type names: display creates it, registers a listener that opens the chosen
 * type's resource, and shows it at the shell container's origin. The list model is rebuilt for
 * each prefix the user types, from a sorted list of all type names that is loaded once.
 */
package com.elnovio.studio.editor;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.typeinfo.TypeInfoDatabaseStudioUtil;

import gw.lang.reflect.TypeSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.ListCellRenderer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Lets the user search types by the start of their relative name and open the chosen one.
 */
public class GotoTypePopup extends AbstractGotoPopup<String>
{
  private static final int DEFAULT_WAIT_TIME = 300;
  private static final int ROW_COUNT = 10;

  private List<String> _allTypes;

  public static void display()
  {
    GotoTypePopup valuePopup = new GotoTypePopup();
    valuePopup.addNodeChangeListener( new ChangeListener()
    {
      public void stateChanged( ChangeEvent e )
      {
        // The event source is the chosen full type name; when no resource tree is found for it,
        // nothing opens.
        IResourceTree resourceTree = TypeInfoDatabaseStudioUtil.getResourceTree( (String)e.getSource() );
        if( resourceTree != null )
        {
          IShell.GET.instance().editResource( resourceTree, new Object[0] );
        }
      }
    } );
    valuePopup.show( IShell.GET.instance().getContainer(), 0, 0 );
  }

  private GotoTypePopup()
  {
    super( DEFAULT_WAIT_TIME, ROW_COUNT, StudioDisplayKeys.instance().resolve( "GotoTypePopup.Enter_type_name_" ), "", true, true );
  }

  protected List<String> initializeData()
  {
    // Empty because the entries come from reconstructModel for each prefix.
    return Collections.emptyList();
  }

  /**
   * Types whose relative name starts with the prefix, ignoring case, sorted; an empty prefix
   * lists none.
   */
  protected AbstractPopupListModel<String> reconstructModel( String prefix )
  {
    // Loaded on the first query and kept, so types the type system gains afterwards are not listed
    // by this popup.
    if( _allTypes == null )
    {
      _allTypes = new ArrayList<String>();
      for( CharSequence name : TypeSystem.getAllTypeNames() )
      {
        _allTypes.add( name.toString() );
      }
      // Sorting once here keeps every filtered list in case-insensitive order, since the filter
      // below preserves the list's order.
      Collections.sort( _allTypes, String.CASE_INSENSITIVE_ORDER );
    }
    final List<String> types = new ArrayList<String>();
    if( prefix.length() > 0 )
    {
      for( String type : _allTypes )
      {
        // Both sides are lower-cased, so the prefix "str" matches a type whose relative name is
        // "String".
        if( TypePopup.getRelativeTypeName( type ).toLowerCase().startsWith( prefix.toLowerCase() ) )
        {
          types.add( type );
        }
      }
    }
    return new AbstractPopupListModel<String>()
    {
      public String getElementAt( int index )
      {
        return types.get( index );
      }

      public int getSize()
      {
        return types.size();
      }
    };
  }

  protected ListCellRenderer constructCellRenderer()
  {
    return new TypeCellRenderer();
  }
}
