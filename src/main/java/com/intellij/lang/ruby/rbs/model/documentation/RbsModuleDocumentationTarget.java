/*
 * Builds the quick-documentation hint for an RBS module symbol as HTML chunks, along with a
 * presentation and a pointer that can rebuild the target later. The hint starts with the keyword
 * and fully qualified name. A module alias stops there with "= target". A plain module also gets
 * its type variables and any self-type constraints other than Object, each rendered with its
 * type-variable binding.
 */
package com.intellij.lang.ruby.rbs.model.documentation;

import com.intellij.lang.ruby.rbs.model.api.RbsContainerSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsModuleSymbol;
import com.intellij.lang.ruby.rbs.psi.data.RbsTypeSignatureBinding;
import com.intellij.lang.ruby.rbs.util.RbsSymbols;
import com.intellij.model.Pointer;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.platform.backend.presentation.TargetPresentation;
import com.intellij.util.containers.ContainerUtil;

import org.jetbrains.annotations.NotNull;

import static com.intellij.lang.ruby.rbs.model.documentation.RbsDocumentationChunk.*;

final class RbsModuleDocumentationTarget extends RbsDocumentationTargetBase<RbsModuleSymbol> {
  RbsModuleDocumentationTarget(@NotNull Project project, @NotNull RbsModuleSymbol symbol) {
    super(project, symbol);
  }

  @Override
  public @NotNull @NlsContexts.HintText String computeDocumentationHint() {
    StringBuilder sb = new StringBuilder();
    sb.append(keyword("module")).append(" ").append(fqn(mySymbol.getFqn()));

    // A non-null target marks this module as an alias of another module, so the hint is only
    // "module A = B" with no type variables or self types.
    RbsModuleSymbol targetModule = mySymbol.getTargetModuleSymbol(myProject, mySearchScope);
    if (targetModule != null) {
      sb.append(" ").append(operation("=")).append(" ").append(fqn(targetModule.getFqn()));
      return sb.toString();
    }

    sb.append(typeVariables(myProject, mySymbol.getTypeVariableSymbols(myProject, mySearchScope)));

    // Object is dropped, so a module whose only self type is Object gets no ": ..." suffix at all.
    var selfTypeSymbols =
      ContainerUtil.filter(mySymbol.getSelfTypeSymbols(myProject, mySearchScope),
                           it -> !it.equals(RbsSymbols.OBJECT_SYMBOL));

    if (!selfTypeSymbols.isEmpty()) {
      sb.append(" ").append(operation(":")).append(" ");

      for (var iter = selfTypeSymbols.iterator(); iter.hasNext(); ) {
        RbsContainerSymbol selfType = iter.next();
        // A self type with no entry in the binding map is rendered as UNTYPED instead of failing.
        // The map is fetched again on every iteration.
        var binding =
          mySymbol.getTypeVariableBinding(myProject, mySearchScope).getOrDefault(selfType, RbsTypeSignatureBinding.UNTYPED);

        sb.append(ancestor(myProject, selfType, binding));

        // The comma goes only between entries, so two self types give "A, B" with no trailing
        // separator.
        if (iter.hasNext()) {
          sb.append(operation(",")).append(" ");
        }
      }
    }

    return sb.toString();
  }

  @Override
  public @NotNull TargetPresentation computePresentation() {
    return TargetPresentation
      .builder(mySymbol.getName())
      .icon(mySymbol.getPresentation().icon())
      .presentation();
  }

  @Override
  public @NotNull Pointer<RbsModuleDocumentationTarget> createPointer() {
    Project project = myProject;
    // The lambda captures the project rather than this target. Dereferencing yields null once the
    // project is disposed, and otherwise wraps the restored symbol in a fresh target.
    return Pointer.delegatingPointer(
      mySymbol.createPointer(), (symbol) -> !project.isDisposed() ? new RbsModuleDocumentationTarget(project, symbol) : null
    );
  }
}
