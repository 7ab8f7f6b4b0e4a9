// Stand-in for the language runtime's parsed elements (not the real runtime).
package gw.lang.parser.impl;

import gw.lang.parser.IDynamicFunctionSymbol;
import gw.lang.parser.IExpression;
import gw.lang.parser.IParseIssue;
import gw.lang.parser.IParseTree;
import gw.lang.parser.IParsedElement;
import gw.lang.parser.IParsedElementWithAtLeastOneDeclaration;
import gw.lang.parser.IScriptPartId;
import gw.lang.parser.ISymbol;
import gw.lang.parser.IStatement;
import gw.lang.parser.exceptions.ParseException;
import gw.lang.parser.expressions.IBeanMethodCallExpression;
import gw.lang.parser.expressions.IConditionalExpression;
import gw.lang.parser.expressions.IFieldAccessExpression;
import gw.lang.parser.expressions.IIdentifierExpression;
import gw.lang.parser.expressions.ILiteralExpression;
import gw.lang.parser.expressions.IMethodCallExpression;
import gw.lang.parser.expressions.INewExpression;
import gw.lang.parser.expressions.IObjectLiteralExpression;
import gw.lang.parser.expressions.IProgram;
import gw.lang.parser.expressions.ITypeAsExpression;
import gw.lang.parser.expressions.ITypeLiteralExpression;
import gw.lang.parser.expressions.IVarStatement;
import gw.lang.parser.statements.IAssignmentStatement;
import gw.lang.parser.statements.IClassDeclaration;
import gw.lang.parser.statements.IClassStatement;
import gw.lang.parser.statements.IFunctionStatement;
import gw.lang.parser.statements.IMemberAssignmentStatement;
import gw.lang.parser.statements.INoOpStatement;
import gw.lang.parser.statements.IPropertyStatement;
import gw.lang.parser.statements.IReturnStatement;
import gw.lang.parser.statements.IStatementList;
import gw.lang.reflect.IAttributedFeatureInfo;
import gw.lang.reflect.IConstructorInfo;
import gw.lang.reflect.IMetaType;
import gw.lang.reflect.IMethodInfo;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.ITypeInfo;
import gw.lang.reflect.gs.IGosuClass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The parsed elements: each spans its source text and knows its nested elements and its type. */
public class Ast {
  public abstract static class Node implements IParsedElement {
    public int start;
    public int end;
    public int line;
    public Node parent;
    public final List<Node> kids = new ArrayList<Node>();
    public final List<IParseIssue> errors = new ArrayList<IParseIssue>();
    IScriptPartId partId;
    private final Loc _loc = new Loc(this);

    public IParseTree getLocation() { return _loc; }
    public List<IParseIssue> getParseExceptions() { return errors; }
    public void addParseException(IParseIssue issue) { errors.add(issue); }
    /** An error of the element that a validator finds: its message is the key followed by the arguments. */
    public void addParseException(Object messageKey, String... args) {
      // The message is just the key's text with the arguments joined by commas, and the column is
      // always 0; the runtime instead builds a localized message for the key.
      String message = messageKey + (args.length == 0 ? "" : ": " + String.join(", ", args));
      errors.add(new ParseException(messageKey, message, line, 0, start, Math.max(start, end - 1)));
    }

    <N extends Node> N add(N kid) {
      if (kid != null) {
        kid.parent = this;
        kids.add(kid);
      }
      return kid;
    }

    /** The innermost enclosing function or constructor, or null. */
    public Func enclosingFunc() {
      for (Node n = parent; n != null; n = n.parent) if (n instanceof Func) return (Func) n;
      return null;
    }

    public ClassStmt enclosingClass() {
      for (Node n = this; n != null; n = n.parent) if (n instanceof ClassStmt) return (ClassStmt) n;
      return null;
    }

    IScriptPartId rootPartId() {
      Node n = this;
      while (n.parent != null) n = n.parent;
      return n.partId;
    }

    @Override
    public String toString() { return getClass().getSimpleName() + "[" + start + "," + end + ")"; }
  }

  /** Where an element lies: its offsets, line and the locations of its nested elements. */
  public static class Loc implements IParseTree {
    private final Node _node;

    Loc(Node node) { _node = node; }

