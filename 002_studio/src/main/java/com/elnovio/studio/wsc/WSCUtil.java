/*
 * Helpers for WSC files: recognising them, resolving ${...} product placeholders in a location
 * against product entries in suite-config.xml files under module content roots, listing the
 * environments those files declare, and mapping WSDL services to their ports. Suite configs are
 * found by collectSuiteConfigFiles, parsed through XML.open with a supplier from toInputSupplier,
 * and scanned for product elements. substituteProductCode calls getUrlForApp once per placeholder,
 * while fetchServiceMap parses WSDL files with a builder from getDocumentBuilder.
 */
package com.elnovio.studio.wsc;

import com.google.common.base.Supplier;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;

import gw.gosu.ij.util.ExceptionHandling;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WSCUtil
{
  protected static final Logger LOG = Logger.getInstance( WSCUtil.class );
  /**
   * Placeholder QName with an empty namespace and a localized label; being a QNameForUI, its
   * toString shows only that label.
   */
  public static final QName NULL_QNAME = new QNameForUI( "", WSCBundle.message( "WSC.Settings.empty" ) );

  public static boolean isWSCFile( VirtualFile file )
  {
    // A null file gives false rather than an exception.
    return file != null && file.getFileType() == WSCFileType.INSTANCE;
  }

  /**
   * Extends URISyntaxException so callers can tell an unresolved product apart while still
   * catching it as a URI failure.
   */
  public static class SubstituteProductCodeException extends URISyntaxException
  {
    public SubstituteProductCodeException( String input, String reason )
    {
      super( input, reason );
    }
  }

  /**
   * Replaces each ${code} in location with the url of the matching product for env, working left
   * to right and rescanning from the start after every replacement.
   */
  public static String substituteProductCode( Module module, String location, String env ) throws URISyntaxException
  {
    // The cap of 250 rounds bounds the loop, since a substituted url that itself contains ${...}
    // is scanned again.
    for( int i = 0; i < 250; i++ )
    {
      int sidx = location.indexOf( "${" );
      // When sidx is -1 this search starts from index 0, but the check below breaks out anyway.
      int eidx = location.indexOf( '}', sidx );
      if( sidx < 0 || eidx < 0 )
      {
        break;
      }
      String productCode = location.substring( sidx + 2, eidx );
      String baseUrl = getUrlForApp( module, productCode, env );
      if( baseUrl == null )
      {
        // One unresolvable code aborts the whole substitution instead of leaving the placeholder
        // in place.
        throw new SubstituteProductCodeException( location,
                                                  WSCBundle.message( "WebserviceCollection.Fetching.CannotResolveProduct", productCode, env ) );
      }
      // Example: for "a${pc}b", sidx is 1 and eidx is 5, productCode is "pc", and the result is
      // "a" followed by the url and then "b".
      location = location.substring( 0, sidx ) + baseUrl + location.substring( eidx + 1 );
    }
    System.out.println( "WSC Url resolved to " + location );
    return location;
  }

  /**
   * Gathers the module's dependency set in insertion order, so getUrlForApp sees suite configs in
   * that order and the earliest match wins.
   */
  private static List<VirtualFile> getAllSuiteConfig( Module forModule )
  {
    List<VirtualFile> files = new ArrayList<>();
    LinkedHashSet<Module> modules = new LinkedHashSet<>();
    ModuleUtil.getDependencies( forModule, modules );
    collectSuiteConfigFiles( files, modules );
    return files;
  }

  private static void collectSuiteConfigFiles( List<VirtualFile> files, Iterable<Module> modules )
  {
    for( Module module : modules )
    {
      VirtualFile[] contentRoots = ModuleRootManager.getInstance( module ).getContentRoots();
      for( VirtualFile contentRoot : contentRoots )
      {
        // Only this fixed relative path under each content root is checked, and a root without it
        // is skipped.
        VirtualFile suiteConfig = contentRoot.findFileByRelativePath( "config/suite/suite-config.xml" );
        if( suiteConfig != null )
        {
          files.add( suiteConfig );
        }
      }
    }
  }

  /**
   * Unions the env attributes of product elements from suite configs in every module of every open
   * project, keeping first-seen order.
   */
  public static Collection<String> getAllPossibleEnvironments()
  {
    Project[] projects = ProjectManager.getInstance().getOpenProjects();
    Set<String> envs = new LinkedHashSet<>();
    // The empty string goes first; it also matches products with no env attribute, because DOM
    // getAttribute returns "" for a missing attribute.
    envs.add( "" );
    for( Project project : projects )
    {
      Module[] modules = ModuleManager.getInstance( project ).getModules();
      List<VirtualFile> files = new ArrayList<>();
      collectSuiteConfigFiles( files, Arrays.asList( modules ) );
      for( VirtualFile suiteConfig : files )
      {
        // XML.open turns parse failures into runtime exceptions, so a single unreadable suite
        // config ends the whole scan.
        Document document = XML.open( toInputSupplier( suiteConfig ) );
        Element documentElement = document.getDocumentElement();
        if( documentElement != null )
        {
          for( Element el : new Elements( documentElement.getElementsByTagName( "product" ) ) )
          {
            String env = el.getAttribute( "env" );
            if( env != null )
            {
              envs.add( env );
            }
          }
        }
      }
    }
    return envs;
  }

  /**
   * Returns the url of the first product whose name equals productCode, where a null env accepts
   * any env and otherwise the env must match exactly; returns null when nothing matches.
   */
  private static String getUrlForApp( Module module, String productCode, String env )
  {
    List<VirtualFile> allSuiteConfig = getAllSuiteConfig( module );
    for( VirtualFile suiteConfig : allSuiteConfig )
    {
      Document document = XML.open( toInputSupplier( suiteConfig ) );
      Element documentElement = document.getDocumentElement();
      if( documentElement != null )
      {
        for( Element el : new Elements( documentElement.getElementsByTagName( "product" ) ) )
        {
          String elProductCode = el.getAttribute( "name" );
          String elEnv = el.getAttribute( "env" );
          if( productCode.equals( elProductCode ) && (env == null || env.equals( elEnv )) )
          {
            return el.getAttribute( "url" );
          }
        }
      }
    }
    return null;
  }

  /**
   * Defers opening the stream until XML.open calls get and closes it; the IOException is wrapped
   * because Supplier cannot throw checked exceptions.
   */
  private static Supplier<InputStream> toInputSupplier( VirtualFile suiteConfig )
  {
    return () -> {
      try
      {
        return suiteConfig.getInputStream();
      }
      catch( IOException e )
      {
        throw new RuntimeException( e );
      }
    };
  }

  public static String getTargetName( VirtualFile file )
  {
    return file.getNameWithoutExtension();
  }

  /**
   * Equality and hashing still come from QName's namespace and local part; only toString is
   * narrowed to the local part for display.
   */
  public static class QNameForUI extends QName
  {
    public QNameForUI( String namespaceURI, String localPart )
    {
      super( namespaceURI, localPart );
    }

    public String toString()
    {
      return getLocalPart();
    }
  }

  /**
   * Parses each WSDL resource and maps each service QName to the port QNames declared under it,
   * both qualified by the document's targetNamespace, in file and document order.
   */
  public static Map<QName, List<QName>> fetchServiceMap( Collection<VirtualFile> inputResources )
  {
    Map<QName, List<QName>> serviceMap = new LinkedHashMap<>();
    DocumentBuilder builder = getDocumentBuilder();
    for( VirtualFile inputResource : inputResources )
    {
      try( InputStream input = inputResource.getInputStream() )
      {
        Document document = builder.parse( input );
        Element documentElement = document.getDocumentElement();
        if( documentElement == null )
        {
          continue;
        }
        // A missing attribute yields "", so the names then get an empty namespace rather than the
        // file being skipped.
        String targetNamespace = documentElement.getAttribute( "targetNamespace" );
        if( targetNamespace == null )
        {
          continue;
        }
        Elements services = XML.byTag( documentElement, XML.WSDL_NS, "service" );
        for( Element service : services )
        {
          Function<Element, QName> toQName = e -> new QNameForUI( targetNamespace, e.getAttribute( "name" ) );
          QName serviceName = toQName.apply( service );
          // A service with the same namespace and name in another file reuses the existing list,
          // so its ports are appended to it.
          List<QName> ports = serviceMap.get( serviceName );
          if( ports == null )
          {
            ports = new ArrayList<>();
            serviceMap.put( serviceName, ports );
          }
          // Only direct port children of the service element are taken, in document order.
          XML.byTag( service, XML.WSDL_NS, "port" )
            .stream()
            .map( toQName )
            .forEachOrdered( (ports)::add );
        }
      }
      catch( Exception e )
      {
        // Unignorable exceptions propagate; any other failure is logged and the loop moves on to
        // the next resource.
        ExceptionHandling.rethrowUnignorableExceptions( e );
        WSCEditor.logger.error( e );
      }
    }
    return serviceMap;
  }

  /**
   * Builds a new namespace-aware builder on each call rather than sharing XML.DOCUMENT_BUILDER, so
   * callers need no lock on it.
   */
  public static DocumentBuilder getDocumentBuilder()
  {
    try
    {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware( true );
      // Do not resolve external entities or DTDs
      factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
      factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
      factory.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
      DocumentBuilder builder = factory.newDocumentBuilder();
      return builder;
    }
    catch( ParserConfigurationException e )
    {
      throw new RuntimeException( e );
    }
  }

}
