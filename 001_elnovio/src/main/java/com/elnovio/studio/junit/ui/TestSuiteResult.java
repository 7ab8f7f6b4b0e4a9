package com.elnovio.studio.junit.ui;

import com.elnovio.studio.junit.AbstractTestResultNode;
import com.elnovio.studio.junit.ITestResultNode;
import com.elnovio.studio.junit.ITestRunnerCallback;
import com.elnovio.studio.junit.execution.FireTestJUnitTestRunnerProxy;
import com.elnovio.studio.junit.execution.IJUnitTestRunnerProxy;
import com.elnovio.studio.junit.execution.JUnitTestRunnerProxy;
import com.elnovio.studio.project.TestInstanceProperties;
import com.elnovio.testharness.TestInitializationFailureTest;

import gw.testharness.TestBase;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import junit.framework.Test;
import junit.framework.TestSuite;

import org.apache.commons.collections.iterators.IteratorEnumeration;
import org.apache.commons.lang.StringUtils;
import org.mortbay.util.StringBufferWriter;

public class TestSuiteResult extends AbstractTestResultNode {
  private StringBuffer _output = new StringBuffer();
  private String _suiteName;
  private List<ITestModelListener> _listeners = new ArrayList<>();
  private List<TestClassResult> _classResults;
  private List<TestClassResult> _classResultsAll = new ArrayList<>();
  private List<TestClassResult> _classResultsFiltered = new ArrayList<>();
  private TestCommand _testCommand;
  private TestRunnerCallback _callback;
  private int _serverHttpPort;
  private IJUnitTestRunnerProxy _runner;
  private int _iProgessIndex;
  private long _lastUpdateTime;

  public TestSuiteResult(TestInstanceProperties properties, TestCommand testCommand) {
    // The fire-test flag alone decides which runner proxy is created.
    this(properties, testCommand.isFireTest() ? new FireTestJUnitTestRunnerProxy(testCommand.isFireTest()) : new JUnitTestRunnerProxy(), testCommand);
  }

  public TestSuiteResult(TestInstanceProperties properties, IJUnitTestRunnerProxy runner, TestCommand testCommand) {
    super(properties);
    _runner = runner;

    // Don't check assertions when building the client-side model
    TestBase.setShouldCheckAssertions(false);
    try {
      // Assertion checking stays off only while the suite is built. The finally block turns it
      // back on even if building throws.
      TestSuite suite = testCommand.buildTestSuite(false);
      _testCommand = testCommand;
      _suiteName = suite.getName();

      for (int i = 0; i < suite.testCount(); i++) {
        Test test = suite.testAt(i);
        // A suite may contain TestSuites or TestCases
        // We need to add the TestCases in a TestSuite so we keep track of
        // what the tests look like hierarchically
        if (test instanceof TestInitializationFailureTest) {
          TestInitializationFailureTest failTest = (TestInitializationFailureTest) test;
          // A failure test is wrapped in its own suite named package.class, so it still appears as
          // a class node alongside the real suites.
          TestSuite failSuite = new TestSuite(failTest.getPackageName() + "." + failTest.getClassName());
          failSuite.addTest(failTest);
          _classResultsAll.add(new TestClassResult(properties, this, failSuite));
        } else {
          // Every entry that is not an initialization failure is cast to TestSuite, so the built
          // suite must hold only suites or failure tests at the top level.
          _classResultsAll.add(new TestClassResult(properties, this, (TestSuite)suite.testAt(i)));
        }
      }
      // right now, filtered and unfiltered are the same. The filtering toggle will set _classResults to filtered
      // results if turned on, else it'll stay unfiltered
      _classResults = _classResultsAll;
      // We want the filtered list as a separate list, not as a subset of the full list, since we need performance when
      // doing operations on the filtered list. We use the filtered list during runs, and removing / adding from a list
      // that's all test results is very expensive
      _classResultsFiltered.addAll(_classResultsAll);

      // The callback constructor reads _classResults, so it must be created only after the lists
      // above are filled.
      _callback = new TestRunnerCallback();
    }
    finally {
      TestBase.setShouldCheckAssertions(true);
    }
  }

  public boolean isNodeVisible() {
    return !(_testCommand instanceof RunTestCommand);
  }

  public IJUnitTestRunnerProxy getRunner() {
    return _runner;
  }

  public ITestRunnerCallback getCallback() {
    return _callback;
  }

