/*
 * Offers typelist value completion in the Gosu editor in two ways: resolving a parse error whose
 * expected type is a typekey, and completing a value at the caret. Both build a TypeListPopup for
 * the expected type, attach a listener that writes the chosen value's text into the editor,
 * restore focus and repaint, then show the popup.
 */
package com.elnovio.studio.editor;

import com.elnovio.studio.util.TextComponentUtil;

import gw.config.CommonServices;
import gw.entity.TypeKey;
import gw.lang.parser.IExpression;
import gw.lang.parser.IParseTree;
import gw.lang.parser.IParsedElement;
import gw.lang.parser.exceptions.ParseException;
import gw.lang.parser.expressions.IConditionalExpression;
import gw.lang.parser.expressions.ILiteralExpression;
import gw.lang.parser.expressions.IMemberAccessExpression;
import gw.lang.parser.expressions.IObjectLiteralExpression;
import gw.lang.parser.statements.IMemberAssignmentStatement;
import gw.lang.reflect.IType;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TypeListValueCompletion extends AbstractParseExceptionResolver {

  public boolean canResolve( ParseException exception ) {
    // The base class checks run first, and only then is the expected type looked up and tested as
    // a typekey.
    if( !super.canResolve( exception ) ) {
      return false;
    }
    IType typeExpected = getExpectedType( exception );
    return typeExpected != null && CommonServices.getEntityAccess().isTypekey(typeExpected);
  }

  public void resolve( ParseException exception ) {
    IType typeExpected = getExpectedType( exception );
    IMemberAccessExpression memberAccess = exception.getMemberAccessContext();
    // The member name only chooses the popup constructor; its value is not passed on.
    String strField = memberAccess == null ? null : memberAccess.getMemberName();

    final TypeListPopup popup;
    if (strField == null) {
      // With no member context, the constructor with a null custom type name is used, which also
      // records the type in the popup.
      popup = new TypeListPopup(typeExpected, null, getEditor());
    } else {
      popup = new TypeListPopup(typeExpected, getEditor());
    }
    popup.addNodeChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        // The chosen value's string form replaces the word at the caret through the Gosu editor's
        // replace callback.
        TextComponentUtil.replaceWordAtCaretDynamic(getEditor(), "" + e.getSource(), getGosuEditor().getReplaceWordCallback(), false);
        getEditor().requestFocus();
        getGosuEditor().fixSwingFocusBugWhenPopupCloses();
        getEditor().repaint();
      }
    });
    showValueCompletionPopup( popup, true );
  }

  /**
   * Returns false to decline, and true once the popup has been shown.
   */
  public boolean handleCompleteValue() {
    IType typeExpected = getTypeExpected();
    if (typeExpected == null) {
      return false;
    }
    if(!CommonServices.getEntityAccess().isTypekey(typeExpected)) {
      return false;
    }

    IParseTree currentLocation = getDeepestLocationToComplete();
    final IParsedElement element = currentLocation.getParsedElement();
    // Goes on only when the deepest element at the caret is a literal, an object literal or a
    // position where an argument may go.
    if (!(element instanceof ILiteralExpression) && !(element instanceof IObjectLiteralExpression) && !isEditorAtPossibleArgPosition(element, getEditor())) {
      return false;
    }

    String memberAccessList = findMemberAccessPath(currentLocation);
    String strField = null;
    if (memberAccessList != null) {
      strField = memberAccessList;
    }

    final TypeListPopup typelistPopup;
    // As in resolve, a found member name picks the two-argument constructor, and so does a
    // primitive expected type.
    if (strField == null && !typeExpected.isPrimitive() ) {
      typelistPopup = new TypeListPopup(typeExpected, null, getEditor());
    } else {
      typelistPopup = new TypeListPopup(typeExpected, getEditor());
    }

    Object value = null;
    if (element instanceof ILiteralExpression) {
      try {
        // Only literals are evaluated. Object literals and argument positions open the popup with
        // nothing preselected.
        value = CommonServices.getCoercionManager().convertValue(((ILiteralExpression)element).evaluate(), typeExpected);
      } catch (Exception ignore) {
        // literal can't be coerced to a typekey; no preselected value
      }
    }
    // Only a TypeKey result is preselected in the popup.
    if (value != null && value instanceof TypeKey) {
      typelistPopup.setValue( value );
    }
    typelistPopup.addNodeChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        // At an argument position the choice is inserted at the caret; otherwise it replaces the
        // text of the deepest location found above.
        if (isEditorAtPossibleArgPosition(element, getEditor())) {
          insertTextAtCaret( (String)e.getSource() );
        }
        else {
          getGosuEditor().replaceLocation( currentLocation, (String)e.getSource() );
        }

        getEditor().requestFocus();
        getGosuEditor().fixSwingFocusBugWhenPopupCloses();
        getEditor().repaint();
      }
    });
    showValueCompletionPopup( typelistPopup, true );

    return true;
  }

  /**
   * Checks only the given node, not its ancestors. It returns the member name from a conditional
   * whose left side is a member access, such as x.Status == ..., or from a member assignment. Any
   * other node, or null, gives null.
   */
  private String findMemberAccessPath(IParseTree parent) {
    if (parent == null) return null;

    IParsedElement element = parent.getParsedElement();
    if (element instanceof IConditionalExpression) {
      IConditionalExpression conditional = (IConditionalExpression) element;
      IExpression lhs = conditional.getLHS();
      if (lhs instanceof IMemberAccessExpression) {
        return ((IMemberAccessExpression) lhs).getMemberName();
      }
    }

    if (element instanceof IMemberAssignmentStatement) {
      return ((IMemberAssignmentStatement) element).getMemberName();
    }

    return null;
  }
}
