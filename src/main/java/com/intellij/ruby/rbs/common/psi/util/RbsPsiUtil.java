/*
 * Stateless helpers that classify a PSI position in an RBS file by walking its parents and
 * previous leaves. They answer whether the position starts a statement in a class or module body
 * or at top level, and whether it sits in a name, a method or alias member, a use clause or module
 * type parameters. They also collect the file's use-clause kinds and work out a class statement's
 * effective visibility. Several predicates share the private startsStatementOf climb.
 */
package com.intellij.ruby.rbs.common.psi.util;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.ruby.rbs.common.psi.RbsPsiFile;
import com.intellij.ruby.rbs.common.psi.api.*;
import com.intellij.ruby.rbs.common.psi.data.RbsUseClauseType;
import com.intellij.ruby.rbs.common.psi.data.RbsVisibility;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.ruby.rbs.common.psi.tree.RbsElementTypesGenerated.*;

public final class RbsPsiUtil {
  private RbsPsiUtil() {
  }

  /**
   * Returns an empty list when the element's file is not an RbsPsiFile. Otherwise it returns the
   * clause types of the file's use clauses in order, with null types dropped.
   */
  public static @NotNull List<RbsUseClauseType> getUseClauseTypes(@NotNull PsiElement element) {
    if (!(element.getContainingFile() instanceof RbsPsiFile file)) return List.of();
    return file.getUseClauses().stream().map(RbsUseClauseElement::getClauseType).filter(Objects::nonNull).toList();
  }

  /**
   * @return the class or module whose body holds {@code position} directly
   */
  public static @Nullable RbsContainerDeclarationElement getDirectParentClassOrModuleDeclaration(@NotNull PsiElement position) {
    // Takes the nearest enclosing members body, so in nested declarations the innermost one wins;
    // its parent counts only if it is a class or module declaration, and any other parent gives
    // null.
    RbsDeclarationMembers members = PsiTreeUtil.getParentOfType(position, RbsDeclarationMembers.class);
    PsiElement container = members != null ? members.getParent() : null;
    return container instanceof RbsClassDecl || container instanceof RbsModuleDecl ? (RbsContainerDeclarationElement)container : null;
  }

  public static boolean canBeFirstElementOfContainerDeclaration(@NotNull PsiElement element) {
    // Both conditions must hold: a class or module body encloses the element, and the element is
    // the first leaf of a statement directly in such a body.
    return getDirectParentClassOrModuleDeclaration(element) != null && startsStatementOf(element) instanceof RbsDeclarationMembers;
  }

  public static boolean isFirstElementOfDeclarationMember(@NotNull PsiElement element) {
    return startsStatementOf(element) instanceof RbsDeclarationMembers;
  }

  public static boolean canBeFirstElementOfTopLevelDeclaration(@NotNull PsiElement element) {
    return startsStatementOf(element) instanceof PsiFile;
  }

  /**
   * @return the body or file in which {@code element} is the first leaf of a statement, or null
   */
  private static @Nullable PsiElement startsStatementOf(@NotNull PsiElement element) {
    // Climbs from element until its parent is a members body or a file. At each level, any earlier
    // sibling other than whitespace or comments means element is not a leading leaf, so null is
    // returned; a climb that runs out of parents also returns null. The child directly under the
    // body is not itself checked, so the first leaf of any statement qualifies. Example: def in a
    // method member inside a class body yields that body.
    PsiElement e = element;
    while (e.getParent() != null && !(e.getParent() instanceof RbsDeclarationMembers) && !(e.getParent() instanceof PsiFile)) {
      if (PsiTreeUtil.skipWhitespacesAndCommentsBackward(e) != null) return null;
      e = e.getParent();
    }
    return e.getParent();
  }

  public static boolean isMethodAliasTarget(@NotNull PsiElement element) {
    // True only for a leaf inside the second method name of an alias member; a leaf of the first
    // name, or of a name elsewhere, gives false.
    return element.getParent() instanceof RbsMethodName name && name.getParent() instanceof RbsAliasMember alias &&
           alias.getMethodNameList().indexOf(name) == 1;
  }

  public static boolean isInsideModuleTypeParams(@NotNull PsiElement element) {
    return PsiTreeUtil.getParentOfType(element, RbsModuleTypeParams.class) != null;
  }

