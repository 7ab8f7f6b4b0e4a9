/*
 * Supplies a single property value on request, as an Object.
 */
package com.elnovio.studio.util;

public interface IPropertyProvider {
  Object getProperty();
}
