/*
 * Injects Gosu into attribute values and text of workflow XML files, and attaches to each host the
 * expected return type and a table of the symbols visible there. getLanguagesToInject sends
 * attribute values and text nodes down separate paths. Each path first clears any earlier symbol
 * table, then builds a new one and calls inject. The table holds the root tag's subtype entity,
 * the symbols declared under Context, and the activities of the enclosing ActivityStep. Attribute
 * values are limited to a fixed set of names, and text to a fixed set of DOM element types.
 */
package com.elnovio.studio.workflow;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;
import gw.gosu.ij.psi.CommonClasses;
import gw.gosu.ij.psi.CommonTypes;
import com.elnovio.studio.injection.GosuLanguageInjector;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.workflow.model.DomTagValue;
import com.elnovio.studio.workflow.model.xml.Activity;
import com.elnovio.studio.workflow.model.xml.ActivityStep;
import com.elnovio.studio.workflow.model.xml.Enter;
import com.elnovio.studio.workflow.model.xml.Exit;
import com.elnovio.studio.workflow.model.xml.Finish;
import com.elnovio.studio.workflow.model.xml.Go;
import com.elnovio.studio.workflow.model.xml.Init;
import com.elnovio.studio.workflow.model.xml.Start;
import com.elnovio.studio.workflow.model.xml.Timeout;
import com.elnovio.studio.workflow.model.xml.Trigger;
import com.intellij.lang.injection.MultiHostRegistrar;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlText;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomManager;

