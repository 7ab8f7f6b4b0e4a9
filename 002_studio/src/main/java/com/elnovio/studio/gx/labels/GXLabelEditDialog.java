package com.elnovio.studio.gx.labels;

import com.elnovio.studio.gx.GXBundle;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.ui.components.JBScrollPane;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;

/**
 * Edits the labels of one property. Labels already used by other properties are offered in an
 * editable combo box; new ones may be typed.
 */
public class GXLabelEditDialog extends DialogWrapper
{
  private final DefaultListModel<String> _labels = new DefaultListModel<>();
  private final JList<String> _list = new JList<>( _labels );
  private final JComboBox<String> _choices = new JComboBox<>();

  public GXLabelEditDialog( Project project, Collection<String> labels, Collection<String> allLabels )
  {
    super( project );
    for( String label : labels )
    {
      _labels.addElement( label );
    }
    for( String label : new TreeSet<>( allLabels ) )
    {
      _choices.addItem( label );
    }
    _choices.setEditable( true );
    setTitle( GXBundle.message( "GXLabelEditDialog.Title" ) );
    init();
  }

  @Override
  protected JComponent createCenterPanel()
  {
    JButton addButton = new JButton( GXBundle.message( "GXLabelEditDialog.Add" ) );
    addButton.addActionListener( e -> {
      Object item = _choices.getEditor().getItem();
      String label = item == null ? "" : item.toString().trim();
      if( !label.isEmpty() && !_labels.contains( label ) )
      {
        _labels.addElement( label );
      }
    } );
    JButton removeButton = new JButton( GXBundle.message( "GXLabelEditDialog.Remove" ) );
    removeButton.addActionListener( e -> {
      for( String label : _list.getSelectedValuesList() )
      {
        _labels.removeElement( label );
      }
    } );
    JPanel top = new JPanel( new BorderLayout() );
    top.add( _choices, BorderLayout.CENTER );
    top.add( addButton, BorderLayout.EAST );
    JPanel panel = new JPanel( new BorderLayout() );
    panel.add( top, BorderLayout.NORTH );
    panel.add( new JBScrollPane( _list ), BorderLayout.CENTER );
    panel.add( removeButton, BorderLayout.SOUTH );
    return panel;
  }

  public List<String> getValues()
  {
    List<String> values = new ArrayList<>();
    for( int i = 0; i < _labels.size(); i++ )
    {
      values.add( _labels.get( i ) );
    }
    return values;
  }
}
