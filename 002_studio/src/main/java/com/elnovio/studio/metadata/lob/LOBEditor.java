/*
 * Metadata editor for LOB typelist files that supplies the typelist schema, a LOBModel tree model,
 * the LOB main panel and a LOB add-action contributor. Any bus event that touches a LOB file
 * counts as relevant, so the editor refreshes. collectErrors delegates module-wide checks to
 * LOBValidationUtil. validateRelation checks one entry of LOB_RELATIONS against each typecode's
 * category references, then recurses into the child typelist.
 */
package com.elnovio.studio.metadata.lob;

import com.google.common.base.Predicates;
import com.elnovio.studio.metadata.MDUtil;
import com.elnovio.studio.metadata.MetadataEditor;
import com.elnovio.studio.metadata.model.AggregateReader;
import com.elnovio.studio.metadata.model.CommonSchemas;
import com.elnovio.studio.metadata.model.Schema;
import com.elnovio.studio.metadata.model.TagFilters;
import com.elnovio.studio.metadata.ui.EditorTableModel;
import com.elnovio.studio.metadata.ui.MDBus;
import com.elnovio.studio.metadata.ui.MainPanel;
import com.elnovio.studio.metadata.ui.actions.validation.ValidationError;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.Separator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.xml.XmlTag;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class LOBEditor extends MetadataEditor {
  public LOBEditor(Project project, VirtualFile file) {
    super(project, file);
    // This is set after super() returns, so it replaces whatever contributor the base constructor
    // left in the context.
    context.addActionContributor = new LOBAddActionContributor();
  }

  @Override
  protected Schema getSchema(Project project) {
    return CommonSchemas.getTypelistSchema(project);
  }

  @Override
  public EditorTableModel createTagsTreeModel() {
    return new LOBModel(context.new XmlFileSupplier(), context.getModule());
  }

  @NotNull
  @Override
  public String getName() {
    return LOBBundle.message("Editor.Tab.Name");
  }

  @Override
  public MainPanel createMainPanel() {
    return new LOBMainPanel(context);
  }

  @Override
  public void contributeExtraAddActions(List<AnAction> actions) {
    actions.add(new Separator());
  }

  @Override
  protected boolean isRelevantChange(MDBus.Event event) {
    // A change to any LOB file is always relevant; for other events the base rule decides.
    if (event.affectedFiles.stream().anyMatch(f -> LOBUtil.isLOBFile(f.getVirtualFile()))) {
      return true;
    }
    return super.isRelevantChange(event);
  }

  @Override
  public void collectErrors(List<ValidationError> errors) {
    MDUtil.getTypelistName(context.xmlFile());
    LOBValidationUtil.validateRelationship(context.getModule(), errors);
  }

  /**
   * Reads every typecode of the named typelist across the module and picks its category subtags
   * whose typelist attribute equals the relation's child; every error is attached to the typecode
   * being checked.
   */
  public void validateRelation(String name, List<ValidationError> errors) {

    LOBUtil.LOBRelation relation = LOBUtil.LOB_RELATIONS.get(name);
    // A name with no relation or no child ends the recursion started at the last line.
    if (relation == null || relation.child == null) {
      return;
    }
    AggregateReader reader = AggregateReader.forTypelistName(context.getModule(), name);

    AggregateReader typecodes = reader.subTags("typecode");
    for (XmlTag typecode : typecodes) {
      List<XmlTag> lobRefs = new AggregateReader(typecode).subTags(
        Predicates.and(TagFilters.tagName("category"), TagFilters.attr("typelist", relation.child))
      ).list();
      // With child "C", name "P", parentArity ONE and childArity not ONE, the message reads
      // "Exactly one 'C' must be linked to at least one 'P'".
      if (lobRefs.isEmpty()) {
        addError((LOBUtil.Arity.ONE.equals(relation.parentArity) ? "Exactly one '" : "Every '") + relation.child +
          "' must be linked to " + (LOBUtil.Arity.ONE.equals(relation.childArity) ? "exactly one '" : "at least one '")
          + name + "'", errors, typecode);
      }
      // This applies only when childArity is ONE; more than one matching category is then an
      // error.
      if (LOBUtil.Arity.ONE.equals(relation.childArity) && lobRefs.size() > 1) {
        addError("Only one child of '" + relation.child + "' is allowed for '" + name + "'", errors, typecode);
      }
      // A child code may be referenced by only one typecode here: this typecode's codes are
      // intersected with every other typecode's codes. If T1 and T2 both reference code "x", each
      // gets an error on its own pass, so the clash is reported twice.
      if (LOBUtil.Arity.ONE.equals(relation.parentArity)) { // exclusive usage
        Set<String> usesCodes = lobRefs.stream().map(e -> MDUtil.getValue(e, "code", "")).collect(Collectors.toSet());
        // Dropping "" stops categories without a code attribute from counting as a shared code.
        usesCodes.remove("");
        for (XmlTag other : typecodes) {
          if (other.equals(typecode)) continue;
          List<XmlTag> otherLobRefs = new AggregateReader(other).subTags(
            Predicates.and(TagFilters.tagName("category"), TagFilters.attr("typelist", relation.child))
          ).list();
          Set<String> errantCodes = otherLobRefs.stream().map(e -> MDUtil.getValue(e, "code", ""))
            .collect(Collectors.toSet());
          errantCodes.retainAll(usesCodes);
          if (errantCodes.size() != 0) {
            for (String errantCode : errantCodes) {
              addError("Reference to '" + relation.child + "->" + errantCode + " can be used only once", errors, typecode);
            }
          }
        }
      }
    }
    // Moves down the chain to the child typelist's own relation.
    validateRelation(relation.child, errors);
  }

  private void addError(String message, List<ValidationError> errors, XmlTag typecode) {
    // The same text fills both message arguments of ValidationError.
    errors.add(new ValidationError(message, message, typecode));
  }
}
