/*
 * Lets a fire test choose which parsed elements trigger a screenshot, and receive each captured
 * image.
 */
package com.elnovio.studio.firetest;

import gw.lang.parser.IParsedElement;

import java.awt.image.BufferedImage;

public interface IFireTestScreenshotRecorder
{

  boolean shouldRecord( IParsedElement pe );

  void recordScreenshot( BufferedImage bufferedImage );
}
