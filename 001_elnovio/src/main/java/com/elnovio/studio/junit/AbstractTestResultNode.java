/*
 * Base class for nodes in a test-result tree; each node holds its test properties and a status
 * that starts as NOT_STARTED. updateStatus folds a child's status into this node and then hands
 * this node to its parent, so one call carries a change from a leaf up to the root. getIcon turns
 * the status into an image, and the in-progress image steps with the root's progress index.
 */
package com.elnovio.studio.junit;

import com.elnovio.studio.junit.ui.TestStatusEnum;
import com.elnovio.studio.project.TestInstanceProperties;
import com.elnovio.studio.project.TestRunnerProperties;
import com.elnovio.studio.util.StudioUtilities;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeModel;

public abstract class AbstractTestResultNode implements ITestResultNode {
  private TestInstanceProperties _properties;
  protected TestStatusEnum _status;

  protected AbstractTestResultNode(TestInstanceProperties properties) {
    _properties = properties;
    _status = TestStatusEnum.NOT_STARTED;
  }

  @Override
  public abstract AbstractTestResultNode getParent();

  @Override
  public TestStatusEnum getStatus() {
    return _status;
  }

  @Override
  public Color getColor() {
    return UIManager.getColor("textText");
  }

  public void setStatus(TestStatusEnum status) {
    _status = status;
  }

  @Override
  public TestInstanceProperties findOrCreateTestInstance(TestRunnerProperties properties) {
    // Default implementation here. Only composites use this functionality.
    return _properties;
  }

  @Override
  public String getModule() {
    return _properties.getModule();
  }

  public TestInstanceProperties getProperties() {
    return _properties;
  }

  /**
   * ERROR and PASSED are never overwritten here, but the call still passes on to the parent either
   * way.
   */
  public void updateStatus(ITestResultNode testResult, DefaultTreeModel model) {
    // Do not aggregate status if the error or passed status since these values are final.
    if (_status != TestStatusEnum.ERROR && _status != TestStatusEnum.PASSED) {
      switch (testResult.getStatus()) {
        case ERROR:
          _status = TestStatusEnum.ERROR;
          break;
        case PASSED:
          // Only the child at the last index can mark the node PASSED. Example: with three
          // children, a pass from index 2 sets PASSED, while passes from index 0 or 1 leave the
          // status as it was.
          if (getIndex(testResult) == getChildCount() - 1) {
            // This is the last child node completed to pass, set passed state
            _status = TestStatusEnum.PASSED;
          }
          break;
        case STARTED:
          _status = TestStatusEnum.STARTED;
          break;
        // A child that has not started leaves this node's status unchanged.
        case NOT_STARTED:
          break;
      }
    }
    AbstractTestResultNode parent = getParent();
    if (parent != null) {
      parent.updateStatus(this, model);
    }
  }

  public Icon getIcon() {
    switch (getStatus()) {
      case ERROR:
        return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/testError.png");
      case PASSED:
        return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/testPassed.png");
      case STARTED:
        // The started icon is taken from the in-progress icon sequence, indexed by the root's
        // progress counter.
        return TestInProgressIcon.instance().getNext(getRoot().getProgressIndex());
      case NOT_STARTED:
        return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/testNotRan.png");
      default:
        // Reached only for a status constant that is not listed above.
        throw new IllegalStateException("Unhandled test status: " + getStatus());
    }
  }

}
