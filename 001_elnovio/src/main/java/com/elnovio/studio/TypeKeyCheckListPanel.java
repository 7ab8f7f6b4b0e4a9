/*
 * Shows a check box for each given type key in a bordered panel, with optional scrolling. An
 * optional "ignore" box above the list disables all key boxes when ticked. setSelectedKeys fills
 * the boxes from a key array, and getSelectedKeys reads them back, returning an empty list when
 * ignore is ticked.
 */
package com.elnovio.studio;

import com.elnovio.studio.automation.DialogAutomator;

import gw.entity.TypeKey;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class TypeKeyCheckListPanel extends JPanel
{
  private Map<TypeKey, JCheckBox> _checkBoxesByKey;
  private JPanel _borderPanel ;
  private JCheckBox _cbIgnore;

  public TypeKeyCheckListPanel( List<? extends TypeKey> typeKeys, boolean bIgnoreOption, boolean bScrollable )
  {
    Box panel = new Box( BoxLayout.PAGE_AXIS );
    // The 15-pixel left inset indents the whole list, including the ignore box.
    panel.setBorder( new EmptyBorder( 0, 15, 0, 0 ) );

    setLayout( new BorderLayout() );

    if ( bIgnoreOption )
    {
      _cbIgnore = new JCheckBox(
        StudioDisplayKeys.instance().resolve( "TypeKeyCheckListPanel.Ignore_this_setting" ) );
      _cbIgnore.addActionListener( new ActionListener()
      {
        public void actionPerformed( ActionEvent e )
        {
          enableTypeKeyCheckBoxes();
        }
      } );
      panel.add( _cbIgnore );
      JSeparator separator = new JSeparator()
      {
        @Override
        public Dimension getMaximumSize()
        {
          Dimension dim = super.getMaximumSize();
          // Caps the separator's height at 10 pixels so the vertical box does not stretch it.
          dim.height = 10;
          return dim;
        }
      };
      panel.add( separator );
    }

    _checkBoxesByKey = new HashMap();
    for ( TypeKey typeKey : typeKeys )
    {
      JCheckBox cb = new JCheckBox( typeKey.getUnlocalizedName() );
      panel.add( cb );
      // A key given twice replaces its map entry, so its first check box stays visible but is no
      // longer read or updated.
      _checkBoxesByKey.put( typeKey, cb );

      // Tags each box with its type key code so dialog automation can find it.
      DialogAutomator.tag( typeKey.getCode(), cb );
    }

    JScrollPane paneScroll = null;
    if ( bScrollable )
    {
      paneScroll = new JScrollPane( panel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER );
      paneScroll.setBorder( null );
      // Scrolls vertically only, with a preferred viewport of 200 by 250 pixels.
      paneScroll.setPreferredSize( new Dimension( 200, 250 ) );
    }

    _borderPanel = new JPanel( new BorderLayout() );

    _borderPanel.setBorder( UIManager.getBorder( "TextField.border" ) );
    _borderPanel.add( bScrollable ? paneScroll : panel );

    add( BorderLayout.CENTER, _borderPanel );

    Component vFiller = Box.createVerticalStrut( 8 );
    add( BorderLayout.SOUTH, vFiller );
  }

  private void enableTypeKeyCheckBoxes()
  {
    for ( JCheckBox checkBox : _checkBoxesByKey.values() )
    {
      // Boxes stay enabled when the panel has no ignore option.
      checkBox.setEnabled( _cbIgnore == null || !_cbIgnore.isSelected() );
    }
  }

  public void setSelectedKeys( TypeKey[] selectedKeys )
  {
    if ( _cbIgnore != null )
    {
      // A null or empty selection is shown as "ignore this setting" when that option exists.
      _cbIgnore.setSelected( ( selectedKeys == null || selectedKeys.length == 0 ) );
    }
    enableTypeKeyCheckBoxes();

    for ( JCheckBox checkBox : _checkBoxesByKey.values() )
    {
      checkBox.setSelected( false );
    }

    if ( selectedKeys != null )
    {
      for ( TypeKey selectedKey : selectedKeys )
      {
        // Each selected key must be one the panel was built with, since an unknown key finds no
        // box here.
        JCheckBox cb = _checkBoxesByKey.get( selectedKey );
        cb.setSelected( true );
      }
    }
  }

  public List<TypeKey> getSelectedKeys()
  {
    List<TypeKey> selection = new ArrayList();
    if ( _cbIgnore != null && _cbIgnore.isSelected() )
    {
      return selection;
    }

    // The result follows HashMap iteration order, not the order the keys were passed in.
    for ( TypeKey typeKey : _checkBoxesByKey.keySet() )
    {
      JCheckBox cb = _checkBoxesByKey.get( typeKey );
      if ( cb.isSelected() )
      {
        selection.add( typeKey );
      }
    }

    return selection;
  }

  public JPanel getBorderPanel()
  {
    return _borderPanel;
  }
}
