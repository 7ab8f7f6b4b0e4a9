/*
 * Shows a completion list under the word being typed in a text component and keeps it in step with
 * the typing. While the list is shown it listens to the editor's keys and document. Each edit
 * re-filters the list after the event, and the list closes when the typed text stops being an
 * identifier or matches nothing. Choosing an entry replaces the text from the word start to the
 * caret with the entry's insert text, then tells the change listeners, with the entry as the event
 * source. Hiding the popup removes both editor listeners.
 */
package com.elnovio.studio.editor;

import com.elnovio.studio.IValuePopup;
import com.elnovio.studio.intellitext.PopupListKeys;

import gw.lang.reflect.IFeatureInfo;
import gw.lang.reflect.IMethodInfo;
import gw.lang.reflect.IParameterInfo;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * The code completion list of a Gosu editor: the members (or names) that may follow the caret,
 * narrowed to those starting with the word typed before the caret. Typing goes on in the editor;
 * Up and Down move in the list, Enter or a double click puts the chosen entry in place of the
 * typed word, Escape closes the list.
 */
public class CompletionPopup extends JPopupMenu implements IValuePopup
{
  private final JTextComponent _editor;
  /**
   * Document offset where the word being completed starts; the typed word runs from here to the
   * caret.
   */
  private final int _iWordStart;
  /**
   * Every candidate; the list model holds only those that match the typed word.
   */
  private final List<Entry> _entries;
  private final JList<Entry> _list;
  private final List<ChangeListener> _listeners = new ArrayList<ChangeListener>();
  /**
   * Added to the editor only while the list is shown, since focus stays in the editor and keys
   * never reach the list.
   */
  private final KeyAdapter _keys;
  private final DocumentListener _docListener;

  /**
   * An entry of the list: the text it puts in place and what it shows.
   */
  public static class Entry
  {
    private final String _strInsert;
    private final String _strDisplay;
    private final IFeatureInfo _feature;

    public Entry( String strInsert, String strDisplay, IFeatureInfo feature )
    {
      _strInsert = strInsert;
      _strDisplay = strDisplay;
      _feature = feature;
    }

    /**
     * An entry for a property or method: its name, its parameters and its type.
     */
    public static Entry forFeature( IFeatureInfo feature )
    {
      if( feature instanceof IMethodInfo )
      {
        IMethodInfo mi = (IMethodInfo)feature;
        StringBuilder params = new StringBuilder();
        for( IParameterInfo pi : mi.getParameters() )
        {
          // Joins the parameter type names with commas, so two parameters give "A, B".
          params.append( params.length() == 0 ? "" : ", " ).append( typeName( pi.getFeatureType() ) );
        }
        // A method with parameters inserts only its name and an open parenthesis, and one without
        // inserts "name()". The shown text always lists the parameter types and the return type.
        return new Entry( mi.getDisplayName() + "(" + (mi.getParameters().length == 0 ? ")" : ""),
                          mi.getDisplayName() + "(" + params + ") : " + typeName( mi.getReturnType() ), feature );
      }
      // Only a property shows its own type; any other feature that is not a method is shown with
      // Object.
      IType type = feature instanceof IPropertyInfo ? ((IPropertyInfo)feature).getFeatureType() : null;
      return new Entry( feature.getName(), feature.getName() + " : " + typeName( type ), feature );
    }

    private static String typeName( IType type )
    {
      return type == null ? "Object" : TypePopup.getRelativeTypeName( type.getName() );
    }

    public String getInsertText()
    {
      return _strInsert;
    }

    public String getName()
    {
      // Cuts the name at a parenthesis: "foo(" gives "foo", and "bar" stays "bar".
      int iParen = _strInsert.indexOf( '(' );
      return iParen < 0 ? _strInsert : _strInsert.substring( 0, iParen );
    }

    public IFeatureInfo getFeature()
    {
      return _feature;
    }

    public String toString()
    {
      return _strDisplay;
    }
  }

  public CompletionPopup( JTextComponent editor, int iWordStart, List<Entry> entries )
  {
    _editor = editor;
    _iWordStart = iWordStart;
    _entries = entries;
    // A DefaultListModel, because filter clears and refills it in place.
    _list = new JList<Entry>( new DefaultListModel<Entry>() );
    _list.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
    _list.setVisibleRowCount( 10 );
    // Neither the list nor the popup takes focus, so typing goes on in the editor.
    _list.setFocusable( false );
    _list.addMouseListener( new MouseAdapter()
    {
      public void mouseClicked( MouseEvent e )
      {
        if( e.getClickCount() == 2 )
        {
          choose();
        }
      }
    } );
    setLayout( new BorderLayout() );
    setBorder( BorderFactory.createLineBorder( java.awt.Color.gray ) );
    setFocusable( false );
    JScrollPane scroller = new JScrollPane( _list );
    scroller.setFocusable( false );
    add( scroller, BorderLayout.CENTER );
    // First fill, using whatever is already typed between the word start and the caret.
    filter();

    _keys = new KeyAdapter()
    {
      public void keyPressed( KeyEvent e )
      {
        handleKey( e );
      }
    };
    _docListener = new DocumentListener()
    {
      public void insertUpdate( DocumentEvent e )
      {
        refilterLater();
      }

      public void removeUpdate( DocumentEvent e )
      {
        refilterLater();
      }

      // Attribute changes leave the text alone, so the list is not re-filtered.
      public void changedUpdate( DocumentEvent e )
      {
      }
    };
    addPopupMenuListener( new PopupMenuListener()
    {
      public void popupMenuWillBecomeVisible( PopupMenuEvent e )
      {
      }

      public void popupMenuWillBecomeInvisible( PopupMenuEvent e )
      {
        // Every hide, whether by choosing, by Escape or by an emptied list, detaches both
        // listeners so the editor stops feeding a closed popup.
        _editor.removeKeyListener( _keys );
        _editor.getDocument().removeDocumentListener( _docListener );
      }

      public void popupMenuCanceled( PopupMenuEvent e )
      {
      }
    } );
  }

