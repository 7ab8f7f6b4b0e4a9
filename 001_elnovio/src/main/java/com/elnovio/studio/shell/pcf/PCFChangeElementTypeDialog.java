/*
 * Shows a modal dialog that lets the user pick a new element type for a PCF node from the
 * candidates that StudioPCFRenderingKit.getValidReplacements returns for it, sorted. Each
 * selection change rebuilds a feedback text area that lists the node's children and attributes the
 * chosen type would not accept. The OK button stays disabled until an entry is selected. After the
 * modal dialog closes, the caller reads isOk and getSelectedConfigManager.
 */
package com.elnovio.studio.shell.pcf;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.manager.StudioPCFConfigManager;
import com.elnovio.studio.shell.pcf.manager.StudioPCFRenderingKit;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLNodeInstanceTypeInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.collections.CollectionUtils;

public class PCFChangeElementTypeDialog extends JDialog
{
  private PLXMLNode _node;
  /**
   * Set to true only when OK is pressed while an entry is selected; cancel and window close leave
   * it false.
   */
  private boolean _ok;
  /**
   * Updated by the list listener and not cleared on cancel, so callers should check isOk before
   * using it.
   */
  private StudioPCFConfigManager _selectedConfigManager;
  private JList _nodeList;
  private JButton _okButton;
  private JScrollPane _feedbackPanelScroll;
  private JTextArea _feedbackPanel;

  public PCFChangeElementTypeDialog(final Frame owner, final PLXMLNode node)
  {
    super( owner, StudioDisplayKeys.instance().resolve( "PCFChangeElementTypeDialog.Select_new_element_type" ), true );
    _node = node;
    getContentPane().setLayout( new BorderLayout() );

    Box mainContent = new Box( BoxLayout.PAGE_AXIS );

    List<StudioPCFConfigManager> options =
      new ArrayList<StudioPCFConfigManager>( StudioPCFRenderingKit.instance().getValidReplacements( node ) );
    // Sorts by the config managers' natural ordering, so the list shows candidates in a stable
    // order.
    Collections.sort( options );

    _nodeList = new JList( options.toArray() );
    _nodeList.getSelectionModel().setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
    DefaultListCellRenderer cellRenderer = new PCFElementListCellRenderer();
    _nodeList.setCellRenderer( cellRenderer );

    _nodeList.addListSelectionListener( new ListSelectionListener()
    {
      @Override
      public void valueChanged( ListSelectionEvent e )
      {
        // getSelectedValue returns null when the selection is cleared, which disables OK and
        // empties the feedback below.
        _selectedConfigManager = (StudioPCFConfigManager)_nodeList.getSelectedValue();
        _okButton.setEnabled( _selectedConfigManager != null );
        if( _selectedConfigManager == null )
        {
          _feedbackPanel.setText( "" );
          return;
        }

        // Attribute names currently set on the node being converted.
        Set<String> attributes = _node.getAttributes().keySet();

        try
        {
          StringBuilder feedbackText = new StringBuilder();
          // Creates a throwaway instance of the candidate's managed class only to read its type
          // info; this needs a no-argument constructor, and any failure is rethrown below.
          XMLNodeInstanceTypeInfo typeInfo = ((PLXMLNode)_selectedConfigManager.getManagedClass().newInstance()).getTypeInfo();

          List<PLXMLNode> invalidChildren = new ArrayList<PLXMLNode>();
          for( PLXMLNode child : node.getChildren() )
          {
            // Membership is tested on the child's exact class, so a child whose class is not
            // itself in the legal set is reported.
            if( !typeInfo.getLegalChildren().contains( child.getClass() ) )
            {
              invalidChildren.add( child );
            }
          }
          if( !invalidChildren.isEmpty() )
          {
            feedbackText.append( StudioDisplayKeys.instance().resolve( "PCFChangeElementTypeDialog.The_following_children" ) );
            for( PLXMLNode invalidChild: invalidChildren )
            {
              String id = invalidChild.getAttributeValue( "id" );
              // Children are named by their id attribute, or by element name when they have none.
              feedbackText.append( id == null ? invalidChild.getElementName() : id ).append( "\n" );
            }
          }

          Set<String> validAttributes = typeInfo.getAttributeMap().keySet();
          // Gives the node's attributes that the new type does not declare; for example, node
          // attributes {id, label, foo} against accepted {id, label} gives {foo}.
          Collection invalidAttributes = CollectionUtils.subtract( attributes, validAttributes );
          if( !invalidAttributes.isEmpty() )
          {
            // Adds a blank line between sections only when the children section already wrote
            // text.
            if(feedbackText.length() > 1 )
            {
              feedbackText.append( "\n" );
            }
            feedbackText.append( StudioDisplayKeys.instance().resolve( "PCFChangeElementTypeDialog.The_following_attribute" ) );
            for( Object invalidAttribute : invalidAttributes )
            {
              feedbackText.append( invalidAttribute ).append( "\n" );
            }
          }

          if(feedbackText.length() > 0 )
          {
            _feedbackPanel.setText( feedbackText.toString() );
            // Moves the caret back to the start so the scroll pane shows the top of the message.
            _feedbackPanel.setCaretPosition( 0 );
          }
          else
          {
            _feedbackPanel.setText( "" );
          }
        }
        catch( Exception e1 )
        {
          // Checked reflection failures from newInstance surface as an unchecked exception on the
          // event thread.
          throw new RuntimeException( e1 );
        }
      }
    } );


    JScrollPane scroll = new JScrollPane( _nodeList );
    scroll.setBorder( BorderFactory.createEmptyBorder( 0, 5, 0, 5 ) );
    mainContent.add( scroll );

    // Five rows by thirty columns, using the font of a plain JLabel so the message matches label
    // text.
    _feedbackPanel = new JTextArea( 5, 30 );
    _feedbackPanel.setFont( new JLabel().getFont() );
    _feedbackPanelScroll = new JScrollPane( _feedbackPanel );
    _feedbackPanelScroll.setBorder( BorderFactory.createEmptyBorder( 5, 5, 0, 5 ) );
    _feedbackPanelScroll.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED );
    mainContent.add( _feedbackPanelScroll );

