/*
 * A Swing JTable subclass for editing the rows of a GWSTableModel, with type-specific cell editors
 * and renderers, header clicks that set sort columns, keyboard movement between editable cells,
 * and an automation interface. The constructor stores the model and prompt filter, then configUi
 * sets the look, rebinds navigation keys, installs the header renderer and click listener, and
 * builds the editors. Vertical keys run through the table's action map, while Tab, arrows, Home
 * and End are read by one KeyNavigator listener that setCellEditor moves onto whichever editor's
 * text component is active. Automation goes through a proxy around an inner class that finds rows
 * by comparing cell values as strings.
 */
package com.elnovio.studio.table;

import com.elnovio.commons.metadata.MetadataDependencies;
import com.elnovio.pl.domain.beanmodel.BeanModel;
import com.elnovio.pl.domain.beanmodel.FieldChangeListener;
import com.elnovio.studio.intellitext.IIntelliTextModel;
import com.elnovio.studio.api.automation.IAutomatable;
import com.elnovio.studio.automation.AutomationFailureException;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.intellitext.PromptPreFilter;
import com.elnovio.studio.shell.fields.beanarray.CellChangeHandler;
import com.elnovio.studio.table.automation.ITableAutomator;
import com.elnovio.studio.util.StudioUtilities;

import gw.entity.ITypeList;
import gw.entity.TypeKey;
import gw.lang.reflect.IType;
import gw.lang.reflect.java.IJavaType;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.JTextComponent;

import org.apache.commons.collections.Predicate;
import org.apache.commons.lang.ObjectUtils;

public class GWSTable extends JTable implements IAutomatable
{
	/**
	 * Translucent yellow (alpha 25 of 255) that getCellRenderer hands to every GWSCellRenderer
	 * while it paints a cell of the selected row.
	 */
	private static final Color ROW_HIGHLIGHT_COLOR = new Color( 255, 255, 0, 25 );

  /**
   * Same model that is passed to super, kept with its concrete type so its sort and
   * entity-controller methods can be called.
   */
  private GWSTableModel _tableModel;
  /**
   * Every editor this table installs, either as a class default or on a single column, so
   * detachAllFieldChangeListeners can unregister each one.
   */
  private List<GWSCellEditor> _cellEditors;
  /**
   * Every renderer this table installs; detachAllFieldChangeListeners unregisters these too.
   */
  private List<GWSCellRenderer> _cellRenderers;
  private PromptPreFilter _promptFilter;
  /**
   * A single no-argument KeyNavigator used as a key listener; setCellEditor removes it from the
   * old editor and adds it to the new one.
   */
  private KeyListener _keyNavigator;

  /**
   * Class-path resource paths passed to StudioUtilities.loadIcon on each call of the two getters,
   * which HeaderRenderer calls for the primary sort column.
   */
  private static final String ASCENDING_ICON_NAME = "com/elnovio/studio/resources/images/ascending.png";
  private static final String DESCENDING_ICON_NAME = "com/elnovio/studio/resources/images/descending.png";
	private static ImageIcon getAscendingIcon()
	{
		return StudioUtilities.loadIcon( ASCENDING_ICON_NAME );
	}
	private static ImageIcon getDescendingIcon()
	{
		return StudioUtilities.loadIcon( DESCENDING_ICON_NAME );
	}

  /**
   * Fields are assigned before configUi runs because setupEditors reads _promptFilter and
   * getEntityController reads _tableModel.
   */
  protected GWSTable( GWSTableModel tableModel, CellChangeHandler cellChangeHandler, PromptPreFilter promptFilter )
  {
    super( tableModel );
    _tableModel = tableModel;
    _promptFilter = promptFilter;
	  _keyNavigator = new KeyNavigator();

	  configUi(cellChangeHandler);
  }

	/**
	 * Every editor and renderer built in setupEditors gets this controller from the model.
	 */
	public ITableEntityController getEntityController()
	{
		return _tableModel.getEntityController();
	}

  /**
   * These three overrides return true regardless of any setter, so the table always takes focus
   * and acts as the root of its own focus-traversal cycle.
   */
  @Override
  public boolean isRequestFocusEnabled()
  {
    return true;
  }

  @Override
  public boolean isFocusable()
  {
    return true;
  }

  @Override
  public boolean isFocusCycleRoot()
  {
    return true;
  }

	private void configUi( CellChangeHandler cellChangeHandler )
	{
		// Grid color comes from the look-and-feel key "controlShadow" and so follows the installed
		// theme.
		setGridColor( UIManager.getColor( "controlShadow" ) );
		// Row height is set before the key bindings and editors because it affects nothing else
		// here; getRowsPerPage later reads it for paging.
		configTableRowSize();
		setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
		setupTableKeyHandler();
    getColumnModel().addColumnModelListener( new TableColumnModelListener()	{
      public void columnAdded( TableColumnModelEvent e ) {}
      public void columnRemoved( TableColumnModelEvent e ) {}
      public void columnMoved( TableColumnModelEvent e ) {}
      public void columnMarginChanged( ChangeEvent e ) {}
      public void columnSelectionChanged( ListSelectionEvent e ) {}
    } );
		setModel( _tableModel );
	  configTableHeader();
		// setupEditors addresses TableColumn objects by index, so the column model must already
		// hold the model's columns.
		setupEditors( cellChangeHandler );
	}

