// Stand-in for the application platform's test suite (not the real platform).
package com.elnovio.testharness;

import com.elnovio.commons.product.GWProduct;

public class NewTestElnovioSuite {
  public static String getEnabledProductType() {
    GWProduct product = GWProduct.getEnabledProduct();
    return product == null ? null : product.getProductCode();
  }
}
