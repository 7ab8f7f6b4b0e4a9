/*
 * A modal search dialog that finds usages of a Gosu feature, either the element under the editor
 * caret or a supplied list of feature infos, and shows them as a result tree. init fills the
 * heading and scope radio buttons that configUI laid out. find queries the type info database,
 * keeps the records the chosen scope accepts, drops the declaration, duplicate PCF records and
 * zero-length records, then sorts the rest. It groups them under qualifying enclosing feature and
 * enclosing feature nodes. Leaf nodes show the source line with the usage in bold and open the
 * editor when selected.
 */
package com.elnovio.studio.search;

import com.elnovio.pl.web.config.IPCFIndexableFeature;
import com.elnovio.pl.web.config.IPCFType;
import com.elnovio.pl.web.render.html.HTMLRenderUtil;
import com.elnovio.studio.SourceInfoTree;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.refactor.NodeAndOffsetPair;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.typeinfo.TypeInfoDatabaseStudioUtil;
import com.elnovio.studio.util.ExceptionUtil;
import com.elnovio.util.SearchLocation;

import gw.api.scm.ScmAdapterException;
import gw.lang.parser.CaseInsensitiveCharSequence;
import gw.lang.parser.IParsedElement;
import gw.lang.reflect.IFeatureInfo;
import gw.lang.reflect.IMethodInfo;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.gs.IGosuResource;
import gw.lang.reflect.gs.ISourceRoot;
import gw.lang.tidb.FeatureInfoRecordFinder;
import gw.lang.tidb.IFeatureInfoId;
import gw.lang.tidb.IFeatureInfoRecord;
import gw.lang.tidb.TypeInfoDatabaseInit;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.apache.commons.collections.CollectionUtils;

public class FindUsagesSearchDialog extends SearchDialog2
{
  /**
   * Set only by the caret constructor; it names the type whose local and persisted sources are
   * searched.
   */
  private String _fullyQualifiedTypeName;
  /**
   * Non-null only for the caret constructor; it decides the search path, the heading text and
   * whether the current-view scope is offered.
   */
  private IParsedElement _deepestParsedElementAtCaret;
  /**
   * Set only by the list constructor; the heading uses only its first entry, but every entry is
   * searched.
   */
  private List<IFeatureInfo> _featureInfos;
  private JPanel _buttonPanel;
  private ButtonGroup _buttonGroup;
  private JLabel _label;
  /**
   * Maps each scope's description, also used as its radio button's action command, back to the
   * scope so find can recover the selection.
   */
  private Map<String, ScopeDefinition> _stringToScopeDefinition;

  public FindUsagesSearchDialog(String fullyQualifiedTypeName, IParsedElement deepestParsedElementAtCaret)
  {
    super(StudioDisplayKeys.instance().resolve("FindUsagesSearchDialog.Find_usages"));
    _fullyQualifiedTypeName = fullyQualifiedTypeName;
    _deepestParsedElementAtCaret = deepestParsedElementAtCaret;
  }

  public FindUsagesSearchDialog(List<IFeatureInfo> featureInfos)
  {
    super(StudioDisplayKeys.instance().resolve("FindUsagesSearchDialog.Find_usages"));
    _featureInfos = featureInfos;
  }

  /**
   * _label is created in configFindUsagesUI, so configUI must have run before this. Returns false,
   * leaving the dialog unpacked, when there is no search text.
   */
  public boolean init()
  {
    assert _label != null;
    String searchForString = getSearchForString();
    if(searchForString != null)
    {
      _label.setText(searchForString);
      addScopes();
      initSettings();
      setResizable(false);
      pack();
      return true;
    }
    return false;
  }

  public boolean isGlobal()
  {
    return false;
  }

  public String getReplaceString()
  {
    throw new IllegalStateException("Not applicable");
  }

  public String getSearchForString()
  {
    if(_deepestParsedElementAtCaret != null)
    {
      return TypeInfoDatabaseStudioUtil.getDescriptiveTextForSearch(_deepestParsedElementAtCaret);
    }
    // Example: a feature displayed as "Foo" whose container is named "Bar" gives "Foo on Bar";
    // with no container it is just "Foo".
    return _featureInfos.get(0).getDisplayName() + (_featureInfos.get(0).getContainer() == null ? "" : " on " + _featureInfos.get(0).getContainer().getName());
  }

