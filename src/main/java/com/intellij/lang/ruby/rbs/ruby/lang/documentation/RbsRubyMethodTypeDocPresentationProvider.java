/*
 * Builds the documentation text for a Ruby method's parameter and return types from RBS
 * signatures, always searching the RBS collection scope of the method's project. A parameter
 * starts from its declared signature. When a concrete call and argument are known, it is narrowed
 * to the parameter signature that the call's resolved proc signature matches to that argument.
 * Keyword parameters are then unwrapped through the hash type variable where possible. Return text
 * uses the call's resolved signature when the call is an RCall and the method's declared one
 * otherwise. It is hidden for calls whose return type still contains type variables.
 */
package com.intellij.lang.ruby.rbs.ruby.lang.documentation;

import com.intellij.lang.ruby.rbs.model.psi.RbsSearchScope;
import com.intellij.lang.ruby.rbs.ruby.types.RbsRubyTypeSignaturePresenterWithLinks;
import com.intellij.lang.ruby.rbs.ruby.types.RbsRubyTypeSignatureUtil;
import com.intellij.lang.ruby.rbs.ruby.types.RbsRubyTypeUtil;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.SearchScope;
import com.intellij.ruby.rbs.common.psi.data.RbsProcTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignatureVisitor;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeVariableReferenceSignature;
import com.intellij.util.ObjectUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.RMethodSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.lang.RubyMethodTypeDocPresentationProvider;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

final class RbsRubyMethodTypeDocPresentationProvider implements RubyMethodTypeDocPresentationProvider {
  @Override
  public @Nullable String getMethodParameterTypeText(@NotNull ArgumentInfo argumentInfo,
                                                     @NotNull RMethodSymbol method,
                                                     @Nullable RPossibleCall call,
                                                     @Nullable RPsiElement argument) {
    Project project = method.getProject();
    SearchScope searchScope = RbsSearchScope.collectionScope(project);
    // Only the signature half of the lookup result is used. A missing signature gives no text at
    // all, and there is no fallback.
    RbsTypeSignature signature = RbsRubyTypeSignatureUtil.findMethodParameterTypeSignature(project, searchScope, method, argumentInfo)
      .second()
      .orElse(null);
    if (signature == null) {
      return null;
    }
    // Without an argument, or when the call is not an RCall, the declared signature is shown as
    // written, including any type variables.
    if (argument == null || !(call instanceof RCall)) {
      return RbsRubyTypeSignaturePresenterWithLinks.getPresentableText(signature, method);
    }
    RbsTypeSignature matchingSignature = getMatchingSignature(argumentInfo, (RCall)call, argument, project, searchScope);
    // If no matching parameter can be resolved for this call, the declared signature is shown
    // instead.
    if (matchingSignature == null) {
      return RbsRubyTypeSignaturePresenterWithLinks.getPresentableText(signature, method);
    }
    // A bare type variable tells the reader nothing for a concrete call, so the argument's
    // inferred Ruby type name is shown in its place. Only the top-level signature is checked; a
    // generic type that contains a variable goes to the presenter unchanged.
    if (matchingSignature instanceof RbsTypeVariableReferenceSignature) {
      RType currentArgumentType = RTypeUtil.getType(argument);
      return currentArgumentType.getPresentableName();
    }
    return RbsRubyTypeSignaturePresenterWithLinks.getPresentableText(matchingSignature, method);
  }

  @Override
  public @Nullable String getMethodReturnTypeText(@NotNull RMethodSymbol method, @Nullable RPossibleCall call) {
    RbsTypeSignature signature = getMethodReturnTypeSignature(method, call);
    // With a call present, any type variable reference in the return signature suppresses the text
    // (null), so no unresolved variable is shown for a concrete call. With no call, variables are
    // presented as written.
    if (signature == null || (call != null && hasTypeVariableReferences(signature))) {
      return null;
    }
    return RbsRubyTypeSignaturePresenterWithLinks.getPresentableText(signature, method);
  }

  /**
   * Returns null when the call has no resolved proc signature or when no parameter of that
   * signature matches the current argument. The argument is matched against the call's full
   * argument list.
   */
  private static @Nullable RbsTypeSignature getMatchingSignature(@NotNull ArgumentInfo argumentInfo,
                                                                 @NotNull RCall call,
                                                                 @NotNull RPsiElement currentArgument,
                                                                 @NotNull Project project,
                                                                 @NotNull SearchScope searchScope) {
    RbsProcTypeSignature procTypeSignature = RbsRubyTypeSignatureUtil.findCallTypeSignature(project, searchScope, call)
      .second()
      .orElse(null);
    if (procTypeSignature == null) {
      return null;
    }
    RbsTypeSignature matchingSignature = RbsRubyTypeUtil.findMatchingParameterTypeSignature(procTypeSignature, call.getArguments(), currentArgument);
    if (matchingSignature == null) {
      return null;
    }
    // For non-keyword parameters the matched signature is final.
    if (!argumentInfo.getType().isKeyword()) {
      return matchingSignature;
    }
    // Keyword parameters try to extract the type from the hash type variable. If extraction
    // returns null, the matched signature is kept.
    RbsTypeSignature extractedSignature = RbsRubyTypeUtil.extractHashTypeVariableTypeSignature(project, searchScope, matchingSignature);
    return ObjectUtils.notNull(extractedSignature, matchingSignature);
  }

  private static @Nullable RbsTypeSignature getMethodReturnTypeSignature(@NotNull RMethodSymbol method, @Nullable RPossibleCall call) {
    Project project = method.getProject();
    SearchScope searchScope = RbsSearchScope.collectionScope(project);
    // For an RCall the return type comes from the signature resolved for that call, which may
    // differ per call site. A call with no resolved signature yields null here and does not fall
    // back to the method's declared return type.
    if (call instanceof RCall) {
      RbsProcTypeSignature callTypeSignature = RbsRubyTypeSignatureUtil.findCallTypeSignature(project, searchScope, call)
        .second()
        .orElse(null);
      return ObjectUtils.doIfNotNull(callTypeSignature, RbsProcTypeSignature::getReturnTypeSignature);
    }
    return RbsRubyTypeSignatureUtil.findMethodReturnTypeSignature(project, searchScope, method)
      .second()
      .orElse(null);
  }

  /**
   * The AtomicBoolean only serves as a mutable flag that the anonymous visitor can set. It becomes
   * true the first time the visitor's type-variable-reference callback runs and stays true.
   */
  private static boolean hasTypeVariableReferences(@NotNull RbsTypeSignature signature) {
    AtomicBoolean typeVariableReferenceFound = new AtomicBoolean();
    signature.accept(new RbsTypeSignatureVisitor() {
      @Override
      public void visitTypeVariableReferenceSignature(@NotNull RbsTypeVariableReferenceSignature signature) {
        typeVariableReferenceFound.set(true);
      }
    });
    return typeVariableReferenceFound.get();
  }
}
