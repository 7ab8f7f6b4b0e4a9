/*
 * Describes one included property of a GX mapping file: its dotted path, type name, optional XML
 * type, inclusion type, optional referenced model and label texts. All values are fixed at
 * construction, and the Gosu PSI type is resolved lazily in the module on the first getType call.
 */
package com.elnovio.studio.gx.model;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.NullableLazyValue;
import com.intellij.psi.search.GlobalSearchScope;

import gw.gosu.ij.psi.CommonClasses;
import gw.gosu.ij.psi.GosuPsiArrayType;
import gw.gosu.ij.psi.GosuPsiClass;
import gw.gosu.ij.psi.GosuPsiFacade;
import gw.gosu.ij.psi.GosuPsiType;

import java.util.List;

public class GXMappedProperty
{
  private final String _fullDotPath;
  private final String _typeName;
  private final NullableLazyValue<GosuPsiType> _type;
  private final GXPropertyInclusionType _propertyInclusionType;
  private final String _xmlType;
  private final String _referencedModel;
  private final List<String> _labels;

  public GXMappedProperty( String fullDotPath, String typeName, String xmlType, GXPropertyInclusionType propertyInclusionType, String referencedModel, Module module, List<String> labels )
  {
    _fullDotPath = fullDotPath;
    _typeName = typeName;
    _xmlType = xmlType;
    // The type is resolved only on demand. For "Foo[]", the scalar "Foo" is first tried as a
    // primitive, then looked up as a class in the module with its dependencies and libraries, and
    // finally wrapped in an array type. For "int" the primitive type is returned as is.
    _type = new NullableLazyValue<GosuPsiType>()
    {
      @Override
      protected GosuPsiType compute()
      {
        // A single trailing "[]" is stripped, so "Foo[][]" leaves "Foo[]" as the scalar name.
        String scalarTypeName = _typeName.endsWith( "[]" ) ?
                                _typeName.substring( 0, _typeName.length() - 2 ) :
                                _typeName;

        GosuPsiType type = GosuPsiFacade.SERVICE.getElementFactory( module.getProject() ).createPrimitiveType( scalarTypeName );
        if( type == null )
        {
          GosuPsiClass psiClass = CommonClasses.getClass( scalarTypeName,
                                                          GlobalSearchScope.moduleWithDependenciesAndLibrariesScope( module ) );
          type = GosuPsiFacade.SERVICE.getInstance( module.getProject() ).getElementFactory().createType( psiClass );
        }

        // The name differs from the original only when "[]" was stripped, so this is the array
        // test.
        if( !scalarTypeName.equals( _typeName ) )
        {
          // array
          type = new GosuPsiArrayType( type );
        }

        return type;
      }
    };
    _propertyInclusionType = propertyInclusionType;
    _referencedModel = referencedModel;
    _labels = labels;
  }
  
  public List<String> getLabels()
  {
    return _labels;
  }

  public String getFullDotPath()
  {
    return _fullDotPath;
  }

  /**
   * Delegates to the lazy value, so the first call does the PSI lookup and later calls reuse its
   * result.
   */
  public GosuPsiType getType()
  {
    return _type.getValue();
  }

  public String getTypeName()
  {
    return _typeName;
  }

  public GXPropertyInclusionType getPropertyInclusionType()
  {
    return _propertyInclusionType;
  }

  public String getReferencedModel()
  {
    return _referencedModel;
  }

  public String getXmlType()
  {
    return _xmlType;
  }

  @Override
  public String toString()
  {
    return _fullDotPath;
  }
}