  public boolean isCaseSensitive()
  {
    throw new IllegalStateException("Not applicable");
  }

  public boolean isRegEx()
  {
    throw new IllegalStateException("Not applicable");
  }

  protected void saveSettings()
  {
  }

  protected void initSettings()
  {
  }

  protected void configUI()
  {
    JComponent contentPane = (JComponent)getContentPane();
    contentPane.setBorder(BorderFactory.createEmptyBorder(8,8,8,8));
    contentPane.setLayout(new BorderLayout());
    JPanel mainPanel = new JPanel();
    BoxLayout boxLayout = new BoxLayout(mainPanel, BoxLayout.Y_AXIS);
    mainPanel.setLayout(boxLayout);
    configFindUsagesUI(mainPanel);
    contentPane.add(mainPanel, BorderLayout.CENTER);
    // Deferred to the event queue so focus is requested after the dialog is realised; the
    // isShowing check skips it if the dialog is not on screen yet.
    EventQueue.invokeLater(
      new Runnable() {
        public void run() {
          if (_buttonPanel.isShowing()) {
            _buttonPanel.requestFocus();
          }
        }
      }
    );
  }

  private void configFindUsagesUI(JComponent mainPanel)
  {
    _label = new JLabel();
    _label.setFont(_label.getFont().deriveFont(Font.BOLD));
    _label.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
    _label.setAlignmentX(Component.LEFT_ALIGNMENT);
    mainPanel.add(_label);
    JPanel center = new JPanel();
    center.setAlignmentX(Component.LEFT_ALIGNMENT);
    BoxLayout boxLayout = new BoxLayout(center, BoxLayout.X_AXIS);
    center.setLayout(boxLayout);
    // getText is overridden so the display key is resolved on every call rather than once.
    JLabel scopeLabel = new JLabel() {
      public String getText() {
        return StudioDisplayKeys.instance().resolve("FindUsagesSearchDialog.Scope");
      }
    };
    scopeLabel.setAlignmentY(Component.TOP_ALIGNMENT);
    scopeLabel.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
    center.add(scopeLabel);
    _buttonPanel = new JPanel();
    _buttonPanel.setAlignmentY(Component.TOP_ALIGNMENT);
    boxLayout = new BoxLayout(_buttonPanel, BoxLayout.Y_AXIS);
    _buttonPanel.setLayout(boxLayout);
    center.add(_buttonPanel);
    mainPanel.add(center);
  }

  private void addScopes()
  {
    _buttonGroup = new ButtonGroup();
    _stringToScopeDefinition = new HashMap<String, ScopeDefinition>();

    // Global scope starts selected, so the button group always has a selection when find reads it.
    JRadioButton globalButton = createScopeButton(ScopeDefinition.GlobalScopeDefinition.INSTANCE, KeyEvent.VK_G);
    globalButton.setSelected(true);
    _buttonGroup.add(globalButton);

    // The current-view scope needs the caret element, so the list constructor offers only global
    // scope.
    if(_deepestParsedElementAtCaret != null)
    {
      JRadioButton currentViewButton = createScopeButton(new ScopeDefinition.CurrentViewScopeDefinition(_deepestParsedElementAtCaret), KeyEvent.VK_C);
      _buttonGroup.add(currentViewButton);
    }
  }

  private JRadioButton createScopeButton(ScopeDefinition scopeDefinition, int mnemonic)
  {
    final String description = scopeDefinition.getDescription();
    // A second scope with the same description would replace the first in the map, and both
    // buttons would resolve to the later scope.
    _stringToScopeDefinition.put(description, scopeDefinition);
    JRadioButton radioButton = new JRadioButton() {
      public String getText() {
        return StudioDisplayKeys.instance().resolve(description);
      }
    };
    radioButton.setMnemonic(mnemonic);
    radioButton.setActionCommand(description);
    _buttonPanel.add(radioButton);
    return radioButton;
  }

  protected void addFindEnablers(JButton btnFind)
  {
    // Always enabled, since there is no text to check and a scope is always selected.
    btnFind.setEnabled(true);
  }