	/**
	 * Registers one default editor and renderer per value class, then gives typelist columns their
	 * own editor. JTable looks up a default by the column class and then walks its superclasses,
	 * so the Number entry also serves Integer or BigDecimal columns. An editor set on a
	 * TableColumn takes precedence over the class default, so a typelist column gets
	 * GWSTypeListCellEditor while keeping the renderer for its class.
	 */
	protected void setupEditors( CellChangeHandler cellChangeHandler )
	{
    _cellEditors = new ArrayList<GWSCellEditor>();
    _cellRenderers = new ArrayList<GWSCellRenderer>();

		setupEditor( TypeKey.class, new GWSTextCellEditor( _promptFilter, cellChangeHandler, getEntityController() ), new GWSTypeListCellRenderer( getEntityController() ) );
		setupEditor( Date.class, new GWSDateCellEditor( _promptFilter, cellChangeHandler, getEntityController() ), new GWSDateCellRenderer( getEntityController() ) );
		setupEditor( Boolean.class, new GWSBooleanCellEditor( _promptFilter, cellChangeHandler, getEntityController() ), new GWSCellRenderer( getEntityController() ) );
		setupEditor( Number.class, new GWSNumericCellEditor( _promptFilter, cellChangeHandler, getEntityController() ), new GWSCellRenderer( getEntityController() ) );
		setupEditor( String.class, new GWSTextCellEditor( _promptFilter, cellChangeHandler, getEntityController() ), new GWSCellRenderer( getEntityController() ) );
		// The index i is used both as a model column index and as an index into the column model;
		// the two agree only while no column has been moved, as right after construction.
		for( int i = 0; i < _tableModel.getColumnCount(); i++ )
		{
			ITableColumnInfo column = _tableModel.getColumn( i );
			IType columnType = column.getProperty().getFeatureType();
			// A feature type that is itself an ITypeList is handed straight to the typelist
			// editor.
			if( columnType instanceof ITypeList )
			{
        setColumnCellEditor( i, new GWSTypeListCellEditor( _promptFilter, cellChangeHandler, getEntityController(), (ITypeList)columnType ) );
			}
			else if( columnType instanceof IJavaType )
			{
				// For a Java-backed type whose class is a TypeKey subtype, the typelist type is
				// looked up by the class's simple name through the metadata typelist factory.
				if( TypeKey.class.isAssignableFrom( ((IJavaType)columnType).getIntrinsicClass() ) )
				{
          setColumnCellEditor( i, new GWSTypeListCellEditor( _promptFilter, cellChangeHandler, getEntityController(), MetadataDependencies.getTypelistTypeFactory().getTypeListIntrinsicType( ((IJavaType)columnType).getIntrinsicClass().getSimpleName() ) ) );
				}
			}
		}
	}

  /**
   * Keeps the pair in both lists so they can be detached later, then makes them JTable's defaults
   * for clazz.
   */
  private void setupEditor( Class clazz, GWSCellEditor editor, GWSCellRenderer renderer )
  {
    _cellEditors.add( editor );
    _cellRenderers.add( renderer );

    setDefaultEditor( clazz, editor );
    setDefaultRenderer( clazz, renderer );
  }

	/**
	 * columnIndex is a view index into the column model; the editor is also added to _cellEditors
	 * so detachAllFieldChangeListeners reaches it.
	 */
	public void setColumnCellEditor( int columnIndex, GWSCellEditor editor )
	{
    _cellEditors.add( editor );
		getColumnModel().getColumn( columnIndex ).setCellEditor( editor );
	}

  /**
   * Like setColumnCellEditor, this takes a view index; it is also what makes the header click
   * listener find a renderer for that column.
   */
  public void setColumnCellRenderer( int columnIndex, GWSCellRenderer renderer )
  {
    _cellRenderers.add( renderer );
    getColumnModel().getColumn( columnIndex ).setCellRenderer( renderer );
  }

	private void configTableRowSize()
	{
		// The row is made taller by the text field border's top plus bottom insets so an editor
		// with that border fits the row; for example, a base height of 16 with insets of 2 and 2
		// gives 20.
		Insets borderInsets = UIManager.getBorder( "TextField.border" ).getBorderInsets( null );
		int iVerticalBorderSpace = borderInsets.top + borderInsets.bottom;
		setRowHeight( getRowHeight() + iVerticalBorderSpace );
	}

