/*
 * Fixed 16 by 16 toolbar button that draws its down-arrow icon inset by 2 pixels. When pressed, it
 * asks the active PCF editor to open the menu editor for the element behind the given node panel
 * view.
 */
package com.elnovio.studio.shell.pcf.manager.widgets;

import com.elnovio.studio.shell.pcf.PCFEditorView;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.ToolBarButton;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

public class PCFContentDropdown extends ToolBarButton
{
  private XMLNodePanelView _parentPanel;
  private ImageIcon _imageIcon = StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/pcf/menu_arrow_down.gif" );

  public PCFContentDropdown( XMLNodePanelView parentPanel )
  {
    super ( StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/pcf/menu_arrow_down.gif" )  );
    _parentPanel = parentPanel;
    setAction( new AbstractAction()
    {
      @Override
      public void actionPerformed( ActionEvent e )
      {
        PCFEditorView activePCFeditor = PCFEditorView.getActivePCFEditor();
        // With no active PCF editor the click does nothing.
        if ( activePCFeditor != null )
        {
          activePCFeditor.getPCFEditor().showMenuEditorForElement( _parentPanel.getController() );
        }
      }
    } );
  }

  @Override
  public Dimension getPreferredSize()
  {
    // Preferred and minimum sizes agree, keeping the button at 16 by 16 wherever a layout honours
    // these hints.
    return new Dimension( 16, 16 );
  }

  @Override
  public Dimension getMinimumSize()
  {
    return new Dimension( 16, 16 );
  }

  @Override
  protected void paintComponent( Graphics g )
  {
    super.paintComponent( g );
    // Drawn after the default painting, at 2,2 inside the 16-pixel box.
    g.drawImage( _imageIcon.getImage(), 2, 2, this );
  }
}
