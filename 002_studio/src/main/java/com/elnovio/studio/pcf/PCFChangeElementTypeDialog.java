/*
 * Modal dialog for choosing a new element type for a PCF tag. It lists the valid replacement
 * config managers for that tag, sorted. Each selection change rebuilds a feedback text naming the
 * children that would be illegal under the chosen type and the declared attributes it lacks. OK is
 * enabled only while something is selected, and after closing, callers read isOk and
 * getSelectedConfigManager.
 */
package com.elnovio.studio.pcf;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;
import com.elnovio.studio.pcf.manager.StudioPCFConfigManager;
import com.elnovio.studio.pcf.manager.StudioPCFRenderingKit;
import com.elnovio.studio.util.GosuCollectionUtils;
import com.elnovio.studio.util.StudioJList;
import com.elnovio.studio.util.StudioUtilities;
import com.intellij.psi.xml.XmlTag;
import com.intellij.ui.components.JBScrollPane;

import gw.gosu.ij.util.ExceptionHandling;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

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

public class PCFChangeElementTypeDialog extends JDialog
{
  private XmlTag _node;
  /**
   * Becomes true only through OK with a selection; Cancel or the window's close box leaves it
   * false.
   */
  private boolean _ok;
  private StudioPCFConfigManager _selectedConfigManager;
  private JList _nodeList;
  private JButton _okButton;
  private JTextArea _feedbackPanel;

  public PCFChangeElementTypeDialog( Frame owner, final XmlTag node )
  {
    super( owner, PCFBundle.message("PCFChangeElementTypeDialog.Select_new_element_type"), true );
    _node = node;

    getContentPane().setLayout( new BorderLayout() );

    Box mainContent = new Box( BoxLayout.PAGE_AXIS );
    // The set is copied into a list so that Collections.sort can order it by
    // StudioPCFConfigManager's natural ordering.
    ArrayList<StudioPCFConfigManager> options = new ArrayList<>(StudioPCFRenderingKit.getInstance(node.getProject()).getValidReplacements(node));
    Collections.sort( options );
    _nodeList = new StudioJList( options.toArray() );
    _nodeList.getSelectionModel().setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
    DefaultListCellRenderer cellRenderer = new PCFElementListCellRenderer();
    _nodeList.setCellRenderer( cellRenderer );

    // The listener uses _okButton and _feedbackPanel, which are assigned later in this
    // constructor, so the list must not get a selection before then. A change to no selection
    // disables OK and blanks the feedback.
    _nodeList.addListSelectionListener( event -> {
      _selectedConfigManager = (StudioPCFConfigManager)_nodeList.getSelectedValue();
      _okButton.setEnabled( _selectedConfigManager != null );
      if( _selectedConfigManager == null )
      {
        _feedbackPanel.setText( "" );
        return;
      }
      List<XmlAttributeDeclaration<?>> attributes = PCFPsiUtil.getDeclaredAttributes( _node );
      try
      {
        StringBuilder feedbackText = new StringBuilder();
        String managedClass = _selectedConfigManager.getManagedNodeName();

        //
        // Check for potentially invalid children under the selected renderer
        //
        ArrayList<XmlTag> invalidChildren = new ArrayList<XmlTag>();
        // Passes the candidate's managed node name as the parent, so each child name is checked as
        // if the tag already had the new type.
        for( XmlTag child : node.getSubTags() ){
          if (!PCFPsiUtil.isLegalChild( managedClass, child.getName(), _node.getProject() ))
          {
           invalidChildren.add( child );
          }
        }
        if( !invalidChildren.isEmpty() )
        {
          feedbackText.append( PCFBundle.message("PCFChangeElementTypeDialog.The_following_children") );
          for( XmlTag invalidChild : invalidChildren )
          {
            String id = PCFPsiUtil.getAttributeValue( invalidChild, "id" );
            // Each offending child is listed by its id attribute when present, otherwise by its
            // tag name, one per line.
            feedbackText.append( id == null ? invalidChild.getName() : id ).append( "\n" );
          }
        }
        //
        // Check for attributes not valid in the selected renderer
        //
        List<XmlAttributeDeclaration<?>> validAttributes = PCFPsiUtil.getDeclaredAttributes( managedClass, node.getProject() );
        Collection<XmlAttributeDeclaration> invalidAttributes = GosuCollectionUtils.subtract( attributes, validAttributes );
        if( !invalidAttributes.isEmpty() )
        {
          // A newline separates the attribute section from the children section only when the
          // children section wrote text.
          if( feedbackText.length() > 1 )
          {
            feedbackText.append( "\n" );
          }
          feedbackText.append( PCFBundle.message("PCFChangeElementTypeDialog.The_following_attribute") );
          for( XmlAttributeDeclaration invalidAttribute : invalidAttributes )
          {
            feedbackText.append( invalidAttribute.getAttributeName() ).append( "\n" );
          }
        }
        if( feedbackText.length() > 0 )
        {
          _feedbackPanel.setText( feedbackText.toString() );
          // Puts the caret at the start so the scroll pane shows the top of a long message.
          _feedbackPanel.setCaretPosition( 0 );
        }
        else
        {
          _feedbackPanel.setText( "" );
        }
      }
      catch( Exception e )
      {
        // Exceptions that must not be ignored are rethrown as they are, and any others are wrapped
        // and thrown as a runtime exception out of the listener.
        ExceptionHandling.rethrowUnignorableExceptions(e);
        throw ExceptionHandling.wrapAsRuntimeException(e);
      }
    } );

    JBScrollPane scroll = new JBScrollPane( _nodeList );
    scroll.setBorder( BorderFactory.createEmptyBorder( 0, 5, 0, 5 ) );
    mainContent.add( scroll );

    _feedbackPanel = new JTextArea( 5, 30 );
    // Gives the text area a label's font, so the feedback looks like ordinary UI text.
    _feedbackPanel.setFont( new JLabel().getFont() );
    JBScrollPane _feedbackPanelScroll = new JBScrollPane( _feedbackPanel );
    _feedbackPanelScroll.setBorder( BorderFactory.createEmptyBorder( 5, 5, 0, 5 ) );
    _feedbackPanelScroll.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED );
    mainContent.add( _feedbackPanelScroll );