  @Override
  public void updateStatus(ITestResultNode testResult, DefaultTreeModel model) {
    // Remove passing tests from last filtered list
    if (!StringUtils.isEmpty(getSuiteName())) {
      // Only PASSED class results leave the filtered list. They are never re-added there, which
      // keeps it a subsequence of the full list. Each index i is a filtered-list position, so the
      // tree is told about the removal only while the filtered list is the one on display.
      for (int i = 0; i < _classResultsFiltered.size(); i++) {
        if (_classResultsFiltered.get(i).getStatus() == TestStatusEnum.PASSED) {
          TestClassResult classResult = _classResultsFiltered.get(i);
          _classResultsFiltered.remove(i);
          if (isFiltered()) {
            model.nodesWereRemoved(this, new int[]{i}, new Object[]{classResult});
          }
          // We removed a node and subsequent entries in the list have shifted down
          i--;
        }
      }
    }
    super.updateStatus(testResult, model);
  }

  public boolean isFiltered() {
    // Reference comparison: "filtered" means _classResults currently points at the filtered list
    // object itself, not an equal copy.
    return _classResults == _classResultsFiltered;
  }

  public void setFiltered(boolean bFiltered) {
    // We set _classResults to the appropriate list:
    // _classResultsAll or _classResultsFiltered. The quick operations like getChildAt() operate on _classResults
    // which is why we toggle which list that points to, and the expensive operations like filtering and adding run
    // results happen on _classResultsAll and _classResultsFiltered
    if (bFiltered) {
      _classResults = _classResultsFiltered;
    }
    else {
      _classResults = _classResultsAll;
    }
    // Need to propagate the filtered flag to the sub-tree so the UI knows what to do with the current run results
    for (TestClassResult r : _classResultsAll) {
      r.setFiltered(bFiltered);
    }
  }

  @Override
  public String toString() {
    return getSuiteName();
  }

  @Override
  public TestClassResult getChildAt(int childIndex) {
    return _classResults.get(childIndex);
  }

  public TestClassResult getChildAtAll(int childIndex) {
    return _classResultsAll.get(childIndex);
  }

  @Override
  public int getChildCount() {
    return _classResults.size();
  }

  public int getChildCountAll() {
    return _classResultsAll.size();
  }

  @Override
  public AbstractTestResultNode getParent() {
    return null;
  }

  @Override
  public TestSuiteResult getRoot() {
    return this;
  }

  @Override
  public void openInEditor() {
  }

  @Override
  public int getIndex(TreeNode node) {
    return _classResults.indexOf(node);
  }

  public int getIndexAll(TreeNode node) {
    return _classResultsAll.indexOf(node);
  }

  @Override
  public boolean getAllowsChildren() {
    return true;
  }

  @Override
  public boolean isLeaf() {
    return false;
  }

  @Override
  public Enumeration children() {
    return new IteratorEnumeration(_classResults.iterator());
  }

  @Override
  public String getDisplayName() {
    return getSuiteName();
  }

  @Override
  public String getTabDisplayName() {
    return getDisplayName();
  }

  @Override
  public int getOutputStartIndex() {
    // The suite node owns the whole output buffer, from 0 to its current length.
    return 0;
  }

  @Override
  public int getOutputEndIndex() {
    return _output.length();
  }

  public List<TestClassResult> getDisplayClassResults() {
    // This returns either filtered or full list, depending on if filtering is on or off
    return _classResults;
  }

  public List<TestClassResult> getAllClassResults() {
    return _classResultsAll;
  }

  public void addListener(ITestModelListener listener) {
    _listeners.add(listener);
  }

  public void removeListener(ITestModelListener listener) {
    _listeners.remove(listener);
  }

  public String getSuiteName() {
    return _suiteName;
  }

  public int getServerHttpPort() {
    return _serverHttpPort;
  }

  public Thread start() {
    return _runner.runTests(this);
  }

  public void stop() {
    if (_runner != null) {
      _runner.terminate();
    }
  }

  public boolean isRunning() {
    return _runner != null && _runner.isRunning();
  }

  TestMethodResult findResult(String typeName, String methodName) {
    TestMethodResult retValue = null;
    // This searches the displayed list, so with filtering on, classes already removed as passed
    // are not found. It stops at the first class whose name matches, even if that class lacks the
    // method, and returns null when nothing matches.
    for (TestClassResult classResult : _classResults) {
      if (typeName.equals(classResult.getClassName())) {
        //TODO: If test fixtures eventually have UI, need to look into this
        for (TestMethodResult testMethodResult : classResult.getAllMethodResults()) {
          if (methodName.equals(testMethodResult.getMethodName())) {
            retValue = testMethodResult;
            break;
          }
        }
        break;
      }
    }
    return retValue;
  }

