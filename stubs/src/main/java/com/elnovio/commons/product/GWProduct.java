// Stand-in for the application platform's product registry (not the real platform).
package com.elnovio.commons.product;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An application product, known by its code.
 */
public class GWProduct {
  private static final Map<String, GWProduct> PRODUCTS = new LinkedHashMap<String, GWProduct>();
  private static GWProduct _enabled;

  private final String _code;
  private final String _name;

  public GWProduct(String code, String name) {
    _code = code;
    _name = name;
    PRODUCTS.put(code, this);
  }

  public static Iterator<GWProduct> getAllProducts() {
    return PRODUCTS.values().iterator();
  }

  public static GWProduct getProduct(String code) {
    GWProduct product = PRODUCTS.get(code);
    return product == null && code != null ? new GWProduct(code, code) : product;
  }

  public static GWProduct getEnabledProduct() {
    return _enabled;
  }

  public void enableProduct() {
    _enabled = this;
  }

  public String getProductCode() {
    return _code;
  }

  public String getProductName() {
    return _name;
  }

  public String toString() {
    return _code;
  }
}
