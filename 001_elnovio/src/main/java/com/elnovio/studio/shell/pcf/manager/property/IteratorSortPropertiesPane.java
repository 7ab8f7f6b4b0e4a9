/*
 * Child-list properties pane for the RowIteratorNode.ITERATOR_SORTS children, reached through one
 * lazily created shared instance.
 */
package com.elnovio.studio.shell.pcf.manager.property;

import com.elnovio.pl.web.schema.current.RowIteratorNode;
import com.elnovio.studio.shell.PropertiesPaneDisposalListener;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.XMLFieldDeclaration;

import java.util.Arrays;

import javax.swing.Icon;

public class IteratorSortPropertiesPane extends DefaultPCFChildrenPropertiesPane 
{
  private static volatile IteratorSortPropertiesPane _instance;

  /**
   * Uses double-checked locking on the class with a volatile field. The shared instance has no
   * disposal listener.
   */
  public static IteratorSortPropertiesPane getInstance() 
  {
    if( _instance == null ) 
    {
      synchronized( IteratorSortPropertiesPane.class ) 
      {
        if( _instance == null ) 
        {
          _instance = new IteratorSortPropertiesPane( null );
        }
      }
    }
    return _instance;
  }

  public Icon getIcon( int iTypeFlags )
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/pcf/iterator_sort.png" );
  }

  public IteratorSortPropertiesPane( PropertiesPaneDisposalListener disposalListener )
  {
    // Arrays.asList gives a fixed-size list of the ITERATOR_SORTS declarations, which becomes the
    // child types accepted by every ChildListEditorPanel this pane creates.
    super( "IteratorSortPropertiesPane.Sorting", Arrays.<XMLFieldDeclaration>asList( RowIteratorNode.ITERATOR_SORTS ), disposalListener );
  }


}