    public int getOffset() { return _node.start; }
    public int getLength() { return Math.max(0, _node.end - _node.start); }
    public int getLineNum() { return _node.line; }
    public IParsedElement getParsedElement() { return _node; }
    public IParseTree getParent() { return _node.parent == null ? null : _node.parent.getLocation(); }
    public IScriptPartId getScriptPartId() { return _node.rootPartId(); }

    public List<IParseTree> getChildren() {
      List<IParseTree> list = new ArrayList<IParseTree>();
      for (Node kid : _node.kids) list.add(kid.getLocation());
      return list;
    }

    @Override
    public String toString() { return _node.toString(); }
  }

  // Expressions
  //--------------------------------------------------------------------------

  public abstract static class Expr extends Node implements IExpression {
    public IType type;
    /** The type of the items of a list or range this expression makes, when known. */
    public IType elementType;

    public IType getType() { return type; }
  }

  public static class Literal extends Expr implements ILiteralExpression, IObjectLiteralExpression {
    public final Object value;

    Literal(Object value) { this.value = value; }

    public Object evaluate() { return value; }
  }

  /** A name that stands for a local variable, a symbol, a member of the enclosing class or a function. */
  public static class Ident extends Expr implements IIdentifierExpression {
    public final String name;
    /** The declaring variable or parameter of this text, or null. */
    public Node decl;
    /** A member of the enclosing class or its supertypes that the name refers to, or null. */
    public IPropertyInfo property;
    public ISymbol symbol;

    Ident(String name) { this.name = name; }

    public ISymbol getSymbol() { return symbol; }
  }

  /** A type named in an expression; its type is the meta type of the named type. */
  public static class TypeLit extends Expr implements ITypeLiteralExpression {
    public final IType named;

    TypeLit(IType named) {
      this.named = named;
      type = new MetaType(named);
    }
  }

  public static class MetaType implements IMetaType {
    private final IType _type;

    MetaType(IType type) { _type = type; }

    public String getName() { return _type.getName(); }
    public ITypeInfo getTypeInfo() { return _type.getTypeInfo(); }
    public IType getType() { return _type; }
  }

  public static class Member extends Expr implements IFieldAccessExpression {
    public final Expr root;
    public final String name;
    public IPropertyInfo property;
    /** Offset of the member name. */
    public int nameStart;

    Member(Expr root, String name) {
      this.root = add(root);
      this.name = name;
    }

    public String getMemberName() { return name; }
    public IPropertyInfo getPropertyInfo() { return property; }
    public IType getRootType() { return root == null ? null : root.type; }
  }

  /** A call of a method of the root's type, or (without root) of a function of the program or class. */
  public static class Call extends Expr implements IBeanMethodCallExpression {
    public final Expr root;
    public final String name;
    public final List<Expr> args = new ArrayList<Expr>();
    public IMethodInfo method;
    public Func decl;
    public int nameStart;

    Call(Expr root, String name) {
      this.root = add(root);
      this.name = name;
    }

    public IExpression[] getArgs() { return args.toArray(new IExpression[args.size()]); }
    public String getMemberName() { return name; }
    public IMethodInfo getMethodDescriptor() { return method; }
    public IExpression getRootExpression() { return root; }
    public ISymbol getFunctionSymbol() { return decl != null ? decl.symbol : method == null ? null : new FunctionSymbol(name, method, null); }
  }

  public static class New extends Expr implements INewExpression {
    public final List<Expr> args = new ArrayList<Expr>();
    public IConstructorInfo ctor;

    public IConstructorInfo getConstructor() { return ctor; }
  }

  /** Arithmetic: + - * / %. */
  public static class Binary extends Expr {
    public final String op;
    public final Expr lhs;
    public final Expr rhs;

    Binary(String op, Expr lhs, Expr rhs) {
      this.op = op;
      this.lhs = add(lhs);
      this.rhs = add(rhs);
    }
  }

  /** Comparison and logic: == != < > <= >= && ||. */
  public static class Conditional extends Expr implements IConditionalExpression {
    public final String op;
    public final Expr lhs;
    public final Expr rhs;
    /** The type of a typeis test. */
    public IType testType;

    Conditional(String op, Expr lhs, Expr rhs) {
      this.op = op;
      this.lhs = add(lhs);
      this.rhs = add(rhs);
    }

    public IExpression getLHS() { return lhs; }
  }

  public static class Unary extends Expr {
    public final String op;
    public final Expr operand;

    Unary(String op, Expr operand) {
      this.op = op;
      this.operand = add(operand);
    }
  }