    getContentPane().add( mainContent, BorderLayout.CENTER );

    // Add the buttons for the dialog
    _okButton = new JButton( StudioDisplayKeys.instance().resolve( "PCFChangeElementTypeDialog.OK" ) );
    // Enabled by the selection listener once a list entry is chosen.
    _okButton.setEnabled( false );
    _okButton.addActionListener( new ActionListener()
    {
      @Override
      public void actionPerformed( ActionEvent e )
      {
        // OK always closes the dialog, but only records acceptance when something is selected.
        if( _selectedConfigManager != null )
        {
          _ok = true;
        }
        close();
      }
    } );

    JButton cancelButton = new JButton( StudioDisplayKeys.instance().resolve( "PCFChangeElementTypeDialog.Cancel" ) );
    cancelButton.addActionListener( new ActionListener()
    {
      @Override
      public void actionPerformed( ActionEvent e )
      {
        close();
      }
    } );

    // Enter activates OK, which does nothing while the button is disabled.
    getRootPane().setDefaultButton( _okButton );

    JPanel buttons = new JPanel( new FlowLayout( FlowLayout.RIGHT, 2, 0 ) );
    buttons.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
    buttons.add( _okButton );
    buttons.add( cancelButton );
    getContentPane().add( buttons, BorderLayout.SOUTH );

    setSize( 400, 300 );
    // Centering runs after setSize so the calculation uses the final 400 by 300 size.
    StudioUtilities.centerWindowInFrame( this, owner );
  }

  private void close()
  {
    // Hide this window and release it
    setVisible( false );
    // Disposing releases the window's native resources; the blocking show call of a modal dialog
    // returns once it is hidden.
    dispose();
  }

  public boolean isOk()
  {
    return _ok;
  }

  public StudioPCFConfigManager getSelectedConfigManager()
  {
    return _selectedConfigManager;
  }

  private class PCFElementListCellRenderer extends DefaultListCellRenderer
  {
    /**
     * One renderer instance paints every cell, so this holds the value of the cell currently being
     * rendered for the getIcon and getText overrides to read.
     */
    private StudioPCFConfigManager _configMgr;

    @Override
    public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus )
    {
      _configMgr = (StudioPCFConfigManager)value;
      return super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus );
    }

    @Override
    public Icon getIcon()
    {
      // When no manager is set, the cell shows no icon and empty text.
      return _configMgr == null ? null : _configMgr.getIcon();
    }

    @Override
    public String getText()
    {
      return _configMgr == null ? "" : _configMgr.getWidgetName();
    }
  }
}
