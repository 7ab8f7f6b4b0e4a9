package com.elnovio.studio.util;

import com.elnovio.commons.metadata.i18n.config.GWLocale;
import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.editor.StudioEditor;
import com.elnovio.studio.project.ProjectProperties;
import com.elnovio.studio.view.IView;
import com.intellij.lang.Language;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlTag;
import com.intellij.testFramework.LightVirtualFile;
import com.intellij.util.ui.StatusText;
import gw.api.scm.IScmAdapter;
import gw.gosu.ij.GosuProgramLanguage;
import gw.xml.IXMLNodeFormat;
import gw.xml.XMLNodeWriter;
import gw.xml.parser2.PLXMLNode;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.Spring;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Static helpers shared by the studio: icons, windows and focus, wait cursors, text and paths.
 */
public class StudioUtilities
{
  private static final Map<String, ImageIcon> ICONS = new HashMap<String, ImageIcon>();
  private static final String CANCEL_ACTION = "studio.cancel";

  private StudioUtilities()
  {
  }

  /**
   * Nothing is cached before the first call; this empties the icon cache so icons are read anew.
   */
  public static void init()
  {
    synchronized( ICONS )
    {
      ICONS.clear();
    }
  }

  /**
   * Loads an icon from a class path resource such as "com/elnovio/studio/resources/images/Foo.png".
   * Each path is read once and then served from the cache. A missing resource gives null.
   */
  public static ImageIcon loadIcon( String strPath )
  {
    if( strPath == null )
    {
      return null;
    }
    synchronized( ICONS )
    {
      ImageIcon icon = ICONS.get( strPath );
      if( icon == null && !ICONS.containsKey( strPath ) )
      {
        String path = strPath.startsWith( "/" ) ? strPath.substring( 1 ) : strPath;
        URL url = StudioUtilities.class.getClassLoader().getResource( path );
        icon = url == null ? null : new ImageIcon( url );
        ICONS.put( strPath, icon );
      }
      return icon;
    }
  }

  /**
   * The icon with every pixel moved iPercent of the way towards white.
   */
  public static ImageIcon loadLighterIcon( ImageIcon icon, int iPercent )
  {
    if( icon == null )
    {
      return null;
    }
    BufferedImage image = toImage( icon );
    for( int x = 0; x < image.getWidth(); x++ )
    {
      for( int y = 0; y < image.getHeight(); y++ )
      {
        int argb = image.getRGB( x, y );
        int r = lighter( (argb >> 16) & 0xff, iPercent );
        int g = lighter( (argb >> 8) & 0xff, iPercent );
        int b = lighter( argb & 0xff, iPercent );
        image.setRGB( x, y, (argb & 0xff000000) | (r << 16) | (g << 8) | b );
      }
    }
    return new ImageIcon( image );
  }

  private static int lighter( int c, int iPercent )
  {
    return c + (255 - c) * iPercent / 100;
  }

  /**
   * The base icon with the overlay icon at strOverlayPath painted over it.
   */
  public static ImageIcon loadComposedIcon( ImageIcon base, String strOverlayPath )
  {
    ImageIcon overlay = loadIcon( strOverlayPath );
    if( base == null || overlay == null )
    {
      return base == null ? overlay : base;
    }
    BufferedImage image = toImage( base );
    Graphics2D g = image.createGraphics();
    g.setComposite( AlphaComposite.SrcOver );
    g.drawImage( overlay.getImage(), 0, 0, null );
    g.dispose();
    return new ImageIcon( image );
  }

  private static BufferedImage toImage( ImageIcon icon )
  {
    BufferedImage image = new BufferedImage( Math.max( 1, icon.getIconWidth() ), Math.max( 1, icon.getIconHeight() ), BufferedImage.TYPE_INT_ARGB );
    Graphics g = image.createGraphics();
    g.drawImage( icon.getImage(), 0, 0, null );
    g.dispose();
    return image;
  }