  protected void find()
  {
    ScopeDefinition scope = _stringToScopeDefinition.get(_buttonGroup.getSelection().getActionCommand());

    Set<IFeatureInfoRecord> records = findUsages();
    // Commons Collections filter removes, in place, every record the scope predicate rejects.
    CollectionUtils.filter(records, scope);
    List<IFeatureInfoRecord> results = new ArrayList<IFeatureInfoRecord>(records);

    //Remove declaration if found
    for(IFeatureInfoRecord result : results)
    {
      if(result.getDefUse() == IFeatureInfoRecord.DefUse.DECL)
      {
        results.remove(result);
        break;
      }
    }

    // Sorting before deduplication keeps, for each duplicate PCF location, the record that sorts
    // first; the grouping loop below also relies on this order.
    Collections.sort(results, new FindUsagesComparator());

    removeDuplicates(results);

    removeZeroLengthTypeRefs(results);

    SourceInfoTree resultsTree = new SourceInfoTree(new FindUsagesTitle(results.size()));
    CaseInsensitiveCharSequence lastQEFeatureName = null;
    SourceInfoTree lastQENamespaceNode = null;
    CaseInsensitiveCharSequence lastEFeatureName = null;
    SourceInfoTree lastENamespaceNode = null;
    for(IFeatureInfoRecord result : results)
    {
      boolean newlyCreated = false;
      if(lastQEFeatureName == null || !lastQEFeatureName.equals(result.getQualifyingEnclosingFeatureInfoID().getFeatureName()))
      {
        lastQEFeatureName = result.getQualifyingEnclosingFeatureInfoID().getFeatureName();
        lastQENamespaceNode = new SourceInfoTree(new QualifyingEnclosingSourceInfoNode(result));
        resultsTree.append(lastQENamespaceNode);
        lastEFeatureName = result.getEnclosingFeatureInfoID().getFeatureName();
        lastENamespaceNode = new SourceInfoTree(new EnclosingSourceInfoNode(result));
        lastQENamespaceNode.append(lastENamespaceNode);
        newlyCreated = true;
      }
      // A freshly created qualifying node already received its own enclosing node above, so this
      // shortcut applies only to later records of the same group.
      if(newlyCreated == false && lastQEFeatureName.equals(result.getEnclosingFeatureInfoID().getFeatureName()))
      {
        lastEFeatureName = lastQEFeatureName;
        lastENamespaceNode = lastQENamespaceNode;
      }
      else if(lastEFeatureName == null || !lastEFeatureName.equals(result.getEnclosingFeatureInfoID().getFeatureName()))
      {
        lastEFeatureName = result.getEnclosingFeatureInfoID().getFeatureName();
        lastENamespaceNode = new SourceInfoTree(new EnclosingSourceInfoNode(result));
        lastQENamespaceNode.append(lastENamespaceNode);
      }
      lastENamespaceNode.append(new SourceInfoTree(new FindUsagesSourceInfoNode(result)));
    }
    setSearchTree(resultsTree);
  }

  /**
   * Only records whose qualifying type resolves to a PCF type are checked; all others are kept. A
   * PCF record is dropped when it has no indexable node, when that node has no code, or when an
   * equal node, attribute and offset triple was already kept.
   */
  private void removeDuplicates(List<IFeatureInfoRecord> results) {
    Set<NodeAndOffsetPair> _foundRecords = new HashSet<NodeAndOffsetPair>();
    Iterator<IFeatureInfoRecord> it = results.iterator();
    while(it.hasNext()) {
      IFeatureInfoRecord record = it.next();
      String typeName = record.getQualifyingEnclosingFeatureInfoID().getFeatureName().toString();
      IType intrinsicType = TypeSystem.getByFullName(typeName);
      if(intrinsicType instanceof IPCFType)
      {
        IPCFIndexableFeature node = ((IPCFType) intrinsicType).getNodeForFIR(record.getEnclosingFeatureInfoID());
        if(node != null)
        {
          String source = node.getCodeValue(node.getPCFNode());
          NodeAndOffsetPair pair = new NodeAndOffsetPair(node.getPCFNode(), node.getAttributeName(), record.getOffsetOfRecord());
          if(source != null && !_foundRecords.contains(pair))
          {
            _foundRecords.add(pair);
          }
          else
          {
            it.remove();
          }
        }
        else
        {
          it.remove();
        }
      }
    }
  }

