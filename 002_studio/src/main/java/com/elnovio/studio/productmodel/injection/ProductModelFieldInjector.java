package com.elnovio.studio.productmodel.injection;

import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlTag;

import gw.gosu.ij.psi.InjectedReturnType;
import gw.gosu.ij.psi.SymbolTable;
import gw.gosu.ij.psi.SymbolTableProvider;

/**
 * A FieldInjector is responsible for the injection of script.
 * <p/>
 * Script may be injected local to the annotated XML code of the product model. A FieldInjector is responsible
 * for doing this correctly, namely:
 * <ul>
 * <li>Understanding the parent element of the script (e.g., {@code <OnRemovalScript>} element is inside
 * a {@code <ConditionPattern>} element).</li>
 * <li>Providing specific symbols (local variables) that are available in the script.</li>
 * <li>Providing the desired return type if the script requires it.</li>
 * </ul>
 */
public abstract class ProductModelFieldInjector implements SymbolTableProvider<XmlTag> {

  /**
   * This is set once at construction and names the XML element whose script this injector serves.
   */
  private String parentElement;

  /**
   * parentElement is a tag name such as Product or CovTermOpt; the XmlTag itself arrives later
   * through getSymbolTable.
   */
  public ProductModelFieldInjector(String parentElement) {
    this.parentElement = parentElement;
  }

  /**
   * Name of the parent element containing the script field.
   *
   * @return Name of the parent element containing the script field.
   */
  public String getParentElementName() {
    return parentElement;
  }

  /**
   * The name of the field or attribute containing the script.
   *
   * @return The name of the field or attribute containing the script.
   */
  public abstract String getFieldName();

  /**
   * The desired return type or null for void.
   *
   * @param context the context to resolve a particular type
   * @return The desired return type or null for void.
   */
  public abstract InjectedReturnType getReturnType(PsiElement context);

  @Override
  public SymbolTable getSymbolTable(XmlTag parentElement) {
    // Each call returns a new empty table, so symbols that subclasses add never leak between calls
    // or injectors.
    return new SymbolTable();
  }
}