  //--------------------------------------------------------------------------------------------
  // Windows, focus and cursors

  public static void centerWindowInFrame( Component window, Window frame )
  {
    if( frame == null || !frame.isShowing() )
    {
      if( window instanceof Window )
      {
        ((Window)window).setLocationRelativeTo( null );
      }
      return;
    }
    Rectangle bounds = frame.getBounds();
    window.setLocation( bounds.x + (bounds.width - window.getWidth()) / 2,
                        bounds.y + (bounds.height - window.getHeight()) / 2 );
  }

  public static Window getActiveWindow()
  {
    return KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
  }

  public static Component getFocus()
  {
    return KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
  }

  public static Frame frameForComponent( Component c )
  {
    return JOptionPane.getFrameForComponent( c );
  }

  public static JRootPane rootPaneForComponent( Component c )
  {
    return SwingUtilities.getRootPane( c );
  }

  /**
   * True when the focus owner is c or lies inside it.
   */
  public static boolean containsFocus( Component c )
  {
    Component focus = getFocus();
    return c != null && focus != null && (focus == c || SwingUtilities.isDescendingFrom( focus, c ));
  }

  /**
   * True when the focus owner is c, lies inside c, or is an ancestor of c.
   */
  public static boolean isInFocusLineage( Component c )
  {
    Component focus = getFocus();
    return containsFocus( c ) || (c != null && focus != null && SwingUtilities.isDescendingFrom( c, focus ));
  }

  /**
   * Shows or removes the wait cursor on the active window and returns that window, so the caller
   * can hand it back to showWaitCursor( false, key ).
   */
  public static Component showWaitCursor( boolean bWait )
  {
    Component c = getActiveWindow();
    if( c == null )
    {
      Frame[] frames = Frame.getFrames();
      c = frames.length == 0 ? null : frames[0];
    }
    showWaitCursor( bWait, c );
    return c;
  }