    getContentPane().add( mainContent, BorderLayout.CENTER );

    _okButton = new JButton( PCFBundle.message("PCFChangeElementTypeDialog.OK") );
    _okButton.setEnabled( false );
    // The dialog closes in both cases; _ok is only set when a type is selected.
    _okButton.addActionListener( e -> {
      if (_selectedConfigManager != null)
      {
        _ok = true;
      }
      close();
    } );

    JButton cancelButton = new JButton( PCFBundle.message("PCFChangeElementTypeDialog.Cancel") );
    cancelButton.addActionListener( e -> close() );

    // Pressing Enter triggers OK, but only while the button is enabled.
    getRootPane().setDefaultButton( _okButton );

    JPanel buttons = new JPanel( new FlowLayout( FlowLayout.RIGHT, 2, 0 ));
    buttons.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
    buttons.add( _okButton );
    buttons.add( cancelButton );

    getContentPane().add( buttons, BorderLayout.SOUTH );

    setSize( 400, 300 );
    StudioUtilities.centerWindowInFrame( this, owner );
  }

  /**
   * Hides and disposes the window, while _ok and the selected manager stay readable for the
   * caller.
   */
  private void close()
  {
    setVisible( false );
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

  /**
   * The renderer records the value being rendered and then lets the base class set up the label.
   * getIcon and getText are overridden to read that value, so each cell shows the manager's icon
   * and widget name instead of its toString.
   */
  private class PCFElementListCellRenderer extends DefaultListCellRenderer
  {
    private StudioPCFConfigManager _configMgr;

    @Override
    public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus )
    {
      _configMgr = (StudioPCFConfigManager)value;
      return super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus );
    }

    public Icon getIcon()
    {
      return _configMgr == null ? null : _configMgr.getIcon();
    }

    public String getText()
    {
      return _configMgr == null ? "" : _configMgr.getWidgetName();
    }

  }
}
