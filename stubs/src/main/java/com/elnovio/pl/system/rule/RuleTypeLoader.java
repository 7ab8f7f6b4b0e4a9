// Stand-in for the application platform's rule type loader (not the real platform).
package com.elnovio.pl.system.rule;

import gw.lang.reflect.IType;
import gw.lang.reflect.IStudioLoadableTypeLoader;
import gw.lang.reflect.ITypeLoader;
import gw.lang.reflect.gs.GosuClassTypeLoader;
import gw.lang.reflect.gs.IFileSystemGosuClassRepository;

import java.util.Set;

public class RuleTypeLoader implements IStudioLoadableTypeLoader, ITypeLoader {
  public static final String[] RULE_EXTS = {".gr", ".grs"};

  private final IFileSystemGosuClassRepository _repository;
  private final GosuClassTypeLoader _classes;

  public RuleTypeLoader(IFileSystemGosuClassRepository repository) {
    _repository = repository;
    _classes = new GosuClassTypeLoader(repository);
  }

  public IFileSystemGosuClassRepository getRepository() {
    return _repository;
  }

  public IType getType(String fullyQualifiedName) {
    return _classes.getType(fullyQualifiedName);
  }

  public Set<? extends CharSequence> getAllTypeNames() {
    return _classes.getAllTypeNames();
  }
}