  /**
   * Removes every record whose length is 0, whatever its feature type, before the tree is built.
   */
  private void removeZeroLengthTypeRefs(List<IFeatureInfoRecord> results) {
    Iterator<IFeatureInfoRecord> it = results.iterator();
    while(it.hasNext()) {
      IFeatureInfoRecord record = it.next();
      if(record.getLengthOfRecord() == 0) {
        it.remove();
      }
    }
  }

  private Set<IFeatureInfoRecord> findUsages()
  {
    try
    {
      return findUsages(TypeInfoDatabaseInit.getFeatureInfoRecordFinder(), _fullyQualifiedTypeName, _deepestParsedElementAtCaret, _featureInfos);
    }
    catch(RuntimeException e) {
      // A ClassNotFoundException anywhere in the cause chain yields no results instead of an
      // error; any other runtime exception is rethrown.
      if(ExceptionUtil.findExceptionOfTypeInCausalityChain(ClassNotFoundException.class, e) != null) {
        return Collections.emptySet();
      }
      throw e;
    }
  }

  /**
   * With a caret element the given finder and feature list are ignored, and a finder for the
   * type's local and persisted sources is used. Otherwise each feature's usages are merged into
   * one set, so records that compare equal appear once.
   */
  static Set<IFeatureInfoRecord> findUsages(FeatureInfoRecordFinder finder, String fullyQualifiedTypeName, IParsedElement deepestParsedElementAtCaret, List<IFeatureInfo> featureInfos)
  {
    if(deepestParsedElementAtCaret != null)
    {
      return TypeInfoDatabaseInit.getFeatureInfoRecordFinderForLocalAndPersistedSources(fullyQualifiedTypeName).findUsages(deepestParsedElementAtCaret);
    }
    Set<IFeatureInfoRecord> usages = new HashSet<IFeatureInfoRecord>();
    for(IFeatureInfo featureInfo : featureInfos)
    {
      usages.addAll(finder.findUsages(featureInfo));
    }
    return usages;
  }

  private static class FindUsagesTitle extends SourceInfoNode
  {
    public FindUsagesTitle(int numResults)
    {
      // Picks the singular or plural display key by count and passes the count as its argument.
      super(StudioDisplayKeys.instance().resolve(numResults == 1 ? "FindUsagesSearchDialog.Found_usage__" : "FindUsagesSearchDialog.Found_usages__", Integer.toString(numResults)), null);
    }

    public String createDisplayName()
    {
      return _strText;
    }

    protected boolean select()
    {
      //Don't navigate.
      return false;
    }

    protected void localReplaceAllBegin()
    {
      throw new IllegalStateException("Not supported");
    }

    protected void localReplaceAllEnd()
    {
      throw new IllegalStateException("Not supported");
    }

    protected void localReplace(String strReplaceString) throws ScmAdapterException
    {
      throw new IllegalStateException("Not supported");
    }
  }

  private static class QualifyingEnclosingSourceInfoNode extends SourceInfoNode
  {
    /**
     * Kept case-insensitive, so names differing only in case are treated as one group.
     */
    private final CaseInsensitiveCharSequence _qualifyingEnclosingFeatureName;

    public QualifyingEnclosingSourceInfoNode(IFeatureInfoRecord record)
    {
      super(null, null);
      _qualifyingEnclosingFeatureName = record.getQualifyingEnclosingFeatureInfoID().getFeatureName();
    }

    public CaseInsensitiveCharSequence getQualifyingEnclosingFeatureName()
    {
      return _qualifyingEnclosingFeatureName;
    }

    public String createDisplayName()
    {
      return _qualifyingEnclosingFeatureName.toString();
    }

    protected boolean select()
    {
      //Don't navigate.
      return false;
    }

    protected void localReplaceAllBegin()
    {
      throw new IllegalStateException("Not supported");
    }

    protected void localReplaceAllEnd()
    {
      throw new IllegalStateException("Not supported");
    }

    protected void localReplace(String strReplaceString) throws ScmAdapterException
    {
      throw new IllegalStateException("Not supported");
    }
  }

  private static class EnclosingSourceInfoNode extends SourceInfoNode
  {
    private final CaseInsensitiveCharSequence _enclosingFeatureName;
    private String _enclosingFeatureDisplayName;

