/*
 * Debugger children renderer for values whose JDI class type implements `gw.entity.ITypeList`,
 * matched by fully qualified interface name. Matching values get a fixed typelist icon whatever
 * their content. The inherited `CustomChildrenRenderer` logic receives the name of a debug helper
 * class from `getDebugHelperClassName`.
 */
package com.elnovio.studio.debug.ui;

import com.elnovio.studio.metadata.MetadataIcons;
import com.intellij.debugger.engine.evaluation.EvaluateException;
import com.intellij.debugger.engine.evaluation.EvaluationContext;
import com.intellij.debugger.ui.tree.ValueDescriptor;
import com.intellij.debugger.ui.tree.render.DescriptorLabelListener;
import com.sun.jdi.ClassType;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.Type;

import javax.swing.Icon;

public class TypelistChildrenRenderer extends CustomChildrenRenderer {
  private static final String TYPELIST_TYPE_NAME = "gw.entity.ITypeList";

  @Override
  public String getName() {
    return "Typelist";
  }

  /**
   * The icon is constant, so the descriptor, context and listener are ignored and no evaluation
   * happens here.
   */
  public Icon calcValueIcon( ValueDescriptor descriptor, EvaluationContext evaluationContext, DescriptorLabelListener listener ) throws EvaluateException {
    return MetadataIcons.TYPELIST;
  }

  @Override
  public boolean isApplicable( Type type ) {
    // Only class types can match, so interface types, array types and primitive types always fall
    // through to false.
    if( type instanceof ClassType ) {
      // JDI `allInterfaces` includes interfaces inherited through superclasses and
      // superinterfaces, so an indirect implementation of the typelist interface also matches.
      for( InterfaceType typeIface: ((ClassType)type).allInterfaces() ) {
        if( TYPELIST_TYPE_NAME.equals( typeIface.name() ) ) {
          return true;
        }
      }
    }
    return false;
  }

  protected String getDebugHelperClassName() {
    return "com.elnovio.commons.entity.type2.EntityDebugHelper";
  }
}
