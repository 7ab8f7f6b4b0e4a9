/*
 * Offers and applies an editor quick fix that writes override stubs for a class's unimplemented
 * inherited methods and properties. show runs first: it checks that the issue is an
 * unimplemented-method error and that the caret is on the class declaration line, and only then
 * displays the fix. addFunctions builds one stub per NotImplementedParseException on the class
 * statement and inserts them at a line start after the function or property nearest the caret. It
 * then adds uses entries for the parameter and return types the stubs mention that the last parse
 * did not already import.
 */
package com.elnovio.studio.smartfix;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.editor.GosuEditor;
import com.elnovio.studio.editor.MethodNode;
import com.elnovio.studio.editor.SmartFixManager;

import gw.lang.parser.IParseIssue;
import gw.lang.parser.IParseTree;
import gw.lang.parser.IParsedElement;
import gw.lang.parser.Keyword;
import gw.lang.parser.exceptions.NotImplementedParseException;
import gw.lang.parser.resources.Res;
import gw.lang.parser.statements.IClassDeclaration;
import gw.lang.parser.statements.IClassStatement;
import gw.lang.parser.statements.IFunctionStatement;
import gw.lang.parser.statements.IPropertyStatement;
import gw.lang.reflect.IErrorType;
import gw.lang.reflect.IFunctionType;
import gw.lang.reflect.IParameterInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.ITypeVariableType;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.gs.IGosuClass;
import gw.lang.reflect.java.IJavaType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * A stateless singleton; every call works only on the editor, manager and parse element passed in.
 */
public class ImplementFunctionsSmartFix {

  private static final ImplementFunctionsSmartFix INSTANCE = new ImplementFunctionsSmartFix();

  public static ImplementFunctionsSmartFix instance() {
    return INSTANCE;
  }

  private ImplementFunctionsSmartFix() {
  }

  public boolean show(SmartFixManager sfm, IParseIssue parseIssue) {
    if (parseIssue.getMessageKey() == Res.MSG_UNIMPLEMENTED_METHOD) {
      IParsedElement sourceOfIssue = parseIssue.getSource();
      // The source is recorded on the manager before the caret test, so it is set even when show
      // returns false.
      sfm.setSourceOfIssue(sourceOfIssue);
      // The source of this issue is cast to a class statement, so a source of any other kind
      // throws ClassCastException here.
      IClassDeclaration classDecl = ((IClassStatement) sourceOfIssue).getClassDeclaration();
      if (classDecl != null) {
        int offset = classDecl.getLocation().getOffset() - 6; // step back over the "class " keyword
        // The highlighted span runs from the keyword to the end of that line; e.g. offset 100 and
        // the next newline at 130 give length 30, and the fix shows for any caret from 100 to 130
        // inclusive.
        int length = sfm.getEditor().getText().indexOf("\n", offset) - offset;
        if (offset <= sfm.getEditor().getCaretPosition() &&
                offset + length >= sfm.getEditor().getCaretPosition()) {
          sfm.showSmartFix(offset, length, StudioDisplayKeys.instance().resolve("ImplementFunctionsSmartFix.Implement_methods___", new String[0]) + " (" + "Alt+Enter" + ")");
          return true;
        }
      }
    }
    return false;
  }

