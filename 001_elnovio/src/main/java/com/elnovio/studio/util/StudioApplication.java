/*
 * Keeps one lazily created StudioApplication and static helpers that work out the running product
 * and its server URL. The product code comes from the "product.code" system property or, failing
 * that, from the first product whose name appears in the application name, and it is cached once
 * found. The server URL is read from a system property whose name contains that code, or else
 * built from the localhost default plus the code. The customer app name is the last path segment
 * of that URL, and instance() returns null until initialize() has run.
 */
package com.elnovio.studio.util;

import com.elnovio.commons.product.GWProduct;
import com.elnovio.commons.util.AbstractLogEnabled;
import com.elnovio.pl.system.logging.PLLoggerCategory;
import com.elnovio.pl.system.server.Version;

import gw.lang.debugger.AbstractDebugManager;

import java.util.Iterator;

public class StudioApplication extends AbstractLogEnabled
{
  /**
   * Stays null until initialize() runs; instance() hands it back unchecked.
   */
  private static StudioApplication g_studioApplication = null;

  public static final String PRODUCT_CODE_PROPERTY = "product.code";

  /** Default base URL of the server */
  public static final String DEFAULT_BASE_SERVER_URL = "http://localhost:8080/";

  public static StudioApplication instance()
  {
    return g_studioApplication;
  }

  public static void initialize()
  {
    // Repeat calls return here, so the debugger flag is set and the instance is created only once.
    if( g_studioApplication != null )
    {
      return;
    }
    AbstractDebugManager.setDebuggable(true);
    g_studioApplication = new StudioApplication();
  }

  public static String getDefaultServerUrlProperty() {
    String serverUrlProperty = getServerUrlPropertyName();
    String strUrl = System.getProperty(serverUrlProperty);
    if (strUrl == null) {
      // not fatal: fall back to the default URL
      System.err.println("Cannot find system property "+serverUrlProperty+", trying default URL: " + getDefaultServerUrl());
      strUrl = getDefaultServerUrl();
    }

    return strUrl;
  }

  public static String getServerUrlPropertyName() {
    return "gw." + getProductCode() + ".url";
  }

  private static String getDefaultServerUrl() {
    return DEFAULT_BASE_SERVER_URL + getProductCode();
  }

  public static String getCustomerAppName()
  {
    String strUrl = getDefaultServerUrlProperty();
    return getAppNameFromUrl( strUrl );
  }
  
  /**
   * A convenience method.
   * 
   * @return The product instance for the active application context.
   */
  public static GWProduct getProduct() {
    return GWProduct.getProduct(getProductCode());
  }
  
  /**
   * Cache for getProductCode(); once set it is never cleared, so later property changes are
   * ignored.
   */
  private static String g_strProductCode = null;
  public static String getProductCode() {
    if (g_strProductCode != null) {
      return g_strProductCode;
    }

    // First try to get it directly from the system property
    g_strProductCode = System.getProperty(PRODUCT_CODE_PROPERTY);
    if (g_strProductCode != null) {
      return g_strProductCode;
    } else {
      // next try to identify it from a known product name in the application name
      for(Iterator iter = GWProduct.getAllProducts(); iter.hasNext();)
      {
        GWProduct product = (GWProduct) iter.next();

        String strAppName;
        try
        {
          strAppName = Version.getAppName();
          if( strAppName.indexOf( product.getProductName() ) >= 0 )
          {
            g_strProductCode = product.getProductCode();
            return g_strProductCode;
          }
        }
        catch( Exception e )
        {
          // Any failure while reading the app name aborts the whole search instead of moving on to
          // the next product.
          throw new RuntimeException( e );
        }
      }
    }

    // Reached when the property is absent and no product name matched, including when there are no
    // products at all.
    throw new IllegalStateException("Unable to determine product code");
  }
  
  private StudioApplication()
  {
    // All logging from this instance goes to the studio category.
    super( PLLoggerCategory.STUDIO );
  }

  // Given 'http://localhost:8080/ClaimCenter/' or 'http://localhost:8080/ClaimCenter'
  // return 'ClaimCenter'
  private static String getAppNameFromUrl( String strUrl )
  {
    strUrl = strUrl.trim();
    if( strUrl.endsWith( "/" ) )
    {
      strUrl = strUrl.substring( 0, strUrl.length() - 1 );
    }
    int iIndex = strUrl.lastIndexOf( '/' );
    if( iIndex < 0 )
    {
      throw new RuntimeException( "Failed to get application name from URL: " + strUrl );
    }
    return strUrl.substring( iIndex + 1 );
  }


}