    public EnclosingSourceInfoNode(IFeatureInfoRecord record)
    {
      super(null, null);
      _enclosingFeatureName = record.getEnclosingFeatureInfoID().getFeatureName();

      // PCF types get a label built from the PCF node's base ID and the attribute name; other
      // types start with the raw enclosing name.
      String typeName = record.getQualifyingEnclosingFeatureInfoID().getFeatureName().toString();
      IType intrinsicType = TypeSystem.getByFullName(typeName);
      if(intrinsicType instanceof IPCFType)
      {
        IPCFIndexableFeature node = ((IPCFType) intrinsicType).getNodeForFIR(record.getEnclosingFeatureInfoID());
        _enclosingFeatureDisplayName = XMLNodePanel.getBaseIDString(node.getPCFNode()) + " - " + node.getAttributeName();
      }
      else {
        _enclosingFeatureDisplayName = _enclosingFeatureName.toString();
        looking:
        switch(record.getFeatureInfoID().getFeatureType()) {
          case CTOR:
            _enclosingFeatureDisplayName = _enclosingFeatureName.toString();
            break;
          case LOCAL:
            _enclosingFeatureDisplayName = _enclosingFeatureName.toString();
            break;
          case METHOD:
            // Replaces the stored name with the declared casing of the first method matching
            // case-insensitively; the labelled break leaves the switch at once.
            for(IMethodInfo methodInfo : intrinsicType.getTypeInfo().getMethods()) {
              if(_enclosingFeatureName.equalsIgnoreCase(methodInfo.getName()))
              {
                _enclosingFeatureDisplayName = methodInfo.getName();
                break looking;
              }
            }
            break;
          case PROPERTY:
            // The same case-insensitive lookup as for methods, over the type's properties.
            for(IPropertyInfo propertyInfo : intrinsicType.getTypeInfo().getProperties()) {
              if(_enclosingFeatureName.equalsIgnoreCase(propertyInfo.getName()))
              {
                _enclosingFeatureDisplayName = propertyInfo.getName();
                break looking;
              }
            }
            break;
          case TYPEREF:
            _enclosingFeatureDisplayName = _enclosingFeatureName.toString();
            break;
        }
      }
    }

    public CaseInsensitiveCharSequence getEnclosingFeatureName()
    {
      return _enclosingFeatureName;
    }

    public String createDisplayName()
    {
      return _enclosingFeatureDisplayName;
    }

    protected boolean select()
    {
      //Don't navigate.
      return false;
    }

    protected void localReplaceAllBegin()
    {
      throw new IllegalStateException("Not supported");
    }

    protected void localReplaceAllEnd()
    {
      throw new IllegalStateException("Not supported");
    }

    protected void localReplace(String strReplaceString) throws ScmAdapterException
    {
      throw new IllegalStateException("Not supported");
    }

  }

  public static class FindUsagesSourceInfoNode extends SourceInfoNode
  {
    private final IFeatureInfoRecord _record;
    private final String _pathName;
    private final String _displayName;

    public FindUsagesSourceInfoNode(IFeatureInfoRecord record)
    {
      // The feature name becomes the base node text, and the location is filled before
      // getDefaultInfoString, which reads it.
      super(record.getFeatureInfoID().getFeatureName().toString(), null);
      _record = record;

      _location = new SearchLocation();
      _location._iOffset = record.getOffsetOfRecord();
      _location._iLength = record.getLengthOfRecord();
      _location._iLine = record.getLineNumber();
      _location._iColumn = record.getColumnNumber();

      String typeName = _record.getQualifyingEnclosingFeatureInfoID().getFeatureName().toString();
      IType intrinsicType = TypeSystem.getByFullName(typeName);
      String source = null;
      int offsetFromRecord = _record.getOffsetOfRecord();
      int recordLength = _record.getLengthOfRecord();
      // For PCF types the code, offset and length are translated into the node's code value. Gosu
      // resources supply source only when they have exactly one source root; otherwise the default
      // string is used.
      if(intrinsicType instanceof IPCFType)
      {
        IPCFIndexableFeature node = ((IPCFType) intrinsicType).getNodeForFIR(_record.getEnclosingFeatureInfoID());
        source = node.getCodeValue(node.getPCFNode());
        offsetFromRecord = node.translateOffset(offsetFromRecord);
        recordLength = node.translateLength(recordLength);
      }
      else if(intrinsicType instanceof IGosuResource)
      {
        IGosuResource gosuResource = (IGosuResource) intrinsicType;
        List<? extends ISourceRoot> sources = gosuResource.getSourceRoots();
        if(sources.size() == 1)
        {
          source = sources.get(0).getSource();
        }
      }
      if(source != null)
      {
        // lastIndexOf returns -1 when no newline precedes the offset, giving start 0. Example:
        // source "ab\ncde\nf" with offset 4 gives start 3 and end 6, so the line is "cde".
        int start = source.lastIndexOf('\n', offsetFromRecord) + 1;
        int end = source.indexOf('\n', offsetFromRecord);
        if(end == -1)
        {
          end = source.length();
        }
        // When the offset sits on a newline, the previous newline is that character and end lands
        // before start. Example: offset 2 in "ab\ncde\nf" gives start 3 and end 2, so end becomes
        // 3 and the line is empty.
        if(end < start)
        {
          end = start;
        }
        _pathName = source.substring(start, end);
        // A usage that runs past the end of its line is shown without highlighting, so
        // highlightString never reads past the extracted line.
        if(offsetFromRecord + recordLength > end)
        {
          _displayName = _pathName;
        }
        else
        {
          _displayName = highlightString(_pathName, offsetFromRecord - start, recordLength);
        }
      }
      else
      {
        _pathName = getDefaultInfoString();
        _displayName = _pathName;
      }
    }

