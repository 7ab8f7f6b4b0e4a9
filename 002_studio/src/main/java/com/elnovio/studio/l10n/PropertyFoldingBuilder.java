/*
 * Folds internationalised string literals in Gosu files so the editor shows the resolved property
 * text instead of the key. buildFoldRegions walks the file, and checkLiteral uses isI18nProperty
 * and getI18nProperty to find the property; when the literal is the first argument of a call with
 * exactly as many further arguments as the value has placeholders, the whole call is folded,
 * otherwise just the literal. getPlaceholderText later rebuilds the text from the node alone,
 * through getI18nMessage or formatMethodCallExpression. Lookups are cached on each literal under
 * CACHE, with NULL marking literals known not to be keys.
 */
package com.elnovio.studio.l10n;

import com.intellij.lang.ASTNode;
import com.intellij.lang.folding.FoldingBuilderEx;
import com.intellij.lang.folding.FoldingDescriptor;
import com.intellij.lang.properties.IProperty;
import com.intellij.lang.properties.parsing.PropertiesElementTypes;
import com.intellij.lang.properties.psi.Property;
import com.intellij.lang.properties.psi.impl.PropertyImpl;
import com.intellij.lang.properties.psi.impl.PropertyStubImpl;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiRecursiveElementVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.impl.source.SourceTreeToPsiMap;

