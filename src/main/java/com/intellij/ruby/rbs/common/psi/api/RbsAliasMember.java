/*
 * Alias member form of an alias declaration, exposing its method-name children as a list and the
 * target name's token, which may be absent.
 */
package com.intellij.ruby.rbs.common.psi.api;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RbsAliasMember extends RbsAliasDeclarationElement {
  @NotNull List<RbsMethodName> getMethodNameList();
  @Nullable PsiElement getTargetMethodNameIdentifier();
}
