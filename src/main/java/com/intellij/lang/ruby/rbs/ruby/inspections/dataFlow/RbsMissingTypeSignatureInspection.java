/*
 * Reports Ruby declarations that have no matching RBS type signature: global, class and instance
 * variables, constants, methods, `self` singleton methods, method and global-variable aliases, and
 * the symbols given to attr_reader, attr_writer and attr_accessor calls. Unless in unit test mode,
 * the visitor is built only when RBS is in use for the project and file. Each visit method skips
 * non-declarations and then looks the element up through RbsRubyTypeSignatureUtil. When nothing is
 * found, a problem with an add-signature quick fix is registered on the element's name. A method
 * whose signature is found but is not one of its container's own children gets only an on-the-fly
 * informational hint.
 */
package com.intellij.lang.ruby.rbs.ruby.inspections.dataFlow;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.lang.ruby.rbs.RbsSupport;
import com.intellij.lang.ruby.rbs.model.impl.RbsMethodSymbol;
import com.intellij.lang.ruby.rbs.ruby.types.RbsRubyTypeSignatureUtil;
import com.intellij.lang.ruby.rbs.ruby.types.RbsRubyTypeUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.search.SearchScope;
import com.intellij.ruby.rbs.common.RbsBundle;
import com.intellij.util.ObjectUtils;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.TopLevelSymbolImpl;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyInterpretUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RAliasStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.AnonymousDefiningCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RClassVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RInstanceVariable;
import org.jetbrains.plugins.ruby.util.StreamUtil;

public final class RbsMissingTypeSignatureInspection extends LocalInspectionTool {
  /**
   * Used only to assert the upper bound on missing signatures for attribute calls.
   */
  private static final Logger LOG = Logger.getInstance(RbsMissingTypeSignatureInspection.class);

  @Override
  public @NotNull PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    // In unit test mode the RBS-usage check is bypassed, so the visitor is always built there.
    if (!ApplicationManager.getApplication().isUnitTestMode() && !RbsSupport.isRbsUsedInProject(holder.getProject(), holder.getFile())) {
      return PsiElementVisitor.EMPTY_VISITOR;
    }

