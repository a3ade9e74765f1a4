/*
 * Supplies expected parameter types taken from RBS type signatures to the Ruby mismatched-type
 * inspection, for both method parameters and block parameters, and offers quick fixes to edit or
 * jump to that signature. Each lookup finds the signature through RbsRubyTypeSignatureUtil, drops
 * ignored signatures, then converts the signature into an RTypeWithNilability relative to a
 * context type. When no signature matches, the result is null. The quick fixes resolve the
 * signature's symbol from the flagged element each time, through findSymbol.
 */
package com.intellij.lang.ruby.rbs.ruby.inspections.probableBugs;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.lang.ruby.rbs.ruby.inspections.RbsRubyInspectionUtil;
import com.intellij.lang.ruby.rbs.ruby.types.RbsRubyTypeConverter;
import com.intellij.lang.ruby.rbs.ruby.types.RbsRubyTypeSignatureUtil;
import com.intellij.lang.ruby.rbs.ruby.types.RbsRubyTypeVariableExtractor;
import com.intellij.model.Symbol;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.RbsBundle;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeWithNilability;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RSymbolTypeImpl;
import org.jetbrains.plugins.ruby.ruby.inspections.mismatchedTypes.RubyExpectedParameterTypeProvider;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgument;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods.arguments.RArgumentNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;

@ApiStatus.Internal
public final class RbsRubyExpectedParameterTypeProvider implements RubyExpectedParameterTypeProvider {

  @Override
  public @NlsContexts.Label @NotNull String getDisplayName() {
    return RbsBundle.message("rbs.expected.parameter.type.group.rbs");
  }

  @Override
  public @Nullable RTypeWithNilability getExpectedParameterTypeWithNilability(@NotNull RMethod method,
                                                                             @NotNull RArgument parameter) {
    Project project = method.getProject();
    SearchScope searchScope = method.getResolveScope();
    // The parameter itself is passed as the invocation point, so conversion resolves type names
    // from the parameter's location.
    PsiElement invocationPoint = parameter;
    return RbsRubyTypeSignatureUtil.findMethodParameterTypeSignature(project, searchScope, method, parameter)
      .filter((context, signature) -> !RbsRubyExpectedTypeUtil.isIgnoredTypeSignature(signature))
      .map((context, signature) -> {
        // The context type is the symbol type of the method's enclosing scope. It is null when
        // there is no scope context, and conversion then runs without a receiver context.
        RType contextType = ObjectUtils.doIfNotNull(SymbolUtil.getScopeContextWithCaching(method), RSymbolTypeImpl::create);
        return RbsRubyTypeConverter.convert(project, searchScope, contextType, signature, invocationPoint);
      })
      .orElse(null);
  }

  @Override
  public @Nullable RTypeWithNilability getExpectedParameterTypeWithNilability(@NotNull RBlockCall call,
                                                                             @NotNull RArgument parameter) {
    Project project = call.getProject();
    SearchScope searchScope = call.getResolveScope();
    // As in the method path, the parameter is the point at which type names are resolved.
    PsiElement invocationPoint = parameter;
    return RbsRubyTypeSignatureUtil.findBlockParameterTypeSignature(project, searchScope, call, parameter)
      .filter((context, signature) -> !RbsRubyExpectedTypeUtil.isIgnoredTypeSignature(signature))
      .filter((context, signature) -> !RbsRubyInspectionUtil.isIgnoredCallContext(context, call))
      .map((context, signature) -> {
        // Here the context is the receiver of the block call rather than an enclosing scope, and
        // its type arguments fill the signature's container type variables.
        RType contextType = RTypeUtil.getTypeForReceiver(call);
        List<RTypeWithNilability> containerTypeVariableTypes = RbsRubyTypeVariableExtractor
          .getTypeArguments(new RTypeWithNilability(contextType));
        // Method-level type variables are bound by matching this call against the signature the
        // context matched. Conversion then substitutes both variable lists into the block
        // parameter's type.
        List<RTypeWithNilability> methodTypeVariableTypes = RbsRubyTypeVariableExtractor
          .extractMethodTypeVariableTypes(call, context.getMatchingTypeSignature());
        return RbsRubyTypeConverter.convert(
          project, searchScope, contextType,
          containerTypeVariableTypes, methodTypeVariableTypes, signature, invocationPoint);
      })
      .orElse(null);
  }

  @Override
  public LocalQuickFix @NotNull [] getMismatchedTypeQuickFixes(@NotNull PsiElement element) {
    // packNullables drops the edit fix when it is unavailable. The goto fix is never null, so it
    // is always offered.
    return ContainerUtil.packNullables(
        createEditTypeSignatureQuickFix(element),
        createGotoTypeSignatureQuickFix()
      )
      .toArray(LocalQuickFix.EMPTY_ARRAY);
  }

  private static @Nullable LocalQuickFix createEditTypeSignatureQuickFix(@NotNull PsiElement element) {
    RbsEditTypeSignatureQuickFix quickFix = new RbsEditTypeSignatureQuickFix() {
      @Override
      protected @Nullable Symbol getSymbol(@NotNull Project project, @NotNull SearchScope searchScope, @NotNull PsiElement element) {
        return findSymbol(project, searchScope, element);
      }
    };
    // Availability is checked right away for this element, so an edit fix that could not find its
    // target is never returned.
    return quickFix.isAvailable(element.getProject(), element) ? quickFix : null;
  }

  private static @NotNull LocalQuickFix createGotoTypeSignatureQuickFix() {
    // Unlike the edit fix, this fix is returned without an availability check.
    return new RbsGotoTypeSignatureQuickFix() {
      @Override
      protected @Nullable Symbol getSymbol(@NotNull Project project, @NotNull SearchScope searchScope, @NotNull PsiElement element) {
        return findSymbol(project, searchScope, element);
      }
    };
  }

  private static @Nullable Symbol findSymbol(@NotNull Project project, @NotNull SearchScope searchScope, @NotNull PsiElement element) {
    // Only an element that is the value of an argument maps to a parameter. Any other element ends
    // the lookup with null.
    RArgument parameter = ObjectUtils.doIfCast(element, RPsiElement.class, RArgumentNavigator::getByValue);
    if (parameter == null) {
      return null;
    }
    // The nearest enclosing method or block call decides which lookup runs. A parameter of a block
    // written inside a method therefore resolves through the block's signature.
    RPsiElement parent = PsiTreeUtil.getParentOfType(element, RMethod.class, RBlockCall.class);
    if (parent instanceof RMethod method) {
      return RbsRubyTypeSignatureUtil.findMethodParameterTypeSignature(project, searchScope, method, parameter)
        .map((context, signature) -> context.getSymbol())
        .orElse(null);
    }
    else if (parent instanceof RBlockCall call) {
      return RbsRubyTypeSignatureUtil.findBlockParameterTypeSignature(project, searchScope, call, parameter)
        .map((context, signature) -> context.getSymbol())
        .orElse(null);
    }
    // With neither a method nor a block call above the element, there is no signature to edit or
    // open.
    return null;
  }
}