  /**
   * Shows the list under the start of the typed word; focus stays in the editor.
   */
  public void showAtWord()
  {
    Rectangle r;
    try
    {
      r = _editor.modelToView( _iWordStart );
    }
    catch( BadLocationException e )
    {
      // An offset the editor cannot map puts the list at the component's top left.
      r = new Rectangle();
    }
    _editor.addKeyListener( _keys );
    _editor.getDocument().addDocumentListener( _docListener );
    show( _editor, r.x, r.y + r.height );
    // Focus goes back to the editor, which keeps taking the keys while the list is shown.
    _editor.requestFocusInWindow();
  }

  public void addNodeChangeListener( ChangeListener l )
  {
    _listeners.add( l );
  }

  /**
   * The entries now listed.
   */
  public List<Entry> getListedEntries()
  {
    List<Entry> listed = new ArrayList<Entry>();
    for( int i = 0; i < _list.getModel().getSize(); i++ )
    {
      listed.add( _list.getModel().getElementAt( i ) );
    }
    return listed;
  }

  /**
   * Selects the entry of that name and puts it in place.
   */
  public void choose( String strName )
  {
    for( int i = 0; i < _list.getModel().getSize(); i++ )
    {
      // Picks the first entry whose name equals the given one, case counted. With no match the
      // list stays open and nothing changes.
      if( _list.getModel().getElementAt( i ).getName().equals( strName ) )
      {
        _list.setSelectedIndex( i );
        choose();
        return;
      }
    }
  }

  private String getTypedWord()
  {
    int iCaret = _editor.getCaretPosition();
    // A caret left of the word start means there is no typed word.
    if( iCaret < _iWordStart )
    {
      return null;
    }
    try
    {
      return _editor.getDocument().getText( _iWordStart, iCaret - _iWordStart );
    }
    catch( BadLocationException e )
    {
      return null;
    }
  }

  private void refilterLater()
  {
    // Deferred to a later event, so the filter reads the caret and the text after the edit has
    // been handled.
    java.awt.EventQueue.invokeLater( new Runnable()
    {
      public void run()
      {
        String strWord = getTypedWord();
        // A caret before the word start, or a character that cannot be in an identifier such as a
        // space or a dot, closes the list.
        if( strWord == null || !isIdentifier( strWord ) )
        {
          setVisible( false );
          return;
        }
        filter();
        if( _list.getModel().getSize() == 0 )
        {
          setVisible( false );
        }
        else
        {
          // Packs so the popup fits the new number of rows.
          pack();
        }
      }
    } );
  }

  /**
   * An empty string passes, so deleting back to the word start lists every entry again.
   */
  private static boolean isIdentifier( String str )
  {
    for( int i = 0; i < str.length(); i++ )
    {
      if( !Character.isJavaIdentifierPart( str.charAt( i ) ) )
      {
        return false;
      }
    }
    return true;
  }

  private void filter()
  {
    String strWord = getTypedWord();
    // No typed word counts as an empty prefix, which matches every entry.
    String strPrefix = strWord == null ? "" : strWord.toLowerCase();
    DefaultListModel<Entry> model = (DefaultListModel<Entry>)_list.getModel();
    model.clear();
    for( Entry entry : _entries )
    {
      // a qualified name (of a type) matches by its last part
      String strName = entry.getName();
      // "java.util.List" is tested as "list", so the prefix "li" matches it. A name with no dot is
      // tested whole, since lastIndexOf gives -1 and -1 + 1 is 0.
      if( strName.substring( strName.lastIndexOf( '.' ) + 1 ).toLowerCase().startsWith( strPrefix ) )
      {
        model.addElement( entry );
      }
    }
    if( model.getSize() > 0 )
    {
      // The first match is preselected, so Enter or Tab chooses it at once.
      _list.setSelectedIndex( 0 );
    }
  }

  private void handleKey( KeyEvent e )
  {
    // While the list is hidden the editor handles the key as usual.
    if( !isVisible() )
    {
      return;
    }
    if( e.getKeyCode() == KeyEvent.VK_TAB )
    {
      // Consumed so the editor does not also insert a tab.
      e.consume();
      choose();
    }
    else
    {
      // Other keys go to PopupListKeys together with the list, this popup and the choose action.
      PopupListKeys.handle( e, _list, this, this::choose );
    }
  }

  private void choose()
  {
    Entry entry = _list.getSelectedValue();
    setVisible( false );
    if( entry == null )
    {
      return;
    }
    // If the caret is before the word start, nothing is removed and the entry goes in at the word
    // start.
    int iCaret = Math.max( _iWordStart, _editor.getCaretPosition() );
    try
    {
      // Removes the typed word, then inserts the entry where it began. With word start 10 and
      // caret 13, three characters are replaced.
      _editor.getDocument().remove( _iWordStart, iCaret - _iWordStart );
      _editor.getDocument().insertString( _iWordStart, entry.getInsertText(), null );
    }
    catch( BadLocationException ex )
    {
      throw new RuntimeException( ex );
    }
    _editor.requestFocusInWindow();
    // Listeners are told from a copy, so one may add or remove listeners while being told.
    for( ChangeListener l : new ArrayList<ChangeListener>( _listeners ) )
    {
      l.stateChanged( new ChangeEvent( entry ) );
    }
  }
}
