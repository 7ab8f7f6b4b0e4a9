/*
 * Constants for the product model generator; PRODUCT_MODEL_DIR is resolved against a module's
 * first content root to decide whether the module qualifies.
 */
package com.elnovio.studio.codegen.productmodel;

public class ProductModelCodegenConstants {
  public static final String PRODUCT_MODEL_DIR = "config/resources/productmodel";
  public static final String ID = "com.elnovio.pl.productmodel:productmodel-codegen";
  public static final String NAME = "Product Model";
  public static final String CODEGEN_CLASS = "com.elnovio.pc.productmodel.codegen.ProductModelCodegen";

}
