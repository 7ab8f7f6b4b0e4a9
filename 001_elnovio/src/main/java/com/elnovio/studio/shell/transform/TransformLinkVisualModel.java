/*
 * Turns a transform's link data into grouped visual links between an input tree and an output
 * tree. Each data-model change reaches setData on the Swing event thread. refresh then reloads
 * both roots, links each group's source symbols, and symbols reaching them through earlier groups,
 * to the group's target. It merges links that share a node pair and notifies listeners.
 */
package com.elnovio.studio.shell.transform;

import com.google.gdata.util.common.base.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

class TransformLinkVisualModel
{
  private final Set<TransformLinkVisualModelListener> _listeners = new HashSet<TransformLinkVisualModelListener>();

  private final TransformTreeNode _inputRoot;
  private final TransformTreeNode _outputRoot;
  private TransformLinkData _data;
  private List<TransformLinkGroup> _links;
  private TransformLinkDataModel _dataModel;
  private TransformUsageMap _usageMap;

  public TransformLinkVisualModel(TransformLinkDataModel dataModel,
                                  TransformTreeNode inputRoot,
                                  TransformTreeNode outputRoot)
  {
    _usageMap = new TransformUsageMap();

    _inputRoot = inputRoot;
    _outputRoot = outputRoot;
    _dataModel = dataModel;

    // Events are replayed through invokeLater so setData, refresh and the listener callbacks run
    // on the Swing event thread whichever thread fires them.
    _dataModel.addDataModelListener(new TransformLinkDataModelListener() {
      public void dataModelChanged(final TransformLinkData data)
      {
        SwingUtilities.invokeLater(new Runnable() {
          public void run()
          {
            setData(data);
          }
        });
      }
    });
  }

  void setData(TransformLinkData data)
  {
    _data = data;

    refresh();
  }

  public void addVisualModelListener(TransformLinkVisualModelListener l)
  {
    _listeners.add(l);
  }

  public void removeVisualModelListener(TransformLinkVisualModelListener l)
  {
    _listeners.remove(l);
  }

  private void fireVisualModelChanged()
  {
    for (TransformLinkVisualModelListener l : _listeners)
    {
      l.visualModelChanged();
    }
  }

  /**
   * setData must have run first, since _data is read without a null check. The usage map is
   * replaced before any link is built, so every TransformLink.get call records into the map
   * getTransformUsageMap returns afterwards.
   */
  public void refresh()
  {
    _links = null;
    _usageMap = new TransformUsageMap();

    // Reload all the nodes
    _inputRoot.setChildren(_data.getInputs());
    _outputRoot.setChildren(_data.getOutputs());

    // Maps each processed target to the symbols its group reads; a group is added only after its
    // own links, so indirect links come from earlier groups.
    Map<TransformSymbol, Set<TransformSymbol>> expressionCache = new HashMap<TransformSymbol, Set<TransformSymbol>>();
    // Insertion-ordered, so groups keep the order in which their first link was found.
    LinkedHashMap<Pair<TransformTreeNode, TransformTreeNode>, TransformLinkGroup> links =
      new LinkedHashMap<Pair<TransformTreeNode, TransformTreeNode>, TransformLinkGroup>();

    for (TransformSymbolGroup group : _data.getLinks())
    {
      if (group.getTarget() == null)
      {
        continue;
      }

      for (TransformSymbol symbol : group.getSymbols())
      {
        // Check the symbol directly
        TransformLink link = TransformLink.get(group.isDirectAssignment(), group.hasParseExceptions(), symbol, group.getTarget(), _inputRoot, _outputRoot, group.getParseTree(), _usageMap);
        addLink(links, link);

        // Check all the symbols which indirectly map to the symbol
        for (TransformSymbol indirectSymbol : getIndirectSymbols(symbol, expressionCache, new HashSet<TransformSymbol>()))
        {
          link = TransformLink.get(false, group.hasParseExceptions(), indirectSymbol, group.getTarget(), _inputRoot, _outputRoot, group.getParseTree(), _usageMap);
          addLink(links, link);
        }
      }

      Set<TransformSymbol> set = expressionCache.get(group.getTarget());
      if (set == null)
      {
        set = new HashSet<TransformSymbol>();
        expressionCache.put(group.getTarget(), set);
      }
      set.addAll(group.getSymbols());
    }

    _links = new ArrayList<TransformLinkGroup>(links.values());

    fireVisualModelChanged();
  }

  /**
   * Null links from TransformLink.get are skipped; links with the same input and output nodes
   * share one TransformLinkGroup.
   */
  private void addLink(LinkedHashMap<Pair<TransformTreeNode, TransformTreeNode>, TransformLinkGroup> links, TransformLink link)
  {
    if (link != null)
    {
      Pair<TransformTreeNode, TransformTreeNode> pair = new Pair<TransformTreeNode, TransformTreeNode>(link.getInputNode(), link.getOutputNode());

      TransformLinkGroup tmp = links.get(pair);
      if (tmp == null)
      {
        tmp = new TransformLinkGroup(link.getInputNode(), link.getOutputNode());
        links.put(pair, tmp);
      }
      tmp.addLink(link);
    }
  }

  /**
   * Walks the cache depth first, returning each reachable symbol once; checkedSet records visited
   * symbols so a cycle such as A -> B -> A terminates.
   */
  private Set<TransformSymbol> getIndirectSymbols(TransformSymbol symbol, Map<TransformSymbol, Set<TransformSymbol>> expressionCache, Set<TransformSymbol> checkedSet)
  {
    Set<TransformSymbol> set = expressionCache.get(symbol);
    if (set == null)
    {
      return Collections.emptySet();
    }

    Set<TransformSymbol> ret = new HashSet<TransformSymbol>();
    for (TransformSymbol indirectSymbol : set)
    {
      if (checkedSet.contains(indirectSymbol))
      {
        continue;
      }

      ret.add(indirectSymbol);
      checkedSet.add(indirectSymbol);

      ret.addAll(getIndirectSymbols(indirectSymbol, expressionCache, checkedSet));
    }

    return ret;
  }

  /**
   * Gives an empty list, never null, until a refresh has completed.
   */
  public List<TransformLinkGroup> getLinks()
  {
    return _links == null
      ? Collections.<TransformLinkGroup>emptyList()
      : _links;
  }

  public TransformLinkDataModel getDataModel()
  {
    return _dataModel;
  }

  public TransformUsageMap getTransformUsageMap()
  {
    return _usageMap;
  }  
}
