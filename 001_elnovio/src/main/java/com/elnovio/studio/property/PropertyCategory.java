/*
 * Builds one collapsible section of a property sheet: an optional clickable caption above a
 * two-column grid that pairs a name label with each editor's cell component, in property-name
 * order. The label of each editable property joins the shortcuts map under the first character of
 * its name, and focus listeners rotate which label in that group shows the mnemonic. setCollapsed
 * hides or shows the grid and, on expand, tells every editor it was shown. Caption clicks also
 * save the state in project properties under the category name.
 */
package com.elnovio.studio.property;

import com.elnovio.studio.project.ProjectProperties;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class PropertyCategory extends JPanel
{
  private DefaultPropertiesEditorPanel _propertiesEditorPanel;
  private CategoryCaption _caption;
  private JPanel _editorContainer;
  private boolean _bCollapsed;
  private boolean _showCategoryHeaders;
  private String _name;
  private List<IPropertyEditor> _editors;

  public PropertyCategory( DefaultPropertiesEditorPanel propertiesEditorPanel, String strCategory, List<IPropertyEditor> editors,
                           boolean showCategoryHeaders, HashMap<Character, List<PropertyLabel>> shortcuts )
  {
    _propertiesEditorPanel = propertiesEditorPanel;
    _showCategoryHeaders = showCategoryHeaders;
    _name = strCategory;
    _editors = editors;
    initUi( _editors, shortcuts );
  }

  private void initUi( List<IPropertyEditor> editors, HashMap<Character, List<PropertyLabel>> shortcuts )
  {
    setLayout( new BorderLayout() );
    setOpaque( false );

    _caption = new CategoryCaption( _name );

    // Add a listener to the caption to collapse the section onclick
    if( _showCategoryHeaders )
    {
      _caption.addMouseListener( new CaptionListener() );
      add( _caption, BorderLayout.NORTH );
    }

    // Add the list of properties to the container
    _editorContainer = new JPanel();
    // The left inset equals the caption's open/close width, so the labels line up under the
    // caption text whether or not the caption is shown.
    _editorContainer.setBorder( BorderFactory.createEmptyBorder( 0, _caption.getOpenCloseWidth(), 0, 0 ) );
    _editorContainer.setLayout( new GridBagLayout() );

    int y = 0;
    // Sorts the caller's list in place, and that list is the same one kept in _editors. The
    // comparison is String.compareTo on property names, so it is case-sensitive and "Zoom" sorts
    // before "alpha".
    Collections.sort( editors, new Comparator<IPropertyEditor>()
    {
      @Override
      public int compare( IPropertyEditor pe1, IPropertyEditor pe2 )
      {
        return pe1.getPropertyName().compareTo( pe2.getPropertyName() );
      }
    } );
    for( IPropertyEditor editor : editors )
    {
      PropertyCellEditor cellEditor = editor.getPropertyCellEditor();

      //first add a label on the left with the name of the property
      GridBagConstraints c = new GridBagConstraints();
      // One constraints object serves both cells of a row. GridBagLayout copies constraints on
      // add, so the later changes to c do not affect the label already added.
      c.fill = GridBagConstraints.NONE;
      c.anchor = GridBagConstraints.WEST;
      c.gridheight = 1;
      c.gridwidth = 1;
      c.gridx = 0;
      c.gridy = y++;
      c.insets = new Insets( 1, 1, 0, 0 );
      c.weightx = 0;
      c.weighty = 0;
      PropertyLabelContainer labelContainer = createLabel( cellEditor, editor, shortcuts );
      _editorContainer.add( labelContainer, c );

      //now add the property editor
      c.fill = GridBagConstraints.HORIZONTAL;
      c.gridx = 1;
      c.weightx = 1;
      c.insets = new Insets( 1, 1, 0, 1 );
      // Both cells of a row get the taller of the two preferred heights, as both preferred and
      // minimum size. For example, a 16-pixel label next to a 22-pixel editor makes both 22 pixels
      // tall.
      int maxHeight = Math.max( labelContainer.getPreferredSize().height, cellEditor.getPreferredSize().height );
      Dimension preferredSize = cellEditor.getPreferredSize();
      preferredSize.height = maxHeight;
      cellEditor.setPreferredSize( preferredSize );
      cellEditor.setMinimumSize( preferredSize );
      preferredSize = labelContainer.getPreferredSize();
      preferredSize.height = maxHeight;
      labelContainer.setPreferredSize( preferredSize );
      labelContainer.setMinimumSize( preferredSize );
      _editorContainer.add( cellEditor, c );
    }
    add( _editorContainer, BorderLayout.CENTER );
  }

  private PropertyLabelContainer createLabel( PropertyCellEditor cellEditor, IPropertyEditor editor, final HashMap<Character, List<PropertyLabel>> shortcuts )
  {
    final PropertyLabelContainer container = new PropertyLabelContainer( cellEditor, editor.getPropertyName(), editor.getPropertyDescription(), editor.isPropertyRequired(), _propertiesEditorPanel );
    final PropertyLabel label = container.getLabel();
    // Read-only editors get no mnemonic and stay out of the shortcuts map. Editable properties
    // need a non-empty name, because charAt(0) is read.
    if( !editor.isReadonly() )
    {
      final char firstChar = editor.getPropertyName().charAt( 0 );
      // Only the first label registered for a character shows the mnemonic at first; later labels
      // join the same list without one.
      if( shortcuts.get( firstChar ) == null )
      {
        shortcuts.put( firstChar, new ArrayList<>( Arrays.asList( label ) ) );
        label.setDisplayedMnemonic( firstChar );
      }
      else
      {
        shortcuts.get( firstChar ).add( label );
      }
      // The listener captures the list object held in the map, so it also sees labels added for
      // the same character later.
      final List<PropertyLabel> charList = shortcuts.get( firstChar );
      editor.getPropertyCellEditor().addFocusListenerToEditor( new FocusListener()
      {
        @Override
        public void focusGained( FocusEvent focusEvent ) {
          for (PropertyLabel propertyLabel : charList) {
            propertyLabel.setDisplayedMnemonic( 0 );
          }
          //behavior of cycling through labels
          PropertyLabel nextLabel = charList.get( (charList.indexOf( label ) + 1) % charList.size() );
          nextLabel.setDisplayedMnemonic( firstChar );
        }

        @Override
        public void focusLost( FocusEvent focusEvent ) {
          for (PropertyLabel propertyLabel : charList) {
            propertyLabel.setDisplayedMnemonic( 0 );
          }
          // When focus leaves, the mnemonic goes back to the group's first label.
          PropertyLabel firstLabel = charList.get( 0 );
          //behavior of always moving back to the first labels shortcut
          firstLabel.setDisplayedMnemonic( firstChar );
        }
      } );
    }
    return container;
  }

  public boolean isCollapsed()
  {
    return _bCollapsed;
  }

  public void setCollapsed( boolean bCollapsed )
  {
    boolean wasCollapsed = _bCollapsed;
    _bCollapsed = bCollapsed;
    _editorContainer.setVisible( !_bCollapsed );

    _caption.setClosed( bCollapsed );
    revalidate();

    // wasShown fires only on a collapsed-to-expanded transition. The flag starts false, so an
    // initial setCollapsed(false) notifies no editor.
    if( wasCollapsed && !bCollapsed )
    {
      // Notify the property editor that it was realized
      for( IPropertyEditor editor : _editors )
      {
        editor.wasShown();
      }
    }
  }

  public boolean containsEditor( IPropertyEditor editor )
  {
    return _editors.contains( editor );
  }

  public DefaultPropertiesEditorPanel getPropertiesEditorPanel()
  {
    return _propertiesEditorPanel;
  }

  public class CaptionListener extends MouseAdapter
  {
    @Override
    public void mouseClicked( MouseEvent e )
    {
      setCollapsed( !_bCollapsed );
      if( _bCollapsed )
      {
        ProjectProperties.getInstance().getExpandedPropertyCategories().collapse( _name );
      }
      else
      {
        ProjectProperties.getInstance().getExpandedPropertyCategories().expand( _name );
      }
    }
  }
}
