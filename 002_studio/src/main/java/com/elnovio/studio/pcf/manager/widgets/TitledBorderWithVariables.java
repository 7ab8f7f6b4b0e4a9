/*
 * Paints a titled border whose title is followed by a comma-separated list of the panel's variable
 * names, each in its own color on a pale rounded background, and finds which name lies under a
 * point. Painting and hit-testing share doWithVarCoordsInformation, which joins the names, sets
 * the title font, computes the text baseline and background rectangle, and passes them to a
 * VariableNamesOperation callback. paintBorder's callback fills the background, adds a gradient
 * under the name the mouse is over, and draws each name. getVariableInfoAt's callback walks the
 * name widths to find the hit name. refresh resets the title from the resolved XML node.
 */
package com.elnovio.studio.pcf.manager.widgets;

import com.elnovio.studio.pcf.PCFBuilderView;
import com.elnovio.studio.pcf.manager.IRefreshable;
import com.intellij.openapi.util.Pair;
import com.intellij.ui.Gray;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.PrintGraphics;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.RoundRectangle2D;
import java.awt.print.PrinterGraphics;
import java.security.AccessController;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import org.apache.commons.lang.StringUtils;

import sun.print.ProxyPrintGraphics;
import sun.security.action.GetPropertyAction;
import sun.swing.PrintColorUIResource;

public class TitledBorderWithVariables extends TitledBorder implements IRefreshable
{
  private PCFWidgetContainerPanelView _pcfWidgetContainerPanelView;

  public static final Color VAR_NAMES_COLOR = Gray._128;
  private static final Color VAR_NAMES_BG_COLOR = new Color( 255, 255, 225 );
  private static final Color VAR_NAMES_BG_HOVER_COLOR_1 = new Color( 255, 253, 90 );
  private static final Color VAR_NAMES_BG_HOVER_COLOR_2 = new Color( 255, 253, 90, 0 );
  public static final Color VAR_NAME_ERROR_COLOR = new Color( 255, 0, 0 );
  public static final Color VAR_NAME_WARNING_COLOR = new Color( 195, 182, 16 );

  public TitledBorderWithVariables( PCFWidgetContainerPanelView pcfWidgetContainerPanelView, String id )
  {
    // The inner border is empty with insets of -3 on every side; those insets also feed the text
    // position computed in doWithVarCoordsInformation. A null id becomes an empty title.
    super( BorderFactory.createEmptyBorder( -3, -3, -3, -3 ), id != null ? id : "", TitledBorder.LEFT, TitledBorder.BELOW_TOP, UIManager.getFont( "TitledBorder.font" ).
        deriveFont( 10f ), new Color( 150, 150, 230 ) );
    _pcfWidgetContainerPanelView = pcfWidgetContainerPanelView;
  }

