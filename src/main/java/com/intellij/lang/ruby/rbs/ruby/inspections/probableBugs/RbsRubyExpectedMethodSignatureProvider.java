/*
 * Supplies the expected argument list of a Ruby call or yield from RBS method signatures. For a
 * call it finds the method context, substitutes the container's type-variable bindings and
 * resolves every method signature. It then picks, in order, the first signature fully matching the
 * call, else the first one partially matching at the last argument, trying again with trailing
 * arguments dropped, else simply the first signature. For a yield it converts the block signature
 * found for that yield statement.
 */
package com.intellij.lang.ruby.rbs.ruby.inspections.probableBugs;

import com.intellij.lang.ruby.rbs.model.api.RbsContainerSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsMethodSymbol;
import com.intellij.lang.ruby.rbs.psi.data.RbsTypeSignatureBinding;
import com.intellij.lang.ruby.rbs.psi.data.RbsTypeSignatureResolver;
import com.intellij.lang.ruby.rbs.ruby.inspections.RbsRubyInspectionUtil;
import com.intellij.lang.ruby.rbs.ruby.types.RbsRubyMethodSignatureConverter;
import com.intellij.lang.ruby.rbs.ruby.types.RbsRubyTypeSignatureUtil;
import com.intellij.lang.ruby.rbs.ruby.types.RbsRubyTypeUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.psi.search.SearchScope;
import com.intellij.ruby.rbs.common.RbsBundle;
import com.intellij.ruby.rbs.common.psi.data.RbsMethodTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsProcTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.inspections.probableBugs.RubyExpectedMethodSignatureProvider;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RYieldStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;

@ApiStatus.Internal
public final class RbsRubyExpectedMethodSignatureProvider implements RubyExpectedMethodSignatureProvider {
  @Override
  public @NlsContexts.Label @NotNull String getDisplayName() {
    return RbsBundle.message("rbs.expected.method.signature.group.rbs");
  }

  @Override
  public @Nullable List<ArgumentInfo> getExpectedMethodSignature(@NotNull RPossibleCall call) {
    Project project = call.getProject();
    SearchScope searchScope = call.getResolveScope();
    RbsRubyTypeSignatureUtil.MethodContext context = RbsRubyTypeSignatureUtil.getMethodContext(project, searchScope, call);
    // No context, or a context that RbsRubyInspectionUtil marks as ignored for this call, means
    // RBS supplies no expected signature.
    if (context == null || RbsRubyInspectionUtil.isIgnoredMethodContext(context, call)) {
      return null;
    }

    RbsContainerSymbol containerSymbol = context.getContainerSymbol();
    RbsMethodSymbol methodSymbol = context.getSymbol();

    // The bindings are looked up for the container that declares the method, which need not be the
    // receiver's container; when there is no entry for it, the UNTYPED binding is used.
    Function<RbsTypeSignature, RbsTypeSignature> binding = containerSymbol.getTypeVariableBinding(project, searchScope)
      .getOrDefault(methodSymbol.getContainerSymbol(), RbsTypeSignatureBinding.UNTYPED);
    // Each signature has the type-variable binding applied first and is then passed through a
    // resolver for this project and scope.
    List<RbsMethodTypeSignature> typeSignatures = ContainerUtil.map(methodSymbol.getMethodTypeSignatures(project, searchScope),
                                                                    it -> it.apply(binding).apply(new RbsTypeSignatureResolver(project, searchScope)));

    RbsProcTypeSignature matchingSignature = typeSignatures.stream().collect(RbsRubyTypeUtil.matchingSignatures(call)).findFirst().orElse(null);
    if (matchingSignature != null) {
      return RbsRubyMethodSignatureConverter.convert(matchingSignature);
    }

    // Drop trailing arguments until some signature partially matches the last remaining one
    List<RPsiElement> arguments = new ArrayList<>(RubyPsiUtil.getCallArgumentsIncludingIndexes(call));
    // Copied so trailing arguments can be removed from this list. For `f(a, b, c)` it tries a
    // partial match at `c`, then `b`, then `a`, returning the first signature that matches at the
    // current last argument.
    while (!arguments.isEmpty()) {
      RbsMethodTypeSignature typeSignature = ContainerUtil.find(typeSignatures,
                                                                it -> RbsRubyTypeUtil.isPartialMatchingProcTypeSignature(call, ContainerUtil.getLastItem(arguments), it));
      if (typeSignature != null) {
        return RbsRubyMethodSignatureConverter.convert(typeSignature);
      }

      arguments.remove(arguments.size() - 1);
    }

    // Falls back to the first signature in declaration order, or null when the method has no
    // signatures or no arguments matched.
    return typeSignatures.stream().map(RbsRubyMethodSignatureConverter::convert).findFirst().orElse(null);
  }

  @Override
  public @Nullable List<ArgumentInfo> getExpectedMethodSignature(@NotNull RYieldStatement yield) {
    Project project = yield.getProject();
    SearchScope searchScope = yield.getResolveScope();

    // The yield lookup returns a pair; only its second element, the signature, is converted, and
    // an empty lookup gives null.
    return RbsRubyTypeSignatureUtil.findYieldTypeSignature(project, searchScope, yield)
      .second()
      .map(RbsRubyMethodSignatureConverter::convert)
      .orElse(null);
  }
}
