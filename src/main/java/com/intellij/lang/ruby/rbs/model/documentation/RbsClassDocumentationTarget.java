/*
 * Builds the quick-documentation hint and presentation for an RBS class symbol. The hint takes one
 * of two shapes: an alias, "class A = B", which returns early, or a class header with its type
 * variables and, if it has one, a superclass clause whose type arguments are bound through this
 * class's variable binding.
 */
package com.intellij.lang.ruby.rbs.model.documentation;

import com.intellij.lang.ruby.rbs.model.impl.RbsClassSymbol;
import com.intellij.lang.ruby.rbs.psi.data.RbsTypeSignatureBinding;
import com.intellij.lang.ruby.rbs.util.RbsSymbols;
import com.intellij.model.Pointer;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.platform.backend.presentation.TargetPresentation;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;

import java.util.function.Function;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

final class RbsClassDocumentationTarget extends RbsDocumentationTargetBase<RbsClassSymbol> {
  RbsClassDocumentationTarget(@NotNull Project project, @NotNull RbsClassSymbol symbol) {
    super(project, symbol);
  }

  @Override
  public @NlsContexts.HintText @NotNull String computeDocumentationHint() {
    @Nls StringBuilder sb = new StringBuilder();
    sb.append(RbsDocumentationChunk.keyword("class")).append(" ").append(RbsDocumentationChunk.fqn(mySymbol.getFqn()));
    // A non-null target means this declaration aliases another class, so the hint stops after "=
    // Target" and shows no type variables or superclass.
    RbsClassSymbol targetClass = mySymbol.getTargetClassSymbol(myProject, mySearchScope);
    if (targetClass != null) {
      sb.append(" ").append(RbsDocumentationChunk.operation("=")).append(" ").append(RbsDocumentationChunk.fqn(targetClass.getFqn()));
      return sb.toString();
    }
    else {
      sb.append(RbsDocumentationChunk.typeVariables(myProject, mySymbol.getTypeVariableSymbols(myProject, mySearchScope)));
      RbsClassSymbol superclassSymbol = mySymbol.getSuperclassSymbol(myProject, mySearchScope);
      // A superclass equal to the Object symbol is left out, so such classes print no "<" clause.
      if (superclassSymbol != null && !superclassSymbol.equals(RbsSymbols.OBJECT_SYMBOL)) {
        // The binding maps the superclass's type variables to the arguments this class passes;
        // with no entry for that superclass, UNTYPED is used instead.
        Function<RbsTypeSignature, RbsTypeSignature> binding = mySymbol.getTypeVariableBinding(myProject, mySearchScope)
          .getOrDefault(superclassSymbol, RbsTypeSignatureBinding.UNTYPED);
        sb.append(" ").append(RbsDocumentationChunk.operation("<")).append(" ");
        sb.append(RbsDocumentationChunk.ancestor(myProject, superclassSymbol, binding));
      }

      return sb.toString();
    }
  }

  @Override
  public @NotNull TargetPresentation computePresentation() {
    return TargetPresentation.builder(mySymbol.getName()).icon(mySymbol.getPresentation().icon()).presentation();
  }

  @Override
  public @NotNull Pointer<RbsClassDocumentationTarget> createPointer() {
    var project = myProject;
    // Returns null on dereference if the project is disposed; the lambda captures only the project
    // local.
    return Pointer.delegatingPointer(mySymbol.createPointer(), it -> !project.isDisposed()? new RbsClassDocumentationTarget(project, it):null);
  }
}
