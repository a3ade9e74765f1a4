package com.intellij.lang.ruby.rbs.model.hierarchy;

import com.intellij.lang.ruby.rbs.model.api.RbsContainerSymbol;
import com.intellij.model.Symbol;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.SearchScope;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Turns the symbols declared in a container into the container's children.
 */
public interface RbsContainerHierarchyMapper {
  @NotNull List<? extends Symbol> mapChildren(@NotNull Project project,
                                              @NotNull SearchScope searchScope,
                                              @NotNull RbsContainerSymbol container,
                                              @NotNull List<? extends Symbol> children);

  /**
   * Attributes and module methods become methods first, then method aliases are replaced by methods.
   */
  static @NotNull RbsContainerHierarchyMapper getComposite() {
    List<RbsContainerHierarchyMapper> mappers = List.of(new RbsDefaultContainerChildMapper(), new RbsContainerMethodAliasMapper());
    return (project, searchScope, container, children) -> {
      List<? extends Symbol> result = children;
      for (RbsContainerHierarchyMapper mapper : mappers) {
        result = mapper.mapChildren(project, searchScope, container, result);
      }
      return result;
    };
  }
}
