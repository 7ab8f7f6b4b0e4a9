/*
 * Builds a call-hierarchy tree of SourceInfoTree nodes from feature-info records supplied by a
 * FindOperation. The caller variant finds usages of the function, or of the member that encloses a
 * usage. The callee variant finds the records enclosed in a function. The parent-only entry point
 * starts from the operation's function statement and expands each top-level record once, with
 * recursion off, so the tree is at most two levels deep. At every level, records are filtered to
 * method and constructor reads and sorted by the display name that the operation formats.
 */
package com.elnovio.studio.typeinfo;

import com.elnovio.studio.SourceInfoTree;
import com.elnovio.util.ArgCheck;

import gw.lang.GosuShop;
import gw.lang.parser.IParsedElementWithAtLeastOneDeclaration;
import gw.lang.parser.statements.IFunctionStatement;
import gw.lang.tidb.FeatureInfoRecordFinder;
import gw.lang.tidb.IFeatureInfoId;
import gw.lang.tidb.IFeatureInfoRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

class CallHierarchyPanelDelegate {
  public static void constructTree(SourceInfoTree parent, FindOperation operation) {
    // Top-level records come from the operation's own function statement, not from a record.
    Set<IFeatureInfoRecord> records = operation.findRecordsForFunctionStatement();
    constructTree(parent, records, operation, true);
  }

  public static void constructTree(IFeatureInfoRecord featureInfoRecord, SourceInfoTree parent, FindOperation operation) {
    Set<IFeatureInfoRecord> records = operation.findRecords(featureInfoRecord);
    constructTree(parent, records, operation, false);
  }

  /**
   * Shared worker: filters, sorts and appends one child per record; recurse is true only for the
   * top level, so second-level children are never expanded.
   */
  private static void constructTree(SourceInfoTree parent, Set<IFeatureInfoRecord> records, final FindOperation operation, boolean recurse) {
    // Copies into a list because filtering removes elements in place and sorting needs a list; the
    // caller's set is left unchanged.
    List<IFeatureInfoRecord> recordsSorted = new ArrayList<IFeatureInfoRecord>(records);
    CollectionUtils.filter(recordsSorted, new Predicate() {
      public boolean evaluate(Object object) {
        // Keeps only READ records whose feature is a constructor or method; declarations and all
        // other feature types are dropped.
        return ((IFeatureInfoRecord) object).getDefUse() == IFeatureInfoRecord.DefUse.READ &&
               (((IFeatureInfoRecord) object).getFeatureInfoID().getFeatureType() == IFeatureInfoId.FeatureType.CTOR ||
                ((IFeatureInfoRecord) object).getFeatureInfoID().getFeatureType() == IFeatureInfoId.FeatureType.METHOD);
      }
    });
    Collections.sort(recordsSorted, new Comparator<IFeatureInfoRecord>() {
      public int compare(IFeatureInfoRecord o1, IFeatureInfoRecord o2) {
        // Compares lowercased full display names, suffix included, so the same member at different
        // positions orders as text: " (10, 2)" sorts before " (9, 1)" because '1' precedes '9'.
        return operation.getDisplayName(o1).toLowerCase().compareTo(operation.getDisplayName(o2).toLowerCase());
      }
    });
    for (IFeatureInfoRecord record : recordsSorted) {
      FunctionInfoNode node = new FunctionInfoNode(record, operation);
      SourceInfoTree child = new SourceInfoTree(node);
      parent.append(child);
      // The nested call passes recurse false, which stops the tree at the second level.
      if (recurse) {
        constructTree(record, child, operation);
      }
    }
  }

  /**
   * Holds the function statement and finder; subclasses decide the search direction and how a
   * record is named.
   */
  protected static abstract class FindOperation {
    protected final IFunctionStatement _functionStatement;
    protected final FeatureInfoRecordFinder _finder;

    protected FindOperation(IFunctionStatement functionStatement, FeatureInfoRecordFinder persistedRecordsFinder) {
      _functionStatement = functionStatement;
      _finder = persistedRecordsFinder;
    }

    protected abstract Set<IFeatureInfoRecord> findRecordsForFunctionStatement();

    protected abstract Set<IFeatureInfoRecord> findRecords(IFeatureInfoRecord featureInfoRecord);

    protected abstract void getDisplayName(IFeatureInfoRecord featureInfoRecord, StringBuilder strBuilder);

    /**
     * Subclass text plus the position suffix, for example "Foo.bar (12, 5)".
     */
    public final String getDisplayName(IFeatureInfoRecord featureInfoRecord) {
      StringBuilder strBuilder = new StringBuilder();
      getDisplayName(featureInfoRecord, strBuilder);
      addSuffix(featureInfoRecord, strBuilder);
      return strBuilder.toString();
    }

