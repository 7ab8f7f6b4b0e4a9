/*
 * Shows a PopupListModel's elements in a single-selection list under an editor. While visible, it
 * listens to the editor's keys and, when filtering is on, to its document; it stops listening when
 * hidden. Each insert or removal in the document rebuilds the list from a model filtered by the
 * editor's whole text and selects the first row. Up, Down, Enter and Escape are handled by
 * PopupListKeys, whether typed in the list or the editor. Choosing hides the popup and reports the
 * model's insertion text.
 */
package com.elnovio.studio.intellitext;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * A popup list of a PopupListModel's elements. Enter or a double click chooses the selected
 * element: its insertion text goes to the node change listeners. With filtering on, typing in the
 * editor narrows the list to the elements starting with the editor's text.
 */
public class ListPopup extends AbstractPopup
{
  /**
   * The full model. The list may be showing a filtered subset of it, but chooseSelection still
   * asks this model for the insertion text.
   */
  protected PopupListModel _model;
  private final boolean _bFilterOnEdit;
  private JList _list;
  /**
   * Attribute changes are ignored; only insertions and removals change the text the filter uses.
   */
  private final DocumentListener _docListener = new DocumentListener()
  {
    public void insertUpdate( DocumentEvent e )
    {
      filterDisplay();
    }

    public void removeUpdate( DocumentEvent e )
    {
      filterDisplay();
    }

    public void changedUpdate( DocumentEvent e )
    {
    }
  };
  /**
   * Added both to the list and to the editor, so the same keys work wherever the focus is.
   */
  private final KeyAdapter _editorKeyListener = new KeyAdapter()
  {
    public void keyPressed( KeyEvent e )
    {
      handleKey( e );
    }
  };

  public ListPopup( JTextComponent editor, PopupListModel model )
  {
    this( editor, model, true );
  }

  public ListPopup( JTextComponent editor, PopupListModel model, boolean bFilterOnEdit )
  {
    super( editor );
    _model = model;
    _bFilterOnEdit = bFilterOnEdit;
    initLayout();
  }

  protected void initLayout()
  {
    setLayout( new BorderLayout() );
    _list = new JList( _model );
    _list.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
    _list.setCellRenderer( makeCellRenderer() );
    // Shows 1 to 12 rows: an empty model still gets one row, and a 30-element model shows 12 rows
    // and scrolls.
    _list.setVisibleRowCount( Math.min( 12, Math.max( 1, _model.getSize() ) ) );
    _list.addMouseListener( new MouseAdapter()
    {
      public void mouseClicked( MouseEvent e )
      {
        if( e.getClickCount() == 2 )
        {
          chooseSelection();
        }
      }
    } );
    _list.addKeyListener( _editorKeyListener );
    add( new JScrollPane( _list ), BorderLayout.CENTER );
    JPanel sortedBy = getSortedByPanel();
    if( sortedBy != null )
    {
      add( sortedBy, BorderLayout.SOUTH );
    }
  }

  /**
   * An optional panel below the list choosing the list's order.
   */
  protected JPanel getSortedByPanel()
  {
    return null;
  }

  protected ListCellRenderer makeCellRenderer()
  {
    return new DefaultListCellRenderer()
    {
      public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus )
      {
        // Renders the model's display text for the element rather than the element itself; a null
        // value stays null.
        return super.getListCellRendererComponent( list, value == null ? null : _model.getDisplayText( value ), index, isSelected, cellHasFocus );
      }
    };
  }

  public JList getJList()
  {
    return _list;
  }

  public PopupListModel getModel()
  {
    return _model;
  }

  public void setValue( Object value )
  {
    _list.setSelectedValue( value, true );
  }

  public void refresh()
  {
    _list.revalidate();
    _list.repaint();
  }

  protected String filterDisplay()
  {
    // The prefix is the editor's whole text, not only the part before the caret.
    String strPrefix = getEditor().getText();
    PopupListModel filtered = (PopupListModel)_model.getFilteredModel( strPrefix );
    _list.setModel( filtered );
    // Setting a new model clears the selection, and index 0 of an empty filtered model is not
    // selected, so Enter then chooses nothing.
    _list.setSelectedIndex( 0 );
    refresh();
    completeValueIfSingleMatch( strPrefix );
    return strPrefix;
  }

  /**
   * When the filter leaves one element, chooses it as if it were picked; returns whether it did.
   */
  protected boolean completeValueIfSingleMatch( String strFilter )
  {
    if( _list.getModel().getSize() != 1 )
    {
      return false;
    }
    chooseSelection();
    return true;
  }

  protected void registerListeners()
  {
    // Without an editor no listeners are added, and unregisterListeners likewise does nothing.
    if( getEditor() == null )
    {
      return;
    }
    if( _bFilterOnEdit )
    {
      getEditor().getDocument().addDocumentListener( _docListener );
    }
    getEditor().addKeyListener( _editorKeyListener );
  }

  protected void unregisterListeners()
  {
    if( getEditor() == null )
    {
      return;
    }
    getEditor().getDocument().removeDocumentListener( _docListener );
    getEditor().removeKeyListener( _editorKeyListener );
  }

  private void handleKey( KeyEvent e )
  {
    PopupListKeys.handle( e, _list, this, this::chooseSelection );
  }

  private void chooseSelection()
  {
    Object value = _list.getSelectedValue();
    // Hiding first also unregisters the editor listeners via AbstractPopup.setVisible, so text the
    // node change listeners put into the editor does not filter this popup again.
    setVisible( false );
    if( value != null )
    {
      // The value is read from the list's current, possibly filtered, model, but its insertion
      // text comes from the full model.
      fireNodeChanged( new ChangeEvent( _model.getInsertionTextFrom( value ) ) );
    }
  }
}
