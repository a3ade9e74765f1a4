// Stand-in for the Ruby plugin's PsiUsageFactory: only what this plugin calls.
package org.jetbrains.plugins.ruby.model.usages;

import com.intellij.find.usages.api.PsiUsage;
import com.intellij.model.Pointer;
import com.intellij.model.psi.PsiSymbolDeclaration;
import com.intellij.model.psi.PsiSymbolReference;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.SmartPointerManager;
import com.intellij.refactoring.rename.api.FileOperation;
import com.intellij.refactoring.rename.api.ModifiableRenameUsage;
import com.intellij.refactoring.rename.api.PsiRenameUsage;
import com.intellij.usages.impl.rules.UsageType;
import com.intellij.util.text.StringOperation;

import java.util.List;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PsiUsageFactory {
  private PsiUsageFactory() {
  }

  /** The usage a declaration makes (at its range), shown under the usage type. */
  public static @NotNull PsiUsage classifiedUsage(@NotNull PsiSymbolDeclaration declaration, @NotNull UsageType usageType) {
    return new ClassifiedUsage(declaration.getDeclaringElement(), declaration.getRangeInDeclaringElement(), true, usageType);
  }

  /** The usage a reference makes (at its range), shown under the usage type. */
  public static @NotNull PsiUsage classifiedUsage(@NotNull PsiSymbolReference reference, @NotNull UsageType usageType) {
    return new ClassifiedUsage(reference.getElement(), reference.getRangeInElement(), false, usageType);
  }

  /** Rename puts the new name at the usage's range. */
  public static @NotNull PsiRenameUsage renamableUsage(@NotNull PsiUsage usage) {
    return renamableUsage(usage, Function.identity());
  }

  /** Rename puts the text the function makes of the new name at the usage's range. */
  public static @NotNull PsiRenameUsage renamableUsage(@NotNull PsiUsage usage, @NotNull Function<String, String> usageTextByName) {
    return new RenamableUsage(usage, (u, newName) -> List.of(
      FileOperation.modifyFile(usage.getFile(), List.of(StringOperation.replace(usage.getRange(), usageTextByName.apply(newName))))));
  }

  /** Rename changes the files as the updater says. */
  public static @NotNull PsiRenameUsage renamableUsage(@NotNull PsiUsage usage, @NotNull ModifiableRenameUsage.FileUpdater fileUpdater) {
    return new RenamableUsage(usage, fileUpdater);
  }

  private record ClassifiedUsage(@NotNull PsiElement element, @NotNull TextRange rangeInElement, boolean declaration,
                                 @NotNull UsageType usageType) implements PsiUsage {
    @Override
    public @NotNull Pointer<ClassifiedUsage> createPointer() {
      return Pointer.delegatingPointer(SmartPointerManager.createPointer(element),
                                       e -> new ClassifiedUsage(e, rangeInElement, declaration, usageType));
    }

    @Override
    public boolean getDeclaration() {
      return declaration;
    }

    @Override
    public @NotNull PsiFile getFile() {
      return element.getContainingFile();
    }

    @Override
    public @NotNull TextRange getRange() {
      return rangeInElement.shiftRight(element.getTextRange().getStartOffset());
    }

    @Override
    public @NotNull UsageType getUsageType() {
      return usageType;
    }
  }

  private record RenamableUsage(@NotNull PsiUsage usage, @NotNull FileUpdater fileUpdater)
    implements PsiRenameUsage, ModifiableRenameUsage {
    @Override
    public @NotNull Pointer<RenamableUsage> createPointer() {
      return Pointer.delegatingPointer(usage.createPointer(), u -> new RenamableUsage(u, fileUpdater));
    }

    @Override
    public boolean getDeclaration() {
      return usage.getDeclaration();
    }

    @Override
    public @NotNull PsiFile getFile() {
      return usage.getFile();
    }

    @Override
    public @NotNull TextRange getRange() {
      return usage.getRange();
    }

    @Override
    public @Nullable FileUpdater getFileUpdater() {
      return fileUpdater;
    }
  }
}