    protected final void addSuffix(IFeatureInfoRecord featureInfoRecord, StringBuilder strBuilder) {
      strBuilder.append(" (").append(featureInfoRecord.getLineNumber()).append(", ").append(featureInfoRecord.getColumnNumber()).append(")");
    }
  }

  /**
   * Tree node for one record; its label comes from the operation, and selecting it opens the
   * record's location in the editor.
   */
  public static class FunctionInfoNode extends AbstractHierarchyPanel.HierarchyInfoNode {
    private final IFeatureInfoRecord _featureInfoRecord;
    private final FindOperation _operation;

    public FunctionInfoNode(IFeatureInfoRecord featureInfoRecord, FindOperation operation) {
      // Only the record is checked; a null operation surfaces later, when createDisplayName is
      // called.
      ArgCheck.nonNull(featureInfoRecord, "featureInfoRecord");
      _featureInfoRecord = featureInfoRecord;
      _operation = operation;
    }

    public IFeatureInfoRecord getFeatureInfoRecord() {
      return _featureInfoRecord;
    }

    public String createDisplayName() {
      return _operation.getDisplayName(_featureInfoRecord);
    }

    public boolean select() {
      TypeInfoDatabaseStudioUtil.openInEditorAndGoto(_featureInfoRecord, true);
      return true;
    }
  }

  /**
   * Caller direction: each record is a usage, and the node shows the member that contains it.
   */
  protected static class FindOperationForCaller extends FindOperation {

    public FindOperationForCaller(IFunctionStatement functionStatement, FeatureInfoRecordFinder finder) {
      super(functionStatement, finder);
    }

    @Override
    public Set<IFeatureInfoRecord> findRecordsForFunctionStatement() {
      // The cast throws ClassCastException if the statement is not an
      // IParsedElementWithAtLeastOneDeclaration.
      return _finder.findUsages((IParsedElementWithAtLeastOneDeclaration) _functionStatement);
    }

    @Override
    public Set<IFeatureInfoRecord> findRecords(IFeatureInfoRecord featureInfoRecord) {
      // Builds a DECL key from the usage's enclosing and qualifying-enclosing IDs, with the other
      // fields null, so the lookup returns usages of the calling member, one level further up.
      IFeatureInfoRecord key = GosuShop.getFeatureInfoRecordFactory().create(featureInfoRecord.getEnclosingFeatureInfoID(),
                                                                             featureInfoRecord.getQualifyingEnclosingFeatureInfoID(), null, null,
                                                                             IFeatureInfoRecord.DefUse.DECL, null);
      return _finder.findUsages(key);
    }

    @Override
    public void getDisplayName(IFeatureInfoRecord featureInfoRecord, StringBuilder strBuilder) {
      // Shown as QualifyingEnclosing.Enclosing, the member in which the call occurs.
      strBuilder
        .append(featureInfoRecord.getQualifyingEnclosingFeatureInfoID().getFeatureName().toString())
        .append(".")
        .append(featureInfoRecord.getEnclosingFeatureInfoID().getFeatureName().toString());
    }
  }

  /**
   * Callee direction: each record is something referenced from inside a function.
   */
  protected static class FindOperationForCallee extends FindOperation {

    public FindOperationForCallee(IFunctionStatement functionStatement, FeatureInfoRecordFinder finder) {
      super(functionStatement, finder);
    }

    @Override
    public Set<IFeatureInfoRecord> findRecordsForFunctionStatement() {
      // Searches within the method or constructor info of the statement's dynamic function symbol.
      return _finder.findEnclosedRecords(_functionStatement.getDynamicFunctionSymbol().getMethodOrConstructorInfo());
    }

    @Override
    public Set<IFeatureInfoRecord> findRecords(IFeatureInfoRecord featureInfoRecord) {
      // Looks inside the called feature itself, using its own ID and owning ID.
      return _finder.findEnclosedRecords(featureInfoRecord.getFeatureInfoID(), featureInfoRecord.getOwningFeatureInfoID());
    }

    @Override
    public void getDisplayName(IFeatureInfoRecord featureInfoRecord, StringBuilder strBuilder) {
      // Shown as Owner.Feature, the member being called.
      strBuilder
          .append(featureInfoRecord.getOwningFeatureInfoID().getFeatureName().toString())
          .append(".")
          .append(featureInfoRecord.getFeatureInfoID().getFeatureName().toString());
    }
  }

}