	/**
	 * Installs one shared HeaderRenderer and a click listener that changes the model's sort order.
	 */
	private void configTableHeader()
	{
		JTableHeader header = getTableHeader();
		header.setDefaultRenderer( new HeaderRenderer( header ) );
		header.addMouseListener( new MouseAdapter()
		{
			@Override
			public void mouseClicked( MouseEvent e )
			{
				GWSTableModel model = getModel();
				JTableHeader header = getTableHeader();
				// columnAtPoint returns a view index; it is converted to a model index for the
				// sort call, then back to a view index to reach the TableColumn.
				int columnIndex = convertColumnIndexToModel( header.columnAtPoint( e.getPoint() ) );
				// TableColumn.getCellRenderer returns only a renderer set on that column (through
				// setColumnCellRenderer), not a class default, so it is often null and textModel
				// is then null.
				GWSCellRenderer cellRenderer = (GWSCellRenderer)getColumnModel().getColumn( convertColumnIndexToView( columnIndex ) ).getCellRenderer();
				IIntelliTextModel textModel = cellRenderer == null ? null : cellRenderer.getIntelliTextModel();
				// A plain click sets the primary sort column and a shift-click sets the secondary
				// one; repaint then redraws the header arrow and the reordered rows.
				if( !e.isShiftDown() )
				{
					model.setPrimarySortColumn( columnIndex, textModel );
				}
				else
				{
					model.setSecondarySortColumn( columnIndex, textModel );
				}
				repaint();
			}
		} );
	}

	@Override
  public Dimension getPreferredScrollableViewportSize()
  {
    // Asks for 48 pixels of width per column and 48 pixels of height; for example, 5 columns give
    // 240 by 48.
    return new Dimension(getModel().getColumnCount() * 48, 48);
  }

	@Override
	public Dimension getPreferredSize()
	{
		Dimension dim = super.getPreferredSize();
		// Auto-resize is off, so columns narrower than the viewport would leave a gap; taking the
		// larger width stretches the table to fill it, e.g. viewport 600 and columns 400 give 600.
		dim.width = Math.max( findScrollPane().getViewport().getSize().width, dim.width );
		return dim;
	}

  public boolean isScrollingHorizontally()
  {
    // True only while the enclosing scroll pane's horizontal scroll bar is on screen.
    return findScrollPane().getHorizontalScrollBar().isShowing();
  }

	@Override
	public void setCellEditor( TableCellEditor anEditor )
	{
		// detach previous editor key listener...
		TableCellEditor oldEditor = getCellEditor();
		// The old editor must be read before super.setCellEditor replaces it; both branches cast,
		// so every editor set here must be a GWSCellEditor.
		if( oldEditor != null )
		{
			JTextComponent editor = ((GWSCellEditor)oldEditor).getIntelliTextField().getEditor();
			editor.removeKeyListener( _keyNavigator );
		}

		super.setCellEditor( anEditor );

		// attach new editor key listener...
		if( anEditor != null )
		{
			// Only the active editor's text component carries _keyNavigator, so one key press is
			// read by one listener.
			JTextComponent editor = ((GWSCellEditor)anEditor).getIntelliTextField().getEditor();
			editor.addKeyListener( _keyNavigator );
		}
	}

	@Override
	protected JTableHeader createDefaultTableHeader()
	{
		// The header reuses the column model of the default header and, after normal painting,
		// draws a vertical line on the last pixel column of each header cell; a cell at x 100 with
		// width 80 gets its line at x 179.
		return new JTableHeader( super.createDefaultTableHeader().getColumnModel() )
		{
			@Override
			protected void paintComponent( Graphics g )
			{
				super.paintComponent( g );
				for( int i = 0; i < getColumnModel().getColumnCount(); i++ )
				{
					Rectangle rc = getHeaderRect( i );
					g.setColor( UIManager.getColor( "controlDkShadow" ) );
					g.drawLine( rc.x + rc.width - 1, 0, rc.x + rc.width - 1, getHeight() );
				}
			}
		};
	}

  @Override
  public TableCellRenderer getCellRenderer( int row, int column )
  {
    // The highlight is set on every call because the renderer is shared, and each cell outside the
    // selected row resets it to null so a color left by an earlier selected-row cell does not
    // carry over.
    TableCellRenderer renderer = super.getCellRenderer( row, column );
    if( renderer instanceof GWSCellRenderer )
    {
      // Since TableRenderer instances have "host" semantics -- i.e., there's one
      // for the whole column as opposed to one per cell -- we use this opportunity
      // to visualize the cell's parent row.
      GWSCellRenderer tcr = (GWSCellRenderer)renderer;
      if( row == getSelectedRow() )
      {
        tcr.setHighlightColor( ROW_HIGHLIGHT_COLOR );
      }
      else
      {
        tcr.setHighlightColor( null );
      }
    }
    return renderer;
  }

