/*
 * Serializable model of one Gosu class: its qualified name, its source text, and flags marking it
 * as a test, fire test, enhancement or template. The test, fire-test and template flags pick which
 * singleton controller handles the class. Editability checks, updates and SCM edits are delegated
 * to that controller together with the module name. Cloning is delegated to CloneUtil.
 */
package com.elnovio.studio.shell.gosuclass;

import com.elnovio.studio.util.CloneUtil;
import com.elnovio.studio.shell.enhancement.GosuTestClassController;
import com.elnovio.studio.shell.firetest.GosuFireTestClassController;

import gw.api.scm.ScmAdapterException;

import java.io.Serializable;

import org.apache.commons.collections.Predicate;
import org.apache.commons.lang.StringUtils;

public class GosuClassNode
  implements Serializable, Cloneable, IGosuClassNode
{

  public static final String XSI_TYPE = "GosuClassNode";

  private static final String TAG_TEMPLATE    = "Template";

  private String _strQualifiedClassName;
  private String _strSource;
  private boolean _bTestClass;
  private boolean _bFireTestClass;
  private boolean _bEnhancement;
  private boolean _bTemplate;

  /**
   * Leaves the name and source null and every flag false.
   */
  @SuppressWarnings({"UnusedDeclaration"})
  public GosuClassNode()
  {
  }

  public Object clone()
  {
    return CloneUtil.clone( this );
  }

  /**
   * The test and fire-test flags are not set here and stay false until their setters are called.
   */
  public GosuClassNode( String strQualifiedClassName, String strSource, boolean bEnhancement, boolean bTemplate )
  {
    _strQualifiedClassName = strQualifiedClassName;
    setSource( strSource );
    _bEnhancement = bEnhancement;
    _bTemplate = bTemplate;
  }

  public String getQualifiedClassName()
  {
    return _strQualifiedClassName;
  }

  public GosuClassBaseController getController() {
    // Fire test takes precedence over test, and the template flag splits each non-fire-test
    // branch; the enhancement flag is never consulted. Example: fireTest, test and template all
    // true gives GosuFireTestClassController, while test and template true gives
    // GosuTestTemplateController.
    GosuClassBaseController controller;
    if (isFireTestClass()) {
      controller = GosuFireTestClassController.instance();
    } else if (isTestClass()) {
      if (isTemplate()) {
        controller = GosuTestTemplateController.instance();
      } else {
        controller = GosuTestClassController.instance();
      }
    } else {
      if (isTemplate()) {
        controller = GosuTemplateController.instance();
      } else {
        controller = GosuClassController.instance();
      }
    }
    return controller;
  }

  public void setQualifiedClassName( String strQualifiedClassName )
  {
    _strQualifiedClassName = strQualifiedClassName;
  }

  public boolean isEnhancement()
  {
    return _bEnhancement;
  }

  public void setEnhancement( boolean enhancement )
  {
    _bEnhancement = enhancement;
  }

  private boolean isTestClass() {
    return _bTestClass;
  }

  public void setTestClass( boolean testClass ) {
    _bTestClass = testClass;
  }

  private boolean isFireTestClass() {
    return _bFireTestClass;
  }

  public void setFireTestClass( boolean fireTestClass )
  {
    _bFireTestClass = fireTestClass;
  }

  public String getSource()
  {
    return _strSource;
  }

  public void setSource( String strSource )
  {
    _strSource = strSource;
    // Each CRLF pair becomes LF, so "a\r\nb" is stored as "a\nb". A lone CR is kept, and null
    // stays null.
    _strSource = _strSource == null ?
      null :
      StringUtils.replace(_strSource, "\r\n", "\n");
  }

  public boolean isEditable( String module )
  {
    // Each call picks the controller again from the current flags, so changing a flag changes
    // which controller answers.
    return getController().isEditable(getQualifiedClassName(), module);
  }

  public void update(String module)
  {
    getController().update( this, module );
  }

  public boolean edit( Predicate showDialogPredicate, String module ) throws ScmAdapterException
  {
    return getController().edit(getQualifiedClassName(), showDialogPredicate, module );
  }

  public boolean isTemplate()
  {
    return _bTemplate;
  }

  public void setTemplate( boolean bTemplate )
  {
    _bTemplate = bTemplate;
  }
}