  public void paintBorder( final Component c, final Graphics g, final int x, final int y, final int width, final int height )
  {
    // The title is painted first; the variable list is then placed just past the title's width.
    super.paintBorder( c, g, x, y, width, height );

    doWithVarCoordsInformation( c, g, x, y, width, height, new VariableNamesOperation()
    {
      void doOp( RoundRectangle2D rect, int stringWidth, Point textLoc, List<Pair<String, Color>> vars, String varsString, FontMetrics fm )
      {
        if( !StringUtils.isEmpty( varsString ) )
        {
          RoundRectangle2D highlightRect = null;
          // Hover highlighting is applied only when the controller is neither a shared section nor
          // inside one.
          if( !_pcfWidgetContainerPanelView.getController().isSharedSection() && !_pcfWidgetContainerPanelView.getController().isInSharedSection() )
          {
            PCFBuilderView view = _pcfWidgetContainerPanelView.getPCFBuilderViewPanel().getView();
            // Mouse tracking requires the view to sit inside a Window; getMousePosition returns
            // null when the pointer is not over the view.
            if( SwingUtilities.getAncestorOfClass( Window.class, view ) != null )
            {
              Point mousePos = view.getMousePosition();
              if( mousePos != null )
              {
                // The point is moved into the container panel's coordinate space, the same space
                // getVariableRectAt hit-tests in.
                mousePos = SwingUtilities.convertPoint( view, mousePos, _pcfWidgetContainerPanelView );
                if( rect.contains( mousePos ) )
                {
                  highlightRect = getVariableRectAt( mousePos, x, y );
                }
              }
            }
          }

          Color oldColor = g.getColor();
          g.setColor( VAR_NAMES_BG_COLOR );
          ( (Graphics2D)g ).fill( rect );

          // The gradient runs from opaque hover yellow at y equal to the highlight height to fully
          // transparent at y 0.
          if( highlightRect != null )
          {
            ( (Graphics2D)g ).setPaint( new GradientPaint( 0, (float)highlightRect.getHeight(), VAR_NAMES_BG_HOVER_COLOR_1, 0, 0, VAR_NAMES_BG_HOVER_COLOR_2 ) );
            ( (Graphics2D)g ).fill( highlightRect );
          }

          // Names start 5 px past the title, while the background starts 4 px past it (see
          // doWithVarCoordsInformation), so the text sits 1 px inside the fill.
          int currX = textLoc.x + stringWidth + 5;
          for( int i = 0; i < vars.size(); i++ )
          {
            Pair<String, Color> var = vars.get( i );
            g.setColor( var.getSecond() );
            String varString = var.getFirst();
            // The separator is added after every name but the last, so the drawn text matches
            // varsString.
            if( i < vars.size() - 1 )
            {
              varString += ", ";
            }
            drawString( (JComponent)c, g, varString, currX, textLoc.y );
            // Advances by the width measured in the current font, which is the title font set by
            // the caller.
            currX += g.getFontMetrics().stringWidth( varString );
          }
          g.setColor( oldColor );
        }
      }
    } );
  }

  /**
   * Returns the variable name under the point, or null; cx and cy are the border origin used for
   * layout.
   */
  public String getVariableAt( Point point, int cx, int cy )
  {
    // One-element arrays act as out-parameters that the anonymous callback can fill.
    RoundRectangle2D[] rtnRect = new RoundRectangle2D[1];
    String[] rtnStr = new String[1];
    getVariableInfoAt( point, cx, cy, rtnRect, rtnStr );
    return rtnStr[0];
  }

  public RoundRectangle2D getVariableRectAt( Point point, int cx, int cy )
  {
    RoundRectangle2D[] rtnRect = new RoundRectangle2D[1];
    String[] rtnStr = new String[1];
    getVariableInfoAt( point, cx, cy, rtnRect, rtnStr );
    return rtnRect[0];
  }

  /**
   * Measures against the container panel's own Graphics, so hit-testing works outside a paint
   * call. It leaves both outputs null on a miss.
   */
  private void getVariableInfoAt( final Point point, int cx, int cy, final RoundRectangle2D[] rtnRect, final String[] rtnStr )
  {
    final int x = point.x;
    final int y = point.y;
    doWithVarCoordsInformation( _pcfWidgetContainerPanelView, cx, cy, new VariableNamesOperation()
    {
      void doOp( RoundRectangle2D rect, int stringWidth, Point textLoc, List<Pair<String, Color>> vars, String varsString, FontMetrics fm )
      {
        int startX = textLoc.x + stringWidth + 5;
        int endX = textLoc.x + stringWidth + 5;
        // Points below the descent line, or left of the first name, hit nothing.
        if( y > textLoc.y + fm.getDescent() || x < startX )
        {
          return;
        }

        // Subtracts each name's width including ", " from the offset until it goes negative or the
        // names run out. Example: start 100, two names 20 px wide each, x 125: offset 25 becomes 5
        // and then -15, selecting the second name at 120 to 140. For x 150, the offset stays at 10
        // after both names, so nothing is hit.
        int currX = x - startX;
        int varIndex = 0;
        do
        {
          startX = endX;
          int nextVarLength = fm.stringWidth( vars.get( varIndex ).getFirst() + ", " );
          currX -= nextVarLength;
          endX += nextVarLength;
          varIndex++;
        }
        while( varIndex < vars.size() && currX >= 0 );

        // An offset of exactly 0 counts as a hit on the last name walked.
        if( currX <= 0 )
        {
          rtnRect[0] = new RoundRectangle2D.Double( startX, textLoc.y - fm.getAscent(), endX - startX, fm.getHeight(), 10, 10 );
          rtnStr[0] = vars.get( varIndex - 1 ).getFirst();
        }
      }
    } );
  }

