/*
 * Reports RBS semantic errors with quick fixes, looking at one element at a time. annotate works
 * out the element type, its first child and whether it sits directly in an interface's member
 * list. It runs checkInterfaceMember for interface members, then at most one more check from an
 * if-else chain, so an interface member can get two errors. Every error goes through error, which
 * registers the same fix both on the annotation and on a problem descriptor.
 */
package com.intellij.lang.ruby.rbs.lang.annotator;

import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.ruby.rbs.common.RbsBundle;
import com.intellij.ruby.rbs.common.psi.api.*;
import com.intellij.ruby.rbs.common.psi.impl.RbsPsiImplUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.ruby.rbs.common.psi.tree.RbsElementTypesGenerated.*;

public final class RbsAnnotator implements Annotator, DumbAware {
  /**
   * self and self? tokens, which mark singleton members.
   */
  private static final TokenSet SELF_PREFIXES = TokenSet.create(RBS_KSELF, RBS_KSELFQ);
  private static final TokenSet VISIBILITIES = TokenSet.create(RBS_KPUBLIC, RBS_KPRIVATE);
  /**
   * Keyword types checked by isInvalidKeywordContext; self? is included and reported as self.
   */
  private static final TokenSet KEYWORD_TYPES = TokenSet.create(RBS_KSELF, RBS_KSELFQ, RBS_KINSTANCE, RBS_KCLASS);
  /**
   * Tokens whose presence among a proc's direct children means its parameters are untyped.
   */
  private static final TokenSet UNTYPED_PARAMETERS = TokenSet.create(RBS_KQUESTION, RBS_KDOT3);

