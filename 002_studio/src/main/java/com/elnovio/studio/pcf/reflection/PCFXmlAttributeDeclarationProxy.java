/*
 * Wraps an attribute declaration object and reads its properties by method name through
 * ReflectionUtil.invokeRemotely. Object results become typed views: interface results pass through
 * localToForeignProxy on the runner of the project's PCFSchemaManager, and the category becomes a
 * FeatureCategoryProxy. Nothing is cached, so every call queries the wrapped object again.
 */
package com.elnovio.studio.pcf.reflection;

import com.elnovio.pcf.schema.ExpressionTypeProvider;
import com.elnovio.pcf.schema.SymbolProvider;
import com.elnovio.studio.codegen.CodegenRunner;
import com.elnovio.studio.pcf.PCFSchemaManager;
import com.intellij.openapi.project.Project;
import com.intellij.util.SmartList;

import java.util.List;

public class PCFXmlAttributeDeclarationProxy
{
  private Project project;
  private Object attributeDeclaration;

  public PCFXmlAttributeDeclarationProxy(Object attributeDeclaration, Project project)
  {
    this.attributeDeclaration = attributeDeclaration;
    this.project = project;
  }

  public ExpressionTypeProvider getGosuExpressionTypes()
  {
    return PCFSchemaManager.getInstance(project).getRunner().localToForeignProxy(ExpressionTypeProvider.class,
        ReflectionUtil.invokeRemotely("getGosuExpressionTypes", attributeDeclaration));
  }

  @SuppressWarnings("unchecked")
  public List<SymbolProvider> getGosuExpressionArgs()
  {
    // Each list element is converted on its own into a SymbolProvider, and a null list would throw
    // at the loop.
    List<Object> getGosuExpressionArgs = (List<Object>) ReflectionUtil.invokeRemotely("getGosuExpressionArgs", attributeDeclaration);
    CodegenRunner runner = PCFSchemaManager.getInstance(project).getRunner();
    List<SymbolProvider> result = new SmartList<>();
    for (Object getGosuExpressionArg : getGosuExpressionArgs)
    {
      result.add(runner.localToForeignProxy(SymbolProvider.class, getGosuExpressionArg));
    }
    return result;
  }

  public FeatureCategoryProxy getCategory()
  {
    return new FeatureCategoryProxy(ReflectionUtil.invokeRemotely("getCategory", attributeDeclaration));
  }

  public boolean canAccessIteratedSymbol() {
    // The cast unboxes the returned value, so a null result throws NullPointerException.
    return (boolean) ReflectionUtil.invokeRemotely("canAccessIteratedSymbol", attributeDeclaration);
  }

  public boolean isStaticExpression() {
    return (boolean) ReflectionUtil.invokeRemotely("isStaticExpression", attributeDeclaration);
  }
}
