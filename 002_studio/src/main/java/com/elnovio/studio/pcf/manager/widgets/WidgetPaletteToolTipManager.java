/*
 * Builds tooltips for palette widget entries. The widget name is resolved once by reflection; when
 * it is found, tooltips are clickable HTML panes ending with a reference link, otherwise plain
 * JToolTips. Tip text is wrapped, search matches are bolded, and the tip is offset to the left of
 * its component.
 */
package com.elnovio.studio.pcf.manager.widgets;

import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.StudioPCFConfigManager;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.StudioUtilities;
import com.intellij.openapi.project.Project;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Point;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JToolTip;
import javax.swing.JWindow;
import javax.swing.LookAndFeel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.plaf.ToolTipUI;

import org.apache.commons.lang.ObjectUtils;

class WidgetPaletteToolTipManager
{
  private static final String WIKI_PCF_REFERENCE_URL =
      " <a href=\"http://docs.example/index.php/PCF_Reference/%s\">wiki...</a>";
  /**
   * Line width handed to insertLineBreaks.
   */
  private static final int MAX_TOOLTIP_LINE_LENGTH = 50;

  private final String _widgetName;

  public WidgetPaletteToolTipManager( StudioPCFConfigManager manager, Project project )
  {
    _widgetName = getWidgetName( manager, project );
  }

  public JToolTip createToolTip()
  {
    return showWikiLink() ? new ClickableToolTip() : new JToolTip();
  }

  public Point getToolTipLocation( JToolTip toolTip )
  {
    // Places the tooltip to the left of the component origin; a 200 px tip gets x -198 when
    // clickable and -203 when plain.
    int xOffset = -toolTip.getPreferredSize().width;
    if( showWikiLink() )
    {
      xOffset += 2;
    }
    else
    {
      xOffset -= 3;
    }
    return new Point( xOffset, 0 );
  }

  public String convertToolTipTextToHTML( String toolTipText, String textToHighlight )
  {
    String multiLineText = StudioUtilities.insertLineBreaks( toolTipText, MAX_TOOLTIP_LINE_LENGTH );
    String emboldenedMultiLineText = StudioUtilities.emboldenSearchText( multiLineText, textToHighlight, true );
    String link = showWikiLink() ? createWikiLink() : "";
    return "<html>" + emboldenedMultiLineText + link + "</html>";
  }

  private boolean showWikiLink()
  {
    return _widgetName != null;
  }

  private String createWikiLink()
  {
    return String.format( WIKI_PCF_REFERENCE_URL, _widgetName );
  }

  /**
   * Creates the element type through its no-arg constructor and calls getDefaultElementName. A
   * null result becomes an empty name, which still shows a link. The caught reflection failures
   * leave the name null and disable the link.
   */
  private static String getWidgetName( StudioPCFConfigManager manager, Project project )
  {
    String linkTarget = null;
    try
    {
      Class<?> elementType = PCFPsiUtil.getElementType( manager.getManagedNodeName(), project );
      if( elementType != null )
      {
        linkTarget = ObjectUtils.toString( elementType.getMethod( "getDefaultElementName" ).invoke( elementType.newInstance() ) );
      }
    }
    catch( IllegalAccessException | InvocationTargetException | NoSuchMethodException | InstantiationException e )
    {
      // Ignore
    }
    return linkTarget;
  }

  /**
   * Shows the tip in a read-only HTML editor pane so the link inside can be clicked.
   */
  private static class ClickableToolTip extends JToolTip
  {
    private final JEditorPane _editorPane;

    public ClickableToolTip()
    {
      setLayout( new BorderLayout() );

      _editorPane = new JEditorPane();
      _editorPane.setContentType( "text/html" );
      _editorPane.setEditable( false );
      // An activated link opens in the desktop browser and then hides the tooltip. URI or I/O
      // failures are reported as an error message.
      _editorPane.addHyperlinkListener( event -> {
        if( event.getEventType() == HyperlinkEvent.EventType.ACTIVATED )
        {
          try
          {
            Desktop.getDesktop().browse( event.getURL().toURI() );
            ensureHidden();
          }
          catch( IOException e )
          {
            showURLFailed( event.getURL(), e );
          }
          catch( URISyntaxException e )
          {
            showURLFailed( event.getURL(), e );
          }
        }
      } );
      // Makes the pane use the tooltip font installed below instead of HTML defaults.
      _editorPane.putClientProperty( JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE );
      LookAndFeel.installBorder( this, "ToolTip.border" );
      LookAndFeel.installColorsAndFont( _editorPane, "ToolTip.background", "ToolTip.foreground", "ToolTip.font" );

      add( _editorPane );
    }

    @Override
    public void setTipText( String tipText )
    {
      // The tip text is mirrored into the pane, which is what actually displays it.
      super.setTipText( tipText );
      _editorPane.setText( tipText );
    }

    @Override
    public void updateUI()
    {
      // A bare ToolTipUI with no painting of its own, so the text is shown only by the editor
      // pane.
      setUI( new ToolTipUI(){} );
    }

    private void ensureHidden()
    {
      // Hides the popup that holds the tooltip.
      Container top = getTopLevelAncestor();
      // A top-level JWindow holding the tip is hidden whole; otherwise only the direct parent is
      // hidden.
      if( top instanceof JWindow )
      {
        top.setVisible( false );
      }
      else if( getParent() != null )
      {
        getParent().setVisible( false );
      }
    }

    private void showURLFailed( URL url, Exception e )
    {
      MessageDisplay.displayError( "Could not show URL " + url + " " + e.getMessage() );
    }
  }
}