  /**
   * Selects the cell (clearing other selection, since both flags are false) and starts editing it;
   * the editor's focus request is queued because editCellAt only adds the editor component during
   * this call.
   */
  void showCellForEdit( final int row, final int col )
  {
    requestFocus();
    changeSelection( row, col, false, false );
    boolean editable = editCellAt( row, col );
    if( editable )
    {
	    // focus the new editor once it has been installed
      SwingUtilities.invokeLater( new Runnable() {
        public void run()
        {
          Component editorComponent = getEditorComponent();
          editorComponent.requestFocus();
        }
      } );
    }
  }

  /**
   * The cast holds only while the model is a GWSTableModel, as set in the constructor.
   */
  @Override
  public GWSTableModel getModel()
  {
    return (GWSTableModel)super.getModel();
  }

  public void setFilter( Predicate filter )
  {
  }

  /**
   * Each editor and renderer is cast to FieldChangeListener and removed from the BeanModel
   * singleton; an entry that does not implement that interface would make the cast throw
   * ClassCastException.
   */
  public void detachAllFieldChangeListeners()
  {
    // detach all Field Change listeners registered by the cell editors and renderers of this table.

    Iterator editors = _cellEditors.iterator();
    Iterator renderers = _cellRenderers.iterator();
    while( editors.hasNext() )
    {
      BeanModel.instance().removeFieldChangeListener( (FieldChangeListener)editors.next() );
    }
    while( renderers.hasNext() )
    {
      BeanModel.instance().removeFieldChangeListener( (FieldChangeListener)renderers.next() );
    }
  }

  public PromptPreFilter getPromptFilter() {
    return _promptFilter;
  }

  /**
   * Returns the number of rows that fit in the viewport of the enclosing scroll pane.
   */
  private int getRowsPerPage()
  {
    int iViewHeigth = findScrollPane().getViewport().getExtentSize().height;
    // Integer division drops a partly visible row; a viewport 100 pixels high with 22-pixel rows
    // gives 4.
    return iViewHeigth / getRowHeight();
  }

  /**
   * Walks up the parent chain to the first JScrollPane; getPreferredSize, isScrollingHorizontally
   * and getRowsPerPage all depend on the table sitting inside one.
   */
  private JScrollPane findScrollPane()
  {
    Component parent = getParent();
    while( !(parent instanceof JScrollPane) )
    {
      parent = parent.getParent();
    }
    return (JScrollPane)parent;
  }

  /**
   * For each stroke, the action key the look-and-feel already binds in the ancestor input map is
   * looked up, and its action in the action map is replaced. Up, Down, their keypad forms and Page
   * Up and Down get a working KeyNavigator; Tab, Shift-Tab, Left, Right, Home, End and their Ctrl
   * forms get a KeyNavigatorStub that does nothing. This replaces JTable's default action for
   * those keys, which are then handled only by _keyNavigator on the editor.
   */
  private void setupTableKeyHandler()
  {
    InputMap im = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

    KeyStroke tab = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0);
    getActionMap().put(im.get(tab), new KeyNavigatorStub(KeyEvent.VK_TAB, 0));

