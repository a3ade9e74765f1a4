// Stand-in for the IntelliJ Platform's PsiPolyVariantReference: only what this plugin calls.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

public interface PsiPolyVariantReference extends PsiReference {
  ResolveResult @NotNull [] multiResolve(boolean incompleteCode);
}