  public static class As extends Expr implements ITypeAsExpression {
    public final Expr lhs;

    As(Expr lhs) { this.lhs = add(lhs); }

    public IExpression getLHS() { return lhs; }
  }

  /** cond ? a : b */
  public static class Ternary extends Expr {
    public final Expr cond;
    public final Expr a;
    public final Expr b;

    Ternary(Expr cond, Expr a, Expr b) {
      this.cond = add(cond);
      this.a = add(a);
      this.b = add(b);
    }
  }

  public static class Index extends Expr {
    public final Expr root;
    public final Expr index;

    Index(Expr root, Expr index) {
      this.root = add(root);
      this.index = add(index);
    }
  }

  /** A list literal: {a, b, c}. */
  public static class ListLit extends Expr {
    public final List<Expr> items = new ArrayList<Expr>();
  }

  /** Where an expression was expected and none was written. */
  public static class Missing extends Expr {
  }

  /** A block: \ parameters -> an expression or a statement block. */
  public static class BlockLit extends Expr {
    public final List<VarStmt> params = new ArrayList<VarStmt>();
    public Node body;
  }

  /** A call of the block that a variable, parameter or field holds. */
  public static class BlockCall extends Expr {
    public final Ident block;
    public final List<Expr> args = new ArrayList<Expr>();

    BlockCall(Ident block) { this.block = add(block); }
  }

  // Statements
  //--------------------------------------------------------------------------

  public abstract static class Stmt extends Node implements IStatement {
  }

  public static class VarStmt extends Stmt implements IVarStatement {
    public final String name;
    public IType declType;
    public Expr init;
    public String propertyName;
    public boolean isStatic;
    public boolean isField;
    public int nameStart;
    /** Where a field's initializer starts (a token index), parsed once all members are known. */
    public int initStart = -1;
    private final ISymbol _symbol = new ISymbol() {
      public String getName() { return name; }
      public IType getType() { return declType; }
    };

    VarStmt(String name) { this.name = name; }

    public IExpression getAsExpression() { return init; }
    public boolean getHasInitializer() { return init != null; }
    public String getIdentifierName() { return name; }
    public String getPropertyName() { return propertyName; }
    public ISymbol getSymbol() { return _symbol; }
  }

  public static class Assign extends Stmt implements IAssignmentStatement {
    public final Ident target;
    public final String op;
    public final Expr value;

    Assign(Ident target, String op, Expr value) {
      this.target = add(target);
      this.op = op;
      this.value = add(value);
    }

    public Object getIdentifier() { return target; }
  }

  public static class MemberAssign extends Stmt implements IMemberAssignmentStatement {
    public final Member target;
    public final String op;
    public final Expr value;

    MemberAssign(Member target, String op, Expr value) {
      this.target = add(target);
      this.op = op;
      this.value = add(value);
    }

    public IExpression getExpression() { return value; }
    public Object getMemberAccess() { return target; }
    public String getMemberName() { return target.name; }
  }

  public static class IndexAssign extends Stmt {
    public final Index target;
    public final Expr value;

    IndexAssign(Index target, Expr value) {
      this.target = add(target);
      this.value = add(value);
    }
  }

  public static class ExprStmt extends Stmt {
    public final Expr expr;

    ExprStmt(Expr expr) { this.expr = add(expr); }
  }

  public static class If extends Stmt {
    public Expr cond;
    public Stmt then;
    public Stmt otherwise;
  }

  public static class While extends Stmt {
    public Expr cond;
    public Stmt body;
  }

  public static class For extends Stmt {
    public VarStmt var;
    public VarStmt index;
    public Expr iterable;
    public Stmt body;
  }

  public static class Return extends Stmt implements IReturnStatement {
    public Expr value;
  }

  public static class Throw extends Stmt {
    public Expr value;
  }

  public static class Jump extends Stmt {
    public final boolean isBreak;

    Jump(boolean isBreak) { this.isBreak = isBreak; }
  }

  public static class Block extends Stmt implements IStatementList {
    public final List<Stmt> stmts = new ArrayList<Stmt>();
  }

  public static class Try extends Stmt {
    public Block body;
    public VarStmt catchVar;
    public Block handler;
    public Block fin;
  }

  /** uses, package and annotation lines: they declare, they don't run. */
  public static class NoOp extends Stmt implements INoOpStatement {
    public final String text;