  public void addFunctions(GosuEditor gsEditor, JTextComponent editor, IParsedElement sourceOfIssue) {
    IClassStatement classStmt = (IClassStatement) sourceOfIssue;
    int iPos = positionAfterNearestFunction(editor.getCaretPosition(), editor, classStmt);
    try {
      List<IType> types = new ArrayList<IType>();
      // The leading newline starts the stubs on a fresh line; the stub text is built first because
      // building it fills types, which addTypeUses reads next.
      editor.getDocument().insertString(iPos, "\n" + getFunctionStubs(sourceOfIssue, editor, types), null);

      addTypeUses(gsEditor, classStmt, types);
    } catch (BadLocationException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Each collected type is handled once: array types are unwrapped to their element type and
   * reduced by getPureGenericType. Type variables and error types are skipped. The editor is then
   * asked to add a uses entry by name for any remaining type that is missing from the most recent
   * parse's type uses.
   */
  private void addTypeUses(GosuEditor gsEditor, IClassStatement classStmt, List<IType> types) {
    Set<IType> genericTypes = new HashSet<IType>();
    for (IType type : types) {
      while (type.isArray()) {
        type = type.getComponentType();
      }
      type = TypeSystem.getPureGenericType(type);
      // Set.add returns false for a type already seen, so duplicates such as a repeated parameter
      // type are processed only once.
      if (genericTypes.add(type)) {
        if (type instanceof ITypeVariableType || type instanceof IErrorType) {
          continue;
        }
        IGosuClass gosuClass = classStmt.getGosuClass();
        while (gosuClass.getEditorParser() == null && gosuClass.getEnclosingType() != null) {   // walk out to the class that has an editor parser
          gosuClass = (IGosuClass) gosuClass.getEnclosingType();
        }
        if (!gsEditor.getTypeUsesMapFromMostRecentParse().getTypeUses().contains(type)) {
          gsEditor.addToUses(type.getName());
        }
      }
    }
  }

  /**
   * Chooses where the stubs go. If the caret is inside the class, it climbs from the deepest parse
   * node at the caret to the first enclosing function or property and takes that node's extent
   * plus two. If there is no such node, or the caret lies outside the class, it uses the class
   * extent. The position is then moved back to the start of its line.
   */
  private int positionAfterNearestFunction(int iCaretPosition, JTextComponent editor, IClassStatement classStmt) {
    if (classStmt.getLocation().contains(iCaretPosition)) {
      IParseTree location = classStmt.getLocation().getDeepestLocation(iCaretPosition, false);
      while (location != null) {
        if (location.getParsedElement() instanceof IFunctionStatement ||
            location.getParsedElement() instanceof IPropertyStatement) {
          iCaretPosition = location.getExtent() + 2;
          break;
        }
        location = location.getParent();
      }
      if (location == null) {
        iCaretPosition = classStmt.getLocation().getExtent();
      }
    } else {
      iCaretPosition = classStmt.getLocation().getExtent();
    }
    String strText = editor.getText();
    // Walks back until the preceding character is a newline, so the inserted text always begins at
    // column zero; e.g. a position of 202 with the previous newline at 195 becomes 196.
    while (strText.charAt(iCaretPosition - 1) != '\n') {
      --iCaretPosition;
    }
    // If extent points to the class left brace, adjust down to the statement following the open brace
    if (iCaretPosition <= classStmt.getLocation().getOffset()) {
      iCaretPosition = strText.indexOf("{", iCaretPosition) + 1;
    }
    return iCaretPosition;
  }

  /**
   * The indent equals the column of the class statement's offset; e.g. offset 54 with the last
   * earlier newline at 49 gives 54 - 50 = 4 spaces. Every stub is followed by a newline and that
   * indent.
   */
  private String getFunctionStubs(IParsedElement sourceOfIssue, JTextComponent editor, List<IType> types) {
    StringBuilder sb = new StringBuilder();
    for (IParseIssue pe : sourceOfIssue.getParseExceptions()) {
      if (pe instanceof NotImplementedParseException) {
        int offset = sourceOfIssue.getLocation().getOffset();
        int indentAmt;
        try {
          indentAmt = offset - (editor.getText(0, offset).lastIndexOf("\n") + 1);
        } catch (BadLocationException e) {
          throw new RuntimeException(e);
        }
        StringBuilder indent = new StringBuilder();
        for (int i = 0; i < indentAmt; i++) {
          indent.append(" ");
        }
        genFunctionStub(sb, (NotImplementedParseException) pe, types, indent.toString());
        sb.append('\n').append(indent);
      }
    }
    return sb.toString();
  }

  /**
   * A display name starting with "@" is treated as a property. With no parameters it becomes a
   * getter that records its return type; otherwise it becomes a setter that records its parameter
   * types. Any other name becomes an override function and records both its parameter types and
   * its return type. Bodies are indented two spaces past indent, and their inner line four spaces
   * past it.
   */
  private void genFunctionStub(StringBuilder sb, NotImplementedParseException e, List<IType> types, String indent) {
    IFunctionType funcType = e.getFuncType();
    if (funcType.getDisplayName().startsWith("@")) {
      sb.append("  ").append(indent).append(Keyword.KW_override).append(' ').append(Keyword.KW_property).append(' ');
      if (funcType.getParameterTypes().length == 0) {
        types.add(funcType.getReturnType());
        sb.append(Keyword.KW_get).append(' ').append(funcType.getDisplayName().substring(1)).append("()");
      } else {
        for (IParameterInfo pi : funcType.getMethodInfo().getParameters()) {
          types.add(pi.getFeatureType());
        }
        String strParams = new MethodNode(funcType.getMethodInfo()).getParameterDisplay();
        sb.append(Keyword.KW_set).append(' ').append(funcType.getDisplayName().substring(1)).append(strParams);
      }
    } else {
      for (IParameterInfo pi : funcType.getMethodInfo().getParameters()) {
        types.add(pi.getFeatureType());
      }
      types.add(funcType.getReturnType());
      sb.append("  ").append(indent).append(Keyword.KW_override).append(' ').append(Keyword.KW_function).append(' ');
      String strParams = new MethodNode(funcType.getMethodInfo()).getParameterDisplay();
      sb.append(funcType.getDisplayName()).append(strParams);
    }
    if (funcType.getReturnType() == IJavaType.pVOID) {
      sb.append(" {\n    ").append(indent).append("//## todo: Implement me\n  ").append(indent).append("}\n");
    } else {
      sb.append(" : ").append(funcType.getReturnType().getRelativeName());
      sb.append(" {\n    ").append(indent).append("return null //## todo: Implement me\n  ").append(indent).append("}\n");
    }
  }

}
