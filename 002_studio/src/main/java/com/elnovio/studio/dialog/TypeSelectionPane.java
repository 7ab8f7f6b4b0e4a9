/*
 * Panel with a text field above a scrolling list of type names. Typing filters the list, and arrow
 * and page keys pressed in the field move the list's selection. The names are sorted once when the
 * panel is built: by simple name, then by package priority, then by package name. Each document
 * change rebuilds the list model through `StudioUtilities.filterStrings` and selects the first
 * match. The constructor runs the same refresh once so the list is filled before any typing.
 * Listeners added later are told of every selection change.
 */
package com.elnovio.studio.dialog;

import com.elnovio.studio.util.StudioJList;
import com.elnovio.studio.util.StudioUtilities;
import com.intellij.ui.components.JBList;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.components.panels.NonOpaquePanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractListModel;
import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class TypeSelectionPane extends NonOpaquePanel
{

    private JBList _typeList = new StudioJList();
    private final List<CharSequence> _allTypes;
    /**
     * Maps a package to its sort rank; lower ranks sort first. The map is static and so shared by
     * all instances. Packages with no entry, and no listed ancestor, rank `Integer.MAX_VALUE`.
     */
    private static Map<String, Integer> _packagePriority = new HashMap<>();
    private final boolean _showChoicesIfEmpty;
    private JTextField _typeName = new JTextField();

    static
    {
        // Counting from 1 gives ranks from entity=1 through gw=8, in insertion order.
        int i = 1;
        _packagePriority.put("entity", i++);
        // The empty key ranks types with no package, because `getPackageName` returns "" for them.
        _packagePriority.put("", i++);
        _packagePriority.put("java.lang", i++);
        _packagePriority.put("java.util", i++);
        _packagePriority.put("java.sql", i++);
        _packagePriority.put("java", i++);
        _packagePriority.put("javax", i++);
        _packagePriority.put("gw", i++);
    }

    public    TypeSelectionPane( Collection<? extends CharSequence> types, boolean showChoicesIfEmpty )
    {
        _showChoicesIfEmpty = showChoicesIfEmpty;
        // The collection is copied so that sorting never reorders the caller's collection; a null
        // collection gives an empty list.
        _allTypes = new ArrayList<>( types == null ? Collections.emptyList() : types );
        setLayout( new BorderLayout( 10, 10 ) );
        // Example: `java.util.List` and `java.awt.List` share the simple name `List`. `java.util`
        // ranks 4, and `java.awt` falls back to `java`, which ranks 6, so `java.util.List` comes
        // first. Equal ranks fall back to a case-insensitive package comparison.
        Collections.sort( _allTypes, ( o1, o2 ) -> {
            String o1String = o1.toString();
            String o2String = o2.toString();
            String o1Name = getRelativeTypeName( o1String );
            String o2Name = getRelativeTypeName( o2String );
            int c = o1Name.compareToIgnoreCase( o2Name );
            if( c == 0 )
            {
                String o1Package = getPackageName( o1String );
                String o2Package = getPackageName( o2String );
                c = getPackagePriority( o1Package ).compareTo( getPackagePriority( o2Package ) );
                if( c == 0 )
                {
                    c = o1Package.compareToIgnoreCase( o2Package );
                }
            }
            return c;
        } );

        ListCellRenderer cellRenderer = getListCellRenderer();
        _typeList.setCellRenderer( cellRenderer );
        _typeList.setFixedCellWidth( 600 );
        // Every row takes the height of a sample cell rendered for "." at index 0, so the list
        // does not measure each row.
        _typeList.setFixedCellHeight( cellRenderer.getListCellRendererComponent( _typeList, ".", 0, false, false ).getPreferredSize().height );
        _typeList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );

        add( _typeName, BorderLayout.NORTH );
        add( new JBScrollPane( _typeList ), BorderLayout.CENTER );
        DocumentListener documentListener = new DocumentListener()
        {
            public void insertUpdate( DocumentEvent e )
            {
                handleChange();
            }

            public void removeUpdate( DocumentEvent e )
            {
                handleChange();
            }

            public void changedUpdate( DocumentEvent e )
            {
                handleChange();
            }

            private void handleChange()
            {
                // Called on every insert, remove or attribute change. It filters the full sorted
                // list against the field's current text and passes through the constructor's
                // `showChoicesIfEmpty` flag.
                final List<String> entries = StudioUtilities.filterStrings( _allTypes, _typeName.getText(), _showChoicesIfEmpty );
                // Each change installs a fresh model over the filtered entries. `JList.setModel`
                // clears the selection, so any old selection is dropped.
                _typeList.setModel( new AbstractListModel()
                {
                    public int getSize()
                    {
                        return entries.size();
                    }

                    public Object getElementAt( int index )
                    {
                        return entries.get( index );
                    }
                } );
                // Selecting the first match lets `getTypeName` return the top result without a
                // click; an empty result leaves nothing selected, so `getTypeName` returns null.
                if( !entries.isEmpty() )
                {
                    _typeList.setSelectedIndex( 0 );
                }
            }
        };
        _typeName.getDocument().addDocumentListener( documentListener );
        // The key listener runs the list's own navigation actions while focus stays in the text
        // field. `consume` stops the field from also handling these keys.
        _typeName.addKeyListener( new KeyAdapter()
        {
            public void keyPressed( KeyEvent e )
            {
                if( e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_KP_UP)
                {
                    Action selectPrevious = _typeList.getActionMap().get( "selectPreviousRow" );
                    selectPrevious.actionPerformed( new ActionEvent( _typeList, 0, "selectPreviousRow" ) );
                    e.consume();
                }
                else if( e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_KP_DOWN)
                {
                    Action selectNext = _typeList.getActionMap().get( "selectNextRow" );
                    selectNext.actionPerformed( new ActionEvent( _typeList, 0, "selectNextRow" ) );
                    e.consume();
                }
                else if( e.getKeyCode() == KeyEvent.VK_PAGE_UP )
                {
                    Action scrollUpChangeSelection = _typeList.getActionMap().get( "scrollUp" );
                    scrollUpChangeSelection.actionPerformed( new ActionEvent( _typeList, 0, "scrollUp" ) );
                    e.consume();
                }
                else if( e.getKeyCode() == KeyEvent.VK_PAGE_DOWN )
                {
                    Action scrollDownChangeSelection = _typeList.getActionMap().get( "scrollDown" );
                    scrollDownChangeSelection.actionPerformed( new ActionEvent( _typeList, 0, "scrollDown" ) );
                    e.consume();
                }
            }
        } );
        // Fills the list before any typing happens; the null event is safe because `handleChange`
        // ignores its event.
        documentListener.changedUpdate( null );
    }

    public void addSelectionListener( TypeSelectionListener listener )
    {
        // Fires on every selection-model event, including clears such as the one
        // `setEnabled(false)` makes, so the listener can receive null.
        _typeList.getSelectionModel().addListSelectionListener( e -> listener.typeSelected( (String)_typeList.getSelectedValue() ) );
    }

    protected ListCellRenderer getListCellRenderer()
    {
        // Splits at the last dot. A name without a dot is labelled "default package", and the
        // simple name is shown bold with the package grey and italic.
        return ( list, value, index, isSelected, cellHasFocus ) -> {
            String qname = value.toString();
            int idx = qname.lastIndexOf( '.' );
            String packageName, relativeName;
            if( idx < 0 )
            {
                packageName = "default package";
                relativeName = qname;
            }
            else
            {
                packageName = qname.substring( 0, idx );
                relativeName = qname.substring( idx + 1 );
            }
            String html = "<html><b>" + relativeName + "</b> " +
                    "<font color=\"7F7F7F\"><i> - " +
                    packageName + "</i></font></html>";
            // Passes false for `cellHasFocus`, so no focus border is drawn; a new default renderer
            // is built for each cell.
            return new DefaultListCellRenderer().getListCellRendererComponent( list, html, index, isSelected, false );
        };
    }

    /**
     * Walks up the package hierarchy until a ranked ancestor is found. For example,
     * `java.util.concurrent` misses, then `java.util` gives 4, while `com.foo` trims to `com`, has
     * no further dot and gives `Integer.MAX_VALUE`.
     */
    private Integer getPackagePriority( String pkg )
    {
        while( true )
        {
            Integer priority = _packagePriority.get( pkg );
            if( priority != null )
            {
                return priority;
            }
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
        // Uses `> 0`, so a name with no dot, or one whose only dot is first, is returned whole;
        // `java.util.List` gives `List`.
        if( iIndex > 0 )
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
        // `java.util.List` gives `java.util`; a name with no dot past index 0 gives "", which the
        // priority map ranks 2.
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

    public String getTypeName()
    {
        Object value = _typeList.getSelectedValue();
        // Null when the filter matched nothing or the selection was cleared.
        return value == null ? null : value.toString();
    }

    @Override
    public void setEnabled( boolean enabled )
    {
        boolean oldEnabled = isEnabled();
        super.setEnabled( enabled );

        // Children are updated only on a real change. Disabling greys both backgrounds with the
        // look-and-feel "control" colour and clears the selection, which notifies listeners with
        // null.
        if( enabled != oldEnabled )
        {
            _typeList.setEnabled( enabled );
            _typeName.setEnabled( enabled );

            Color color = enabled ? Color.WHITE : UIManager.getColor( "control" );
            _typeList.setBackground( color );
            _typeName.setBackground( color );
            if( !enabled )
            {
                _typeList.clearSelection();
            }
        }
    }
}
