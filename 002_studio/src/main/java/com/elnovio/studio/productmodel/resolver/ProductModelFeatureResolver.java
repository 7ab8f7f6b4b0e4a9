/*
 * Maps Gosu property references to IDE PSI elements: a product-model property resolves to the
 * same-named field on the cached PSI class of its owning type, while other properties and all
 * symbol lookups yield null.
 */
package com.elnovio.studio.productmodel.resolver;

import com.elnovio.pc.domain.productmodel.type.IProductModelType;
import com.elnovio.pc.domain.productmodel.type.ProductModelPropertyInfo;
import com.intellij.psi.PsiElement;

import gw.lang.parser.IReducedSymbol;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.gs.IGosuClass;
import gw.plugin.ij.lang.psi.api.AbstractFeatureResolver;
import gw.plugin.ij.lang.psi.custom.CustomGosuClass;
import gw.plugin.ij.lang.psi.impl.CustomPsiClassCache;
import gw.plugin.ij.lang.psi.impl.expressions.GosuReferenceExpressionImpl;

public class ProductModelFeatureResolver extends AbstractFeatureResolver
{
  public PsiElement resolve( IPropertyInfo propertyInfo, PsiElement ctx )
  {
    if( propertyInfo instanceof ProductModelPropertyInfo )
    {
      // The owner of a product-model property must be an IProductModelType, or this cast throws
      // ClassCastException.
      IProductModelType type = (IProductModelType) propertyInfo.getOwnersType();
      CustomGosuClass psiClass = CustomPsiClassCache.instance().getPsiClass( type );
      // The field is looked up by the property's name, scoped to the PSI class's own file.
      return psiClass.getField( propertyInfo.getName(), psiClass.getContainingFile() );
    }
    return null;
  }

  public PsiElement resolve( IReducedSymbol symbol, IGosuClass owner, GosuReferenceExpressionImpl referenceExpression )
  {
    return null;
  }
}
