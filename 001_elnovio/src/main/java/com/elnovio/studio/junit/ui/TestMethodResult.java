/*
 * A leaf tree node for one test method under a test class node. It records status, duration,
 * memory readings and the slice of the shared run output the method wrote. The first start index
 * set here also seeds the parent class, and each end index overwrites the parent's. So a class's
 * output range runs from its first method's start to the latest method end. Rerunning builds a
 * request for this single method through the remote runner.
 */
package com.elnovio.studio.junit.ui;

import com.elnovio.studio.junit.AbstractTestResultNode;
import com.elnovio.studio.project.TestInstanceProperties;
import com.elnovio.studio.typeinfo.TypeInfoDatabaseStudioUtil;
import com.elnovio.testharness.TestInitializationFailureTest;

import gw.lang.tidb.IFeatureInfoRecord;
import gw.lang.tidb.TypeInfoDatabaseInit;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import junit.framework.TestCase;

public class TestMethodResult extends AbstractTestResultNode
{
  private int               _outputStartIndex = -1;
  private int _outputEndIndex;
  private TestClassResult _parent;
  /**
   * Both memory readings stay -1 until the package-private setters are called.
   */
  private long              _startMemory = -1;
  private long              _endMemory = -1;
  private int               _duration;
  private String            _methodName;

  public TestMethodResult( TestInstanceProperties properties, TestClassResult testClassResult, TestCase testCase )
  {
    super( properties );
    _parent = testClassResult;
    _methodName = testCase.getName();
    // A TestInitializationFailureTest case starts in ERROR status instead of the default.
    if( (Object)testCase instanceof  TestInitializationFailureTest) {
      setStatus( TestStatusEnum.ERROR );
    }
  }

  public TreeNode getChildAt( int childIndex )
  {
    // A leaf has no children, so every index is out of range.
    throw new IndexOutOfBoundsException();
  }

  public int getChildCount()
  {
    return 0;
  }

  public TestClassResult getParent()
  {
    return _parent;
  }

  public TestSuiteResult getRoot()
  {
    return _parent.getRoot();
  }

  public String toString()
  {
    return getMethodName();
  }

  public TreePath getTreePath()
  {
    // Suite, then class, then method, extending the two-element path of TestClassResult.
    return new TreePath( new Object[] { getParent().getParent(), getParent(), this } );
  }

  public void openInEditor()
  {
    // The declaration is looked up by class name and the method name with "()" appended; if none
    // is found, nothing opens.
    IFeatureInfoRecord featureInfoRecord = TypeInfoDatabaseInit.getFeatureInfoRecordFinder().findDeclaration( getParent().getClassName(), getMethodName() + "()" );
    if( featureInfoRecord != null )
    {
      TypeInfoDatabaseStudioUtil.openInEditorAndGoto( featureInfoRecord, false );
    }
  }

  public int getIndex( TreeNode node )
  {
    return -1;
  }

  public boolean getAllowsChildren()
  {
    return false;
  }

  public boolean isLeaf()
  {
    return true;
  }

  public Enumeration children()
  {
    return DefaultMutableTreeNode.EMPTY_ENUMERATION;
  }

  public String getDisplayName()
  {
    return getMethodName();
  }

  public String getTabDisplayName()
  {
    return getDisplayName();
  }

  public String getMethodName()
  {
  return _methodName;
  }

  public long getStartMemory()
  {
  return _startMemory;
  }

  void setStartMemory( long startMemory )
  {
  _startMemory = startMemory;
  }

  public long getEndMemory()
  {
  return _endMemory;
  }

  void setEndMemory( long endMemory )
  {
  _endMemory = endMemory;
  }

  public int getDuration()
  {
  return _duration;
  }

  public void setDuration( int duration )
  {
  _duration = duration;
  }

  public void maybeOutputStartIndex( int index )
  {
    // Only the first call is stored; the parent receives the same index but keeps it only if it
    // had none.
    if ( _outputStartIndex == -1 )
    {
      _outputStartIndex = index;
      _parent.maybeSetOutputStartIndex( index );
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
    return getRoot().getOutput();
  }

  void setOutputEndIndex( int outputEndIndex )
  {
    _outputEndIndex = outputEndIndex;
    // The parent's end index always follows the most recently set method end.
    _parent.setOutputEndIndex( outputEndIndex );
  }
  
  public TestSuiteResult getTestSuiteResult( boolean isDebugging, boolean isSmokeTest )
  {
    // A single-element method array limits the run to this method; the module root comes from the
    // suite's test command.
    return JUnitRemoteRunner.getSuiteResult(getProperties(), new TestCommandOptions( _parent.getParent().getTestCommand().getModuleRoot(), isDebugging, getProperties() ), _parent.getClassName(), new String[]{getMethodName()} );
  }


}