    KeyStroke shiftTab = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_MASK);
    getActionMap().put(im.get(shiftTab), new KeyNavigatorStub(KeyEvent.VK_TAB, KeyEvent.SHIFT_MASK));

    KeyStroke up = KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0);
    getActionMap().put(im.get(up), new KeyNavigator(KeyEvent.VK_UP, 0));

    KeyStroke upKp = KeyStroke.getKeyStroke(KeyEvent.VK_KP_UP, 0);
    getActionMap().put(im.get(upKp), new KeyNavigator(KeyEvent.VK_KP_UP, 0));

    KeyStroke down = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0);
    getActionMap().put(im.get(down), new KeyNavigator(KeyEvent.VK_DOWN, 0));

    KeyStroke downKp = KeyStroke.getKeyStroke(KeyEvent.VK_KP_DOWN, 0);
    getActionMap().put(im.get(downKp), new KeyNavigator(KeyEvent.VK_KP_DOWN, 0));

    KeyStroke left = KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0);
    getActionMap().put(im.get(left), new KeyNavigatorStub(KeyEvent.VK_LEFT, 0));

    KeyStroke leftKp = KeyStroke.getKeyStroke(KeyEvent.VK_KP_LEFT, 0);
    getActionMap().put(im.get(leftKp), new KeyNavigatorStub(KeyEvent.VK_KP_LEFT, 0));

    KeyStroke right = KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0);
    getActionMap().put(im.get(right), new KeyNavigatorStub(KeyEvent.VK_RIGHT, 0));

    KeyStroke rightKp = KeyStroke.getKeyStroke(KeyEvent.VK_KP_RIGHT, 0);
    getActionMap().put(im.get(rightKp), new KeyNavigatorStub(KeyEvent.VK_KP_RIGHT, 0));

    KeyStroke pageUp = KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0);
    getActionMap().put(im.get(pageUp), new KeyNavigator(KeyEvent.VK_PAGE_UP, 0));

    KeyStroke pageDown = KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0);
    getActionMap().put(im.get(pageDown), new KeyNavigator(KeyEvent.VK_PAGE_DOWN, 0));

    KeyStroke home = KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0);
    getActionMap().put(im.get(home), new KeyNavigatorStub(KeyEvent.VK_HOME, 0));

    KeyStroke end = KeyStroke.getKeyStroke(KeyEvent.VK_END, 0);
    getActionMap().put(im.get(end), new KeyNavigatorStub(KeyEvent.VK_END, 0));

    KeyStroke ctrlHome = KeyStroke.getKeyStroke(KeyEvent.VK_HOME, KeyEvent.CTRL_MASK);
    getActionMap().put(im.get(ctrlHome), new KeyNavigatorStub(KeyEvent.VK_HOME, KeyEvent.CTRL_MASK));

    KeyStroke ctrlEnd = KeyStroke.getKeyStroke(KeyEvent.VK_END, KeyEvent.CTRL_MASK);
    getActionMap().put(im.get(ctrlEnd), new KeyNavigatorStub(KeyEvent.VK_END, KeyEvent.CTRL_MASK));
  }

  /**
   * Steps back one column at a time, wrapping to the last column of the previous row and from row
   * 0 to the last row, until isCellEditable is true; with 3 columns, cell (2,0) moves to (1,2) if
   * that is editable. The loop relies on the table having an editable cell.
   */
  private void moveLeft()
  {
    int selectedRow = getSelectedRow();
    int selectedColumn = getSelectedColumn();
    do
    {
      if( selectedColumn != 0 )
      {
        selectedColumn--;
      }
      else
      {
        if( selectedRow != 0 )
        {
          selectedRow--;
        }
        else
        {
          selectedRow = getRowCount() - 1;
        }

        selectedColumn = getColumnCount() - 1;
      }
    } while( !isCellEditable( selectedRow, selectedColumn ) );

    showCellForEdit( selectedRow, selectedColumn );
  }

  /**
   * Mirror of moveLeft: with 4 rows and 3 columns, cell (3,2) wraps to (0,0) and keeps stepping
   * until it reaches an editable cell.
   */
  private void moveRight()
  {
    int selectedRow = getSelectedRow();
    int selectedColumn = getSelectedColumn();
    do
    {
      if( selectedColumn < getColumnCount() - 1 )
      {
        selectedColumn++;
      }
      else
      {
        if( selectedRow < getRowCount() - 1 )
        {
          selectedRow++;
        }
        else
        {
          selectedRow = 0;
        }

        selectedColumn = 0;
      }
    } while( !isCellEditable( selectedRow, selectedColumn ) );

    showCellForEdit( selectedRow, selectedColumn );
  }

  /**
   * At row 0 the row stays 0 and the same cell is edited again; with no selection (-1) nothing
   * happens.
   */
  private void moveUp()
  {
    int selectedRow = getSelectedRow();
    int selectedColumn = getSelectedColumn();
    if( selectedRow > 0 )
    {
      selectedRow--;
    }
    if( selectedRow >= 0 )
    {
      showCellForEdit( selectedRow, selectedColumn );
    }
  }

  private void moveDown()
  {
    int selectedRow = getSelectedRow();
    int selectedColumn = getSelectedColumn();
    // Bounded by the model's row count; at the last row the same cell is edited again, and with no
    // selection (-1) and at least one row, the row becomes 0.
    if( selectedRow < getModel().getRowCount() - 1 )
    {
      selectedRow++;
    }
    if( selectedRow >= 0 )
    {
      showCellForEdit( selectedRow, selectedColumn );
    }
  }

  private void pageDown()
  {
    // With a viewport of 10 rows the step is 9: from row 3 of 20 it reaches 12, and from row 15 it
    // is clamped to 19. With no selection, -1 plus 9 gives row 8.
    int iRowsPerPage = getRowsPerPage() - 1; // one row is already scrolled into view
    int selectedRow = getSelectedRow();
    int selectedColumn = getSelectedColumn();
    if( selectedRow < getModel().getRowCount() )
    {
      if( selectedRow + iRowsPerPage >= getModel().getRowCount() )
      {
        selectedRow = getModel().getRowCount() - 1;
      }
      else
      {
        selectedRow += iRowsPerPage;
      }
    }
    if( selectedRow >= 0 )
    {
      showCellForEdit( selectedRow, selectedColumn );
    }
  }

  private void pageUp()
  {
    // With a step of 9, row 12 goes to 3 and row 5 is clamped to 0; at row 0 or with no selection
    // the row is unchanged.
    int iRowsPerPage = getRowsPerPage() - 1;  // one row is already scrolled into view
    int selectedRow = getSelectedRow();
    int selectedColumn = getSelectedColumn();
    if( selectedRow > 0 )
    {
      if( selectedRow - iRowsPerPage < 0 )
      {
        selectedRow = 0;
      }
      else
      {
        selectedRow -= iRowsPerPage;
      }
    }
    if( selectedRow >= 0 )
    {
      showCellForEdit( selectedRow, selectedColumn );
    }
  }

  /**
   * Moves to view column 0 of the current row, only when a cell is selected.
   */
  private void homeColumn()
  {
    int selectedRow = getSelectedRow();
    int selectedColumn = getSelectedColumn();
    if( selectedRow >= 0 && selectedColumn >= 0 )
    {
      showCellForEdit( selectedRow, 0 );
    }
  }

  /**
   * Starts one past the last column and steps left to the rightmost editable cell of the row; with
   * 5 columns where column 4 is read-only and 3 is editable, it lands on 3.
   */
  private void endColumn()
  {
    int selectedRow = getSelectedRow();
    if( selectedRow >= 0 )
    {
      int selectedColumn = getColumnModel().getColumnCount();
      do
      {
        selectedColumn--;
      }
      while( !isCellEditable( selectedRow, selectedColumn ) );
      if( selectedRow >= 0 )
      {
        showCellForEdit( selectedRow, selectedColumn );
      }
    }
  }

  /**
   * Jumps to the first row in the same column, only when a row is selected.
   */
  private void home()
  {
    int selectedRow = getSelectedRow();
    int selectedColumn = getSelectedColumn();
    if( selectedRow >= 0 )
    {
      showCellForEdit( 0, selectedColumn );
    }
  }

  /**
   * Jumps to the last model row in the same column, only when a row is selected.
   */
  private void end()
  {
    int selectedRow = getSelectedRow();
    int selectedColumn = getSelectedColumn();
    if( selectedRow >= 0 )
    {
      showCellForEdit( getModel().getRowCount() - 1, selectedColumn );
    }
  }

  /**
   * Its constructor arguments are ignored; it only fills action-map slots so JTable's own action
   * for those keys does not run.
   */
  private class KeyNavigatorStub extends AbstractAction
  {
    public KeyNavigatorStub( int iKeyCode, int iModifiers )
    {
    }

    public void actionPerformed( ActionEvent e )
    {
      // Intentionally does nothing
    }
  }

  /**
   * Serves two roles: instances built with a key code sit in the table's action map for vertical
   * keys, while the no-argument instance is the editor key listener and overwrites its key code
   * and modifiers on each press.
   */
  private class KeyNavigator extends AbstractAction implements KeyListener
  {
    private int _iKeyCode;
    private int _iModifiers;
	  private JTextComponent _editor;

    public KeyNavigator()
    {
    }

    public KeyNavigator( int iKeyCode, int iModifiers )
    {
      _iKeyCode = iKeyCode;
      _iModifiers = iModifiers;
    }

    public void keyTyped( KeyEvent e )
    {
    }

    public void keyReleased( KeyEvent e )
    {
    }

    public void keyPressed( KeyEvent e )
    {
      _iKeyCode = e.getKeyCode();
      // getModifiers returns the old-style mask, which handleKey compares by exact equality, so
      // Ctrl+Shift+Tab does not equal SHIFT_MASK and moves right like plain Tab.
      _iModifiers = e.getModifiers();

      // vertical navigation keys are handled through the table's action map
      if( _iKeyCode != KeyEvent.VK_UP && _iKeyCode != KeyEvent.VK_KP_UP &&
          _iKeyCode != KeyEvent.VK_DOWN && _iKeyCode != KeyEvent.VK_KP_DOWN &&
          _iKeyCode != KeyEvent.VK_PAGE_DOWN && _iKeyCode != KeyEvent.VK_PAGE_UP )
      {
	        // The event source is the editor text component this listener was attached to, and the
	        // caret checks below read it.
	        _editor = getEditor( e );
	        handleKey();
      }
    }

    public void actionPerformed( ActionEvent e )
    {
	    // The editor is taken from the focus owner, used for this one action, and cleared so a
	    // later action cannot reuse a stale component.
	    assignEditor();
	    handleKey();
	    _editor = null;
    }

    /**
     * Left and Right move only when the caret is at the start or end of the text, Tab always
     * moves, and Home or End with exactly Ctrl jump to the first or last row; without Ctrl they go
     * to the first or last editable column when the caret is at that edge.
     */
    private void handleKey()
    {
      if( _iKeyCode == KeyEvent.VK_LEFT || _iKeyCode == KeyEvent.VK_KP_LEFT )
      {
        handleVK_LEFT( _editor );
      }
      else if( _iKeyCode == KeyEvent.VK_RIGHT || _iKeyCode == KeyEvent.VK_KP_RIGHT )
      {
        handleVK_RIGHT( _editor );
      }
      else if( _iKeyCode == KeyEvent.VK_TAB )
      {
        if( _iModifiers == KeyEvent.SHIFT_MASK )
        {
          moveLeft();
        }
        else
        {
          moveRight();
        }
      }
      else if( _iKeyCode == KeyEvent.VK_UP || _iKeyCode == KeyEvent.VK_KP_UP )
      {
        moveUp();
      }
      else if( _iKeyCode == KeyEvent.VK_DOWN || _iKeyCode == KeyEvent.VK_KP_DOWN )
      {
        moveDown();
      }
      else if( _iKeyCode == KeyEvent.VK_PAGE_DOWN )
      {
        pageDown();
      }
      else if( _iKeyCode == KeyEvent.VK_PAGE_UP )
      {
        pageUp();
      }
      else if( _iKeyCode == KeyEvent.VK_HOME )
      {
        if( _iModifiers == KeyEvent.CTRL_MASK )
        {
          home();
        }
        else
        {
          handleVK_HOME( _editor );
        }
      }
      else if( _iKeyCode == KeyEvent.VK_END )
      {
        if( _iModifiers == KeyEvent.CTRL_MASK )
        {
          end();
        }
        else
        {
          handleVK_END( _editor );
        }
      }
    }

	  private void assignEditor()
    {
        // If the permanent focus owner is not a text component, _editor keeps its previous value,
        // which for the action path is null after the last actionPerformed.
        Component focused = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
        if( focused instanceof JTextComponent )
        {
            _editor = (JTextComponent)focused;
        }
    }

    private JTextComponent getEditor( KeyEvent e )
    {
	    // The cast holds because setCellEditor attaches this listener only to JTextComponent
	    // editors.
	    return (JTextComponent)e.getSource();
    }

    private void handleVK_LEFT( final JTextComponent editor )
    {
      if( editor.getCaretPosition() != 0 )
      {
        return;
      }

      // The caret reset is queued after the focus request that showCellForEdit queues, so it runs
      // once the new cell's editor is installed and focused.
      moveLeft();
      EventQueue.invokeLater(new Runnable()
      {
        @Override
        public void run() {
          ((GWSCellEditor)getCellEditor()).getIntelliTextField().getEditor().setCaretPosition(0);
        }
      });
    }

    private void handleVK_RIGHT( final JTextComponent editor )
    {
      // Moves only when the caret is after the last character; for the text "abc" that is position
      // 3.
      if( editor.getCaretPosition() != editor.getDocument().getLength() )
      {
        return;
      }

      moveRight();
    }

    private void handleVK_HOME( JTextComponent editor )
    {
      // Home goes to the first column only when the caret is already at the start of the text;
      // otherwise the text component handles the key itself.
      if( editor.getCaretPosition() != 0 )
      {
        return;
      }

      homeColumn();
    }

    private void handleVK_END( JTextComponent editor )
    {
      // End goes to the last editable column only when the caret is already at the end of the
      // text.
      if( editor.getCaretPosition() != editor.getDocument().getLength() )
      {
        return;
      }

      endColumn();
    }
  }

	/**
	 * One label is shared by every header cell; text sits to the left of the sort icon, with a
	 * one-pixel bottom line and six pixels of left padding.
	 */
	private class HeaderRenderer extends DefaultTableCellRenderer
	{
		public HeaderRenderer( JTableHeader header )
		{
			setBackground( UIManager.getColor( "control" ) );
			setFont( header.getFont() );
			setHorizontalAlignment( LEFT );
			setHorizontalTextPosition( LEFT );
			setBorder( BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder( 0, 0, 1, 0, UIManager.getColor( "controlDkShadow" ) ),
				BorderFactory.createEmptyBorder( 1, 6, 1, 1 ) ) );
		}

		public Component getTableCellRendererComponent(	JTable aTable, Object aValue, boolean aIsSelected, boolean aHasFocus, int aRowIdx, int aColumnIdx )
		{
			// Only the primary sort column shows an arrow. The column's model index is compared with
			// the primary sort index.
			Icon icon = _tableModel.getPrimarySortColumnIndex() == convertColumnIndexToModel( aColumnIdx )
				? _tableModel.isPrimarySortAscending() ? getAscendingIcon() : getDescendingIcon()
				: null;
			// The icon is set on every call, null included, because the same label is returned for
			// every column and an arrow would otherwise carry over.
			setIcon( icon );
			setText( aValue == null ? "" : aValue.toString() );
			return this;
		}
	}

  @Override
  public ITableAutomator getAutomator() {
    // Each call wraps a new inner implementation in the proxy that SafeAutomatorProxy.get returns
    // for ITableAutomator.
    return SafeAutomatorProxy.get(ITableAutomator.class, new UnsafeTableAutomatorImpl());
  }

  /**
   * Each method throws AutomationFailureException when a row, a column or an edit step fails,
   * rather than returning a status.
   */
  private class UnsafeTableAutomatorImpl implements ITableAutomator {
    public boolean hasRow(Map<String, String> nameValuePairs) {
      return indexOfRow(nameValuePairs) != -1;
    }

    public void assertCellEditability(Map<String, String> nameValuePairs, String columnName, boolean expectedEditability) {
      int rowIndex = indexOfRow(nameValuePairs);
      if (rowIndex == -1) {
        throw new AutomationFailureException("Could not find row matching values: " + nameValuePairs);
      }
      assertCellEditability(rowIndex, columnName, expectedEditability);
    }

    public void assertCellEditability(int rowIndex, String columnName, boolean expectedEditability) {
      final GWSTableModel tableModel = getModel();
      // findColumn yields a model index, and -1 for an unknown name; JTable passes a negative
      // index through convertColumnIndexToView unchanged, so the single check covers it.
      final int columnIndex = convertColumnIndexToView(tableModel.findColumn(columnName));
      if (columnIndex == -1) {
        throw new AutomationFailureException("Column \"" + columnName + "\" not found");
      }
      final boolean editability = isCellEditable(rowIndex, columnIndex);
      if (editability != expectedEditability) {
        throw new AutomationFailureException("Editability of cell at row " + rowIndex + ", column " + columnIndex + " does not match expected. Expected: " + expectedEditability);
      }
    }

    public void setCellValue(Map<String, String> nameValuePairs, String columnName, String newValue) {
      int rowIndex = indexOfRow(nameValuePairs);
      if (rowIndex == -1) {
        throw new AutomationFailureException("Could not find row matching values: " + nameValuePairs);
      }
      setCellValue(rowIndex, columnName, newValue);
    }

    /**
     * Starts editing the cell, writes the text into the editor's IntelliText field, then commits
     * with stopCellEditing; a false result from either call raises an exception.
     */
    public void setCellValue(int rowIndex, String columnName, String newValue) {
      final GWSTableModel tableModel = getModel();
      final int columnIndex = convertColumnIndexToView(tableModel.findColumn(columnName));
      if (columnIndex == -1) {
        throw new AutomationFailureException("Column \"" + columnName + "\" not found");
      }

      final boolean cellEditable = editCellAt(rowIndex, columnIndex);
      if (cellEditable == false) {
        throw new AutomationFailureException("Could not edit cell at row " + rowIndex + ", column " + columnIndex);
      }

      final TableCellEditor cellEditor = getCellEditor();
      if ((cellEditor instanceof GWSCellEditor) == false) {
        throw new AutomationFailureException("Table's active cell editor is not an instance of " + GWSCellEditor.class.getName());
      }

      ((GWSCellEditor) cellEditor).getIntelliTextField().setText(newValue);
      final boolean success = cellEditor.stopCellEditing();
      if (success == false) {
        throw new AutomationFailureException("Could not stop cell editing after setting value \"" + newValue + "\"");
      }
    }

    public void selectRow(Map<String, String> nameValuePairs) {
      final int rowIndex = indexOfRow(nameValuePairs);
      if (rowIndex == -1) {
        throw new AutomationFailureException("Could not find row matching values: " + nameValuePairs);
      }
      selectRow(rowIndex);
    }

    /**
     * Replaces the selection with the single row; it does not start editing.
     */
    public void selectRow(int rowIndex) {
      getSelectionModel().setSelectionInterval(rowIndex, rowIndex);
    }

    public int getRowCount() {
      return getModel().getRowCount();
    }

    /**
     * Starts editing the cell and returns the installed editor component, leaving editing active
     * for the caller.
     */
    @Override
    public Component getEditorForCell(int rowIndex, String columnName) {
      final GWSTableModel tableModel = getModel();
      final int columnIndex = convertColumnIndexToView(tableModel.findColumn(columnName));
      if (columnIndex == -1) {
        throw new AutomationFailureException("Column \"" + columnName + "\" not found");
      }

      final boolean cellEditable = editCellAt(rowIndex, columnIndex);
      if (cellEditable == false) {
        throw new AutomationFailureException("Could not edit cell at row " + rowIndex + ", column " + columnIndex);
      }

      return getEditorComponent();
    }

    /**
     * Returns the first model row where every name/value pair matches, comparing each cell's
     * toString with the given string, where null matches only null. For example, {"Name": "Bob"}
     * matches a row whose Name value prints as "Bob". An empty map matches row 0, and with zero
     * rows the result is -1 without checking column names.
     */
    private int indexOfRow(Map<String, String> nameValuePairs) {
      final GWSTableModel tableModel = getModel();
      final int rowCount = tableModel.getRowCount();
      for (int i = 0; i < rowCount; i++) {
        boolean matchFound = true;
        for (Map.Entry<String, String> entry : nameValuePairs.entrySet()) {
          String columnName = entry.getKey();
          String columnValue = entry.getValue();
          int columnIndex = tableModel.findColumn(columnName);
          if (columnIndex == -1) {
            throw new AutomationFailureException("Column \"" + columnName + "\" not found");
          }
          Object actualValue = tableModel.getValueAt(i, columnIndex);
          if (ObjectUtils.equals(columnValue, actualValue == null ? null : actualValue.toString()) == false) {
            matchFound = false;
            break;
          }
        }
        if (matchFound) {
          return i;
        }
      }
      return -1;
    }
  }
}
