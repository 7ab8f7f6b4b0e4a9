package com.elnovio.studio.shell.rule;

import com.elnovio.pl.config.PLConfigResourceKeys;
import com.elnovio.pl.system.resource.ResourceController;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.editor.PackagePropertyInfo;
import com.elnovio.studio.editor.PackageType;
import com.elnovio.studio.editor.PackageTypeLoader;
import com.elnovio.studio.editor.TypePropertyInfo;
import com.elnovio.studio.refactor.CancelRefactorException;
import com.elnovio.studio.refactor.IResourceRefactorActions;
import com.elnovio.studio.refactor.RefactorDataPoint;
import com.elnovio.studio.refactor.RefactorUtil;
import com.elnovio.studio.util.ExceptionUtil;
import com.elnovio.studio.util.FileUtil;

import gw.api.scm.ScmAdapterException;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.lang.tidb.IFeatureInfoRecord;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.functors.TruePredicate;
import org.apache.commons.lang.ObjectUtils;

/**
 * Refactor hooks for one rule set. Rename and move are both disabled, but editSource still
 * rewrites usages through an SCM edit.
 */
public class RuleRefactorActions implements IResourceRefactorActions {

	private final RuleSetResourceTree _resourceTree;

	/**
	 * @param resourceTree
	 *            the owning resource tree
	 */
	public RuleRefactorActions(RuleSetResourceTree resourceTree) {
		_resourceTree = resourceTree;
	}

	public String getFullyQualifiedTypeName() {
		return _resourceTree.getQualifiedClassName();
	}

	public boolean acceptsNewQualifiedName(final String oldQualifiedClassName,
			final String newQualifiedName, final String newModule) {
		return isUnique(oldQualifiedClassName, newQualifiedName);
	}

	/**
	 * Tries each prefix of the new name: "a.b.C" checks "a", then "a.b", then "a.b.C". A prefix
	 * that resolves to a type other than the old one makes the name non-unique. Reaching the old
	 * type stops the walk. Only failures caused by ClassNotFoundException are tolerated; other
	 * runtime exceptions propagate.
	 */
	public static boolean isUnique(String oldQualifiedClassName,
			String strQualifiedClassName) {
		final IType oldType = TypeSystem.getByFullName(oldQualifiedClassName);
		// strBuilder contains the qualified class name we try out
		final StringBuilder strBuilder = new StringBuilder(strQualifiedClassName.length());
		// Ensure that no other PCF or Gosu class by the same name exists
		for (String part : strQualifiedClassName.split("\\.")) {
			// The dot separator is appended in the catch, so the prefix grows "a", "a.", "a.b".
			strBuilder.append(part);
			try {
				// If the exception was not thrown, we found an existing type
				final IType newType = TypeSystem.getByFullName(strBuilder
						.toString());
				if (ObjectUtils.equals(oldType, newType)) {
					// If the old and new types are the same,
					// we can stop checking. Otherwise, we
					// will check all pieces of the new type
					break;
				}
				// There is a conflicting class here
				return false;
			} catch (RuntimeException re) {
				if (ExceptionUtil.findExceptionCause(re) instanceof ClassNotFoundException) {
					// If the exception was thrown, and it is because the class was not found,
					// check the next piece of the qualified name
					strBuilder.append(".");
				} else {
					// Unexpected runtime exception
					throw re;
				}
			}
		}
		// No other existing PCF or Gosu class (with the same case) found, check
		// whether a rule set file exists.
		File file = PLConfigResourceKeys.NEW_RULE_DIR.getDir().getFile(
				strQualifiedClassName.replaceAll("\\.", "/"));
		// Even with no conflicting type, the name is rejected if a file already sits at the slash
		// path under the rule directory, or if the controller reports the name exists.
		return !file.exists()
				&& !RuleResourceController.instance().exists(
						strQualifiedClassName);
	}

	/**
	 * {@inheritDoc}
	 */
	public Map<String, String> getAdditionalRootTypesAffectedByMove(
			String newQualifiedName, String additionalPart) {
		// rules cannot be moved
		return Collections.emptyMap();
	}

	/**
	 * Computed once and cached: the rule set's own name plus every type under its "<name>_dir"
	 * package, found recursively. Later calls return the same mutable list.
	 */
	public List<String> getAllTypesRepresentedByThisResource() {
		if (_types == null) {
			_types = new ArrayList<String>();
			_types.add(_resourceTree.getQualifiedClassName());

			final PackageType pkg = PackageTypeLoader.instance().getType(
					_resourceTree.getQualifiedClassName() + "_dir");
			if (pkg != null) {
				getTypesInRulePackage(pkg, _types);
			}
		}
		return _types;
	}

	/**
	 * Recurses into sub-packages. Only type properties add names; other property kinds are
	 * ignored.
	 */
	private void getTypesInRulePackage(PackageType pkg, List<String> types) {
		final List<? extends IPropertyInfo> properties = pkg.getTypeInfo()
				.getProperties();
		for (IPropertyInfo property : properties) {
			if (property instanceof PackagePropertyInfo) {
				getTypesInRulePackage((PackageType) property.getFeatureType(),
						types);
			} else if (property instanceof TypePropertyInfo) {
				types.add(property.getFeatureType().getName());
			}
		}
	}

	/**
	 * Rename follows move, so both are off.
	 */
	public boolean canDoRenameRefactor() {
		return canDoMoveRefactor();
	}