    return new Visitor(holder, isOnTheFly);
  }

  private static final class Visitor extends RubyInspectionVisitor {

    private Visitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
      super(holder, isOnTheFly);
    }

    @Override
    public void visitRGlobalVariable(@NotNull RGlobalVariable rGvar) {
      // Only declarations are checked, so a variable is reported once rather than at every use.
      if (RubyPsiUtilCore.isDeclaration(rGvar)) {
        var project = rGvar.getProject();
        var resolveScope = rGvar.getResolveScope();
        var gvar = RbsRubyTypeSignatureUtil.findGlobalVariableTypeSignature(project, resolveScope, rGvar);

        if (gvar.isEmpty()) {
          // Skips the leading sigil so only the bare name is underlined, e.g. `$foo` has length 4,
          // giving range (1, 3) over "foo".
          var rangeInName = TextRange.from(1, rGvar.getTextLength() - 1);
          registerMissingTypeSignature(rGvar, rangeInName, rGvar.getName(), new RbsAddTypeSignatureQuickFix());
        }
      }
    }

    @Override
    public void visitRClassVariable(@NotNull RClassVariable rCvar) {
      // isInsideValidContext drops variables at top level or inside anonymous classes, where no
      // container exists to hold a signature.
      if (RubyPsiUtilCore.isDeclaration(rCvar) && isInsideValidContext(rCvar)) {
        var project = rCvar.getProject();
        var resolveScope = rCvar.getResolveScope();
        var nameIdentifier = rCvar.getNameIdentifier();
        // Without a name identifier there is no element to anchor the range on, so nothing is
        // reported.
        if (nameIdentifier == null) return;
        var cvar = RbsRubyTypeSignatureUtil.findVariableTypeSignature(project, resolveScope, rCvar);

        if (cvar.isEmpty()) {
          // Skips the two-character `@@` prefix, e.g. `@@count` has length 7, giving range (2, 5)
          // over "count".
          var rangeInName = TextRange.from(2, nameIdentifier.getTextLength() - 2);
          registerMissingTypeSignature(nameIdentifier, rangeInName, rCvar.getName(), new RbsAddTypeSignatureQuickFix());
        }
      }
    }

    @Override
    public void visitRInstanceVariable(@NotNull RInstanceVariable rIvar) {
      if (RubyPsiUtilCore.isDeclaration(rIvar) && isInsideValidContext(rIvar)) {
        var project = rIvar.getProject();
        var resolveScope = rIvar.getResolveScope();
        var nameIdentifier = rIvar.getNameIdentifier();
        if (nameIdentifier == null) return;
        var ivar = RbsRubyTypeSignatureUtil.findVariableTypeSignature(project, resolveScope, rIvar);

        if (ivar.isEmpty()) {
          // Skips the single `@`, e.g. `@name` has length 5, giving range (1, 4) over "name".
          var rangeInName = TextRange.from(1, nameIdentifier.getTextLength() - 1);
          registerMissingTypeSignature(nameIdentifier, rangeInName, rIvar.getName(), new RbsAddTypeSignatureQuickFix());
        }
      }
    }

    @Override
    public void visitRConstant(@NotNull RConstant rConstant) {
      if (RubyPsiUtilCore.isDeclaration(rConstant)) {
        var project = rConstant.getProject();
        var resolveScope = rConstant.getResolveScope();
        var constant = RbsRubyTypeSignatureUtil.findConstantTypeSignature(project, resolveScope, rConstant);

        if (constant.isEmpty()) {
          // A null range highlights the whole name identifier; if that identifier or the name is
          // null, registerMissingTypeSignature returns without reporting.
          registerMissingTypeSignature(rConstant.getNameIdentifier(), null, rConstant.getName(), new RbsAddTypeSignatureQuickFix());
        }
      }
    }

    @Override
    public void visitRMethod(@NotNull RMethod method) {
      if (!RbsMissingTypeSignatureInspection.Visitor.isInsideValidContext(method)) return;

      var project = method.getProject();
      var resolveScope = method.getResolveScope();
      var nameIdentifier = method.getNameIdentifier();
      var methodName = method.getName();

      if (nameIdentifier == null) {
        return;
      }

      // A null context means no signature for the method was found at all.
      var methodContext = RbsRubyTypeSignatureUtil.getMethodContext(project, resolveScope, method);
      // The problem is registered on the whole method, so the absolute name range is made relative
      // to the method's start, e.g. method at 100 and name at 104..110 give 4..10.
      var nameRangeInMethod = nameIdentifier.getTextRange().shiftLeft(method.getTextRange().getStartOffset());

      if (methodContext == null) {
        registerMissingTypeSignature(method, nameRangeInMethod, methodName, new RbsAddTypeSignatureQuickFix());
      }
      else if (methodContext.getContainerSymbol().children(project, resolveScope).noneMatch(it -> it.equals(methodContext.getSymbol()))) {
        registerOverridableTypeSignature(method, nameRangeInMethod, methodName, new RbsAddTypeSignatureQuickFix());
      }
    }

    @Override
    public void visitRSingletonMethod(@NotNull RSingletonMethod rsMethod) {
      if (!RbsMissingTypeSignatureInspection.Visitor.isInsideValidContext(rsMethod)) return;

      // Only singleton methods of the current receiver (ie. `def self.method_name`) gets checked.
      if (RubyPsiUtilCore.isSelfObject(rsMethod.getClassObject())) {
        // Reuses the plain-method logic, so name range and both report kinds behave the same as
        // for `def name`.
        visitRMethod(rsMethod);
      }
    }

    @Override
    public void visitRAliasStatement(@NotNull RAliasStatement aliasStatement) {
      var project = aliasStatement.getProject();
      var resolveScope = aliasStatement.getResolveScope();
      var psiNewName = aliasStatement.getPsiNewName();
      var newName = aliasStatement.getNewName();

      // Both the name element and its text are needed, one for the range and one for the message.
      if (psiNewName == null || newName == null) {
        return;
      }

      if (aliasStatement.isMethodAlias() && isInsideValidContext(aliasStatement)) {
        var methodContext = RbsRubyTypeSignatureUtil.getMethodContext(project, resolveScope, aliasStatement);
        // The new name's range within its parent is used as the range inside the alias statement.
        var nameRangeInAliasStatement = psiNewName.getTextRangeInParent();

        if (methodContext == null) {
          registerMissingTypeSignature(aliasStatement, nameRangeInAliasStatement, newName, new RbsAddTypeSignatureQuickFix());
        }
        else if (methodContext.getContainerSymbol().children(project, resolveScope).noneMatch(it -> it.equals(methodContext.getSymbol()))) {
          registerOverridableTypeSignature(aliasStatement, nameRangeInAliasStatement, newName, new RbsAddTypeSignatureQuickFix());
        }
      }
      else if (aliasStatement.isGlobalVariableAlias()) {
        // Global aliases are checked against global variable signatures, not methods.
        var gvar = RbsRubyTypeSignatureUtil.findGlobalVariableTypeSignature(project, resolveScope, aliasStatement);

        if (gvar.isEmpty()) {
          // Shifting right by one and then shrinking the end by one moves only the start, which
          // drops the `$`, e.g. (6, 10) over `$new` becomes (7, 11) and then (7, 10) over "new".
          var rangeInAliasStatement = psiNewName.getTextRangeInParent().shiftRight(1).grown(-1);
          registerMissingTypeSignature(aliasStatement, rangeInAliasStatement, psiNewName.getName(), new RbsAddTypeSignatureQuickFix());
        }
      }
    }

    @Override
    public void visitAttrReaderCall(@NotNull RCall rCall) {
      if (!RbsMissingTypeSignatureInspection.Visitor.isInsideValidContext(rCall)) return;

      // Each argument is checked on its own. Arguments that are not symbols are ignored in
      // processAttrArgument.
      for (var argument : rCall.getCallArguments().getElements()) {
        processAttrArgument(rCall, argument);
      }
    }

    @Override
    public void visitAttrWriterCall(@NotNull RCall rCall) {
      if (!RbsMissingTypeSignatureInspection.Visitor.isInsideValidContext(rCall)) return;

      for (var argument : rCall.getCallArguments().getElements()) {
        processAttrArgument(rCall, argument);
      }
    }

    @Override
    public void visitAttrAccessorCall(@NotNull RCall rCall) {
      if (!RbsMissingTypeSignatureInspection.Visitor.isInsideValidContext(rCall)) return;

      for (var argument : rCall.getCallArguments().getElements()) {
        processAttrArgument(rCall, argument);
      }
    }

    private void processAttrArgument(@NotNull RCall rCall, @NotNull RPsiElement argument) {
      // Non-symbol arguments cast to null, and doIfNotNull then yields a null name, so they are
      // skipped.
      var rubySymbol = ObjectUtils.tryCast(argument, RSymbol.class);
      var symbolName = ObjectUtils.doIfNotNull(rubySymbol, RubyInterpretUtil::evaluateStringOrSymbolElement);

      // Blank names are skipped, as well as unevaluable ones.
      if (symbolName == null || symbolName.isBlank()) return;

      var callType = rCall.getCallType();
      var project = rCall.getProject();
      var resolveScope = rCall.getResolveScope();
      var missing = getMissingTypeSignaturesForAttrCall(rCall, symbolName, callType, project, resolveScope);

      // rubySymbol is non-null here because a non-null symbolName can only come from a non-null
      // symbol.
      registerMissingTypeSignatureForAttrCall(symbolName, callType, rCall, rubySymbol.getNameIdentifier(), missing);
    }

    private void registerMissingTypeSignatureForAttrCall(@NotNull String symbolName,
                                                         @NotNull RubyCallType<?> callType,
                                                         @NotNull RCall call,
                                                         @Nullable PsiElement target,
                                                         @NotNull List<Pair<String, String>> missing) {
      if (target == null || missing.isEmpty()) {
        return;
      }
      // Converts the symbol's absolute range into one relative to the call, measured from the
      // call's text offset.
      var nameRangeInCall = target.getTextRange().shiftLeft(call.getTextOffset());
      // An accessor can lack three signatures (instance variable, reader, writer); a reader or
      // writer can lack at most two (instance variable plus one method).
      int maxMissingSigs = callType == RubyCallTypes.ATTR_ACCESSOR_CALL ? 3 : 2;
      int size = missing.size();
      LOG.assertTrue(size <= maxMissingSigs, "Number of missing signatures for attribute call exceeds " + maxMissingSigs);
      // When everything is missing, a single generic message naming just the symbol is used
      // instead of the itemized one.
      if (size == maxMissingSigs) {
        registerMissingTypeSignature(call, nameRangeInCall, symbolName, new RbsAddTypeSignatureQuickFix());
        return;
      }

      // Message arguments are the count followed by kind/name pairs, e.g. a missing ivar and
      // writer for `foo` give [2, instance-variable label, "foo", method label, "foo="].
      var args = ContainerUtil.prepend(ContainerUtil.flatMap(missing, it -> List.of(it.first, it.second)), size);
      var message = RbsBundle.message("rbs.inspection.missing.type.signature.declaration.attr.description", args.toArray());

      boolean isInjected = InjectedLanguageManager.getInstance(myHolder.getProject()).isInjectedFragment(myHolder.getFile());
      // Unlike registerMissingTypeSignature, injected fragments still get an INFORMATION problem
      // here even when not on the fly.
      var highlightType = isInjected ? ProblemHighlightType.INFORMATION : ProblemHighlightType.GENERIC_ERROR_OR_WARNING;
      myHolder.registerProblem(call, message, highlightType, nameRangeInCall, new RbsAddTypeSignatureQuickFix());
    }

    private void registerMissingTypeSignature(@Nullable PsiElement target,
                                              @Nullable("null means the text range of the element") TextRange rangeInParent,
                                              @Nullable String name,
                                              @NotNull LocalQuickFix quickFix) {
      // Callers pass identifiers and names that may be null, and these are silently ignored.
      if (target == null || name == null) {
        return;
      }

      var message = RbsBundle.message("rbs.inspection.missing.type.signature.declaration.description", name);
      boolean isInjected = InjectedLanguageManager.getInstance(myHolder.getProject()).isInjectedFragment(myHolder.getFile());
      // Ordinary files get a warning. Injected fragments get only an on-the-fly INFORMATION hint,
      // and nothing in batch mode.
      if (!isInjected) {
        myHolder.registerProblem(target, message, ProblemHighlightType.GENERIC_ERROR_OR_WARNING, rangeInParent, quickFix);
      }
      else if (myOnTheFly) {
        myHolder.registerProblem(target, message, ProblemHighlightType.INFORMATION, rangeInParent, quickFix);
      }
    }

    /**
     * Uses the same message as a missing signature but is never a warning, and is shown only on
     * the fly.
     */
    private void registerOverridableTypeSignature(@NotNull PsiElement target,
                                                  @NotNull TextRange rangeInParent,
                                                  @NotNull String name,
                                                  @NotNull LocalQuickFix quickFix) {
      var message = RbsBundle.message("rbs.inspection.missing.type.signature.declaration.description", name);

      if (myOnTheFly) {
        myHolder.registerProblem(target, message, ProblemHighlightType.INFORMATION, rangeInParent, quickFix);
      }
    }

    /**
     * Searches all children of the RBS container for the Ruby element and returns the first method
     * symbol whose name matches exactly. Returns null when there is no container or no match.
     */
    @Nullable
    private static RbsMethodSymbol findMethodSymbol(@NotNull Project project,
                                                    @NotNull SearchScope searchScope,
                                                    @NotNull PsiElement element,
                                                    @NotNull String name) {
      var containerSymbol = RbsRubyTypeUtil.findContainerSymbolForRubyElement(project, searchScope, element);
      if (containerSymbol == null) {
        return null;
      }

      return containerSymbol.allChildren(project, searchScope)
        .mapMulti(StreamUtil.select(RbsMethodSymbol.class))
        .filter(it -> it.getName().equals(name))
        .findFirst()
        .orElse(null);
    }

    /**
     * Builds (kind label, name) pairs in a fixed order: instance variable, then reader, then
     * writer. For example, `attr_writer :foo` with no signatures yields the instance variable
     * `foo` and the method `foo=`.
     */
    @NotNull
    private static List<Pair<String, String>> getMissingTypeSignaturesForAttrCall(@NotNull RCall rCall,
                                                                                  @NotNull String symbolName,
                                                                                  @NotNull RubyCallType<?> callType,
                                                                                  @NotNull Project project,
                                                                                  @NotNull SearchScope searchScope) {
      List<Pair<String, String>> missing = new SmartList<>();

      // The attribute's backing instance variable is looked up under the symbol's name.
      var ivar = RbsRubyTypeSignatureUtil.findVariableTypeSignature(project, searchScope, rCall, symbolName);
      if (ivar.isEmpty()) {
        missing.add(Pair.pair(RBundle.message("instance.variable"), symbolName));
      }

      // Readers and accessors define a reader method named exactly like the symbol.
      if (callType != RubyCallTypes.ATTR_WRITER_CALL) {
        var reader = findMethodSymbol(project, searchScope, rCall, symbolName);
        if (reader == null) {
          missing.add(Pair.pair(RBundle.message("method"), symbolName));
        }
      }

      // Writers and accessors define a writer method named with a trailing `=`.
      if (callType != RubyCallTypes.ATTR_READER_CALL) {
        var writer = findMethodSymbol(project, searchScope, rCall, symbolName + "=");
        if (writer == null) {
          missing.add(Pair.pair(RBundle.message("method"), symbolName + "="));
        }
      }

      return missing;
    }

    /**
     * Returns false when no scope is found, at top level, or inside an anonymous class or module,
     * so no report is made there.
     */
    private static boolean isInsideValidContext(@NotNull PsiElement element) {
      org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol scope = SymbolUtil.getScopeContextWithCaching(element);
      if (scope == null) return false;

      return !(scope instanceof TopLevelSymbolImpl) && !AnonymousDefiningCallType.isAnonymousFQN(scope.getFQNWithNesting());
    }
  }
}