  /**
   * Inside a name that refers to a declaration: a type name, a namespace, a superclass or an alias source.
   */
  public static boolean isInsideQualifiedName(@NotNull PsiElement element) {
    // getParentOfType with several classes stops at the nearest ancestor of any listed class, so a
    // non-null result means one of the four encloses the element.
    return PsiTreeUtil.getParentOfType(element, RbsQualifiedName.class, RbsNamespace.class, RbsSuperClass.class, RbsAliasSource.class) != null;
  }

  public static boolean isInsideSimpleType(@NotNull PsiElement element) {
    return PsiTreeUtil.getParentOfType(element, RbsSimpleType.class) != null;
  }

  public static boolean isInsideMethodOrAliasMember(@NotNull PsiElement element) {
    PsiElement name = element.getParent();
    // The element's direct parent must be a method name owned by a method or alias member. A leaf
    // whose previous code leaf is a '.' token is rejected, and a null previous leaf yields a null
    // type, which passes.
    return name instanceof RbsMethodName && (name.getParent() instanceof RbsMethodMember || name.getParent() instanceof RbsAliasMember) &&
           PsiUtilCore.getElementType(PsiTreeUtil.prevCodeLeaf(element)) != RBS_KDOT;
  }

  public static boolean isLastElementOfUseClause(@NotNull PsiElement element) {
    // The previous code leaf must end exactly where its enclosing use clause ends, and that clause
    // must have neither an alias nor a wildcard. The text between that leaf and element must also
    // hold no newline, so in use Foo::Bar baz the leaf baz qualifies, but not when baz starts the
    // next line.
    PsiElement previous = PsiTreeUtil.prevCodeLeaf(element);
    RbsUseCls clause = previous != null ? PsiTreeUtil.getParentOfType(previous, RbsUseCls.class) : null;
    return clause != null && clause.getUseAlias() == null && clause.getUseNamespaceWildcard() == null &&
           clause.getTextRange().getEndOffset() == previous.getTextRange().getEndOffset() &&
           element.getContainingFile().getText().substring(previous.getTextRange().getEndOffset(), element.getTextOffset()).indexOf('\n') < 0;
  }

  public static boolean isLastElementOfUseClauseNamespace(@NotNull PsiElement element) {
    // Element must be the last child of a namespace placed directly under a use clause, with :: as
    // its previous code leaf, as for the position right after use Foo::.
    return element.getParent() instanceof RbsNamespace namespace && namespace.getParent() instanceof RbsUseCls &&
           namespace.getLastChild() == element && PsiUtilCore.getElementType(PsiTreeUtil.prevCodeLeaf(element)) == RBS_KCOLON2;
  }

  /**
   * The visibility modifier of the statement itself, else the last {@code public}/{@code private} section before it.
   */
  public static @NotNull RbsVisibility getDeclarationVisibility(@NotNull RbsClassStatementElement statement) {
    // Checks the statement's own first child, then walks the statement's previous siblings
    // backwards; the first private or public keyword or section found decides. With neither found,
    // the result is public. Example: in a body with private, def a, public, def b, the scan from
    // def b meets public first, so b is public.
    PsiElement first = statement.getFirstChild();
    for (PsiElement e = first; e != null; e = e == first ? statement.getPrevSibling() : e.getPrevSibling()) {
      var type = PsiUtilCore.getElementType(e);
      if (type == RBS_KPRIVATE || type == RBS_PRIVATE_MEMBER) return RbsVisibility.PRIVATE_VISIBILITY;
      if (type == RBS_KPUBLIC || type == RBS_PUBLIC_MEMBER) return RbsVisibility.PUBLIC_VISIBILITY;
    }
    return RbsVisibility.PUBLIC_VISIBILITY;
  }

  public static @NotNull <T extends PsiElement> Collection<T> findChildrenOfTypeMatching(@Nullable PsiElement root,
                                                                                          @NotNull Class<T> aClass,
                                                                                          @NotNull Predicate<? super T> filter) {
    // findChildrenOfType collects descendants of the class, returning none for a null root; the
    // filtered result is an unmodifiable list.
    return PsiTreeUtil.findChildrenOfType(root, aClass).stream().filter(filter).toList();
  }
}