    public String getPathName()
    {
      return _pathName;
    }

    public String createDisplayName()
    {
      return _displayName;
    }

    /**
     * start is relative to the extracted line. Example: original "cde", start 1 and length 1 give
     * "<html>c<b>d</b>e</html>"; each piece is HTML-escaped.
     */
    private String highlightString(String original, int start, int length)
    {
      if(length == 0)
      {
        length = 0;
      }
      int end = start + length;
      StringBuffer highlighted = new StringBuffer();
      highlighted.append("<html>")
        .append(HTMLRenderUtil.escape(original.substring(0, start)))
        .append("<b>")
        .append(HTMLRenderUtil.escape(original.substring(start, end)))
        .append("</b>")
        .append(HTMLRenderUtil.escape(original.substring(end)))
        .append("</html>");
      return highlighted.toString();
    }

    private String getDefaultInfoString() {
      StringBuilder strBuilder = new StringBuilder();
      strBuilder.append( "(" )
                .append( _location._iLine )
                .append( ", " )
                .append( _location._iColumn )
                .append( ") " );
      IFeatureInfoId qualifyingEnclosingFeatureInfoID = _record.getQualifyingEnclosingFeatureInfoID();
      strBuilder.append(qualifyingEnclosingFeatureInfoID.getFeatureName());
      if(!qualifyingEnclosingFeatureInfoID.equals(_record.getEnclosingFeatureInfoID())) {
        strBuilder.append('.').append(_record.getEnclosingFeatureInfoID().getFeatureName());
      }
      return strBuilder.toString();
    }

    protected boolean select()
    {
      // Leaf results open the record's location in an editor and report that navigation happened,
      // unlike the grouping nodes.
      TypeInfoDatabaseStudioUtil.openInEditorAndGoto(_record, true);
      return true;
    }


    protected void localReplaceAllBegin()
    {
      throw new IllegalStateException("Not supported");
    }

    protected void localReplaceAllEnd()
    {
      throw new IllegalStateException("Not supported");
    }

    protected void localReplace(String strReplaceString) throws ScmAdapterException
    {
      throw new IllegalStateException("Not supported");
    }
  }

  /**
   * Orders records by lower-cased qualifying enclosing name, then by line, then by column, which
   * is the order the tree grouping in find expects.
   */
  private static class FindUsagesComparator implements Comparator<IFeatureInfoRecord>
  {
    public int compare(IFeatureInfoRecord record1, IFeatureInfoRecord record2)
    {
      int result = record1.getQualifyingEnclosingFeatureInfoID().getFeatureName().toLowerCase().compareTo(record2.getQualifyingEnclosingFeatureInfoID().getFeatureName().toLowerCase());
      if(result != 0)
      {
        return result;
      }
      if(record1.getLineNumber() != record2.getLineNumber())
      {
        return record1.getLineNumber() - record2.getLineNumber();
      }
      else
      {
        return record1.getColumnNumber() - record2.getColumnNumber();
      }
    }
  }
}
