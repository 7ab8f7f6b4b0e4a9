package com.elnovio.studio.pcf.property;

import com.elnovio.studio.settings.StudioSettings;
import com.intellij.ui.components.JBPanel;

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
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;

/**
 * One collapsible group of property rows, with a label in column 0 and a cell editor in column 1.
 */
public class PropertyCategory extends JBPanel
{
  private DefaultPropertiesEditorPanel _propertiesEditorPanel;
  private CategoryCaption _caption;
  private JBPanel _editorContainer;
  private boolean _bCollapsed;
  private boolean _showCategoryHeaders;
  private String _name;
  private List<IPropertyEditor> _editors;

  public PropertyCategory(DefaultPropertiesEditorPanel propertiesEditorPanel, String strCategory, List<IPropertyEditor> editors, boolean showCategoryHeaders, HashMap<Character, List<PropertyLabel>> shortcuts )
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
    if( _showCategoryHeaders )
    {
      _caption.addMouseListener( new CaptionListener() );
      add( _caption, BorderLayout.NORTH );
    }

    _editorContainer = new JBPanel();
    // Rows are indented by the caption's open/close width even when the header is not shown.
    _editorContainer.setBorder( BorderFactory.createEmptyBorder( 0, _caption.getOpenCloseWidth(), 0, 0 ) );
    _editorContainer.setLayout( new GridBagLayout() );
    int y = 0;
    // Sorts the caller's list in place, so getEditors() returns it sorted by name. The list must
    // be modifiable.
    Collections.sort(editors, (pe1, pe2) -> pe1.getPropertyName().compareTo(pe2.getPropertyName()));
    for( IPropertyEditor editor: editors )
    {
      PropertyCellEditor cellEditor = editor.getPropertyCellEditor();

      GridBagConstraints c = new GridBagConstraints();
      c.fill = GridBagConstraints.NONE;
      c.anchor = GridBagConstraints.WEST;
      c.gridheight = 1;
      c.gridwidth = 1;
      c.gridx = 0;
      // Each editor gets its own row, and its label and cell editor share that gridy.
      c.gridy = y++;
      c.insets = new Insets( 1, 1, 0, 0 );
      c.weightx = 0;
      c.weighty = 0;

      PropertyLabelContainer labelContainer = createLabel(editor, shortcuts);
      _editorContainer.add( labelContainer, c );

      // Column 1 reuses the same constraints, but the cell editor stretches horizontally and takes
      // all extra width.
      c.fill = GridBagConstraints.HORIZONTAL;
      c.gridx = 1;
      c.weightx = 1;
      c.insets = new Insets( 1, 1, 0, 1 );
      // Make label and cell editor the same height
      int maxHeight = Math.max(labelContainer.getPreferredSize().height, cellEditor.getPreferredSize().height);

      // cell editor is allowed to have arbitrary width.
      Dimension preferredSize = cellEditor.getPreferredSize();
      // Preferred and minimum heights both become the taller of the two, so rows line up and never
      // shrink. For example, a label of 20 and an editor of 24 both become 24.
      preferredSize.height = maxHeight;
      cellEditor.setPreferredSize(preferredSize);
      cellEditor.setMinimumSize(preferredSize);

      // labels have prefer size, must have minimum size of component as well
      preferredSize = labelContainer.getPreferredSize();
      preferredSize.height = maxHeight;
      labelContainer.setPreferredSize(preferredSize);
      labelContainer.setMinimumSize(preferredSize);

      _editorContainer.add( cellEditor, c );
    }
    add( _editorContainer, BorderLayout.CENTER );

  }

  /**
   * The shortcuts map is shared by the caller across labels. Read-only editors get no mnemonic and
   * are not added to it.
   */
  private PropertyLabelContainer createLabel( IPropertyEditor editor, HashMap<Character, List<PropertyLabel>> shortcuts )
  {
    PropertyLabelContainer container = new PropertyLabelContainer( editor, _propertiesEditorPanel );
    PropertyLabel label = container.getLabel();

    // if the editor is enabled, enable the keyboard focus on the label; create dynamic mnemonics by recording duplicate starting initials
    if (!editor.isReadonly()) {
      // Requires a non-empty property name. Keys are case-sensitive, so 'a' and 'A' form separate
      // lists.
      char firstChar = editor.getPropertyName().charAt(0);

      // if it is the first usage of that character, just assign it, otherwise put it in a list with an appropriate displayed index for tilde
      if (shortcuts.get(firstChar) == null) {
        // Only the first label with a given initial shows the mnemonic at first. Later labels are
        // just appended to that list.
        shortcuts.put(firstChar, new ArrayList<>(Arrays.asList(label)));
        label.setDisplayedMnemonic(firstChar);
      } else {
        shortcuts.get(firstChar).add(label);
      }

      List<PropertyLabel> charList = shortcuts.get(firstChar);

      // add a focus listener to the editor such that it toggles the display of the tilde given a duplicate mnemonic
      editor.getPropertyCellEditor().addFocusListenerToEditor( new FocusListener() {
        @Override
        public void focusGained(FocusEvent focusEvent) {
          // set all tildes in the list to 0 so that they can be toggled between
          for (PropertyLabel propertyLabel : charList) {
            propertyLabel.setDisplayedMnemonic(0);
          }
          //set the tilde to show for the next letter in the list
          PropertyLabel nextLabel = charList.get((charList.indexOf(label) + 1) % charList.size());
          nextLabel.setDisplayedMnemonic(firstChar);
        }

        @Override
        public void focusLost(FocusEvent focusEvent) {
          //reset the tilde for the first letter in the list and hide all others
          for (PropertyLabel propertyLabel : charList) {
            propertyLabel.setDisplayedMnemonic(0);
          }
          // On focus loss the mnemonic goes back to the first label in the list.
          PropertyLabel firstLabel = charList.get(0);
          firstLabel.setDisplayedMnemonic(firstChar);
        }
      } );
    }

    return container;
  }

  public void setCollapsed( boolean bCollapsed )
  {
    _bCollapsed = bCollapsed;
    _editorContainer.setVisible( !_bCollapsed );
    _caption.setClosed( bCollapsed );
    revalidate();
  }

  public boolean containsEditor( IPropertyEditor editor )
  {
    return _editors.contains( editor );
  }


  public List<IPropertyEditor> getEditors()
  {
    return _editors;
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
      // The collapsed state is persisted in settings under the category name.
      setCollapsed( !_bCollapsed );
      if ( _bCollapsed ) {
        StudioSettings.getInstance().setExpandedPropertyCategory( _name, false );
      } else {
        StudioSettings.getInstance().setExpandedPropertyCategory( _name, true );
      }
    }
  }
}
