/*
 * Provides a type picker panel: a text field above a scrolling list of type names, with the list
 * refiltered against the typed text on every document change. Names are sorted once in the
 * constructor by simple name, then by package priority, then by package name. Arrow and page keys
 * pressed in the text field move the list selection. getType resolves the selected name through
 * the type system, and setType drives both the field and the list.
 */
package com.elnovio.studio.shell.gosuclass;

import com.elnovio.studio.api.automation.IAutomatable;
import com.elnovio.studio.automation.DialogAutomator;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.shell.transform.TransformTypeListCellRenderer;
import com.elnovio.studio.shell.transform.TransformTypeListModel;
import com.elnovio.studio.util.StudioUtilities;

import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class TypeSelectionPane extends JPanel implements IAutomatable
{
  private JList _typeList = new JList();
  /**
   * Copy of the supplied names, sorted in the constructor; every filter pass works from this full
   * list.
   */
  private final List<CharSequence> _allTypes;
  /**
   * Lower numbers sort earlier among types that share a simple name; a package with no direct or
   * ancestor entry gets Integer.MAX_VALUE.
   */
  private static Map<String, Integer> _packagePriority = new HashMap<String, Integer>();
  private final boolean _showChoicesIfEmpty;
  private JTextField _typeName = DialogAutomator.tag("typeName", new JTextField());

  static
  {
    int i = 1;
    _packagePriority.put( "entity", i++ );
    _packagePriority.put( "", i++ );
    _packagePriority.put( "java.lang", i++ );
    _packagePriority.put( "java.util", i++ );
    _packagePriority.put( "java.sql", i++ );
    _packagePriority.put( "java", i++ );
    _packagePriority.put( "javax", i++ );
    _packagePriority.put( "gw", i++ );
  }

  public TypeSelectionPane()
  {
    this( TypeSystem.getAllTypeNames(), false );
  }

  public TypeSelectionPane(Collection<? extends CharSequence> types, boolean showChoicesIfEmpty)
  {
    _showChoicesIfEmpty = showChoicesIfEmpty;
    _allTypes = new ArrayList<CharSequence>(types == null ? Collections.<CharSequence>emptyList() : types);

    setLayout(new BorderLayout(10,10));
    // Example: java.util.List and gw.util.List tie on the name List; java.util has priority 4 and
    // gw has 8, so java.util.List sorts first. Packages with equal priority fall back to a
    // case-insensitive compare of the package names.
    Collections.sort(_allTypes, new Comparator<CharSequence>() {
      public int compare(CharSequence o1, CharSequence o2) {
        String o1String = o1.toString();
        String o2String = o2.toString();

        String o1Name = getRelativeTypeName(o1String);
        String o2Name = getRelativeTypeName(o2String);
        int c = o1Name.compareToIgnoreCase(o2Name);
        if( c == 0 )
        {
          String o1Package = getPackageName(o1String);
          String o2Package = getPackageName(o2String);
          c = getPackagePriority( o1Package ).compareTo( getPackagePriority( o2Package ) );
          if( c == 0 )
          {
            c = o1Package.compareToIgnoreCase( o2Package );
          }
        }
        return c;
      }
    });
    TransformTypeListCellRenderer renderer = new TransformTypeListCellRenderer();
    _typeList.setCellRenderer(renderer);
    _typeList.setFixedCellWidth(600);
    // Fixed sizes, with the height measured once by rendering a single-character sample, spare the
    // list from measuring each row of a possibly long model.
    _typeList.setFixedCellHeight(renderer.getListCellRendererComponent(_typeList, ".", 0, false, false).getPreferredSize().height);
    _typeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    add(_typeName, BorderLayout.NORTH);
    add(new JScrollPane(_typeList), BorderLayout.CENTER);

    DocumentListener documentListener = new DocumentListener()
    {
      @Override
      public void insertUpdate(DocumentEvent e)
      {
        handleChange();
      }

      @Override
      public void removeUpdate(DocumentEvent e)
      {
        handleChange();
      }

      @Override
      public void changedUpdate(DocumentEvent e)
      {
        handleChange();
      }

      private void handleChange()
      {
        // The filter receives the full sorted list, the current text and the flag for empty text;
        // a fresh model replaces the old one on each change.
        List<String> entries = StudioUtilities.filterStrings(_allTypes, _typeName.getText(), _showChoicesIfEmpty);
        _typeList.setModel(new TransformTypeListModel(entries));
        if( !entries.isEmpty() )
        {
          _typeList.setSelectedIndex(0);
        }
      }
    };
    _typeName.getDocument().addDocumentListener(documentListener);
    _typeName.addKeyListener(new KeyAdapter()
    {
      @Override
      public void keyPressed(KeyEvent e)
      {
        if( e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_KP_UP )
        {
          Action selectPrevious = _typeList.getActionMap().get("selectPreviousRow");
          selectPrevious.actionPerformed(new ActionEvent(_typeList, 0, "selectPreviousRow"));
          // Consuming the event keeps the text field from also handling the key, for example by
          // moving its caret.
          e.consume();
        }
        else if( e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_KP_DOWN )
        {
          Action selectNext = _typeList.getActionMap().get("selectNextRow");
          selectNext.actionPerformed(new ActionEvent(_typeList, 0, "selectNextRow"));
          e.consume();
        }
        else if( e.getKeyCode() == KeyEvent.VK_PAGE_UP )
        {
          Action scrollUpChangeSelection = _typeList.getActionMap().get("scrollUp");
          scrollUpChangeSelection.actionPerformed(new ActionEvent(_typeList, 0, "scrollUp"));
          e.consume();
        }
        else if( e.getKeyCode() == KeyEvent.VK_PAGE_DOWN )
        {
          Action scrollDownChangeSelection = _typeList.getActionMap().get("scrollDown");
          scrollDownChangeSelection.actionPerformed(new ActionEvent(_typeList, 0, "scrollDown"));
          e.consume();
        }
      }
    });
    // Fills the list once at construction; handleChange ignores the event, so passing null works.
    documentListener.changedUpdate(null);
  }

  // Walks up the enclosing packages until one has an assigned priority.
  private Integer getPackagePriority( String pkg )
  {
    while( true )
    {
      Integer priority = _packagePriority.get( pkg );
      if( priority != null )
      {
        return priority;
      }
      // Example: java.util.concurrent has no entry, so it is trimmed to java.util and gets 4; a
      // name with no dot left, such as com, falls through to Integer.MAX_VALUE. The empty-string
      // entry matches only when the package itself is empty.
      int idx = pkg.lastIndexOf( '.' );
      if( idx < 0 )
      {
        return Integer.MAX_VALUE;
      }
      pkg = pkg.substring( 0, idx );
    }
  }

  public static String getRelativeTypeName( String strType )
  {
    int iIndex = strType.lastIndexOf( '.' );
    // A name with no dot, or with its only dot at the start, is returned unchanged.
    if( iIndex > 0)
    {
      return strType.substring( iIndex + 1 );
    }
    else
    {
      return strType;
    }
  }

  public static String getPackageName( String strType )
  {
    int iIndex = strType.lastIndexOf( '.' );
    if( iIndex > 0 )
    {
      return strType.substring( 0, iIndex );
    }
    else
    {
      return "";
    }
  }

  public JList getList()
  {
    return _typeList;
  }

  public IType getType()
  {
    Object value = _typeList.getSelectedValue();
    // The list holds full type names, so the value's string form is looked up directly; with no
    // selection the result is null.
    return value == null ? null : TypeSystem.getByFullName( value.toString() );
  }

  public void setType( IType type )
  {
    // Setting the text first refilters and replaces the list model, so the selection is made in
    // the new model; true scrolls the list to the selected name.
    _typeName.setText( type.getRelativeName() );
    _typeList.setSelectedValue( type.getName(), true );
  }

  public ITypeSelectionAutomator getAutomator()
  {
    return SafeAutomatorProxy.get(ITypeSelectionAutomator.class,
                                  new TypeSelectionAutomator(this));
  }

  public static class TypeSelectionAutomator extends DialogAutomator
      implements ITypeSelectionAutomator
  {
    private TypeSelectionPane pane;

    private TypeSelectionAutomator(TypeSelectionPane pane)
    {
      this.pane = pane;
    }

    @Override
    public String getSelectedTypeName()
    {
      return pane.getType() != null ? pane.getType().getRelativeName() : null;
    }
  }
}
