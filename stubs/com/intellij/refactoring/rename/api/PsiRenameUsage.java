// Stand-in for the IntelliJ Platform's PsiRenameUsage: only what this plugin calls.
package com.intellij.refactoring.rename.api;

import com.intellij.find.usages.api.PsiUsage;
import com.intellij.model.Pointer;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiFile;
import com.intellij.util.text.StringOperation;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A rename usage at a range of a file. */
public interface PsiRenameUsage extends RenameUsage {
  @NotNull PsiFile getFile();

  /** The range in the file. */
  @NotNull TextRange getRange();

  /** The usage's range gets the new name. */
  static @NotNull PsiRenameUsage defaultPsiRenameUsage(@NotNull PsiUsage usage) {
    return new DefaultPsiRenameUsage(usage);
  }

  final class DefaultPsiRenameUsage implements PsiRenameUsage, ModifiableRenameUsage {
    private final PsiUsage myUsage;

    private DefaultPsiRenameUsage(@NotNull PsiUsage usage) {
      myUsage = usage;
    }

    @Override
    public @NotNull Pointer<? extends PsiRenameUsage> createPointer() {
      return Pointer.delegatingPointer(myUsage.createPointer(), DefaultPsiRenameUsage::new);
    }

    @Override
    public boolean getDeclaration() {
      return myUsage.getDeclaration();
    }

    @Override
    public @NotNull PsiFile getFile() {
      return myUsage.getFile();
    }

    @Override
    public @NotNull TextRange getRange() {
      return myUsage.getRange();
    }

    @Override
    public @Nullable FileUpdater getFileUpdater() {
      return (usage, newName) -> {
        Collection<StringOperation> edits = List.of(StringOperation.replace(getRange(), newName));
        return List.of(FileOperation.modifyFile(getFile(), edits));
      };
    }

    @Override
    public boolean equals(Object o) {
      return o instanceof DefaultPsiRenameUsage other && myUsage.equals(other.myUsage);
    }

    @Override
    public int hashCode() {
      return myUsage.hashCode();
    }
  }
}
