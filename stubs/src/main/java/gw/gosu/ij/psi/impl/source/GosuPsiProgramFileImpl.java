// Stand-in for the language runtime's IDE plug-in: a program file and the elements of its parse (not the real runtime).
package gw.gosu.ij.psi.impl.source;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiJavaToken;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.impl.source.tree.injected.InjectedFileViewProvider;
import com.intellij.psi.impl.source.xml.XmlParsing;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.util.IncorrectOperationException;
import gw.gosu.ij.GosuProgramLanguage;
import gw.gosu.ij.codeInsight.daemon.impl.analysis.GosuHighlightVisitorImpl;
import gw.gosu.ij.psi.GosuElementVisitor;
import gw.gosu.ij.psi.GosuPsiAnnotation;
import gw.gosu.ij.psi.GosuPsiModifierList;
import gw.gosu.ij.psi.GosuPsiAssignmentExpression;
import gw.gosu.ij.psi.GosuPsiClass;
import gw.gosu.ij.psi.GosuPsiExpression;
import gw.gosu.ij.psi.GosuPsiExpressionList;
import gw.gosu.ij.psi.GosuPsiMember;
import gw.gosu.ij.psi.GosuPsiMethod;
import gw.gosu.ij.psi.GosuPsiMethodCallExpression;
import gw.gosu.ij.psi.GosuPsiProgram;
import gw.gosu.ij.psi.GosuPsiProperty;
import gw.gosu.ij.psi.GosuPsiReferenceExpression;
import gw.gosu.ij.psi.GosuPsiReturnStatement;
import gw.gosu.ij.psi.GosuTokenType;
import gw.gosu.ij.psi.IInjectedElementProvider;
import gw.gosu.ij.psi.PsiGosuFile;
import gw.gosu.ij.psi.impl.GosuNamedPsiClass;
import gw.gosu.ij.psi.impl.source.tree.java.GosuPsiLiteralExpressionImpl;
import gw.lang.parser.IParseIssue;
import gw.lang.parser.impl.Ast;
import gw.lang.parser.impl.Parser;
import gw.lang.reflect.IType;
import gw.lang.reflect.gs.SourceGosuClass;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A file of the language (a class, enhancement or rule set, a program file or code injected into
 * another file). Its one child is the program, whose elements are those of the language's parse of
 * the text: functions, statements, expressions, calls (with the list of their arguments), assignments,
 * returns, literals and references, with leaves for the text between them. A reference resolves
 * through the parse of the text with the symbols of its context (see {@link GosuHighlightVisitorImpl#parse}).
 */
public class GosuPsiProgramFileImpl extends PsiFileImpl implements PsiGosuFile {
  /** The extensions of the files that hold a class (the others hold a program). */
  public static final List<String> CLASS_EXTENSIONS = Collections.unmodifiableList(Arrays.asList("gs", "gsx", "gr", "grs"));
  private ProgramImpl _program;
  private Ast.Node _contextRoot;
  private long _contextCount;

  public GosuPsiProgramFileImpl(FileViewProvider viewProvider) {
    super(viewProvider);
    parse(viewProvider.getContents().toString());
  }

  public void reparse(CharSequence text) {
    _program.invalidate();
    kids.clear();
    _contextRoot = null;
    parse(text.toString());
    quiet = true;
    try { changed(); } finally { quiet = false; }
  }

  /** True when the file holds a class rather than a program. */
  public boolean isClassFile() {
    VirtualFile file = getViewProvider().getVirtualFile();
    return file != null && CLASS_EXTENSIONS.contains(file.getExtension());
  }

  /** The class that the text declares, named from the source root that holds the file (else by the file's name). */
  public SourceGosuClass parseClass(String text) {
    VirtualFile file = getViewProvider().getVirtualFile();
    Project project = getProject();
    GosuNamedPsiClass.classLoader(project);
    VirtualFile root = project == null ? null : ProjectRootManager.getInstance(project).getFileIndex().getSourceRootForFile(file);
    String pkg = root == null ? null : VfsUtilCore.getRelativePath(file.getParent(), root, '.');
    return new SourceGosuClass((pkg == null || pkg.isEmpty() ? "" : pkg + ".") + file.getNameWithoutExtension(), text);
  }

  /** The parse of the text with the symbols of its context, made once for the text and the PSI's modification count. */
  Ast.Node contextRoot() {
    if (_contextRoot == null || _contextCount != getManager().getModificationCount()) {
      _contextRoot = GosuHighlightVisitorImpl.parse(this, new ArrayList<IParseIssue>());
      _contextCount = getManager().getModificationCount();
    }
    return _contextRoot;
  }

  /** A change of code injected into an attribute value goes into the value; any other change is written to the file. */
  @Override
  protected void treeChanged(PsiElementBase where) {
    PsiElement host = getContext();
    if (!quiet && host instanceof XmlAttributeValue) ((XmlAttributeValue) host).updateText('"' + XmlParsing.escapeAttribute(getText()) + '"');
    else super.treeChanged(where);
  }

  /** The host that the code is injected into, or null. */
  @Override
  public PsiElement getContext() {
    return getViewProvider() instanceof InjectedFileViewProvider ? ((InjectedFileViewProvider) getViewProvider()).getHost() : super.getContext();
  }

  private void parse(String text) {
    Ast.Node root = isClassFile() ? (Ast.Node) parseClass(text).getClassStatement() : new Parser(text, null, null).parseExpressionOrProgram();
    List<Ast.Node> nodes = new ArrayList<>();
    if (root instanceof Ast.ClassStmt) {
      nodes.addAll(root.kids);
    } else if (root instanceof Ast.Program) {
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
      attach(parent, element(node, text));
      at = node.end;
    }
    if (at < end) attach(parent, new Leaf(text.substring(at, end)));
  }

  /** The element of a node of the parse of the text, with the elements of its nested nodes. */
  private static PsiElementBase element(Ast.Node node, String text) {
    if (node instanceof Ast.Literal) {
      LiteralImpl literal = new LiteralImpl(((Ast.Literal) node).value);
      attach(literal, new Token(text.substring(node.start, node.end), ((Ast.Literal) node).value instanceof String ? GosuTokenType.STRING_LITERAL : null));
      return literal;
    }
    ElementImpl element = node instanceof Ast.Func ? new MethodImpl(node)
                          : node instanceof Ast.Return ? new ReturnImpl(node)
                          : node instanceof Ast.Call ? new CallImpl(node)
                          : node instanceof Ast.NoOp && ((Ast.NoOp) node).text.startsWith("@") ? new AnnotationImpl(node)
                          : node instanceof Ast.Member || node instanceof Ast.Ident || node instanceof Ast.TypeLit ? new ReferenceImpl(node)
                          : node instanceof Ast.Assign || node instanceof Ast.MemberAssign ? new AssignmentImpl(node)
                          : node instanceof Ast.Expr ? new ExpressionImpl(node) : new ElementImpl(node);
    if (node instanceof Ast.Call) {
      // the root and name of a call, then the list of its arguments from the parenthesis on
      Ast.Call call = (Ast.Call) node;
      int open = call.nameStart + call.name.length();
      children(element, call.root == null ? Collections.<Ast.Node>emptyList() : Collections.singletonList(call.root), text, node.start, open);
      ArgumentListImpl arguments = new ArgumentListImpl();
      attach(element, arguments);
      children(arguments, call.args, text, open, node.end);
    } else if (node.kids.isEmpty()) element.leafText = text.substring(node.start, node.end);
    else children(element, node.kids, text, node.start, node.end);
    return element;
  }

  /** The expression that the text is, as elements of no file. */
  public static GosuPsiExpression expression(String text) {
    Ast.Expr root = new Parser(text, null, null).parseExpression();
    root.start = 0;
    root.end = text.length();
    return (GosuPsiExpression) element(root, text);
  }

  /** A reference of the given qualified name, as an element of no file. */
  public static GosuPsiReferenceExpression reference(String qualifiedName) {
    Ast.Ident ident = (Ast.Ident) new Parser(qualifiedName.substring(qualifiedName.lastIndexOf('.') + 1), null, null).parseExpression();
    ReferenceImpl reference = new ReferenceImpl(ident);
    reference.leafText = qualifiedName;
    return reference;
  }

  private static void attach(PsiElementBase parent, PsiElementBase kid) {
    kid.parent = parent;
    parent.kids.add(kid);
  }

  private static class Leaf extends PsiElementBase {
    Leaf(String text) { super(text); }
  }

  /** A token of the text, of its type. */
  private static class Token extends Leaf implements PsiJavaToken {
    private final IElementType _type;

    Token(String text, IElementType type) {
      super(text);
      _type = type;
    }

    public IElementType getTokenType() { return _type; }
    public Language getLanguage() { return GosuProgramLanguage.INSTANCE; }
  }

  private static class LiteralImpl extends GosuPsiLiteralExpressionImpl {
    private final Object _value;

    LiteralImpl(Object value) { _value = value; }

    public String getValue() { return _value == null ? null : _value.toString(); }
    public Language getLanguage() { return GosuProgramLanguage.INSTANCE; }
    public void accept(PsiElementVisitor visitor) {
      if (visitor instanceof GosuElementVisitor) ((GosuElementVisitor) visitor).visitExpression(this);
      else visitor.visitElement(this);
    }
  }

  private class ProgramImpl extends GosuPsiClassImpl implements GosuPsiProgram {
    public String getQualifiedName() { return GosuPsiProgramFileImpl.this.getName(); }
    /** A class is named as its file without the extension; a program, as its file. */
    public String getName() { return isClassFile() ? GosuPsiProgramFileImpl.this.getViewProvider().getVirtualFile().getNameWithoutExtension() : GosuPsiProgramFileImpl.this.getName(); }
    public PsiElement setName(String name) { return this; }
    public GosuPsiClass getContainingClass() { return null; }
    public GosuPsiClass getSuperClass() { return null; }
    public boolean isInterface() { return false; }
    public Language getLanguage() { return GosuProgramLanguage.INSTANCE; }
    /** The annotations written before the class. */
    public GosuPsiModifierList getModifierList() { return new ModifierListImpl(this); }
    /** The declaration of the class's name. */
    public PsiElement getNameIdentifier() {
      for (PsiElement kid : getChildren()) if (kid instanceof ElementImpl && ((ElementImpl) kid)._node instanceof Ast.ClassDecl) return kid;
      return null;
    }
  }

  /** The annotations among the children of a class. */
  private static class ModifierListImpl extends PsiElementBase implements GosuPsiModifierList {
    private final PsiElement _class;

    ModifierListImpl(PsiElement owner) {
      super(null);
      _class = owner;
    }

    public GosuPsiAnnotation[] getAnnotations() {
      List<GosuPsiAnnotation> found = new ArrayList<>();
      for (PsiElement kid : _class.getChildren()) if (kid instanceof GosuPsiAnnotation) found.add((GosuPsiAnnotation) kid);
      return found.toArray(new GosuPsiAnnotation[0]);
    }

    /** The annotation of the name, written in full or by its simple name. */
    public GosuPsiAnnotation findAnnotation(String qualifiedName) {
      for (GosuPsiAnnotation a : getAnnotations()) {
        if (a.getQualifiedName().equals(qualifiedName) || qualifiedName.endsWith("." + a.getQualifiedName())) return a;
      }
      return null;
    }
  }

  /** An annotation: its name and the values of its arguments, as the text gives them. */
  private static class AnnotationImpl extends ElementImpl implements GosuPsiAnnotation {
    AnnotationImpl(Ast.Node node) { super(node); }

    public String getQualifiedName() { return ((Ast.NoOp) _node).text.substring(1); }

    /** The string written for the argument of the name, as a literal, or null. */
    public PsiAnnotationMemberValue findDeclaredAttributeValue(String name) {
      java.util.regex.Matcher m = java.util.regex.Pattern.compile("[(,]\\s*" + name + "\\s*=\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(getText());
      return m.find() ? new LiteralImpl(m.group(1)) : null;
    }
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

    /** The node of this element in the parse of the file's text with the symbols of its context, or null. */
    Ast.Node contextNode() {
      PsiElement file = getContainingFile();
      return file instanceof GosuPsiProgramFileImpl ? find(((GosuPsiProgramFileImpl) file).contextRoot(), _node) : null;
    }

    private static Ast.Node find(Ast.Node in, Ast.Node like) {
      if (in == null || in.start > like.start || in.end < like.end) return null;
      if (in.start == like.start && in.end == like.end && in.getClass() == like.getClass()) return in;
      for (Ast.Node kid : in.kids) {
        Ast.Node found = find(kid, like);
        if (found != null) return found;
      }
      return null;
    }

    /** The member of the name of a class of the type: a property, a field (such as a typecode) or a function. */
    GosuPsiMember member(IType type, String name) {
      if (type instanceof Ast.MetaType) type = ((Ast.MetaType) type).getType();
      GosuNamedPsiClass owner = type == null ? null : GosuNamedPsiClass.find(type.getName(), getResolveScope());
      if (owner == null) return null;
      for (GosuPsiProperty property : owner.getProperties()) if (property.getName().equals(name)) return property;
      if (owner.findFieldByName(name, true) != null) return owner.findFieldByName(name, true);
      for (GosuPsiMethod method : owner.getAllMethods()) if (method.getName().equals(name)) return method;
      return null;
    }

    public void accept(PsiElementVisitor visitor) {
      if (visitor instanceof GosuElementVisitor && this instanceof GosuPsiExpression) ((GosuElementVisitor) visitor).visitExpression((GosuPsiExpression) this);
      else visitor.visitElement(this);
    }
  }

  private static class ExpressionImpl extends ElementImpl implements GosuPsiExpression {
    ExpressionImpl(Ast.Node node) { super(node); }
  }

  /** A name, a member of an expression or a type: it resolves to what it names. */
  private static class ReferenceImpl extends ExpressionImpl implements GosuPsiReferenceExpression, PsiReference {
    ReferenceImpl(Ast.Node node) { super(node); }

    public String getReferenceName() {
      return _node instanceof Ast.Member ? ((Ast.Member) _node).name : _node instanceof Ast.Ident ? ((Ast.Ident) _node).name
             : typeName().substring(typeName().lastIndexOf('.') + 1);
    }

    /** A type's name as written, without its type arguments. */
    private String typeName() {
      String text = getText();
      return (text.indexOf('<') < 0 ? text : text.substring(0, text.indexOf('<'))).trim();
    }

    public boolean isQualified() { return _node instanceof Ast.Member || typeName().contains("."); }

    public GosuPsiExpression getQualifierExpression() { return _node instanceof Ast.Member ? (GosuPsiExpression) child(((Ast.Member) _node).root) : null; }

    /** Writes the qualifier's text and a dot before the name. */
    public void setQualifierExpression(Object qualifier) {
      String prefix = ((PsiElement) qualifier).getText() + ".";
      if (leafText != null) setLeafText(prefix + leafText);
      else insert(0, new Leaf(prefix));
    }

    public PsiReference getReference() { return this; }
    public PsiElement getElement() { return this; }

    /** The name, the last part of the text. */
    public TextRange getRangeInElement() {
      int start = _node instanceof Ast.Member ? ((Ast.Member) _node).nameStart - _node.start : typeName().lastIndexOf('.') + 1;
      int end = _node instanceof Ast.TypeLit ? typeName().length() : getTextLength();
      return start < 0 || start > end ? new TextRange(0, getTextLength()) : new TextRange(start, end);
    }

    /** A member's property, field or function; a type's class; a name's declaration in the file. */
    public PsiElement resolve() {
      Ast.Node node = contextNode();
      if (node instanceof Ast.Member) return member(((Ast.Member) node).getRootType(), ((Ast.Member) node).name);
      if (node instanceof Ast.TypeLit) return GosuNamedPsiClass.find(((Ast.TypeLit) node).named.getName(), getResolveScope());
      if (node instanceof Ast.Ident && ((Ast.Ident) node).decl != null) return declaration(((Ast.Ident) node).decl);
      return null;
    }

    /** The element of the file whose node spans the declaration. */
    private PsiElement declaration(Ast.Node decl) {
      PsiElement at = getContainingFile().findElementAt(decl.start);
      for (PsiElement e = at; e != null; e = e.getParent()) {
        if (e instanceof ElementImpl && ((ElementImpl) e)._node.start == decl.start && ((ElementImpl) e)._node.end == decl.end) return e;
      }
      return at;
    }

    public String getCanonicalText() { return getText(); }
    public PsiElement handleElementRename(String newElementName) throws IncorrectOperationException { return this; }
    public PsiElement bindToElement(PsiElement element) throws IncorrectOperationException { return this; }
    public boolean isReferenceTo(PsiElement element) { return element != null && element.equals(resolve()); }
    public Object[] getVariants() { return new Object[0]; }
    public boolean isSoft() { return false; }

    public void accept(PsiElementVisitor visitor) {
      if (visitor instanceof GosuElementVisitor) ((GosuElementVisitor) visitor).visitReferenceExpression(this);
      else visitor.visitElement(this);
    }
  }

  /** A call: its reference is its name, which resolves to the function called (of a type, of the program or of its parent programs). */
  private static class CallImpl extends ExpressionImpl implements GosuPsiMethodCallExpression {
    CallImpl(Ast.Node node) { super(node); }

    public GosuPsiExpressionList getArgumentList() {
      for (PsiElementBase kid : kids) if (kid instanceof GosuPsiExpressionList) return (GosuPsiExpressionList) kid;
      return null;
    }

    public ASTNode getNode() { return node(); }

    public PsiReference getReference() {
      Ast.Call call = (Ast.Call) _node;
      int start = call.nameStart - call.start;
      if (start < 0 || start + call.name.length() > getTextLength()) return null;
      return new com.intellij.psi.PsiReferenceBase<PsiElement>(this, new TextRange(start, start + call.name.length())) {
        public PsiElement resolve() { return resolveMethod(); }
      };
    }

    public GosuPsiMethod resolveMethod() {
      Ast.Node node = contextNode();
      if (!(node instanceof Ast.Call)) return null;
      Ast.Call call = (Ast.Call) node;
      if (call.root != null) {
        GosuPsiMember member = member(call.root.getType(), call.name);
        return member instanceof GosuPsiMethod ? (GosuPsiMethod) member : null;
      }
      List<PsiElement> programs = new ArrayList<>();
      programs.add(((GosuPsiProgramFileImpl) getContainingFile())._program);
      PsiElement context = getContainingFile().getContext();
      List<GosuPsiProgram> parents = context == null ? null : context.getCopyableUserData(IInjectedElementProvider.PARENT_PROGRAMS);
      if (parents != null) programs.addAll(parents);
      for (PsiElement program : programs) {
        for (PsiElement kid : program.getChildren()) {
          if (kid instanceof GosuPsiMethod && call.name.equals(((GosuPsiMethod) kid).getName())) return (GosuPsiMethod) kid;
        }
      }
      return null;
    }

    public void accept(PsiElementVisitor visitor) {
      if (visitor instanceof GosuElementVisitor) ((GosuElementVisitor) visitor).visitMethodCallExpression(this);
      else visitor.visitElement(this);
    }
  }

  /** The arguments of a call in their parentheses. */
  private static class ArgumentListImpl extends PsiElementBase implements GosuPsiExpressionList {
    ArgumentListImpl() { super(null); }

    public GosuPsiExpression[] getExpressions() {
      List<GosuPsiExpression> expressions = new ArrayList<>();
      for (PsiElementBase kid : kids) if (kid instanceof GosuPsiExpression) expressions.add((GosuPsiExpression) kid);
      return expressions.toArray(new GosuPsiExpression[0]);
    }

    public Language getLanguage() { return GosuProgramLanguage.INSTANCE; }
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