  TestClassResult findClassResult(String typeName) {
    for (TestClassResult classResult : _classResults) {
      if (typeName.equals(classResult.getClassName())) {
        return classResult;
      }
    }
    return null;
  }

  @Override
  public StringBuffer getOutput() {
    return _output;
  }

  private void fireTestMethodChangedEvent(TestMethodResult method) {
    for (ITestModelListener listener : _listeners) {
      listener.modelChanged(method);
    }
  }

  private void fireTestFinishedEvent() {
    for (ITestModelListener listener : _listeners) {
      listener.testsFinished();
    }
  }

  private void fireHarnessExceptionEvent(Throwable exception) {
    for (ITestModelListener listener : _listeners) {
      listener.harnessException(exception);
    }
  }

  private void fireHttpServerStartedEvent() {
    for (ITestModelListener listener : _listeners) {
      listener.remoteHttpServerStarted();
    }
  }

  public int getTestCount() {
    int iCount = 0;
    // Counts and durations cover only the displayed list, so they shrink as passing classes are
    // filtered out.
    for (TestClassResult classResult : _classResults) {
      iCount += classResult.getChildCount();
    }
    return iCount;
  }

  public int getDuration() {
    int iDuration = 0;
    for (TestClassResult classResult : _classResults) {
      iDuration += classResult.getDuration();
    }
    return iDuration;
  }

  @Override
  public TestSuiteResult getTestSuiteResult(boolean isDebugging, boolean runInBrowser) {
    // Only the classes currently displayed are rerun, so with filtering on, classes already
    // removed as passed are left out.
    String[] classNames = new String[_classResults.size()];
    for (int i = 0; i < _classResults.size(); i++) {
      TestClassResult testClassResult = _classResults.get(i);
      classNames[i] = testClassResult.getClassName();
    }
    return JUnitRemoteRunner.getSuiteResult(getProperties(),
        new TestCommandOptions(_testCommand.getModuleRoot(), isDebugging, getProperties()), classNames);
  }

  public TestCommand getTestCommand() {
    return _testCommand;
  }

  public TreePath getTreePath() {
    return new TreePath(this);
  }

  public int getProgressIndex() {

    maybeUpdateIndex();

    return _iProgessIndex;
  }

  private class TestRunnerCallback implements ITestRunnerCallback {
    private TestMethodResult _currentMethod = null;
    private boolean _debug = false;

    public TestRunnerCallback() {
      // This callback is for recording tracker->server notifications from JUnitRemoteRunner

      // Default to the first method if there is one, that may get overwritten via start methods
      if (_classResults.size() > 0 && _classResults.get(0).getAllMethodResults().size() > 0) {
        // Output printed before any testStarted call is attributed to the first method of the
        // first class.
        _currentMethod = _classResults.get(0).getAllMethodResults().get(0);
        // In case the current method never starts, we always want to start at the beginning
        _currentMethod.maybeOutputStartIndex(0);
      }
    }

    @Override
    public void remoteServerStarted(int port) {
      // Just notify the proxy
      _runner.remoteServerStarted(port);
    }

    @Override
    public void testStarted(String typeName, String testName, long memory) {
      // The result is dereferenced without a null check, so the runner must report only classes
      // and methods present in the displayed list.
      TestMethodResult testMethodResult = findResult(typeName, testName);
      testMethodResult.setStartMemory(memory);
      // In case the test method doesn't output anything, we always want to define the destination
      // output start/end indices to something
      testMethodResult.maybeOutputStartIndex(_output.length());
      testMethodResult.setOutputEndIndex(_output.length());
      testMethodResult.setStatus(TestStatusEnum.STARTED);
      _currentMethod = testMethodResult;
      if (_debug) {
        System.out.println("++++ start method " + typeName + "." + testName + "++++");
      }
      fireTestMethodChangedEvent(testMethodResult);
    }

    @Override
    public void testFinished(String typeName, String testName, int duration, long memory,
                             TestStatusEnum status) {
      TestMethodResult testMethodResult = findResult(typeName, testName);
      testMethodResult.setEndMemory(memory);
      testMethodResult.setDuration(duration);
      testMethodResult.setStatus(status);
      testMethodResult.setOutputEndIndex(_output.length());
      if (_debug) {
        System.out.println("++++ end method " + typeName + "." + testName + "++++");
      }
      fireTestMethodChangedEvent(testMethodResult);
    }

