/*
 * Shows a private copy of an entity controller's rows, with one ITableColumnInfo per column
 * supplying the header, value, editability and type. beanAppended and beanRemoved update the copy
 * and fire the matching row events, while rebuildRows recopies everything from the controller.
 * Sorting keeps a primary column state and an optional secondary one: picking the same column
 * again toggles its direction, and picking a primary clears the secondary. Each change sorts the
 * copy in place and fires a data-changed event.
 */
package com.elnovio.studio.table;

import com.google.common.collect.Ordering;
import com.elnovio.commons.entity.Bean;
import com.elnovio.studio.intellitext.IIntelliTextModel;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.util.ArgCheck;

import gw.entity.IEntityType;
import gw.entity.ITypeList;
import gw.entity.TypeKey;
import gw.lang.reflect.IType;
import gw.lang.reflect.java.IJavaType;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * GWSTableModel is a class used to display the array of objects in a table form.
 * <p/>
 */
public class GWSTableModel extends AbstractTableModel
{
  /** The fields for each column, in order */
  private List<ITableColumnInfo> _columns;
  /** The controller of the table that is using this model */
  private ITableEntityController _entityController;
  /** The rows being displayed */
  private List<Object> _rows;
  /** The currently active primary sort column **/
  private final ColumnSortState _primarySortState;
  /** The currently active secondary sort column **/
  private final ColumnSortState _secondarySortState;
  /** The currently active primary sort columns IntelliTextModel **/
  private IIntelliTextModel _primarySortModel;
  /** The currently active secondary sort columns IntelliTextModel **/
  private IIntelliTextModel _secondarySortModel;

  /**
   * The rows are copied, so later controller changes appear only through rebuildRows, beanAppended
   * or beanRemoved.
   */
  public GWSTableModel( List<ITableColumnInfo> columns,
                        ITableEntityController entityController )
  {
    _columns = columns;
    _entityController = entityController;
    _rows = new ArrayList<Object>( _entityController.getRows() );
    _primarySortState = new ColumnSortState();
    _secondarySortState = new ColumnSortState();
  }

  /**
   * {@inheritDoc}
   * Maps the column's property type to a class; unrecognized types are Object.
   */
  public Class getColumnClass( int columnIndex )
  {
    // Checked in order: entity types map to Bean, typelists to TypeKey, then Java types by their
    // intrinsic class. For example, an int column gives Number.class, while a Long column falls
    // through to Object.class.
    IType intrinsicType = _columns.get( columnIndex ).getProperty().getFeatureType();
    if( intrinsicType instanceof IEntityType )
    {
      return Bean.class;
    }
    else if( intrinsicType instanceof ITypeList )
    {
      return TypeKey.class;
    }
    else if( intrinsicType instanceof IJavaType )
    {
      IJavaType jit = ( IJavaType )intrinsicType;
      Class javaClass = jit.getIntrinsicClass();
      if( Date.class.equals( javaClass ) )
      {
        return Date.class;
      }
      if( String.class.equals( javaClass ) )
      {
        return String.class;
      }
      if( Boolean.class.equals( javaClass ) || boolean.class.equals( javaClass ) )
      {
        return Boolean.class;
      }
      if( Integer.class.equals( javaClass ) ||
          int.class.equals( javaClass ) ||
          Float.class.equals( javaClass ) ||
          Double.class.equals( javaClass ) ||
          BigDecimal.class.equals( javaClass ) ||
          BigInteger.class.equals( javaClass ) )
      {
        return Number.class;
      }
      if( TypeKey.class.isAssignableFrom( javaClass ) )
      {
        return TypeKey.class;
      }
    }
    return Object.class;
  }

  /** delegates to the column's isEditable */
  public boolean isCellEditable( int rowIndex, int columnIndex )
  {
    // Editability is decided per cell, from the row object at that index of the sorted copy.
    return _columns.get( columnIndex ).isEditable(getRow( rowIndex ));
  }

  public String getColumnName( int column )
  {

    String displayName = _columns.get( column ).getDisplayName();
    String resolved = StudioDisplayKeys.instance().resolve( displayName );
    // A result carrying the missing-key marker means the name is not a display key, so the raw
    // name is shown instead.
    if(resolved.startsWith( "[DISPLAY KEY MISSING]" ) )
    {
      return displayName;
    }
    return resolved;
  }

  public int getColumnCount()
  {
    return _columns.size();
  }

  public int getRowCount()
  {
    return _rows.size();
  }

  public Object getValueAt( int rowIndex, int columnIndex )
  {
    return _columns.get( columnIndex ).getFieldValue( _rows.get( rowIndex ) );
  }

  public void beanAppended( Object row )
  {
    // With 3 rows, the new row goes to index 3 and rows 3..3 are reported as inserted.
    int rowIndex = _rows.size();
    beanAppended( rowIndex, row );
  }

  public void beanAppended( int rowIndex, Object row )
  {
    // Inserting does not re-sort, so the row stays where it was put even while a sort is active.
    _rows.add( rowIndex, row );
    fireTableRowsInserted( rowIndex, rowIndex );
  }

  public void beanRemoved( int row )
  {
    // Because row is an int, this removes by index, not by object.
    _rows.remove( row );
    fireTableRowsDeleted( row, row );
  }

  public Object getRow( int row )
  {
    return _rows.get( row );
  }

