/*
 * Models one test class as a Swing tree node. Its children are per-method results built from a
 * JUnit suite, and the tree can show every method or only those that have not passed. It keeps the
 * full list and a filtered copy; updateStatus prunes passed methods from the copy. The tree
 * accessors read whichever list is active. setFiltered only swaps the active list, so
 * updateTreeModel must follow it to tell the model which rows were removed or reinserted. Output
 * text, color and reruns are delegated to the parent suite, the shell and controllers.
 */
package com.elnovio.studio.junit.ui;

import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.junit.AbstractTestResultNode;
import com.elnovio.studio.junit.ITestResultNode;
import com.elnovio.studio.project.TestInstanceProperties;
import com.elnovio.studio.shell.enhancement.GosuTestClassController;
import com.elnovio.studio.shell.firetest.GosuFireTestClassController;

import gw.api.scm.ScmAdapterException;
import gw.lang.reflect.TypeSystem;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.apache.commons.collections.iterators.IteratorEnumeration;

public class TestClassResult extends AbstractTestResultNode
{
  /**
   * -1 means no output recorded yet; maybeSetOutputStartIndex only ever accepts the first index
   * offered.
   */
  private int   _outputStartIndex = -1;
  private int _outputEndIndex;
  private TestSuiteResult     _parent;
  private String              _className;
  private String              _strDisplayName;
  private List<TestMethodResult> _methodResults; //points either to _methodResultsAll or _methodResultsFiltered
  private List<TestMethodResult> _methodResultsAll       = new ArrayList<TestMethodResult>();
  /**
   * Starts as a copy of every method and only loses passed entries, so it stays an ordered
   * subsequence of _methodResultsAll, which updateTreeModel relies on.
   */
  private List<TestMethodResult> _methodResultsFiltered  = new ArrayList<TestMethodResult>();
  private Color _color;

  public TestClassResult( TestInstanceProperties properties, TestSuiteResult parent, TestSuite suite )
  {
    super( properties );
    _parent = parent;
    _className = suite.getName();
    // Every entry of the suite must be a TestCase, or the cast throws ClassCastException.
    for( int i = 0; i < suite.testCount(); i ++ )
    {
      TestCase testCase = (TestCase)suite.testAt( i );
      _methodResultsAll.add( new TestMethodResult(properties, this, testCase ) );
    }
    _methodResults = _methodResultsAll;
    _methodResultsFiltered.addAll( _methodResultsAll );
    buildDisplayName();
  }

  @Override
  public void updateStatus(ITestResultNode testResult, DefaultTreeModel model) {
    // An index loop is used because entries are removed in place; the i-- below re-checks the slot
    // that shifted down, e.g. for [passed, b], removing index 0 sets i to -1 so b at 0 is checked
    // next.
    for( int i = 0; i < _methodResultsFiltered.size(); i++){
        if(_methodResultsFiltered.get(i).getStatus() == TestStatusEnum.PASSED){
          TestMethodResult methodResult = _methodResultsFiltered.get(i);
          _methodResultsFiltered.remove( i );
          //remove passed tests from a tree
           if(isFiltered()){
             model.nodesWereRemoved(this, new int[]{i}, new Object[]{methodResult});
           }
           i--;
        }
    }
    super.updateStatus( testResult, model );
  }
  
  public boolean isFiltered()
  {
    return _methodResults == _methodResultsFiltered;
  }

  public void setFiltered( boolean bFiltered )
  {
      if (bFiltered)
      {
          _methodResults = _methodResultsFiltered;
      }
      else
      {
          _methodResults = _methodResultsAll;
      }
  }
  
  public String toString()
  {
    return getClassName();
  }

  public TreePath getTreePath()
  {
    return new TreePath( new Object[] { getParent(), this } );
  }

  private void buildDisplayName()
  {
    // For "a.b.Foo" the index is 3, so the gray suffix reads " (a.b)"; a name with no dot gets no
    // suffix.
    int index = _className.lastIndexOf( '.' );
    _strDisplayName = "<html>" + TypeSystem.getUnqualifiedClassName( _className ) +
                      (index == -1 ? "" : "<font color=gray> (" +
                                          _className.substring( 0, index  ) +
                                          ")</font>" ) +
                      "</html>";
  }

  public TestMethodResult getChildAt( int childIndex )
  {
    return _methodResults.get( childIndex );
  }

  /**
   * This, getChildCountAll and getIndexInAll ignore the filter and always address the full list.
   */
  public TestMethodResult getChildAtAll( int childIndex )
  {
    return _methodResultsAll.get( childIndex );
  }

  public TestSuiteResult getParent()
  {
    return _parent;
  }

  public TestSuiteResult getRoot()
  {
    return _parent;
  }

  public void openInEditor()
  {
    IShell.GET.instance().editResource( (Class)null, getClassName() );
  }