    NoOp(String text) { this.text = text; }
  }

  /** A function, constructor or property accessor. */
  public static class Func extends Stmt implements IFunctionStatement, IParsedElementWithAtLeastOneDeclaration {
    public final String name;
    public final List<VarStmt> params = new ArrayList<VarStmt>();
    public IType returnType;
    public Block body;
    public boolean isStatic;
    public boolean isOverride;
    public boolean isAbstract;
    public boolean isPrivate;
    public boolean isConstructor;
    public int nameStart;
    int bodyStart = -1;
    int headerEnd;
    /** The class whose member this is, or null in a program. */
    public IGosuClass owner;
    public final FunctionSymbol symbol;

    Func(String name) {
      this.name = name;
      symbol = new FunctionSymbol(name, null, this);
    }

    public IDynamicFunctionSymbol getDynamicFunctionSymbol() { return symbol; }
    public String getFunctionName() { return name; }

    public String signature() {
      StringBuilder sb = new StringBuilder(name).append('(');
      for (int i = 0; i < params.size(); i++) {
        if (i > 0) sb.append(", ");
        sb.append(params.get(i).declType == null ? "Object" : params.get(i).declType.getName());
      }
      return sb.append(')').toString();
    }
  }

  public static class PropertyFunc extends Func implements IPropertyStatement {
    public final boolean isGetter;

    PropertyFunc(String name, boolean isGetter) {
      super(name);
      this.isGetter = isGetter;
    }
  }

  public static class ClassDecl extends Node implements IClassDeclaration {
    public final String name;

    ClassDecl(String name) { this.name = name; }

    public String getClassName() { return name; }
  }

  public static class ClassStmt extends Stmt implements IClassStatement {
    public ClassDecl decl;
    public IGosuClass gosuClass;
    public String packageName;
    public final List<String> uses = new ArrayList<String>();
    public final List<VarStmt> fields = new ArrayList<VarStmt>();
    public final List<Func> functions = new ArrayList<Func>();
    public IType supertype;
    public final List<IType> interfaces = new ArrayList<IType>();
    public String kind = "class";
    /** The enhanced type of an enhancement. */
    public IType enhanced;
    /** The types the source names where it declares or uses them (uses, extends, parameters, variables, new, ...). */
    public final List<TypeRefAt> typeRefs = new ArrayList<TypeRefAt>();

    public IClassDeclaration getClassDeclaration() { return decl; }
    public IGosuClass getGosuClass() { return gosuClass; }
  }

  /** A type name written in the source, from its start to its end offset. */
  public static class TypeRefAt {
    public final int start;
    public final int end;
    public final IType type;

    TypeRefAt(int start, int end, IType type) {
      this.start = start;
      this.end = end;
      this.type = type;
    }
  }

  public static class Program extends Expr implements IProgram {
    public final Block main = new Block();
    public final List<Func> functions = new ArrayList<Func>();
    public ClassStmt classStmt;

    public IStatement getMainStatement() { return main; }
  }

  /** A function as a symbol: its name, its arguments and the method or declaration behind it. */
  public static class FunctionSymbol implements IDynamicFunctionSymbol {
    private final String _name;
    private final IMethodInfo _method;
    private final Func _decl;

    FunctionSymbol(String name, IMethodInfo method, Func decl) {
      _name = name;
      _method = method;
      _decl = decl;
    }

    public String getName() { return _name; }
    public IType getType() { return _decl != null ? _decl.returnType : _method == null ? null : _method.getReturnType(); }

    public List<ISymbol> getArgs() {
      if (_decl == null) return Collections.emptyList();
      List<ISymbol> args = new ArrayList<ISymbol>();
      for (VarStmt p : _decl.params) args.add(p.getSymbol());
      return args;
    }

    public IAttributedFeatureInfo getMethodOrConstructorInfo() {
      if (_method != null) return _method;
      if (_decl != null && _decl.owner != null) {
        for (IMethodInfo mi : _decl.owner.getTypeInfo().getMethods()) if (mi.getName().equals(_decl.signature())) return mi;
      }
      return null;
    }

    public String getSignatureDescription() { return _decl != null ? _decl.signature() : _name; }
    public String getMethodSignature() { return getSignatureDescription(); }
    public IFunctionStatement getDeclFunctionStmt() { return _decl; }
    public boolean isStatic() { return _decl != null && _decl.isStatic; }
  }
}
