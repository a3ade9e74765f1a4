/*
 * Builds the file changes for a rename whose usage is an RBS primary declaration. The usage text
 * is replaced with the mapped new name, and the containing file is renamed to the mapped name plus
 * an .rbs extension. The default mappers keep the new name unchanged in the text and convert it
 * with underscore-case naming for the file name.
 */
package com.intellij.lang.ruby.rbs.model.psi.declaration;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.refactoring.rename.api.FileOperation;
import com.intellij.refactoring.rename.api.ModifiableRenameUsage;
import com.intellij.refactoring.rename.api.PsiRenameUsage;
import com.intellij.util.text.StringOperation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.utils.NamingConventions;

public final class RbsPrimaryDeclarationFileUpdater implements ModifiableRenameUsage.FileUpdater {
  /**
   * Applied to the new name before it replaces the usage range.
   */
  private final @NotNull Function<String, String> myUsageMapper;
  /**
   * Produces the file's base name, without the extension.
   */
  private final @NotNull Function<String, String> myFileNameMapper;

  public RbsPrimaryDeclarationFileUpdater() {
    this(Function.identity(), NamingConventions::toUnderscoreCase);
  }

  public RbsPrimaryDeclarationFileUpdater(@NotNull Function<String, String> usageMapper, @NotNull Function<String, String> fileNameMapper) {
    myUsageMapper = usageMapper;
    myFileNameMapper = fileNameMapper;
  }

  @Override
  public @NotNull Collection<FileOperation> prepareFileUpdate(@NotNull ModifiableRenameUsage usage, @NotNull String newName) {
    // Only PSI usages carry a file and range to edit; any other usage kind gets no operations at
    // all.
    if (usage instanceof PsiRenameUsage psiUsage) {
      List<FileOperation> operations = new ArrayList<>();
      operations.add(FileOperation.modifyFile(psiUsage.getFile(), List.of(StringOperation.replace(
        psiUsage.getRange(), myUsageMapper.apply(newName)
      ))));
      // A PSI file without a backing virtual file still has its text edited but is not renamed.
      VirtualFile file = PsiUtilCore.getVirtualFile(psiUsage.getFile());
      if (file != null) {
        // With the default mappers, renaming to FooBar replaces the usage with FooBar and renames
        // the file to the underscore-case form, such as foo_bar.rbs.
        operations.add(FileOperation.renameFile(file, "%s.%s".formatted(
          myFileNameMapper.apply(newName),
          "rbs"
        )));
      }
      // The text edit always comes before the file rename in the returned list.
      return Collections.unmodifiableList(operations);
    }
    return Collections.emptyList();
  }
}