  public ITableColumnInfo getColumn( int column )
  {
    return _columns.get( column );
  }

  public ITableEntityController getEntityController()
  {
    return _entityController;
  }
  /**
   * Choosing the current primary column again toggles its direction: column 2 twice sorts
   * ascending, then descending. Every call drops the secondary sort.
   */
  public void setPrimarySortColumn( int primarySortColumn, IIntelliTextModel textModel )
  {
    _primarySortState.set(primarySortColumn);
    _primarySortModel = textModel;
    _secondarySortState.clear();
    _secondarySortModel = null;
    sortBeans();
  }

  public void setSecondarySortColumn( int secondarySortColumn, IIntelliTextModel textModel )
  {
    // Ignored while no primary column is set, so a secondary sort never stands alone.
    if( _primarySortState.isActive() )
    {
      _secondarySortState.set(secondarySortColumn);
      _secondarySortModel = textModel;
      sortBeans();
    }
  }

  private void sortBeans()
  {
    if( _primarySortState.isActive() )
    {
      Comparator<Object> comparator = new ColumnComparator(_primarySortState, _primarySortModel);
      if( _secondarySortState.isActive() )
      {
        // Guava's compound uses the secondary comparator only when the primary one returns 0.
        comparator = Ordering.from(comparator).compound(new ColumnComparator(_secondarySortState, _secondarySortModel));
      }
      // Collections.sort is stable, so rows that tie on both keys keep their previous order.
      Collections.sort( _rows, comparator );
      fireTableDataChanged();
    }
  }

  public int getPrimarySortColumnIndex()
  {
    return _primarySortState.getColumn();
  }

  public boolean isPrimarySortAscending()
  {
    return GWSColumnSortType.ASCENDING.equals(_primarySortState.getSortType());
  }

  public void rebuildRows()
  {
    _rows = new ArrayList<Object>( _entityController.getRows() );
    sortBeans();
    fireTableDataChanged();
  }

  public void clear()
  {
    // After this call the controller is null, so rebuildRows would throw NullPointerException.
    _columns = Collections.emptyList();
    _entityController = null;
    _rows = Collections.emptyList();
  }

  private class ColumnComparator implements Comparator<Object>
  {
    private final ColumnSortState _sortState;
    private final IIntelliTextModel _textModel;

    private ColumnComparator( ColumnSortState sortState, IIntelliTextModel textModel )
    {
      _textModel = textModel;
      // Requiring an active state guarantees that getColumn returns a real index when compare
      // runs.
      ArgCheck.satisfiesCriteria(sortState.isActive(), "sortState is not active");
      _sortState = sortState;
    }

    public int compare( Object o1, Object o2 )
    {
      // The column is read from the shared state on every comparison rather than fixed when the
      // comparator is built.
      ITableColumnInfo column = _columns.get( _sortState.getColumn() );
      Object v1 = column.getFieldValue( o1 );
      Object v2 = column.getFieldValue( o2 );
      int cmp;
      // Nulls sort first when ascending: the values 5, null, 3 become null, 3, 5.
      if( v1 == null )
      {
        if( v2 == null )
        {
          cmp = 0;
        }
        else
        {
          cmp = -1;
        }
      }
      else if( v2 == null )
      {
        cmp = 1;
      }
      else if( v1 instanceof Comparable )
      {
        //noinspection unchecked
        cmp = ( (Comparable)v1 ).compareTo( v2 );
      }
      else
      {
        // Values that are not Comparable are compared by the display text from the column's model
        // if one was given, otherwise by toString.
        if( _textModel != null )
        {
          cmp = _textModel.getDisplayText( v1 ).compareTo( _textModel.getDisplayText( v2 ) );
        }
        else
        {
          cmp = v1.toString().compareTo( v2.toString() );
        }
      }
      // Negating the whole result also reverses the null ordering, so nulls come last when
      // descending.
      if( GWSColumnSortType.DESCENDING.equals( _sortState.getSortType() ) )
      {
        cmp = -cmp;
      }
      return cmp;
    }
  }

  private static class ColumnSortState
  {
    private int _column;
    private GWSColumnSortType _sortType;

    private ColumnSortState()
    {
      clear();
    }

    public void clear() 
    {
      // A column of -1 marks the state inactive; see isActive.
      _column = -1;
      _sortType = null;
    }

    /**
     * The same column flips between ascending and descending, with null counting as descending,
     * while a new column always starts ascending. Negative columns are rejected, which keeps -1
     * reserved as the inactive marker.
     */
    public void set(int column)
    {
      ArgCheck.greaterThanOrEqual(column, 0, "column");
      if(_column == column)
      {
        if (_sortType == null || GWSColumnSortType.DESCENDING.equals(_sortType))
        {
          _sortType = GWSColumnSortType.ASCENDING;
        }
        else
        {
          assert GWSColumnSortType.ASCENDING.equals(_sortType);
          _sortType = GWSColumnSortType.DESCENDING;
        }
      }
      else
      {
        _sortType = GWSColumnSortType.ASCENDING;
      }
      _column = column;
    }

    public boolean isActive()
    {
      return _column != -1;
    }

    public int getColumn()
    {
      return _column;
    }

    public GWSColumnSortType getSortType()
    {
      return _sortType;
    }
  }
}
