/*
 * Wraps an object and exposes its getOrder, getName and isImportant results by calling those
 * methods by name through ReflectionUtil.invokeRemotely and casting the results. Equality and
 * hashing delegate to the wrapped object, so proxies over equal objects compare equal, while a
 * null wrapped object makes both throw.
 */
package com.elnovio.studio.pcf.reflection;

public class FeatureCategoryProxy
{
  private Object featureCategory;

  public FeatureCategoryProxy(Object featureCategory)
  {
    this.featureCategory = featureCategory;
  }

  public int getOrder()
  {
    return (int) ReflectionUtil.invokeRemotely("getOrder", featureCategory);
  }

  public String getName()
  {
    return (String) ReflectionUtil.invokeRemotely("getName", featureCategory);
  }

  public boolean isImportant()
  {
    return (boolean) ReflectionUtil.invokeRemotely("isImportant", featureCategory);
  }

  @Override
  public boolean equals(Object o)
  {
    if (this == o) return true;
    if (!(o instanceof FeatureCategoryProxy)) return false;
    FeatureCategoryProxy that = (FeatureCategoryProxy) o;
    return featureCategory.equals(that.featureCategory);
  }

  @Override
  public int hashCode()
  {
    return featureCategory.hashCode();
  }
}
