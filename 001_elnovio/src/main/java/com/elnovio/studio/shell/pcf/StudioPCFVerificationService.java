/*
 * Verifies page configuration files through a shared verification context and keeps the resulting
 * errors and warnings per file for editors to query. A run must call startVerification first, then
 * verify for each file, then finishVerification. startVerification invalidates cached configs,
 * refreshes the type system and creates the context. finishVerification notifies editors,
 * refreshes collapsed PCF folders and destroys the context. Errors and warnings live in two maps
 * with separate locks, and where both are held the errors lock is taken first. The single lazily
 * created instance also passes PCF file change notifications on to registered listeners.
 */
package com.elnovio.studio.shell.pcf;

import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.web.config.IPCFType;
import com.elnovio.pl.web.config.PCFFileChangeListener;
import com.elnovio.pl.web.config.PCFVerificationContextImpl;
import com.elnovio.pl.web.config.metadata.PCFParseException;
import com.elnovio.pl.web.config.metadata.PCFParseWarning;
import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import com.elnovio.pl.web.schema.XMLLocationRefExpression;
import com.elnovio.pl.web.schema.current.PCFNode;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.shell.BaseResourceFilter;
import com.elnovio.studio.shell.StudioFrame;

import gw.lang.reflect.TypeSystem;
import gw.xml.parser2.IVerificationError;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.SchemaValidationResults;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MultiMap;
import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.map.MultiValueMap;
import org.apache.commons.lang.math.IntRange;

public class StudioPCFVerificationService {

  private static StudioPCFVerificationService _instance;

  /**
   * The first call creates the instance and registers the location reference symbol provider as a
   * listener, so that provider receives every firePCFFilesChanged notification.
   */
  public static StudioPCFVerificationService instance() {
    if (_instance == null) {
      _instance = new StudioPCFVerificationService();
      _instance.addPCFFileChangeListener(XMLLocationRefExpression.getSymbolProvider());
    }
    return _instance;
  }

  /**
   * Each file key maps to a HashSet, so an equal issue reported twice for the same file is stored
   * once. Removing a key drops all of that file's issues at once.
   */
  private final MultiMap _errors = MultiValueMap.decorate(new HashMap(), HashSet.class);
  private final MultiMap _warnings = MultiValueMap.decorate(new HashMap(), HashSet.class);
  private List<PCFFileChangeListener> _listeners = new ArrayList<PCFFileChangeListener>();

  public void addPCFFileChangeListener(PCFFileChangeListener listener) {
    _listeners.add(listener);
  }

  public void removePCFFileChangeListener(PCFFileChangeListener listener) {
    _listeners.remove(listener);
  }