  /**
   * A variable operation that operates on the variable names in the border.
   */
  private abstract class VariableNamesOperation
  {
    /**
     * rect is the list background, stringWidth the title width, textLoc the title baseline start,
     * and varsString the joined names.
     */
    abstract void doOp( RoundRectangle2D rect, int stringWidth, Point textLoc, List<Pair<String, Color>> vars, String varsString, FontMetrics fm );
  }

  /**
   * Borrows a Graphics from the component, spans its full size, and disposes it afterwards. A null
   * Graphics makes the inner overload return without running the callback.
   */
  private void doWithVarCoordsInformation( Component c, int x, int y, VariableNamesOperation operation )
  {
    Graphics g = c.getGraphics();
    try
    {
      doWithVarCoordsInformation( c, g, x, y, c.getWidth(), c.getHeight(), operation );
    }
    finally
    {
      if( g != null )
      {
        g.dispose();
      }
    }
  }

  /**
   * The callback runs only for a non-empty list, which is why getVariableInfoAt can read the first
   * name without a check.
   */
  private void doWithVarCoordsInformation( Component c, Graphics g, int x, int y, int width, int height, VariableNamesOperation operation )
  {
    if( g == null )
    {
      return;
    }
    List<Pair<String, Color>> vars = _pcfWidgetContainerPanelView.getVariablesForCanvas();
    StringBuilder varsStringBuilder = new StringBuilder();
    for( Pair<String, Color> var : vars )
    {
      varsStringBuilder.append( var.getFirst() ).append( ", " );
    }
    String varsString;
    if( varsStringBuilder.length() > 0 )
    {
      // Drops the trailing ", " left by the loop.
      varsString = varsStringBuilder.substring( 0, varsStringBuilder.length() - 2 );
    }
    else
    {
      varsString = "";
    }
    Font font = getTitleFont();
    JComponent jc = c instanceof JComponent ? (JComponent)c : null;
    Font oldFont = g.getFont();
    // Metrics must use the title font; the previous font is restored at the end.
    g.setFont( font );
    FontMetrics fm = getFontMetrics( jc, g );
    int stringWidth = fm.stringWidth( getTitle() );
    if( !StringUtils.isEmpty( varsString ) )
    {
      int fontHeight = fm.getHeight();
      int descent = fm.getDescent();
      int ascent = fm.getAscent();
      Point textLoc = new Point();
      // Reduces to ascent / 2; for an ascent of 10 the groove drops 5 px.
      int diff = Math.max( 0, ( ascent / 2 ) + 2 - 2 );
      Insets insets = border.getBorderInsets( c );
      Rectangle grooveRect = new Rectangle( x + 2, y + 2, width - 4, height - 4 );
      grooveRect.y += diff;
      grooveRect.height -= diff;
      // Example with y 0, ascent 10, descent 3, top inset -3: the groove y is 7, so the baseline
      // is 7 - 3 + (-3 + 13) / 2 + 2 = 11.
      textLoc.y = ( grooveRect.y - descent + ( insets.top + ascent + descent ) / 2 ) + 2;
      // With the -3 left inset this is x + 4.
      textLoc.x = grooveRect.x + 5 + insets.left;
      // The background starts 4 px past the title and is 2 px wider than the joined names, with
      // rounded corners of 10.
      RoundRectangle2D.Double rect = new RoundRectangle2D.Double( textLoc.x + stringWidth + 4, textLoc.y - ascent, g.getFontMetrics( font ).stringWidth( varsString ) + 2, fontHeight, 10, 10 );
      operation.doOp( rect, stringWidth, textLoc, vars, varsString, fm );
    }
    g.setFont( oldFont );
  }

