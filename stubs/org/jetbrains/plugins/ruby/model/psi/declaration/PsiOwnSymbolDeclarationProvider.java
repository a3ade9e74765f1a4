// Stand-in for the Ruby plugin's PsiOwnSymbolDeclarationProvider: only what this plugin calls.
package org.jetbrains.plugins.ruby.model.psi.declaration;

import com.intellij.model.psi.PsiSymbolDeclaration;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the declarations an element of type {@code T} (the type argument of the implementation) makes itself.
 * Asked through {@link PsiSymbolDeclarationService} and the {@code model.psi} Kotlin extensions.
 */
public interface PsiOwnSymbolDeclarationProvider<T extends PsiElement> {
  ExtensionPointName<PsiOwnSymbolDeclarationProvider<?>> EP_NAME =
    ExtensionPointName.create("org.jetbrains.plugins.ruby.psiOwnSymbolDeclarationProvider");

  @NotNull Collection<? extends PsiSymbolDeclaration> getDeclarations(@NotNull T element);
}
