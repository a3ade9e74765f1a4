/*
 * Works out which type contexts apply at a PSI element, as an enum set. A visitor starts at the
 * element; visitElement re-dispatches on the parent, so the walk climbs the tree. The member
 * handlers do not climb, so the nearest attribute, method, mixin or variable member decides the
 * classish and self contexts. A second, separate check adds the void context based on where the
 * enclosing simple type sits. If nothing matches, the result is an empty unmodifiable set.
 */
package com.intellij.lang.ruby.rbs.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.psi.RbsPsiVisitor;
import com.intellij.ruby.rbs.common.psi.api.RbsAttributeMember;
import com.intellij.ruby.rbs.common.psi.api.RbsDefaultType;
import com.intellij.ruby.rbs.common.psi.api.RbsExtendMember;
import com.intellij.ruby.rbs.common.psi.api.RbsIncludeMember;
import com.intellij.ruby.rbs.common.psi.api.RbsMethodMember;
import com.intellij.ruby.rbs.common.psi.api.RbsPrependMember;
import com.intellij.ruby.rbs.common.psi.api.RbsProcType;
import com.intellij.ruby.rbs.common.psi.api.RbsSimpleType;
import com.intellij.ruby.rbs.common.psi.api.RbsTypeList;
import com.intellij.ruby.rbs.common.psi.api.RbsVarTypeMember;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public enum RbsTypeContext {
  CLASSISH_CONTEXT,
  SELF_CONTEXT,
  VOID_CONTEXT;

  public static @NotNull Set<RbsTypeContext> getElementContexts(final @NotNull PsiElement element) {
    final var contexts = EnumSet.<RbsTypeContext>noneOf(RbsTypeContext.class);

    element.accept(new RbsPsiVisitor() {
      @Override
      public void visitAttributeMember(final @NotNull RbsAttributeMember member) {
        contexts.addAll(Set.of(CLASSISH_CONTEXT, SELF_CONTEXT));
      }

      @Override
      public void visitExtendMember(final @NotNull RbsExtendMember member) {
        contexts.add(CLASSISH_CONTEXT);
      }

      @Override
      public void visitIncludeMember(final @NotNull RbsIncludeMember member) {
        contexts.add(CLASSISH_CONTEXT);
      }

      @Override
      public void visitMethodMember(final @NotNull RbsMethodMember member) {
        contexts.addAll(Set.of(CLASSISH_CONTEXT, SELF_CONTEXT));
      }

      @Override
      public void visitPrependMember(final @NotNull RbsPrependMember member) {
        contexts.add(CLASSISH_CONTEXT);
      }

      @Override
      public void visitVarTypeMember(final @NotNull RbsVarTypeMember member) {
        // The switch has no default, so variable kinds other than class and instance variables add
        // no context.
        switch (member.getVariableType()) {
          case CLASS_VARIABLE -> contexts.add(CLASSISH_CONTEXT);
          case INSTANCE_VARIABLE -> contexts.addAll(Set.of(CLASSISH_CONTEXT, SELF_CONTEXT));
        }
      }

      @Override
      public void visitElement(final @NotNull PsiElement element) {
        // At the file root the parent is null, so the climb stops there with no contexts added.
        final var parent = element.getParent();

        if (parent != null) {
          parent.accept(this);
        }
      }
    });

    // Passing false as the strict flag lets the element itself count when it is already a simple
    // type.
    final var simpleType = PsiTreeUtil.getParentOfType(element, RbsSimpleType.class, false);

    if (simpleType != null) {
      final var parent = simpleType.getParent();

      if (parent instanceof RbsProcType || parent instanceof RbsDefaultType) {
        contexts.add(VOID_CONTEXT);
      }
      else if (parent instanceof RbsTypeList) {
        // A type list counts only when it is not the list of a tuple simple type. So a simple type
        // inside a tuple's list gets no void context, while one in any other type list gets it.
        if (!(parent.getParent() instanceof RbsSimpleType grandparent && grandparent.isTuple())) {
          contexts.add(VOID_CONTEXT);
        }
      }
    }

    // The caller gets a read-only view, so it cannot add contexts to the set this computed.
    return Collections.unmodifiableSet(contexts);
  }
}
