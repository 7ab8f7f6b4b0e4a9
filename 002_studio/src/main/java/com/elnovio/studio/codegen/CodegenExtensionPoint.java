/*
 * Extension point bean whose class attribute names a code generator implementation.
 * createGeneratorInstances builds one generator per registered extension, in list order, through
 * the application's pico container. A single class name that cannot be found aborts the whole call
 * with a RuntimeException instead of skipping that extension.
 */
package com.elnovio.studio.codegen;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.extensions.AbstractExtensionPointBean;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.util.xmlb.annotations.Attribute;

import java.util.List;

import org.picocontainer.PicoContainer;

public class CodegenExtensionPoint extends AbstractExtensionPointBean
{
  public static final ExtensionPointName<CodegenExtensionPoint> EP_NAME = new ExtensionPointName( "com.elnovio.studio.codeGenerator" );

  @Attribute("class")
  public String className;

  public static IJCodeGenerator[] createGeneratorInstances()
  {
    List<CodegenExtensionPoint> extensions = EP_NAME.getExtensionList();
    IJCodeGenerator[] codeGenerators = new IJCodeGenerator[extensions.size()];
    PicoContainer pico = ApplicationManager.getApplication().getPicoContainer();
    try
    {
      for( int i = 0; i < extensions.size(); i++ )
      {
        // Index i of the result always matches extension i, so the array length equals the number
        // of extensions.
        codeGenerators[i] = extensions.get( i ).instantiate( extensions.get( i ).className, pico );
      }
    }
    catch( ClassNotFoundException e )
    {
      throw new RuntimeException( e );
    }
    return codeGenerators;
  }
}
