// Stand-in for the language runtime's IDE plug-in: a program file and the elements of its parse (not the real runtime).
package gw.gosu.ij.psi.impl.source;

import com.intellij.lang.Language;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.impl.source.PsiFileImpl;
import gw.gosu.ij.GosuProgramLanguage;
import gw.gosu.ij.psi.GosuPsiAssignmentExpression;
import gw.gosu.ij.psi.GosuPsiClass;
import gw.gosu.ij.psi.GosuPsiExpression;
import gw.gosu.ij.psi.GosuPsiMethod;
import gw.gosu.ij.psi.GosuPsiMethodCallExpression;
import gw.gosu.ij.psi.GosuPsiProgram;
import gw.gosu.ij.psi.GosuPsiReturnStatement;
import gw.gosu.ij.psi.PsiGosuFile;
import gw.lang.parser.impl.Ast;
import gw.lang.parser.impl.Parser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A file of the language's programs (a program file or code injected into another file). Its one
 * child is the program, whose elements are those of the language's parse of the text: functions,
 * statements, expressions, calls, assignments and returns, with leaves for the text between them.
 */
public class GosuPsiProgramFileImpl extends PsiFileImpl implements PsiGosuFile {
  private ProgramImpl _program;

  public GosuPsiProgramFileImpl(FileViewProvider viewProvider) {
    super(viewProvider);
    parse(viewProvider.getContents().toString());
  }

  public void reparse(CharSequence text) {
    _program.invalidate();
    kids.clear();
    parse(text.toString());
    quiet = true;
    try { changed(); } finally { quiet = false; }
  }

  private void parse(String text) {
    Ast.Expr root = new Parser(text, null, null).parseExpressionOrProgram();
    List<Ast.Node> nodes = new ArrayList<>();
    if (root instanceof Ast.Program) {
      nodes.addAll(((Ast.Program) root).functions);
      nodes.addAll(((Ast.Program) root).main.stmts);
    } else {
      nodes.add(root);
    }
    _program = new ProgramImpl();
    attach(this, _program);
    children(_program, nodes, text, 0, text.length());
  }

  public Language getLanguage() { return GosuProgramLanguage.INSTANCE; }

  public GosuPsiClass[] getClasses() { return new GosuPsiClass[]{_program}; }

  private static void children(PsiElementBase parent, List<? extends Ast.Node> nodes, String text, int start, int end) {
    List<Ast.Node> sorted = new ArrayList<>(nodes);
    sorted.sort(Comparator.comparingInt(n -> n.start));
    int at = start;
    for (Ast.Node node : sorted) {
      if (node.start < at || node.end <= node.start || node.end > end) continue;
      if (node.start > at) attach(parent, new Leaf(text.substring(at, node.start)));
      ElementImpl element = node instanceof Ast.Func ? new MethodImpl(node)
                            : node instanceof Ast.Return ? new ReturnImpl(node)
                            : node instanceof Ast.Call ? new CallImpl(node)
                            : node instanceof Ast.Assign || node instanceof Ast.MemberAssign ? new AssignmentImpl(node)
                            : node instanceof Ast.Expr ? new ExpressionImpl(node) : new ElementImpl(node);
      attach(parent, element);
      if (node.kids.isEmpty()) element.leafText = text.substring(node.start, node.end);
      else children(element, node.kids, text, node.start, node.end);
      at = node.end;
    }
    if (at < end) attach(parent, new Leaf(text.substring(at, end)));
  }

  private static void attach(PsiElementBase parent, PsiElementBase kid) {
    kid.parent = parent;
    parent.kids.add(kid);
  }

  private static class Leaf extends PsiElementBase {
    Leaf(String text) { super(text); }
  }

  private class ProgramImpl extends GosuPsiClassImpl implements GosuPsiProgram {
    public String getQualifiedName() { return GosuPsiProgramFileImpl.this.getName(); }
    public String getName() { return GosuPsiProgramFileImpl.this.getName(); }
    public PsiElement setName(String name) { return this; }
    public GosuPsiClass getContainingClass() { return null; }
    public GosuPsiClass getSuperClass() { return null; }
    public boolean isInterface() { return false; }
    public Language getLanguage() { return GosuProgramLanguage.INSTANCE; }
  }

  /** The element of a node of the parse. */
  private static class ElementImpl extends PsiElementBase {
    final Ast.Node _node;

    ElementImpl(Ast.Node node) {
      super(null);
      _node = node;
    }

    public Language getLanguage() { return GosuProgramLanguage.INSTANCE; }

    /** The child element of the given node, or null. */
    PsiElement child(Ast.Node node) {
      for (PsiElementBase kid : kids) if (kid instanceof ElementImpl && ((ElementImpl) kid)._node == node) return kid;
      return null;
    }
  }

  private static class ExpressionImpl extends ElementImpl implements GosuPsiExpression {
    ExpressionImpl(Ast.Node node) { super(node); }
  }

  private static class CallImpl extends ExpressionImpl implements GosuPsiMethodCallExpression {
    CallImpl(Ast.Node node) { super(node); }
  }

  private static class AssignmentImpl extends ElementImpl implements GosuPsiAssignmentExpression {
    AssignmentImpl(Ast.Node node) { super(node); }
  }

  private static class MethodImpl extends ElementImpl implements GosuPsiMethod {
    MethodImpl(Ast.Node node) { super(node); }

    public String getName() { return ((Ast.Func) _node).name; }
    public PsiElement setName(String name) { return this; }
  }

  private static class ReturnImpl extends ElementImpl implements GosuPsiReturnStatement {
    ReturnImpl(Ast.Node node) { super(node); }

    public GosuPsiExpression getReturnValue() { return (GosuPsiExpression) child(((Ast.Return) _node).value); }
  }
}
