/*
 * Holds the studio's image icons as ImageIcon constants, each loaded once when the class
 * initializes. Every constant goes through loadIcon, which resolves a classpath resource with the
 * platform IconLoader and turns whatever Icon comes back into an ImageIcon via iconToImage. A
 * lookup that fails or is rejected leaves the constant null, so class loading does not fail. The
 * main method is a separate helper that walks a resources directory and prints constant
 * declarations in this same form.
 */
package com.elnovio.studio.icons;

import com.intellij.openapi.util.IconLoader;

import gw.gosu.ij.icons.GosuIcons;

import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class StudioIcons implements GosuIcons
{
  public static final ImageIcon CONFIG_FOLDER = loadIcon( "/com/elnovio/studio/images/Config_Folder.png" );
  public static final ImageIcon RULE = loadIcon( "/com/elnovio/studio/images/rule/Rule.png" );
  public static final ImageIcon ADVICE = loadIcon( "/com/elnovio/studio/images/advice.png" );
  public static final ImageIcon CLEAR_BUTTON = loadIcon( "/com/elnovio/studio/images/Clear_Button.png" );
  public static final ImageIcon STATUS_GRABBER = loadIcon( "/com/elnovio/studio/images/status_grabber.gif" );
  public static final ImageIcon XP_DROPDOWN = loadIcon( "/com/elnovio/studio/images/xp_dropdown.gif" );
  public static final ImageIcon XP_DROPDOWN_DOWN = loadIcon( "/com/elnovio/studio/images/xp_dropdown_down.gif" );
  public static final ImageIcon XP_DROPDOWN_HOVER = loadIcon( "/com/elnovio/studio/images/xp_dropdown_hover.gif" );
  public static final ImageIcon GW_LOGO = loadIcon( "/com/elnovio/studio/images/gw-logo.png" );
  public static final ImageIcon GW_LOGO_LARGE = loadIcon( "/com/elnovio/studio/images/gw-logo-large.png" );
  public static final ImageIcon GENERATE_ALL = loadIcon( "/com/elnovio/studio/images/codegen/nuclear.png" );
  public static final ImageIcon LOCALIZATION_CODEGEN = loadIcon( "/com/elnovio/studio/images/codegen/localization.png" );
  public static final ImageIcon METADATA_CODEGEN = loadIcon( "/com/elnovio/studio/images/codegen/metadata.png" );
  public static final ImageIcon PCF_CODEGEN = loadIcon( "/com/elnovio/studio/images/codegen/pcf.png" );
  public static final ImageIcon PERMISSION_CODEGEN = loadIcon( "/com/elnovio/studio/images/codegen/permission.png" );
  public static final ImageIcon PRODUCTMODEL_CODEGEN = loadIcon( "/com/elnovio/studio/images/codegen/productmodel.png" );
  public static final ImageIcon ROLE_CONSTRAINTS_CODEGEN = loadIcon( "/com/elnovio/studio/images/codegen/roleconstraints.png" );
  public static final ImageIcon XML_CODEGEN = loadIcon( "/com/elnovio/studio/images/codegen/xml.png" );
  public static final ImageIcon GRADLE = loadIcon( "/com/elnovio/studio/images/gradle.png" );

  /**
   * Returns null for a null or empty path, for a path containing " | ", when IconLoader finds
   * nothing, or when any exception is thrown. Otherwise it returns the found icon as an ImageIcon.
   */
  protected static ImageIcon loadIcon( String strRes )
  {
    if( strRes == null || strRes.length() == 0 )
    {
      return null;
    }

    // Makes the lookup an absolute resource path, so "images/a.png" is looked up as
    // "/images/a.png".
    if( !strRes.startsWith( "/" ) )
    {
      strRes = '/' + strRes;
    }

    ImageIcon icon = null;
    if( !strRes.contains( " | " ) )
    {
      // Any exception from the lookup or the conversion is swallowed and icon stays null. One bad
      // resource therefore cannot abort the static initialization of the other constants.
      try
      {
        Icon iconSrc = IconLoader.findIcon( strRes );
        if( iconSrc != null )
        {
          icon = iconToImage( iconSrc );
        }
      }
      catch( Exception e )
      {
      }
    }
    return icon;
  }

  /**
   * Returns an ImageIcon unchanged. Any other Icon is painted once, at the origin, into a new
   * image of the icon's own width and height, and the result is a fixed snapshot. In a headless
   * environment getDefaultScreenDevice throws HeadlessException, which loadIcon's catch turns into
   * a null icon.
   */
  private static ImageIcon iconToImage( Icon icon )
  {
    if( icon instanceof ImageIcon )
    {
      return (ImageIcon)icon;
    }
    int w = icon.getIconWidth();
    int h = icon.getIconHeight();
    GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
    GraphicsDevice gd = ge.getDefaultScreenDevice();
    GraphicsConfiguration gc = gd.getDefaultConfiguration();
    // TRANSLUCENT keeps the alpha channel, so transparent pixels of the icon stay transparent.
    BufferedImage image = gc.createCompatibleImage( w, h, Transparency.TRANSLUCENT );
    Graphics2D g = image.createGraphics();
    icon.paintIcon( null, g, 0, 0 );
    g.dispose();
    return new ImageIcon( image );
  }

  /**
   * Finds the directory this class was loaded from and climbs three levels. It then scans a fixed
   * images folder under the source root, which uses backslash separators. The source root's path
   * length is passed so process can cut that prefix off each image path.
   */
  public static void main( String[] args ) throws IOException, URISyntaxException
  {
    File file = new File(StudioIcons.class.getProtectionDomain().getCodeSource().getLocation().toURI());
    file = file.getParentFile().getParentFile();
    file = file.getParentFile();
    File SRC = new File( file, "ij-studio\\src\\" );
    process( new File( SRC + "\\com\\guidewire\\studio\\resources\\images" ), SRC.getAbsolutePath().length() );
  }

  /**
   * Recurses through directories and prints one constant declaration per .png or .gif file. A
   * non-directory argument prints nothing.
   */
  private static void process( File file, int length ) throws IOException
  {
    if( file.isDirectory() )
    {
      for( File child : file.listFiles() )
      {
        String absolutePath = child.getAbsolutePath();
        if( child.isDirectory() )
        {
          process( child, length );
        }
        else if( absolutePath.endsWith( ".png" ) || absolutePath.endsWith( ".gif" ) )
        {
          String constant = child.getName();
          // Cutting at the last dot removes only the final extension, so "xp_dropdown_down.gif"
          // becomes XP_DROPDOWN_DOWN after upper-casing.
          constant = constant.substring( 0, constant.lastIndexOf( '.' ) );
          constant = constant.toUpperCase();

          // The cut path keeps its leading separator. After backslashes become slashes,
          // "...\src\com\x\Rule.png" yields "/com/x/Rule.png".
          System.out.println( "public static final ImageIcon " + constant + " = loadIcon(\"" + absolutePath.substring( length ).replace( "\\", "/" ) + "\");" );
        }
      }
    }
  }
}