  public static void showWaitCursor( boolean bWait, Component c )
  {
    if( c == null )
    {
      return;
    }
    Component glass = c instanceof javax.swing.RootPaneContainer ? ((javax.swing.RootPaneContainer)c).getGlassPane() : null;
    Cursor cursor = bWait ? Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) : Cursor.getDefaultCursor();
    if( glass != null )
    {
      glass.setCursor( cursor );
      glass.setVisible( bWait );
    }
    c.setCursor( cursor );
  }

  /**
   * Runs the operation with the wait cursor showing.
   */
  public static void doWaitOperation( Runnable operation )
  {
    Component key = showWaitCursor( true );
    try
    {
      operation.run();
    }
    finally
    {
      showWaitCursor( false, key );
    }
  }

  public static void invokeNowOrLater( Runnable runnable )
  {
    if( EventQueue.isDispatchThread() )
    {
      runnable.run();
    }
    else
    {
      EventQueue.invokeLater( runnable );
    }
  }

  /**
   * Runs the runnable on the event thread and waits for it.
   */
  public static void invokeInDispatchThread( Runnable runnable )
  {
    if( EventQueue.isDispatchThread() )
    {
      runnable.run();
      return;
    }
    try
    {
      EventQueue.invokeAndWait( runnable );
    }
    catch( InterruptedException e )
    {
      Thread.currentThread().interrupt();
    }
    catch( InvocationTargetException e )
    {
      throw new RuntimeException( e.getCause() );
    }
  }

  public static void onEventThread( boolean bWait, Runnable runnable ) throws InterruptedException, InvocationTargetException
  {
    if( EventQueue.isDispatchThread() )
    {
      runnable.run();
    }
    else if( bWait )
    {
      EventQueue.invokeAndWait( runnable );
    }
    else
    {
      EventQueue.invokeLater( runnable );
    }
  }

  public static Rectangle getPrimaryMonitorScreenRect()
  {
    return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().getBounds();
  }

  /**
   * Escape closes the dialog through the given action.
   */
  public static void mapCancelKeystroke( JDialog dialog, AbstractAction action )
  {
    JRootPane root = dialog.getRootPane();
    root.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( KeyStroke.getKeyStroke( "ESCAPE" ), CANCEL_ACTION );
    root.getActionMap().put( CANCEL_ACTION, action );
  }

  public static void removePopupBorder( JComponent c )
  {
    c.setBorder( BorderFactory.createEmptyBorder() );
  }

  public static JButton createArrowButton()
  {
    JButton btn = new BasicArrowButton( SwingConstants.SOUTH );
    btn.setFocusable( false );
    return btn;
  }

  //--------------------------------------------------------------------------------------------
  // Component trees

  /**
   * Every component below c (c excluded) that is an instance of cls, depth first.
   */
  public static <T> List<T> findDecendents( Component c, Class<T> cls )
  {
    List<T> found = new ArrayList<T>();
    addDecendents( c, cls, found );
    return found;
  }

  private static <T> void addDecendents( Component c, Class<T> cls, List<T> found )
  {
    Component[] children = c instanceof javax.swing.JMenu
                           ? ((javax.swing.JMenu)c).getMenuComponents()
                           : c instanceof Container ? ((Container)c).getComponents() : new Component[0];
    for( Component child : children )
    {
      if( cls.isInstance( child ) )
      {
        found.add( cls.cast( child ) );
      }
      addDecendents( child, cls, found );
    }
  }

  /**
   * The nearest ancestor of c (c excluded) that is an instance of cls.
   */
  public static <T> T findAncestor( Component c, Class<T> cls )
  {
    return c == null ? null : findAtOrAbove( c.getParent(), cls );
  }

  public static <T> T findAtOrAbove( Component c, Class<T> cls )
  {
    for( Component p = c; p != null; p = p.getParent() )
    {
      if( cls.isInstance( p ) )
      {
        return cls.cast( p );
      }
    }
    return null;
  }

  public static void invalidateTree( Component c )
  {
    c.invalidate();
    if( c instanceof Container )
    {
      for( Component child : ((Container)c).getComponents() )
      {
        invalidateTree( child );
      }
    }
  }

  public static void relayoutTree( Component c )
  {
    invalidateTree( c );
    c.validate();
    c.repaint();
  }

  public static TreePath getTreePath( TreeNode node )
  {
    List<Object> path = new ArrayList<Object>();
    for( TreeNode n = node; n != null; n = n.getParent() )
    {
      path.add( 0, n );
    }
    return new TreePath( path.toArray() );
  }

  public static Dimension boundDimensionWithin( Dimension size, Dimension min, Dimension max )
  {
    return new Dimension( Math.max( min.width, Math.min( max.width, size.width ) ),
                          Math.max( min.height, Math.min( max.height, size.height ) ) );
  }

  public static Dimension boundWithMin( Dimension min, Dimension size )
  {
    return new Dimension( Math.max( min.width, size.width ), Math.max( min.height, size.height ) );
  }

  /**
   * Lays out the first rows * cols children of parent, which must use a SpringLayout, in a grid
   * where each column is as wide as its widest cell and each row as tall as its tallest cell.
   */
  public static void makeCompactGrid( Container parent, int rows, int cols, int initialX, int initialY, int xPad, int yPad )
  {
    SpringLayout layout = (SpringLayout)parent.getLayout();
    Spring x = Spring.constant( initialX );
    for( int c = 0; c < cols; c++ )
    {
      Spring width = Spring.constant( 0 );
      for( int r = 0; r < rows; r++ )
      {
        width = Spring.max( width, layout.getConstraints( parent.getComponent( r * cols + c ) ).getWidth() );
      }
      for( int r = 0; r < rows; r++ )
      {
        SpringLayout.Constraints constraints = layout.getConstraints( parent.getComponent( r * cols + c ) );
        constraints.setX( x );
        constraints.setWidth( width );
      }
      x = Spring.sum( x, Spring.sum( width, Spring.constant( xPad ) ) );
    }
    Spring y = Spring.constant( initialY );
    for( int r = 0; r < rows; r++ )
    {
      Spring height = Spring.constant( 0 );
      for( int c = 0; c < cols; c++ )
      {
        height = Spring.max( height, layout.getConstraints( parent.getComponent( r * cols + c ) ).getHeight() );
      }
      for( int c = 0; c < cols; c++ )
      {
        SpringLayout.Constraints constraints = layout.getConstraints( parent.getComponent( r * cols + c ) );
        constraints.setY( y );
        constraints.setHeight( height );
      }
      y = Spring.sum( y, Spring.sum( height, Spring.constant( yPad ) ) );
    }
    SpringLayout.Constraints pCons = layout.getConstraints( parent );
    pCons.setConstraint( SpringLayout.SOUTH, y );
    pCons.setConstraint( SpringLayout.EAST, x );
  }

  /**
   * Draws the string at the rectangle's top left, cut off with "..." where it is wider than the
   * rectangle.
   */
  public static void drawStringInRectClipped( Graphics g, String str, Rectangle rect, int iXOffset, int iYOffset )
  {
    if( str == null )
    {
      return;
    }
    FontMetrics fm = g.getFontMetrics();
    String text = str;
    if( fm.stringWidth( text ) > rect.width )
    {
      while( text.length() > 0 && fm.stringWidth( text + "..." ) > rect.width )
      {
        text = text.substring( 0, text.length() - 1 );
      }
      text += "...";
    }
    Graphics clipped = g.create( rect.x, rect.y, rect.width, rect.height );
    clipped.drawString( text, iXOffset, iYOffset + fm.getAscent() );
    clipped.dispose();
  }

  //--------------------------------------------------------------------------------------------
  // Text

  /**
   * Replaces the builder's text with its HTML encoding.
   */
  public static void htmlEncode( StringBuilder sb )
  {
    String strEncoded = htmlEncode( sb.toString() );
    sb.setLength( 0 );
    sb.append( strEncoded );
  }

  public static String htmlEncode( String str )
  {
    if( str == null )
    {
      return null;
    }
    StringBuilder sb = new StringBuilder( str.length() );
    for( char c : str.toCharArray() )
    {
      switch( c )
      {
        case '<': sb.append( "&lt;" ); break;
        case '>': sb.append( "&gt;" ); break;
        case '&': sb.append( "&amp;" ); break;
        case '"': sb.append( "&quot;" ); break;
        default: sb.append( c );
      }
    }
    return sb.toString();
  }

  /**
   * Replaces typographic (curly) quotes, as pasted from word processors, with straight ones.
   */
  public static String uncurlify( String str )
  {
    if( str == null )
    {
      return null;
    }
    return str.replace( '\u2018', '\'' ).replace( '\u2019', '\'' ).replace( '\u201C', '"' ).replace( '\u201D', '"' );
  }

  public static boolean endsWithIgnoreCase( String str, String suffix )
  {
    return str != null && suffix != null && str.regionMatches( true, str.length() - suffix.length(), suffix, 0, suffix.length() );
  }

  /**
   * Wraps every match of strRegexp in &lt;b&gt; tags.
   */
  public static String emboldenSearchText( String text, String strRegexp, boolean bIgnoreCase )
  {
    if( text == null || strRegexp == null || strRegexp.length() == 0 )
    {
      return text;
    }
    Matcher matcher = Pattern.compile( strRegexp, bIgnoreCase ? Pattern.CASE_INSENSITIVE : 0 ).matcher( text );
    StringBuffer sb = new StringBuffer();
    while( matcher.find() )
    {
      matcher.appendReplacement( sb, Matcher.quoteReplacement( "<b>" + matcher.group() + "</b>" ) );
    }
    matcher.appendTail( sb );
    return sb.toString();
  }

  /**
   * Breaks the text with &lt;br&gt; at the last space before every iLineLength characters.
   */
  public static String insertLineBreaks( String text, int iLineLength )
  {
    return insertBreaks( text, iLineLength, "<br>" );
  }

  public static String insertPlaintextLineBreaks( String text, int iLineLength )
  {
    return insertBreaks( text, iLineLength, "\n" );
  }

  private static String insertBreaks( String text, int iLineLength, String strBreak )
  {
    if( text == null )
    {
      return null;
    }
    StringBuilder sb = new StringBuilder();
    int iLineStart = 0;
    int iLastSpace = -1;
    for( int i = 0; i < text.length(); i++ )
    {
      char c = text.charAt( i );
      if( c == '\n' )
      {
        iLineStart = sb.length() + 1;
        iLastSpace = -1;
      }
      else if( c == ' ' )
      {
        iLastSpace = sb.length();
      }
      sb.append( c );
      if( sb.length() - iLineStart >= iLineLength && iLastSpace >= iLineStart )
      {
        sb.replace( iLastSpace, iLastSpace + 1, strBreak );
        iLineStart = iLastSpace + strBreak.length();
        iLastSpace = -1;
      }
    }
    return sb.toString();
  }

  /**
   * The strings that contain the filter, ignoring case. An empty filter gives every string when
   * bShowAllIfEmpty is set and none otherwise.
   */
  public static List<String> filterStrings( Collection<? extends CharSequence> strings, String filter, boolean bShowAllIfEmpty )
  {
    List<String> result = new ArrayList<String>();
    if( filter == null || filter.length() == 0 )
    {
      if( bShowAllIfEmpty )
      {
        for( CharSequence s : strings )
        {
          result.add( s.toString() );
        }
      }
      return result;
    }
    String lower = filter.toLowerCase();
    for( CharSequence s : strings )
    {
      if( s.toString().toLowerCase().contains( lower ) )
      {
        result.add( s.toString() );
      }
    }
    return result;
  }

  public static String getLocaleDisplayName( GWLocale locale )
  {
    return locale == null ? null : getLocaleDisplayName( locale.getCode() );
  }

  /**
   * The display name of a locale code such as "en_US", in the default locale's language.
   */
  public static String getLocaleDisplayName( String strCode )
  {
    if( strCode == null )
    {
      return null;
    }
    String[] parts = strCode.split( "_" );
    Locale locale = parts.length > 2 ? new Locale( parts[0], parts[1], parts[2] )
                    : parts.length > 1 ? new Locale( parts[0], parts[1] ) : new Locale( parts[0] );
    return locale.getDisplayName();
  }

  public static String convertNodeToStringForClipboardCopy( PLXMLNode node )
  {
    java.io.StringWriter writer = new java.io.StringWriter();
    try
    {
      node.writeTo( new XMLNodeWriter( writer, IXMLNodeFormat.DIFF_FRIENDLY, false ) );
    }
    catch( IOException e )
    {
      throw new RuntimeException( e );
    }
    return writer.toString();
  }

  /**
   * Tool tips are asked for while the trees and tabs paint, so the state comes from the shell's
   * status cache, which the source control adapter fills in the background.
   */
  public static void appendResourceTreeScmStatus( StringBuilder sb, IResourceTree resourceTree )
  {
    IScmAdapter.ScmState state = resourceTree.getScmActions() == null ? null : IShell.GET.instance().getScmState( resourceTree, false );
    if( state != null )
    {
      sb.append( "&nbsp;" ).append( state ).append( "&nbsp;<br>" );
    }
  }

  /**
   * Adds the names of every module to names and returns the customer module, which is the one to
   * preselect.
   */
  public static String getAvailableModulesAndDefault( List<String> names )
  {
    names.addAll( ConfigFileAccess.INSTANCE.get().getAllModuleNames() );
    String customer = ConfigFileAccess.INSTANCE.get().getCustomerModule();
    return names.contains( customer ) ? customer : null;
  }

  //--------------------------------------------------------------------------------------------
  // External programs

  public static String getJavaExecutable()
  {
    return System.getProperty( "java.home" ) + File.separator + "bin" + File.separator + "java";
  }

  /**
   * The editor configured in the project properties for the file's extension, or null.
   */
  public static String getExternalEditorPath( File file )
  {
    String name = file.getName();
    int iDot = name.lastIndexOf( '.' );
    return iDot < 0 ? null : ProjectProperties.getInstance().getExternalEditorOptions().getExternalEditor( name.substring( iDot + 1 ) );
  }

  /**
   * Opens the file in its configured external editor, or in the desktop's editor for it.
   */
  public static void launchExternalEditor( File file )
  {
    String editor = getExternalEditorPath( file );
    try
    {
      if( editor != null )
      {
        new ProcessBuilder( editor, file.getAbsolutePath() ).start();
      }
      else
      {
        Desktop.getDesktop().open( file );
      }
    }
    catch( IOException e )
    {
      MessageDisplay.displayError( e );
    }
  }

  public static void launchDiffTool( File file, File other )
  {
    String diffTool = ProjectProperties.getInstance().getExternalEditorOptions().getDiffToolPath();
    if( diffTool == null || diffTool.length() == 0 )
    {
      MessageDisplay.displayError( "No diff tool is configured." );
      return;
    }
    try
    {
      new ProcessBuilder( diffTool, file.getAbsolutePath(), other.getAbsolutePath() ).start();
    }
    catch( IOException e )
    {
      MessageDisplay.displayError( e );
    }
  }

  public static void browse( String strUrl )
  {
    try
    {
      Desktop.getDesktop().browse( new URI( strUrl ) );
    }
    catch( Exception e )
    {
      MessageDisplay.displayError( e );
    }
  }

  //--------------------------------------------------------------------------------------------
  // Entities and the configuration tree of the hosted studio

  public static String getEntityTypeName( String strEntityName )
  {
    return strEntityName == null || strEntityName.startsWith( "entity." ) ? strEntityName : "entity." + strEntityName;
  }

  /**
   * Workflow symbols name entities without a package; qualified type names stay as they are.
   */
  public static String getEntityTypeNameForWorkflow( String strType )
  {
    return strType == null || strType.indexOf( '.' ) >= 0 ? strType : getEntityTypeName( strType );
  }

  public static VirtualFile getVirtualFile( File file )
  {
    return LocalFileSystem.getInstance().refreshAndFindFileByIoFile( file );
  }

  public static void setVirtualFileText( VirtualFile file, String text )
  {
    try
    {
      VfsUtil.saveText( file, text );
    }
    catch( IOException e )
    {
      throw new RuntimeException( e );
    }
  }

  public static VirtualFile createGosuVirtualFile( Module module, String strName, CharSequence text )
  {
    return new LightVirtualFile( strName, GosuProgramLanguage.INSTANCE, text );
  }

  public static VirtualFile createGosuVirtualFile( PsiElement context, String strName, String text )
  {
    return new LightVirtualFile( strName, GosuProgramLanguage.INSTANCE, text );
  }

  public static VirtualFile createVirtualFile( Module module, Language language, String strName, String text )
  {
    return new LightVirtualFile( strName, language, text );
  }

  public static boolean containsReadonly( Collection<VirtualFile> files )
  {
    for( VirtualFile file : files )
    {
      if( !file.isWritable() )
      {
        return true;
      }
    }
    return false;
  }

  /**
   * True when the file is the folder that ends with the given relative path, e.g. "config/metadata/entity".
   */
  public static boolean isAtPath( VirtualFile file, String strPath )
  {
    return file != null && (file.getPath() + "/").endsWith( "/" + strPath + "/" );
  }

  /**
   * True when the file lies below a folder that ends with the given relative path.
   */
  public static boolean isUnderPath( VirtualFile file, String strPath )
  {
    return file != null && file.getPath().contains( "/" + strPath + "/" );
  }

  /**
   * True when the file lies below the project folder joined with the given path segments.
   */
  public static boolean underProjectPath( VirtualFile file, Project project, String... segments )
  {
    if( file == null || project == null || project.getBasePath() == null )
    {
      return false;
    }
    StringBuilder path = new StringBuilder( project.getBasePath() );
    for( String segment : segments )
    {
      path.append( '/' ).append( segment );
    }
    return file.getPath().startsWith( path.append( '/' ).toString() );
  }

  public static boolean underConfig( VirtualFile file, Project project )
  {
    return file != null && project != null && project.getBasePath() != null
           && file.getPath().startsWith( project.getBasePath() + "/" ) && (file.getPath() + "/").contains( "/config/" );
  }

  public static boolean isGWProject( Project project )
  {
    return project != null && project.getBasePath() != null && new File( project.getBasePath(), "modules" ).isDirectory();
  }

  /**
   * Files below the project's generated folder, or below a module other than the configuration
   * module, are locked.
   */
  public static boolean isFileLockedOrGenerated( Project project, VirtualFile file )
  {
    return underProjectPath( file, project, "modules" ) && !underProjectPath( file, project, "modules", "configuration" )
           || underProjectPath( file, project, "modules", "configuration", "generated" );
  }

  public static boolean isLockedFileEditable( Project project, VirtualFile file )
  {
    return !isFileLockedOrGenerated( project, file );
  }

  /**
   * Injection is allowed for elements of real files, not for the copies made during completion.
   */
  public static boolean isInjectionAllowedForElement( PsiElement element )
  {
    return element.isValid() && element.getContainingFile() != null && element.getContainingFile().getOriginalFile() == element.getContainingFile();
  }

  public static Project getDefaultProject()
  {
    Project[] projects = ProjectManager.getInstance().getOpenProjects();
    return projects.length > 0 ? projects[0] : ProjectManager.getInstance().getDefaultProject();
  }

  public static IView getActiveView( Project project )
  {
    FileEditor[] editors = project == null ? new FileEditor[0] : FileEditorManager.getInstance( project ).getSelectedEditors();
    return editors.length > 0 && editors[0] instanceof StudioEditor ? ((StudioEditor)editors[0]).getView() : null;
  }

  public static List<IView> getOpenViews( Project project )
  {
    List<IView> views = new ArrayList<IView>();
    if( project != null )
    {
      for( FileEditor editor : FileEditorManager.getInstance( project ).getAllEditors() )
      {
        if( editor instanceof StudioEditor )
        {
          views.add( ((StudioEditor)editor).getView() );
        }
      }
    }
    return views;
  }

  public static StatusText localizeEmptyText( StatusText text )
  {
    text.setText( "Nothing to show" );
    return text;
  }

  /**
   * The location of a tag as the index path from the root tag down to it.
   */
  public static XmlLocation getXmlTagLocation( XmlTag tag )
  {
    List<Integer> path = new ArrayList<Integer>();
    for( XmlTag t = tag; t.getParentTag() != null; t = t.getParentTag() )
    {
      path.add( 0, java.util.Arrays.asList( t.getParentTag().getSubTags() ).indexOf( t ) );
    }
    return new XmlLocation( path );
  }

  /**
   * Follows the location's index path from iDepth down, starting at root.
   */
  public static XmlTag findNodeByLocation( XmlTag root, XmlLocation location, int iDepth )
  {
    List<Integer> path = location.getPath();
    if( root == null || iDepth == path.size() )
    {
      return root;
    }
    XmlTag[] children = root.getSubTags();
    int index = path.get( iDepth );
    return index < children.length ? findNodeByLocation( children[index], location, iDepth + 1 ) : null;
  }
}