    @Override
    public void testsFinished() {
      // With keep-server-running set, the runner stays alive and listeners receive no finished
      // event, so stop() and isRunning() still see it.
      if (!getProperties().isKeepServerRunning()) {
        if (_runner != null) {
          _runner.terminate();
          // Clearing the runner makes isRunning() false, which also freezes the progress index.
          _runner = null;
        }
        fireTestFinishedEvent();
      }
    }

    @Override
    public void setServerPort(int serverHttpPort) {
      _serverHttpPort = serverHttpPort;
      fireHttpServerStartedEvent();
    }

    @Override
    public void print(String data) {
      _output.append(data);
      // This method won't have ended until the next one so keep it updated, otherwise it will always only have one char
      // of output
      _currentMethod.setOutputEndIndex(_output.length());
      if (_debug) {
        System.out.println("++++++ " + _currentMethod.getParent().getClassName() + "," + _currentMethod.getMethodName() + "(" + _currentMethod.getOutputStartIndex() + "," + _currentMethod.getOutputEndIndex() + ") ++++++");
        System.out.print(data);
      }
      fireTestMethodChangedEvent(_currentMethod);
    }

    @Override
    public void harnessException(Throwable ex) {
      fireHarnessExceptionEvent(ex);
    }

    @Override
    public void testInitializationFailure(String name, Throwable throwable, long memory) {
      TestClassResult testClassResult = findClassResult(name);
      // A failure for a class not in the displayed list is reported as a harness exception
      // instead.
      if (testClassResult == null) {
        harnessException(throwable);
      }
      else {
        for (TestMethodResult testMethodResult : testClassResult.getAllMethodResults()) {
          TestMethodResult result = testMethodResult;
          result.maybeOutputStartIndex(_output.length());
          result.setStartMemory(memory);
          // The stack trace is appended once per method, so each method's output range covers its
          // own copy of the trace.
          throwable.printStackTrace(new PrintWriter(new StringBufferWriter(_output)));
          result.setDuration(0);
          result.setEndMemory(memory);
          result.setStatus(TestStatusEnum.ERROR);
          result.setOutputEndIndex(_output.length());
          fireTestMethodChangedEvent(result);
        }
      }

    }
  }

  private void maybeUpdateIndex() {
    if(isRunning()) {
      // The index advances at most once per 75 ms, and only when getProgressIndex() is polled
      // while tests run. A poll 80 ms after the last update bumps it by one; a poll 50 ms after
      // does nothing.
      if ((System.currentTimeMillis() > _lastUpdateTime+75))
      {
        _lastUpdateTime = System.currentTimeMillis();
        _iProgessIndex++;
      }
    }
  }

  public void updateTreeModel(DefaultTreeModel model) {
    // Walk the full list alongside the filtered list; nodes still in the filtered list are updated recursively,
    // the rest are collected so they can be removed or inserted depending on whether filtering is on
    List<Integer> indices = new ArrayList<>();
    List<Object> nodes = new ArrayList<>();

    int j = 0;
    for (int i = 0; i < _classResultsAll.size(); i++) {
      // j may reach the end of the filtered list before i reaches the end of the full list
      if (j < _classResultsFiltered.size() && _classResultsAll.get(i) == _classResultsFiltered.get(j)) {
        // If the node is still in the filtered list, then recurse on it, and deeper nodes
        // will handle their own updates
        _classResultsAll.get(i).updateTreeModel(model);
        j++;
      }
      else {
        // the node is in the unfiltered list, but it doesnt exist in the filtered list
        indices.add(i);
        nodes.add(_classResultsAll.get(i));
      }
    }

    int[] indicesArr = new int[indices.size()];
    for (int i = 0; i < indices.size(); ++i) {
      indicesArr[i] = indices.get(i);
    }
    // the only changes in the unfiltered list is items not existing in the filtered list, so either remove them or add them
    // depending on if filtering is turned on or not. If they want to see the filtered results, then anything not
    // passing the filter should disappear, otherwise they should see all tests
    if (isFiltered()) {
      // With filtering on, the removed nodes are passed along with their indices because the model
      // cannot look them up again once they are gone from the displayed list.
      model.nodesWereRemoved(this, indicesArr, nodes.toArray());
    }
    else {
      // Indices are positions in the full list. With filtering off, the full list is what the tree
      // shows, so the missing entries are reported back at their full-list positions.
      model.nodesWereInserted(this, indicesArr);
    }
  }
}