import gw.gosu.ij.psi.GosuPsiClass;
import gw.gosu.ij.psi.GosuPsiType;
import gw.gosu.ij.psi.IInjectedElementProvider;
import gw.gosu.ij.psi.InjectedReturnType;
import gw.gosu.ij.psi.SymbolTable;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class WorkflowLanguageInjector extends GosuLanguageInjector implements DumbAware {
  /**
   * Tag text is injected only for these DOM types, and the check compares the exact type returned
   * by getDomElementType.
   */
  private static Set<Class<? extends DomTagValue>> INJECTABLE_ELEMENTS = Sets.newHashSet(Enter.class, Exit.class, Init.class, Finish.class, Start.class, Trigger.class, Timeout.class, Go.class);

  private static Set<String> CONDITIONALS = Sets.newHashSet("condition", "test", "if");
  private static Set<String> ENUMS = Sets.newHashSet("language", "locale", "perm");
  private static Set<String> ENTITIES = Sets.newHashSet("type", "value");
  private static Set<String> OTHERS = Sets.newHashSet("timeAbsolute", "entity");

  /**
   * Any attribute whose name is outside these four groups gets no injection at all.
   */
  private static Set<String> INJECTABLE_ATTRIBUTES = union(CONDITIONALS, ENUMS, ENTITIES, OTHERS);

  public void getLanguagesToInject(@NotNull final MultiHostRegistrar registrar, @NotNull PsiElement context) {
    if (!StudioUtilities.isInjectionAllowedForElement(context)) {
      return;
    }

    final VirtualFile file = getVirtualFile(context);
    if (WorkflowUtil.isWorkflowFile(file)) {
      if (context instanceof XmlAttributeValue) {
        injectToXmlAttributeValue((XmlAttributeValue)context, registrar);
      } else if (context instanceof XmlText) {
        injectToXmlText((XmlText)context, registrar);
      }
    }
  }

  protected void injectToXmlAttributeValue(XmlAttributeValue context, MultiHostRegistrar registrar) {
    // Clears the table first, so a value rejected by the checks below does not keep symbols from
    // an earlier pass.
    context.putCopyableUserData(IInjectedElementProvider.SYMBOL_TABLE, null);
    final XmlAttribute node = PsiTreeUtil.getParentOfType(context, XmlAttribute.class);
    if (node != null) {
      String name = node.getName();
      if (INJECTABLE_ATTRIBUTES.contains(name)) {
        // "locale" is injected only on the root Workflow tag, while every other listed name is
        // injected on any tag; a locale attribute on a Context child is skipped.
        if ("Workflow".equals(node.getParent().getName())|| !"locale".equals(name)) {
          // Stays null for "type" and "entity", so those values are injected with no expected
          // type.
          InjectedReturnType typeName = null;
          if (CONDITIONALS.contains(name)) {
            typeName = InjectedReturnType.fromType(CommonTypes.Boolean(context));
          } else if (ENUMS.contains(name)) {
            // "perm" is grouped with ENUMS but is typed Boolean; "language" and "locale" get
            // ILocale.
            typeName = InjectedReturnType.fromType("perm".equals(name) ? CommonTypes.Boolean(context) : CommonTypes.getType("gw.i18n.ILocale", context));
          } else if (ENTITIES.contains(name)) {
            if ("value".equals(name)) {
              // The type comes from the sibling "type" attribute, so type="Policy" makes value
              // expect entity.Policy.
              typeName = InjectedReturnType.fromType(CommonTypes.getType("entity."+node.getParent().getAttributeValue("type"), context));
            }
          } else if ("timeAbsolute".equals(name)) {
            typeName = InjectedReturnType.fromType(CommonTypes.Date(context));
          } else if ("entity".equals(name)) {
          }

          context.putCopyableUserData(IInjectedElementProvider.RETURN_TYPE, typeName);
          context.putCopyableUserData(IInjectedElementProvider.SYMBOL_TABLE, getContextSymbolTable(context));
          inject(registrar, context);
        }
      }
    }
  }

  protected void injectToXmlText(XmlText context, MultiHostRegistrar registrar) {
    context.putCopyableUserData(IInjectedElementProvider.SYMBOL_TABLE, null);
    final XmlTag tag = PsiTreeUtil.getParentOfType(context, XmlTag.class);
    Project project = context.getProject();
    final DomManager domManager = DomManager.getDomManager(project);
    // This is null when the tag is not part of the workflow DOM model, and in that case the text
    // is left uninjected.
    final DomElement node = domManager.getDomElement(tag);
    if (node != null) {
      Type elementType = node.getDomElementType();
      if (INJECTABLE_ELEMENTS.contains(elementType)) {
        SymbolTable symbols = getSymbolTable(context, node);
        // The false flag makes the lookup non-strict, so the node itself counts if it is an
        // ActivityStep.
        bindActivityForStep(symbols, (ActivityStep) node.getParentOfType(ActivityStep.class, false));
        context.putCopyableUserData(IInjectedElementProvider.SYMBOL_TABLE, symbols);
        inject(registrar, context);
      }
    }
  }

  /**
   * Registers entity.Activity under its qualified name, and only when that class resolves.
   */
  private static void addActivitySymbol(SymbolTable symbols, PsiElement context) {
    GosuPsiClass aClass = CommonClasses.getClass("entity.Activity", context);
    if (aClass != null) {
      symbols.addSymbol("entity.Activity", aClass);
    }
  }

  @NotNull
  public List<? extends Class<? extends PsiElement>> elementsToInjectIn() {
    return ImmutableList.of(XmlAttributeValue.class, XmlText.class);
  }

  /**
   * Assumes the element lives in an XmlFile with a root tag. Binds "Workflow" to the entity type
   * named by the root subtype, then each Context child under its name and type, then the enclosing
   * step's activity.
   */
  public static SymbolTable getContextSymbolTable(final PsiElement element) {
    final XmlFile containingFile = (XmlFile) element.getContainingFile();
    SymbolTable table = new SymbolTable();

    GosuPsiType type;
    final XmlTag workflow = containingFile.getRootTag();

    type = CommonTypes.getType(StudioUtilities.getEntityTypeNameForWorkflow(workflow.getAttributeValue("subtype")), workflow);
    table.addSymbol(WorkflowUtil.WORKFLOW_ENTITY_NAME, type, workflow);

    final XmlTag context = workflow.findFirstSubTag("Context");
    if (context != null) {
      for (XmlTag symbol : context.getSubTags()) {
        type = CommonTypes.getType(StudioUtilities.getEntityTypeNameForWorkflow(symbol.getAttributeValue("type")), symbol);
        table.addSymbol(symbol.getAttributeValue("name"), type, symbol);
      }
    }

    PsiElement psiElement = element;
    // The element may be an attribute value or text, so walk up to the nearest tag before
    // searching for the step.
    while (psiElement != null && !(psiElement instanceof XmlTag)) {
      psiElement = psiElement.getParent();
    }
    if (psiElement != null) {
      XmlTag tag = (XmlTag) psiElement;
      while (tag != null && !"ActivityStep".equals(tag.getName())) {
        tag = tag.getParentTag();
      }
      // Unlike the DOM overload, this binds only the first Activity subtag of the step.
      bindActivityForStep(table, tag);
    }
    return table;
  }

  /**
   * Starts from the file-wide table, adds every activity of the enclosing step, and adds
   * entity.Activity only for Init elements.
   */
  public static SymbolTable getSymbolTable(PsiElement context, DomElement domElement) {
    SymbolTable contextSymbolTable = getContextSymbolTable(context);
    bindActivityForStep(contextSymbolTable, (ActivityStep)domElement.getParentOfType(ActivityStep.class, false));

    if (domElement instanceof Init) {
      addActivitySymbol(contextSymbolTable, context);
    }

    return contextSymbolTable;
  }

  private static void bindActivityForStep(SymbolTable symbols, ActivityStep step) {
    if (step == null) {
      return;
    }
    for (Activity activity : step.getActivities()) {
      final XmlTag activityTag = activity.getXmlTag();
      symbols.addSymbol(activity.getName().getStringValue(), CommonTypes.getType("entity.Activity", activityTag), activityTag);
    }
  }

  private static void bindActivityForStep(SymbolTable table, XmlTag step) {
    if (step == null) {
      return;
    }
    final XmlTag activity = step.findFirstSubTag("Activity");
    if (activity == null) {
      return;
    }
    String name = activity.getAttributeValue("name");
    GosuPsiType type = CommonTypes.getType("entity.Activity", activity);
    table.addSymbol(name, type, activity);
  }

  @SafeVarargs
  private static <T> Set<T> union(Set<T>... sets) {
    Set<T> result = new HashSet<>();
    for (Set<T> set : sets) {
      result = Sets.union(result, set);
    }
    return result;
  }
}
