/*
 * Looks up the RBS type signature of a Ruby global variable by name in the all-scope, then finds
 * the module that contains one of the variable's declarations. findDeclarationInfo returns both
 * together as an Info record, or an empty Optional when there is no signature or no declaration
 * lies in a module.
 */
package com.intellij.lang.ruby.rbs.ruby.codeInsight.hints.types;

import com.intellij.lang.ruby.rbs.ruby.types.RbsRubyTypeSignatureUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.navigation.NavigationTarget;
import org.jetbrains.plugins.ruby.model.navigation.TargetLocation;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyGlobalVariableSymbol;

import java.util.Objects;
import java.util.Optional;

final class RbsRubyGlobalVariableUtil {
  private RbsRubyGlobalVariableUtil() {
  }

  // the RBS type of the global variable and the module its declaration is in
  static @NotNull Optional<Info> findDeclarationInfo(@NotNull Project project, @NotNull String name) {
    return RbsRubyTypeSignatureUtil
      .findGlobalVariableTypeSignature(project, GlobalSearchScope.allScope(project), new RubyGlobalVariableSymbol(name))
      .map((symbol, signature) -> symbol.getNavigationTargets(project).stream()
        .map(NavigationTarget::location)
        .map(TargetLocation::getFile)
        .filter(Objects::nonNull)
        .map(file -> ModuleUtilCore.findModuleForFile(file, project))
        .filter(Objects::nonNull)
        .findFirst()
        .map(module -> new Info(module, signature)))
      .flatMap(info -> info);
  }

  record Info(@NotNull Module module, @NotNull RbsTypeSignature variableTypeSignature) {
  }
}