  public int getChildCount()
  {
    return _methodResults.size();
  }

  public int getChildCountAll()
  {
    return _methodResultsAll.size();
  }

  public int getIndex( TreeNode node )
  {
    // Returns -1 for a node outside the active list, such as a passed method while filtered.
    return _methodResults.indexOf(node);
  }

    public int getIndexInAll( TreeNode node )
    {
    return _methodResultsAll.indexOf(node);
  }

  public boolean getAllowsChildren()
  {
    return true;
  }

  public boolean isLeaf()
  {
    // Always a branch, so a class with no methods still shows as an expandable node.
    return false;
  }

  public Enumeration children()
  {
    return new IteratorEnumeration( _methodResults.iterator() );
  }

  public String getDisplayName()
  {
    return _strDisplayName;
  }

  public String getTabDisplayName()
  {
    return TypeSystem.getUnqualifiedClassName( _className );
  }

  public String getClassName()
  {
    return _className;
  }

  public List<TestMethodResult> getDisplayMethodResults() {
      return _methodResults;
  }

  public List<TestMethodResult> getAllMethodResults() {
      return _methodResultsAll;
  }
  
  public void maybeSetOutputStartIndex( int index )
  {
    if ( _outputStartIndex == -1 )
    {
      _outputStartIndex = index;
    }
  }

  public int getOutputStartIndex()
  {
    return _outputStartIndex;
  }

  public int getOutputEndIndex()
  {
    return _outputEndIndex;
  }

  public StringBuffer getOutput()
  {
    // Output lives in one buffer on the suite root; the start and end indexes are offsets into it.
    return getRoot().getOutput();
  }

  void setOutputEndIndex( int outputEndIndex )
  {
    _outputEndIndex = outputEndIndex;
  }

  public int getDuration()
  {
    int iDuration = 0;
    // Sums only the active list, so the filtered view reports the time of the remaining methods.
    for ( TestMethodResult m : _methodResults )
    {
      iDuration += m.getDuration();
    }
    return iDuration;
  }

  public Color getColor()
  {
    // Computed once and cached; a missing shell, an ScmAdapterException or a null state color all
    // fall back to the superclass color, which is then cached too.
    if ( _color == null )
    {
      try
      {
        if( IShell.GET.instance() != null)
        {
          GosuTestClassController controller = null;
          // FIRE instances ask the fire-test controller for the class's source-control state, all
          // others the regular controller.
          if (getProperties().getInstanceType() == TestInstanceProperties.TestInstanceTypes.FIRE )
          {
              controller = GosuFireTestClassController.instance();
          }
          else
          {
            controller = GosuTestClassController.instance();
          }
          _color = IShell.GET.instance().getScmStateColor( controller.getScmState( getClassName(), null ) );
        }
      }
      catch( ScmAdapterException e )
      {
        _color = null;
      }
      if( _color == null )
      {
        _color = super.getColor();
      }
    }
    return _color;
  }

  public TestSuiteResult getTestSuiteResult( boolean isDebugging, boolean isSmokeTest )
  {
    // Reruns the whole class (null method list) with options from the parent's module root and
    // this node's properties.
    return JUnitRemoteRunner.getSuiteResult(getProperties(), new TestCommandOptions( _parent.getTestCommand().getModuleRoot(), isDebugging, getProperties() ), getClassName(), null );
  }

  /**
   * Partial update of a tree model. Detects the exact places that differ by traversing
   * _methodResultsAll and _methodResultsFiltered simultaneously.
   * @param model a tree model
   */
  public void updateTreeModel(DefaultTreeModel model)
  {
    //[0,2,4,5,8] - all
    //[0,4,8] - filtered
    List<Integer> indices = new ArrayList<Integer>();
    List<Object> nodes = new ArrayList<Object>();
    // Two-pointer walk that collects positions in the full list missing from the filtered one. For
    // all [0,2,4,5,8] and filtered [0,4,8], positions 1 and 3 are collected. Entries are compared
    // by reference.
    for(int i = 0, j = 0; i < _methodResultsAll.size(); i++){
      // Once j passes the end of the filtered list, every remaining entry counts as missing.
      if(j >= _methodResultsFiltered.size() || _methodResultsAll.get(i) != _methodResultsFiltered.get(j)){
        indices.add(i);
        nodes.add(_methodResultsAll.get(i));
      }
      else {
        j++;
      }
    }
    int[] indicesArr = new int[indices.size()];
    for(int i = 0; i < indices.size(); i++){
      indicesArr[i] = indices.get(i);
    }
    // In filtered mode the missing rows are reported removed; otherwise they are reported inserted
    // at their positions in the full list.
    if(isFiltered()){
      model.nodesWereRemoved( this, indicesArr, nodes.toArray() );
    }
    else {
      model.nodesWereInserted( this, indicesArr );
    }
  }

}
