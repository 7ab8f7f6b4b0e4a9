/*
 * Persists the main window's maximized flag, restore bounds and most-recently-used views as
 * attributes and children of a "screen" XML element. Bounds are stored not in pixels but as
 * ten-thousandths of the current screen size, so a saved window scales to a screen of another
 * resolution. setBounds converts on the way in and getBounds on the way back, and headless runs
 * treat the screen as 1024 by 768.
 */
package com.elnovio.studio.project;

import com.elnovio.studio.StudioDisplayKeys;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.List;

import javax.swing.Icon;

/**
 * Stores on-disk settings for the Studio "screen", which is basically main window stuff.
 */
public class ScreenProperties extends BasePropertyNode
{
  public static final XMLAttributeDeclaration MAXIMIZED = XMLNodeMetadataBuilder.attribute("maximized", Boolean.class).required().build();
  public static final XMLAttributeDeclaration BOUNDS_X = XMLNodeMetadataBuilder.attribute("bounds-x", Integer.class).required().build();
  public static final XMLAttributeDeclaration BOUNDS_Y = XMLNodeMetadataBuilder.attribute("bounds-y", Integer.class).required().build();
  public static final XMLAttributeDeclaration BOUNDS_WIDTH = XMLNodeMetadataBuilder.attribute("bounds-width", Integer.class).required().build();
  public static final XMLAttributeDeclaration BOUNDS_HEIGHT = XMLNodeMetadataBuilder.attribute("bounds-height", Integer.class).required().build();
  public static final XMLChildListDeclaration<MRUView> MRU_VIEWS = XMLNodeMetadataBuilder.childList("mru-views", MRUView.class).build();

  public PropertyPanel getConfigPanel()
  {
    return null;
  }

  public String getDefaultElementName()
  {
    return "screen";
  }

  public Icon getIcon()
  {
    return null;
  }

  public String getName()
  {
    return StudioDisplayKeys.instance().resolve("ScreenProperties.Screen");
  }

  public boolean hasConfigPanel()
  {
    return false;
  }

  public ScreenProperties()
  {
    setMaximized(false);
    // Defaults go through setBounds, so what is stored depends on the screen at construction:
    // headless, 1024 by 768 becomes 0, 0, 10000, 10000.
    setBounds(new Rectangle(0, 0, 1024, 768));
  }

  /**
   * Returns the list of most recently used views
   */
  public List<MRUView> getMruViews()
  {
    return getChildList(MRU_VIEWS);
  }

  public void setMruViews(List<MRUView> mruViews)
  {
    // Replaces the whole list; an empty list leaves no views stored.
    clearChildList(MRU_VIEWS);
    for (MRUView mruView : mruViews) {
      addChildElement(MRU_VIEWS, mruView);
    }
  }

  /**
   * Returns true if studio main frame is maximized
   */
  public boolean isMaximized()
  {
    // Boolean.valueOf gives false for any text other than "true" in any case, including null.
    return Boolean.valueOf(getAttributeValue(MAXIMIZED));
  }

  public void setMaximized(boolean bMaximized)
  {
    setAttributeValue(MAXIMIZED, String.valueOf(bMaximized));
  }

  /**
   * Returns the restore bounds of the main frame.
   */
  public Rectangle getBounds()
  {
    Rectangle r = new Rectangle();
    // Each attribute must hold an integer, or Integer.valueOf throws NumberFormatException.
    r.x = Integer.valueOf(getAttributeValue(BOUNDS_X));
    r.y = Integer.valueOf(getAttributeValue(BOUNDS_Y));
    r.width = Integer.valueOf(getAttributeValue(BOUNDS_WIDTH));
    r.height = Integer.valueOf(getAttributeValue(BOUNDS_HEIGHT));
    convertFromPercentageOfScreenWidth(r);
    return r;
  }

  public void setBounds(Rectangle rcBounds)
  {
    // Scales the caller's Rectangle in place, so after this call the passed object holds stored
    // units, not pixels.
    convertToPercentageOfScreenWidth(rcBounds);
    setAttributeValue(BOUNDS_X, String.valueOf(rcBounds.x));
    setAttributeValue(BOUNDS_Y, String.valueOf(rcBounds.y));
    setAttributeValue(BOUNDS_WIDTH, String.valueOf(rcBounds.width));
    setAttributeValue(BOUNDS_HEIGHT, String.valueOf(rcBounds.height));
  }

  /**
   * x and width are divided by the screen width, y and height by the screen height. Example: on a
   * 1920 by 1080 screen, width 1024 becomes round(1024/1920*10000) = 5333 and height 768 becomes
   * 7111.
   */
  private void convertToPercentageOfScreenWidth(Rectangle rcBounds){
    Dimension dim;
    if (GraphicsEnvironment.getLocalGraphicsEnvironment().isHeadlessInstance()) {
      dim = new Dimension(1024, 768);
    } else {
      dim = Toolkit.getDefaultToolkit().getScreenSize();
    }

    rcBounds.x = Math.round( ((float)rcBounds.x/(float)dim.width) * 10000 );
    rcBounds.y = Math.round( ((float)rcBounds.y/(float)dim.height) * 10000 );
    rcBounds.width = Math.round( ((float)rcBounds.width/(float)dim.width) * 10000 );
    rcBounds.height = Math.round( ((float)rcBounds.height/(float)dim.height) * 10000 );
  }

  /**
   * Inverts the scaling using the screen size at read time, so on a larger screen the same stored
   * values give a proportionally larger window.
   */
  private void convertFromPercentageOfScreenWidth(Rectangle rcBounds){
    Dimension dim;
    if (GraphicsEnvironment.getLocalGraphicsEnvironment().isHeadlessInstance()) {
      dim = new Dimension(1024, 768);
    } else {
      dim = Toolkit.getDefaultToolkit().getScreenSize();
    }

    // Both directions round, so a round trip gives back the same pixels on a screen below 10000
    // pixels. Example: width 1024 on a 1400-wide screen is stored as 7314 and read back as 1024.
    rcBounds.x = Math.round( (rcBounds.x/10000f) * dim.width );
    rcBounds.y = Math.round( (rcBounds.y/10000f) * dim.height );
    rcBounds.width = Math.round( (rcBounds.width/10000f) * dim.width );
    rcBounds.height = Math.round( (rcBounds.height/10000f) * dim.height );
  }

}