	public boolean canDoMoveRefactor() {
		return false;
	}

	public String editSource(RefactorDataPoint... refactorDataPoints)
			throws ScmAdapterException {
		// Only the first data point supplies the old and new names. Identical names mean there is
		// nothing to do, and null is returned.
		assert refactorDataPoints.length > 0;
		String oldQualifiedName = refactorDataPoints[0]
				.getOldQualifiedTypeName();
		String newQualifiedName = refactorDataPoints[0]
				.getNewQualifiedTypeName();
		if (oldQualifiedName.equals(newQualifiedName)) {
			return null;
		}

		final String[] files = updateResource(EditScmOperation.INSTANCE,
				_resourceTree.getModule(), RuleResourceController.instance(),
				refactorDataPoints);
		// The edit operation yields exactly one file.
		assert (files.length == 1);
		return files[0];
	}

	public String[] moveTo(String module, ResourceController controller,
			String newMode, RefactorDataPoint... refactorDataPoints)
			throws ScmAdapterException {
		return updateResource(MoveScmOperation.INSTANCE, module, controller,
				refactorDataPoints);
	}

	/**
	 * Updates the source of the types in the given data points. Output files
	 * will be inside the given module in the given controller (if controller is
	 * null, the type will be moved to the same controller).
	 * 
	 * @return the absolute paths of the files affected by the operation
	 */
	private String[] updateResource(ScmOperation operation, String module,
			ResourceController controller,
			RefactorDataPoint... refactorDataPoints) throws ScmAdapterException {
		// Every data point is rewritten with the first point's old and new names.
		String oldQualifiedName = refactorDataPoints[0]
				.getOldQualifiedTypeName();
		String newQualifiedName = refactorDataPoints[0]
				.getNewQualifiedTypeName();

		// Apply the scm operation
		File[] files = operation.operate(newQualifiedName, _resourceTree,
				module, controller);

		// Update the sources
		for (RefactorDataPoint refactorDataPoint : refactorDataPoints) {
			// Each data point's usages are rewritten into that type's file, overwriting it. Write
			// failures surface as unchecked exceptions.
			final String nameOfTypeToModify = refactorDataPoint
					.getNameOfTypeToModify();
			// Create the new source
			final Set<IFeatureInfoRecord> usages = refactorDataPoint
					.getUsages();
			final String newSource = RefactorUtil.createNewGosuSource(
					nameOfTypeToModify, usages, oldQualifiedName,
					newQualifiedName);
			// Write the source
			RuleResourceController gosuRc = controller != null ? (RuleResourceController) controller
					: _resourceTree.getResourceController();
			final File newFile = gosuRc.getFile(nameOfTypeToModify);
			writeSource(newFile, newSource);
		}
		// The returned paths come from the SCM operation, not from the files rewritten above.
		String[] fileNames = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			fileNames[i] = file.getAbsolutePath();
		}
		return fileNames;
	}

	/**
	 * Writes the new source to the new file
	 */
	private static void writeSource(File newFile, String newSource) {
		try {
			FileUtil.write(newFile, newSource);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Interface representing how to create and update a new file and then how
	 * to update the original file.
	 */
	private static interface ScmOperation {
		File[] operate(String typeName, RuleSetResourceTree resourceTree,
				String module, ResourceController controller)
				throws ScmAdapterException;
	}

	/**
	 * This operation moves the old file to the new location through scm
	 */
	private static class MoveScmOperation implements ScmOperation {
		public static final MoveScmOperation INSTANCE = new MoveScmOperation();

		/**
		 * Returns the new file first, then the old one. If the destination exists, it cancels with
		 * CancelRefactorException before anything moves.
		 */
		public File[] operate(String newType, RuleSetResourceTree resourceTree,
				String module, ResourceController newController)
				throws ScmAdapterException {
			RuleResourceController oldController = resourceTree
					.getResourceController();
			File oldFile = oldController.getFile(resourceTree
					.getQualifiedClassName());

			assert oldFile.exists();
			// A null controller keeps the rule set in its current controller.
			if (newController == null) {
				newController = oldController;
			}

			RuleResourceController gosuController = (RuleResourceController) newController;
			File newFile = gosuController.getFile(newType, module, true, true);
			if (newFile.exists()) {
				throw new CancelRefactorException(StudioDisplayKeys.instance()
						.resolve("RuleRefactorActions.Dest_exists",
								new String[] { newFile.getAbsolutePath() }));
			}

			assert resourceTree.getScmActions().canMove();
			resourceTree.getScmActions().move(newFile);

			return new File[] { newFile, oldFile };
		}
	}

	private static class EditScmOperation implements ScmOperation {
		public static final EditScmOperation INSTANCE = new EditScmOperation();

		/**
		 * Always edits the tree's own rule set in its own module, whatever arguments are passed,
		 * and returns that single file.
		 */
		public File[] operate(String typeToEdit,
				RuleSetResourceTree resourceTree, String module,
				ResourceController newController) throws ScmAdapterException {
			RuleResourceController controller = resourceTree
					.getResourceController();
			controller.edit(resourceTree.getQualifiedClassName(),
					TruePredicate.getInstance(), resourceTree.getModule());
			final File file = controller.getFile(resourceTree
					.getQualifiedClassName());
			assert file.exists() && file.canWrite();
			return new File[] { file };
		}

	}

	private List<String> _types;

}