import gw.gosu.ij.psi.GosuPsiCallExpression;
import gw.gosu.ij.psi.GosuPsiExpression;
import gw.gosu.ij.psi.GosuPsiExpressionList;
import gw.gosu.ij.psi.GosuPsiLiteralExpression;
import gw.gosu.ij.psi.GosuPsiReferenceExpression;
import gw.gosu.ij.psi.PsiGosuFile;
import gw.gosu.ij.psi.impl.GosuConstantExpressionEvaluator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PropertyFoldingBuilder extends FoldingBuilderEx {

  /**
   * Limit for folded placeholder text; longer text is cut to 47 characters plus an ellipsis and
   * closing quote, 51 in total.
   */
  private static final int FOLD_MAX_LENGTH = 50;
  /**
   * Per-literal user data: NULL for a literal that is not a key, otherwise the property it last
   * resolved to.
   */
  private static final Key<IProperty> CACHE = Key.create("i18n.property.cache");
  /**
   * Sentinel compared by identity only: isI18nProperty returns false and getI18nProperty returns
   * null when they find it.
   */
  public static final IProperty NULL = new PropertyImpl(new PropertyStubImpl(null, null), PropertiesElementTypes.PROPERTY);

  @NotNull
  @Override
  public FoldingDescriptor[] buildFoldRegions(@NotNull final PsiElement element, @NotNull Document document, boolean quick) {
    if (element == null) {
      $$$reportNull$$$0(0);
    }
    if (document == null) {
      $$$reportNull$$$0(1);
    }

    // Quick passes and non-Gosu elements get no regions; resolving keys through references happens
    // only in the full pass.
    if (element instanceof PsiGosuFile && !quick && isFoldingsOn()) {
      PsiGosuFile file = (PsiGosuFile) element;

      final Project project = file.getProject();
      final List<FoldingDescriptor> result = new ArrayList<FoldingDescriptor>();

      file.accept(new PsiRecursiveElementVisitor() {
        @Override
        public void visitElement(PsiElement element) {
          // Literals are not descended into, so each literal is checked once and anything under it
          // is skipped.
          if (element instanceof GosuPsiLiteralExpression ) {
            checkLiteral(project, (GosuPsiLiteralExpression) element, result);
          } else {
            super.visitElement(element);
          }
        }
      });

      FoldingDescriptor[] descriptors = result.toArray(new FoldingDescriptor[result.size()]);
      if (descriptors == null) {
        $$$reportNull$$$0(3);
      }
      return descriptors;
    }

    FoldingDescriptor[] descriptors = FoldingDescriptor.EMPTY;
    if (descriptors == null) {
      $$$reportNull$$$0(2);
    }
    return descriptors;
  }

  /**
   * Shared by region building and isCollapsedByDefault; returning true means regions are always
   * built and collapsed by default.
   */
  private static boolean isFoldingsOn() {
      return true;
  }

  private static void checkLiteral(Project project, GosuPsiLiteralExpression expression, List<FoldingDescriptor> result) {
    // Adds at most one descriptor per literal; a literal whose key does not resolve gets none.
    if (isI18nProperty(project, expression)) {
      IProperty property = getI18nProperty(project, expression);
      if (property == null) {
        return;
      }

      // The resolved property is passed as the descriptor's dependency set, tying the fold to that
      // property.
      HashSet<Object> set = new HashSet<Object>();
      set.add(property);

      formatI18nProperty(expression, property);

      PsiElement parent = expression.getParent();
      // Call folding applies only when the literal is the very first argument of the list.
      if((property != null && parent instanceof GosuPsiExpressionList) && ((GosuPsiExpressionList)parent).getExpressions()[0]==expression ) {
        GosuPsiExpressionList expressions = (GosuPsiExpressionList)parent;
        // count is the highest placeholder count of the property value as given by GosuI18nUtil.
        // Example: for Hello {0} from {1} the count is 2, so foo("key", name, 3) has 3 arguments
        // and is folded whole, while foo("key", name) falls back to folding the literal.
        int count = GosuI18nUtil.getPropertyValueParamsMaxCount(expression);
        GosuPsiExpression[] args = expressions.getExpressions();
        if(args.length == (1+count) && parent.getParent() instanceof GosuPsiCallExpression) {
          boolean ok = true;
          for (int i=1; i<count+1; i++)
          {
            // Every extra argument must be a constant or a plain reference, the cases
            // formatMethodCallExpression can render; anything else falls back to the literal fold.
            Object value = GosuConstantExpressionEvaluator.computeConstantExpression(args[i], false);
            if(value == null && !(args[i] instanceof GosuPsiReferenceExpression)) {
              ok = false;
              break;
            }
          }
          if(ok) {
            // The region covers the whole call expression, which is the argument list's parent.
            ASTNode node = parent.getParent().getNode();
            if (node != null) {
              result.add(new FoldingDescriptor(node, parent.getParent().getTextRange(), null, set));
            }
            // Returns whether or not the call had a node, so the literal never gets a second
            // region nested inside the call.
            return;
          }
        }
      }
      // Fallback: fold only the literal's own range.
      ASTNode node = expression.getNode();
      if(node != null)
        result.add(new FoldingDescriptor(expression.getNode(), expression.getTextRange(), null, set));
    }
  }

  @Override
  public String getPlaceholderText(@NotNull ASTNode node) {
    if (node == null) {
      $$$reportNull$$$0(4);
    }
    // The node is mapped back to its element, which is either a literal or a call folded by
    // checkLiteral.
    PsiElement element = SourceTreeToPsiMap.treeElementToPsi(node);
    if (element instanceof GosuPsiLiteralExpression) {
      return getI18nMessage(element.getProject(), (GosuPsiLiteralExpression)element);
    } else if (element instanceof GosuPsiCallExpression) {
      return formatMethodCallExpression(element.getProject(), (GosuPsiCallExpression)element);
    }

    // Any other node shows its source text unchanged.
    return element.getText();
  }

  private static String formatMethodCallExpression(Project project, GosuPsiCallExpression methodCallExpression) {
    GosuPsiExpression[] args = methodCallExpression.getArgumentList().getExpressions();
    String text;
    // Repeats the checks of checkLiteral, since only the node is available here; any mismatch
    // yields the call's own text.
    if (args.length>0 && args[0] instanceof GosuPsiLiteralExpression && args[0].isValid() && isI18nProperty(project, (GosuPsiLiteralExpression)args[0])) {
      int count = GosuI18nUtil.getPropertyValueParamsMaxCount((GosuPsiLiteralExpression)args[0]);
      if(args.length == (1+count)) {
        text = getI18nMessage(project, (GosuPsiLiteralExpression)args[0]);
        // Placeholders count from zero while arguments after the key start at index 1, hence
        // {i-1}. Example: value Hi {0}, {1} with arguments ("key", "Ann", user) becomes "Hi Ann,
        // {user}", a reference argument being shown as its own text in braces.
        for (int i=1; i<count+1; i++)
        {
          Object value = GosuConstantExpressionEvaluator.computeConstantExpression(args[i], false);
          if(value==null) {
            if(args[i] instanceof GosuPsiReferenceExpression)
              value = "{"+args[i].getText()+"}";
            else {
              text = null;
              break;
            }
          }
          // String.replace swaps every occurrence, so a placeholder used twice in the value is
          // filled in both places.
          text=text.replace("{"+(i-1)+"}", value.toString());
        }
        if(text!=null) {
          //if text replaced text not fully than format it.
          if(!text.equals(methodCallExpression.getText()))
          {
            // Doubled single quotes, the message-pattern escape for an apostrophe, are shown as
            // one quote.
            text = text.replace("''","'");
          }
          // Example: a 60-character text becomes its first 47 characters followed by ..." so the
          // placeholder still ends with a quote.
          if (text.length()>FOLD_MAX_LENGTH)
            text=text.substring(0, FOLD_MAX_LENGTH-3)+"...\"";
          return text;
        }
      }
    }
    return methodCallExpression.getText();
  }

  private static String getI18nMessage(@NotNull Project project, GosuPsiLiteralExpression literal) {
    if (project == null) {
      $$$reportNull$$$0(5);
    }
    IProperty property = getI18nProperty(project, literal);
    return formatI18nProperty(literal, property);
  }

  @Nullable
  private static IProperty getI18nProperty(Project project, GosuPsiLiteralExpression literal) {
    // Module names in the order ModuleManager sorts them; a later index is preferred below.
    List<String> sortedModules = new ArrayList<String>();
    for(Module m: ModuleManager.getInstance(project).getSortedModules()) {
      sortedModules.add(m.getName());
    }

    IProperty lowestProperty = null;
    int maxHit = -1;

    // A cached Property is reused only while it is still valid and its key equals the literal's
    // current value, so an edited literal is resolved again.
    IProperty property = literal.getUserData(CACHE);
    if (property == NULL) return null;
    if (property instanceof Property && isValid((Property) property, literal)) return property;

    if (isI18nProperty(project, literal)) {
      PsiReference[] references = literal.getReferences();
      // Of all properties resolved across references, the one whose module sits latest in
      // sortedModules wins and ties keep the first found. A property in no module, or in one
      // missing from the list, has index -1 and can never beat the starting maxHit of -1.
      for (PsiReference reference : references) {
        if (reference instanceof PsiPolyVariantReference) {
          ResolveResult[] results = ((PsiPolyVariantReference)reference).multiResolve(false);
          for (ResolveResult result : results) {
            PsiElement element = result.getElement();
            if (element instanceof IProperty) {
              IProperty p = (IProperty)element;
              Module m = ModuleUtil.findModuleForPsiElement(p.getPsiElement());
              int idx = m == null ? -1 : sortedModules.indexOf(m.getName());
              if(idx>maxHit)
              {
                maxHit=idx;
                lowestProperty=p;
              }
            }
          }
        } else {
          PsiElement element = reference.resolve();
          if(element instanceof IProperty) {
            IProperty p = (IProperty)element;
            Module m = ModuleUtil.findModuleForPsiElement(p.getPsiElement());
            int idx = m == null ? -1 : sortedModules.indexOf(m.getName());
            if(idx>maxHit)
            {
              maxHit=idx;
              lowestProperty=p;
            }
          }
        }
      }
    }
    // Only successful lookups are cached; an unresolved key is looked up again on the next call.
    if (lowestProperty != null) {
        literal.putUserData(CACHE, lowestProperty);
        return lowestProperty;
      }

    // else unresolved i18n
    return null;
  }

  private static boolean isValid(Property property, GosuPsiLiteralExpression literal) {
    if (literal == null || property == null || !property.isValid()) return false;
    // Objects.equals lets a null literal value match a null key.
    return Objects.equals(GosuI18nUtil.getValue(literal), property.getKey());
  }

  /**
   * Wraps the property value in double quotes, or the literal's own value, empty when null, if no
   * property was found; e.g. a property with value Hello gives "Hello".
   */
  private static String formatI18nProperty(GosuPsiLiteralExpression literal, IProperty property) {
    String value = GosuI18nUtil.getValue(literal);
    value = value == null ? "" : value;
    return '"' + (property == null ? value : property.getValue()) + '"';
  }

  @Override
  public boolean isCollapsedByDefault(@NotNull ASTNode node) {
    if (node == null) {
      $$$reportNull$$$0(6);
    }
    return isFoldingsOn();
  }

  public static boolean isI18nProperty(@NotNull Project project, @NotNull GosuPsiLiteralExpression expr) {
    if (project == null) {
      $$$reportNull$$$0(7);
    }
    if (expr == null) {
      $$$reportNull$$$0(8);
    }

    // Any cached entry other than NULL counts as a key without checking again.
    IProperty property = expr.getUserData(CACHE);
    if (property == NULL) return false;
    if (property != null) return true;

    Map<String, Object> annotationParams = new HashMap<String, Object>();
    // The map carries a resourceBundle entry for mustBePropertyKey; nothing is read back from it
    // here.
    annotationParams.put("resourceBundle", null);

    boolean isI18n = GosuI18nUtil.mustBePropertyKey(project, expr, annotationParams);

    // Only negative answers are cached here; a positive one is cached as the resolved property by
    // getI18nProperty.
    if (!isI18n) {
      expr.putUserData(CACHE, NULL);
    }

    return isI18n;
  }

  // Won't happen
  private static void $$$reportNull$$$0(int p0) {
    String message;
    // Indexes 2 and 3 stand for the two return paths of buildFoldRegions; every other index names
    // a parameter.
    switch (p0) {
      default:
        message = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
        break;
      case 2:
      case 3:
        message = "@NotNull method %s.%s must not return null";
        break;
    }
    switch (p0) {
      default:
        message = String.format(message,
            new Object[]{"element", "com/guidewire/studio/l10n/PropertyFoldingBuilder", "buildFoldRegions"});
        break;
      case 1:
        message = String.format(message,
            new Object[]{"document", "com/guidewire/studio/l10n/PropertyFoldingBuilder", "buildFoldRegions"});
        break;
      case 2:
      case 3:
        message = String.format(message,
            new Object[]{"com/guidewire/studio/l10n/PropertyFoldingBuilder", "buildFoldRegions"});
        break;
      case 4:
        message = String.format(message,
            new Object[]{"node", "com/guidewire/studio/l10n/PropertyFoldingBuilder", "getPlaceholderText"});
        break;
      case 5:
        message = String.format(message,
            new Object[]{"project", "com/guidewire/studio/l10n/PropertyFoldingBuilder", "getI18nMessage"});
        break;
      case 6:
        message = String.format(message,
            new Object[]{"node", "com/guidewire/studio/l10n/PropertyFoldingBuilder", "isCollapsedByDefault"});
        break;
      case 7:
        message = String.format(message,
            new Object[]{"project", "com/guidewire/studio/l10n/PropertyFoldingBuilder", "isI18nProperty"});
        break;
      case 8:
        message = String.format(message,
            new Object[]{"expr", "com/guidewire/studio/l10n/PropertyFoldingBuilder", "isI18nProperty"});
        break;
    }
    // Return-value cases throw IllegalStateException, parameter cases IllegalArgumentException.
    switch (p0) {
      default:
        throw new IllegalArgumentException(message);
      case 2:
      case 3:
        break;
    }
    throw new IllegalStateException(message);
  }
}