  @Override
  public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
    IElementType type = PsiUtilCore.getElementType(element);
    // True only when the parent is the member list directly under an interface declaration, so
    // types nested inside a member are never treated as interface members.
    boolean inInterface = element.getParent() instanceof RbsDeclarationMembers members &&
                          members.getParent() instanceof RbsInterfaceDeclarationElement;
    PsiElement first = element.getFirstChild();
    if (inInterface) checkInterfaceMember(element, type, first, holder);
    if (element instanceof RbsMethodMember || element instanceof RbsAttributeMember) {
      // A visibility keyword on a method or attribute is an error inside an interface, or anywhere
      // when the member carries a self? token.
      if (VISIBILITIES.contains(PsiUtilCore.getElementType(first)) &&
          (inInterface || element.getNode().findChildByType(RBS_KSELFQ) != null)) {
        error(holder, first, "rbs.annotation.visibility.modifier.not.allowed", new RbsRemoveVisibilityModifierQuickFix(first.getText()));
      }
    }
    else if (element instanceof RbsPrependMember prepend && !inInterface) {
      RbsQualifiedName name = prepend.getQualifiedName();
      // Only a name ending in an interface identifier is reported; the two fixes turn the prepend
      // into an include or an extend.
      if (name != null && PsiUtilCore.getElementType(name.getLastChild()) == RBS_TINTERFACEIDENT) {
        holder.newAnnotation(HighlightSeverity.ERROR, RbsBundle.message("rbs.annotation.interface.prepended", name.getText()))
          .withFix(new RbsReplacePrependWithIncludeIntention(prepend.getText()))
          .withFix(new RbsReplacePrependWithExtendIntention(prepend.getText()))
          .create();
      }
    }
    else if (type == RBS_SELF_TYPE_BINDING) {
      // The binding's parent is searched only among its direct children for ? or ... tokens.
      if (element.getParent().getNode().findChildByType(UNTYPED_PARAMETERS) != null) {
        error(holder, element, "rbs.annotation.self.type.in.proc.with.untyped.parameters",
              new RbsRemoveProcSelfTypeBindingQuickFix(element.getText()));
      }
    }
    else if (element instanceof RbsSimpleType && KEYWORD_TYPES.contains(PsiUtilCore.getElementType(first)) &&
             isInvalidKeywordContext(element)) {
      // self? is reported as "self", so the range covers four characters from the element's text
      // offset and the fix replaces it with self.
      String keyword = PsiUtilCore.getElementType(first) == RBS_KSELFQ ? "self" : first.getText();
      error(holder, element, TextRange.from(element.getTextOffset(), keyword.length()),
            RbsBundle.message("rbs.annotation.type.contexts.keyword.in.invalid.context", keyword), new RbsReplaceTypeQuickFix(keyword));
    }
    else if (element instanceof RbsModuleTypeParams params) {
      checkDefaultTypes(params.getModuleTypeParamList(), holder);
    }
  }

  private static void checkInterfaceMember(@NotNull PsiElement member, @Nullable IElementType type, @Nullable PsiElement first,
                                           @NotNull AnnotationHolder holder) {
    List<PsiElement> selfPrefixes = new ArrayList<>();
    // Collects every self and self? token among all the member's direct children, not just the
    // first one.
    for (PsiElement child = first; child != null; child = child.getNextSibling()) {
      if (SELF_PREFIXES.contains(PsiUtilCore.getElementType(child))) selfPrefixes.add(child);
    }
    // Any self prefix on a method makes it a singleton method; the error is placed on the first
    // prefix.
    if (member instanceof RbsMethodMember && !selfPrefixes.isEmpty()) {
      error(holder, member, selfPrefixes.get(0).getTextRange(), RbsBundle.message("rbs.annotation.singleton.method.in.interface"),
            new RbsRemoveSelfPrefixFromMethodQuickFix());
    }
    else if (member instanceof RbsAliasMember && selfPrefixes.size() == 2) {
      error(holder, member, selfPrefixes.get(0).getTextRange(), RbsBundle.message("rbs.annotation.singleton.alias.in.interface"),
            new RbsRemoveSelfPrefixFromAliasQuickFix());
    }
    else if (type == RBS_PUBLIC_MEMBER || type == RBS_PRIVATE_MEMBER) {
      error(holder, member, "rbs.annotation.visibility.modifier.not.allowed", new RbsRemoveVisibilityModifierQuickFix(member.getText()));
    }
    else if (member instanceof RbsExtendMember || member instanceof RbsPrependMember || member instanceof RbsAttributeMember ||
             member instanceof RbsVarTypeMember ||
             member instanceof RbsIncludeMember include && include.getQualifiedName() != null &&
             PsiUtilCore.getElementType(include.getQualifiedName().getLastChild()) != RBS_TINTERFACEIDENT) {
      // The first child is the member's leading token; it forms both the message text and the
      // highlighted range.
      String text = first.getText();
      error(holder, member, first.getTextRange(), RbsBundle.message("rbs.annotation.member.not.allowed.in.interface", text),
            new RbsRemoveStatementQuickFix(RbsBundle.message("rbs.annotation.remove.statement.quickfix.name", text)));
    }
  }

  /**
   * {@code self}, {@code instance} and {@code class} types are only allowed in members: not in superclasses, module self types,
   * type parameter bounds and defaults, constants, globals and type aliases.
   */
  private static boolean isInvalidKeywordContext(@NotNull PsiElement type) {
    // Finds the nearest enclosing kind of context; a superclass, module self type, bound or
    // default sits inside its statement, so it is found first and the keyword is rejected.
    PsiElement context = PsiTreeUtil.getParentOfType(type, RbsSuperClassElement.class, RbsModuleSelfTypeElement.class,
                                                     RbsGenericsBoundElement.class, RbsDefaultType.class, RbsStatementElement.class);
    // When nothing encloses the type, context is null and the result is true as well; only member
    // statements other than constants, globals and type aliases accept these keywords.
    return !(context instanceof RbsStatementElement) || context instanceof RbsConstantDeclarationElement ||
           context instanceof RbsGlobalDeclarationElement || context instanceof RbsTypeDeclarationElement;
  }

  /**
   * A default type may not refer to a type variable that has a default itself.
   */
  private static void checkDefaultTypes(@NotNull List<RbsModuleTypeParam> params, @NotNull AnnotationHolder holder) {
    List<String> optional = new ArrayList<>();
    // Identifiers line up with params by index, and an entry may be null.
    List<PsiElement> identifiers = RbsPsiImplUtil.getTypeParamIdentifiers(params);
    for (int i = 0; i < params.size(); i++) {
      // Gathers the names of the parameters that have a default type.
      if (params.get(i).getDefaultType() != null && identifiers.get(i) != null) optional.add(identifiers.get(i).getText());
    }
    for (RbsModuleTypeParam param : params) {
      for (RbsSimpleType type : PsiTreeUtil.findChildrenOfType(param.getDefaultType(), RbsSimpleType.class)) {
        RbsQualifiedName name = type.getQualifiedName();
        // Only bare names without type arguments are compared, by text; for [A = String, B = A]
        // the A in B's default is reported, and so is a default naming its own parameter.
        if (name != null && type.getTypeList() == null && optional.contains(name.getText())) {
          error(holder, name, "rbs.annotation.type.variable.depends.on.optional.type.variable",
                new RbsReplaceTypeVariableReferenceQuickFix(name.getText()));
        }
      }
    }
  }

  private static void error(@NotNull AnnotationHolder holder, @NotNull PsiElement element, @NotNull String key,
                            @NotNull LocalQuickFix fix) {
    // The element's text is the message argument and its whole text range is highlighted.
    error(holder, element, element.getTextRange(), RbsBundle.message(key, element.getText()), fix);
  }

  private static void error(@NotNull AnnotationHolder holder, @NotNull PsiElement element, @NotNull TextRange range,
                            @NotNull String message, @NotNull LocalQuickFix fix) {
    // The descriptor uses GENERIC_ERROR for on-the-fly highlighting and carries the same fix as
    // the annotation.
    var descriptor = InspectionManager.getInstance(element.getProject())
      .createProblemDescriptor(element, message, fix, ProblemHighlightType.GENERIC_ERROR, true);
    holder.newAnnotation(HighlightSeverity.ERROR, message).range(range).newLocalQuickFix(fix, descriptor).registerFix().create();
  }
}