  @Override
  public void refresh()
  {
    // Rebuilds the title from the controller's resolved XML node, using an empty title when no id
    // is produced.
    String id = XMLNodePanel.getHumanFriendlyIDString( _pcfWidgetContainerPanelView.getController().resolveXmlNode() );
    setTitle( id == null ? "" : id );
  }

  /**
   * Falls back to the default toolkit's metrics when no JComponent is available.
   */
  private static FontMetrics getFontMetrics( JComponent c, Graphics g )
  {
    if( c != null )
    {
      return c.getFontMetrics( g.getFont() );
    }
    else
    {
      return Toolkit.getDefaultToolkit().getFontMetrics( g.getFont() );
    }
  }

  /**
   * When printing, text is drawn through a TextLayout with the default render context, temporarily
   * swapping a PrintColorUIResource for its print color. Otherwise, text antialiasing is switched
   * on just for this draw when enabled.
   */
  private static void drawString( JComponent c, Graphics g, String text, int x, int y )
  {
    if( text == null || text.length() <= 0 )
    {
      return;
    }
    if( isPrinting( g ) )
    {
      Graphics2D g2d = getGraphics2D( g );
      if( g2d != null )
      {
        TextLayout layout = new TextLayout( text, g2d.getFont(), DEFAULT_FRC );

        Color col = g2d.getColor();
        if( col instanceof PrintColorUIResource )
        {
          g2d.setColor( ( (PrintColorUIResource)col ).getPrintColor() );
        }

        layout.draw( g2d, x, y );
        g2d.setColor( col );
        return;
      }
    }

    if( drawTextAntialiased( c ) && g instanceof Graphics2D )
    {
      Graphics2D g2 = (Graphics2D)g;
      Object oldAAValue = g2.getRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING );
      g2.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING,
          RenderingHints.VALUE_TEXT_ANTIALIAS_ON );
      g.drawString( text, x, y );
      g2.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING, oldAAValue );
    }
    else
    {
      g.drawString( text, x, y );
    }
  }

  private static boolean isPrinting( Graphics g )
  {
    return ( g instanceof PrinterGraphics || g instanceof PrintGraphics );
  }

  /**
   * A default FontRenderContext.
   */
  private static final FontRenderContext DEFAULT_FRC = new FontRenderContext( null, false, false );

  // Private flag for AA text hints
  private static final boolean AA_TEXT;
  private static final boolean AA_TEXT_DEFINED;

  /**
   * Reads the swing.aatext system property once. It counts as defined if set at all, and enables
   * antialiasing only for the exact value "true".
   */
  static
  {
    Object aa = AccessController.doPrivileged( new GetPropertyAction( "swing.aatext" ) );
    AA_TEXT_DEFINED = ( aa != null );
    AA_TEXT = "true".equals( aa );
  }

  /**
   * Only lookups with this exact instance match, since StringBuffer keeps identity equality.
   */
  private static final Object AA_TEXT_PROPERTY_KEY = new StringBuffer( "AATextPropertyKey" );

  private static Graphics2D getGraphics2D( Graphics g )
  {
    if( g instanceof Graphics2D )
    {
      return (Graphics2D)g;
    }
    else if( g instanceof ProxyPrintGraphics )
    {
      // A print proxy is unwrapped to reach its underlying graphics.
      return (Graphics2D)( (ProxyPrintGraphics)g ).getGraphics();
    }
    return null;
  }

  /**
   * Returns true if we should render text anti aliased.
   */
  private static boolean drawTextAntialiased( JComponent c )
  {
    // A set system property overrides the component. Otherwise a non-null client property must be
    // a Boolean.
    if( !AA_TEXT_DEFINED )
    {
      // Uses the antialias state specified on the component, if any.
      if( c != null )
      {
        Object clientProperty = c.getClientProperty( AA_TEXT_PROPERTY_KEY );
        return clientProperty != null && ( (Boolean)clientProperty );
      }
      return false;
    }
    return AA_TEXT;
  }
}