  /**
   * Does nothing when the file holds none of the nodes for id (see isOverridden). Otherwise it
   * clears the file's errors from the context and checks each top-level node. It then copies the
   * whole context's results into the maps, keyed by each issue's own file.
   */
  public void verify(File f, String id) {

    boolean isOverridden = isOverridden(f, id);
    if (!isOverridden) {
      PCFVerificationContextImpl verificationContext = PCFVerificationContextImpl.getCurrent();

      PCFNode origNode = PLDependencies.getPCFService().getPCFNodeMap().getNodeForFile(f);

      if (origNode != null) {
        // Verification works on a clone rather than on the node held in the service's node map.
        PCFNode node = (PCFNode) origNode.clone();

        if (node != null) {
          verificationContext.clearErrorsForFile(f);
          for (PLXMLNode topLevelNode : node.getChildren()) {

            SchemaValidationResults nodeValidationResults = node.validateSchema();

            verificationContext.addErrors(nodeValidationResults.getErrors());
            verificationContext.addWarnings(nodeValidationResults.getWarnings());

            //Run actual verify function
            IPCFType type = (IPCFType) TypeSystem.getByFullName(((AbstractPCFXMLNode) topLevelNode).getTypeName());

            // isValid is called only for its effect, before the config's precompile errors are
            // read. The remaining checks then run in order: verifyWithTypesPopulated, parse
            // exceptions and warnings, and finally verifySecondPass against the context.
            type.isValid();

            if (type.getConfig().getPrecompileErrors() != null) {
              for (IVerificationError error : type.getConfig().getPrecompileErrors()) {
                verificationContext.addError(error);
              }
            }

            type.getConfig().verifyWithTypesPopulated();

            //Add Parse Exceptions
            for (PCFParseException pcfParseException : type.getParseResultsException().getParseExceptions()) {
              verificationContext.addError(pcfParseException);
            }

            //Add Parse Warnings
            for (PCFParseWarning pcfParseWarning : type.getParseResultsException().getParseWarnings()) {
              verificationContext.addWarning(pcfParseWarning);
            }

            type.verifySecondPass(verificationContext);
          }
        }

        // After the file has been checked, the active PCF editor reinitializes its local resource
        // loader.
        PCFEditorView activeEditor = PCFEditorView.getActivePCFEditor();
        if (activeEditor != null) {
          if (activeEditor.getPCFEditor() != null) {
            activeEditor.getPCFEditor().initLocalResourceLoader();
          }
        }

        //Update gui and populate errors all atomically.
        synchronized (_errors) {
          synchronized (_warnings) {
            // Both locks are held while the file's old entries are removed and the context's
            // results are stored, so a reader of either map never sees the file half updated.
            PCFVerificationContextImpl current = PCFVerificationContextImpl.getCurrent();

            _errors.remove(f);
            _warnings.remove(f);

            // Every error in the context is stored, not only those for f. Errors for other files
            // are added to their existing sets, and any issue without a file location is dropped.
            for (IVerificationError error : current.getErrors()) {
              if (error.getFileNameAndLineNumber() != null && error.getFileNameAndLineNumber().getFile() != null) {
                _errors.put(error.getFileNameAndLineNumber().getFile(), error);
              }
            }

            for (IVerificationError warning : current.getWarnings()) {
              if (warning.getFileNameAndLineNumber() != null && (warning.getFileNameAndLineNumber().getFile() != null)) {
                _warnings.put(warning.getFileNameAndLineNumber().getFile(), warning);
              }
            }

            // Editor refresh is queued to the Swing event thread. Every open PCF editor is told
            // that results changed, and then the active one repaints.
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                for ( IView view : StudioFrame.instance().getStudio().getOpenViews() ) {
                  if (view instanceof PCFEditorView) {
                    ((PCFEditorView) view).getPCFEditor().verificationResultsUpdated();
                  }
                }
                PCFEditorView activePCFEditor = PCFEditorView.getActivePCFEditor();
                if (activePCFEditor != null) {
                  activePCFEditor.repaint();
                }
              }
            });
          }
        }
      }
    }
  }

  /**
   * Returns true unless some node registered under id lives in f or has no file, or the entry
   * point for id lives in f. Paths are compared as absolute path strings. With no nodes and no
   * entry point for id the result is true, so verify skips the file. For example, if id's only
   * node sits in a file in another directory, the call returns true.
   */
  private boolean isOverridden(File f, String id) {
    boolean isOverridden = true;
    List<PLXMLNode> nodes = PLDependencies.getPCFService().getPCFNodeMap().getNodesByID(id);
    for (PLXMLNode node : nodes) {
      if (node.getLocation().getFile() == null || node.getLocation().getFile().getAbsolutePath().equals(f.getAbsolutePath())) {
        isOverridden = false;
        break;
      }
    }
    PLXMLNode entryPoint = PLDependencies.getPCFService().getPCFNodeMap().getEntryPointByID(id);
    if (entryPoint != null && entryPoint.getLocation().getFile() != null && entryPoint.getLocation().getFile().getAbsolutePath().equals(f.getAbsolutePath())) {
      isOverridden = false;
    }
    return isOverridden;
  }

  /**
   * Listeners are called in registration order on the caller's thread.
   */
  public void firePCFFilesChanged(Collection<String> changed) {
    for ( PCFFileChangeListener listener : _listeners ) {
      listener.pcfFilesChanged(changed);
    }
  }

  /**
   * Returns the empty set when the file has no errors. Otherwise it returns the stored set,
   * narrowed by filterIssues when a mode is given.
   */
  public Set<IVerificationError> getErrors(File file, String id, String mode) {
    synchronized (_errors) {
      Set<IVerificationError> errors = (Set<IVerificationError>) _errors.get(file);
      filterIssues(errors, id, mode);
      return errors==null?Collections.<IVerificationError>emptySet():errors;
    }
  }

  public Set<IVerificationError> getWarnings(File file, String id, String mode) {
    synchronized (_warnings) {
      Set<IVerificationError> warnings = (Set<IVerificationError>) _warnings.get(file);
      filterIssues(warnings, id, mode);
      return warnings==null?Collections.<IVerificationError>emptySet():warnings;
    }
  }

  private void filterIssues(Set<IVerificationError> errors, String id, String mode) {
    if (errors != null && mode != null) {
      final IntRange range = PLDependencies.getPCFService().getPCFNodeMap().getRangeForMode(id, mode);
      if (range != null) {
        CollectionUtils.filter(errors, new Predicate() {
          @Override
          public boolean evaluate(Object object) {
            IVerificationError error = (IVerificationError) object;
            return range != null && error != null && (error.getFileNameAndLineNumber() != null && range.containsInteger(error.getFileNameAndLineNumber().getLineNumber()));
          }
        });
      }
    }
  }

  /**
   * The UI work is queued to the event thread, while the verification context is destroyed right
   * away on the caller's thread without waiting for that work.
   */
  public void finishVerification() {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        for ( IView view : StudioFrame.instance().getStudio().getOpenViews() ) {
          if (view instanceof PCFEditorView) {
            ((PCFEditorView) view).getPCFEditor().verificationResultsUpdated();
          }
        }
        PCFEditorView activePCFEditor = PCFEditorView.getActivePCFEditor();
        if (activePCFEditor != null) {
          activePCFEditor.repaint();
        }

        // Refresh the collapsed parts of every PCF root tree
        for ( IResourceTree module : IShell.GET.instance().getRootResourceTree().getChildren() ) {
          for ( IResourceTree root : module.getChildren() ) {
            if (root instanceof RootPCFTree) {
              refreshCollapsed(root);
            }
          }
        }
      }

      // Walks down only through expanded PCF folders. The first collapsed node on each path is
      // refreshed together with its children.
      private void refreshCollapsed(IResourceTree resourceTree) {
        if (StudioFrame.instance().getStudio().getResourceTreePanel().isPathOpenToTree(resourceTree)) {
          for ( IResourceTree child : resourceTree.getChildren() ) {
            if (child instanceof PCFFolderResourceTree) {
              refreshCollapsed(child);
            }
          }
        }
        else {
          resourceTree.refresh(true);
        }
      }
    });

    PCFVerificationContextImpl.destroyContext();
  }

  /**
   * Cached configs are invalidated before the type system refresh. The context is created last, so
   * the verify calls that follow have a current context.
   */
  public void startVerification(IResourceTree root) {
    invalidateCachedConfigs(root);
    TypeSystem.refresh();
    PCFVerificationContextImpl.initializeContext();
  }

  /**
   * Only nodes accepted by the base resource filter are visited, and the subtree of a rejected
   * node is skipped. A PCF file node that parsed is invalidated when it has no edit root, or when
   * its root's id is not overridden for its first file.
   */
  private void invalidateCachedConfigs(IResourceTree node) {
    if (BaseResourceFilter.instance().apply(node)) {
      if (node instanceof PCFFileResourceTree) {
        PCFFileResourceTree pcfTree = (PCFFileResourceTree) node;
        if (!pcfTree.failedToParse()) {
          if (pcfTree.getEditRoot() == null || !isOverridden(pcfTree.getFiles().get(0), pcfTree.getEditRoot().getAttributeValue("id"))) {
            pcfTree.invalidateCachedConfigs();
          }
        }
      }
      for ( IResourceTree child : node.getChildren() ) {
        invalidateCachedConfigs(child);
      }
    }
  }


}
