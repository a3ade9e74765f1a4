// Stand-in IDE: command "rename FILE LINE:COL NEW": renames the symbol at the position everywhere and prints the changed files.
package standin;

import com.intellij.model.Symbol;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.rename.api.FileOperation;
import com.intellij.refactoring.rename.api.ModifiableRenameUsage;
import com.intellij.refactoring.rename.api.PsiRenameUsage;
import com.intellij.refactoring.rename.api.RenameTarget;
import com.intellij.refactoring.rename.api.RenameUsage;
import com.intellij.refactoring.rename.api.RenameUsageSearchParameters;
import com.intellij.refactoring.rename.api.RenameUsageSearcher;
import com.intellij.refactoring.rename.symbol.SymbolRenameTargetFactory;
import com.intellij.util.Query;
import com.intellij.util.text.StringOperation;
import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The first symbol at the position that a {@code com.intellij.rename.symbolRenameTargetFactory} gives a rename target; its rename
 * usages from every {@link RenameUsageSearcher} in {@link TargetSymbols#searchScope}; each usage's file updater (or the new name at
 * its range) makes the file operations: text edits first, then file renames. Prints {@code Changed PATH (N)} (by path) and
 * {@code Renamed PATH to NAME}.
 */
final class RenameCommand implements Command {
  @Override
  public void run(@NotNull CommandContext context, @NotNull List<String> args) throws IOException {
    if (args.size() != 3) throw new IllegalArgumentException("usage: rename FILE LINE:COL NEW_NAME");
    PsiFile file = context.psiFile(args.get(0));
    Project project = context.project();
    String newName = args.get(2);
    RenameTarget target = null;
    for (Symbol symbol : TargetSymbols.at(file, context.offset(file.getVirtualFile(), args.get(1)))) {
      for (Object factory : Extensions.instances("com.intellij.rename.symbolRenameTargetFactory")) {
        if (target == null) target = ((SymbolRenameTargetFactory)factory).renameTarget(project, symbol);
      }
    }
    if (target == null) throw new IllegalArgumentException("Nothing to rename at " + args.get(1));
    rename(context, file, target, newName);
  }

  /** Renames the target, searched from the file, to the new name (also for the headless rename dialog of a rename fix). */
  static void rename(@NotNull CommandContext context, @NotNull PsiFile file, @NotNull RenameTarget target, @NotNull String newName)
    throws IOException {
    Project project = context.project();
    context.out().println("Rename " + target.getTargetName() + " to " + newName);
    RenameUsageSearchParameters parameters = new RenameUsageSearchParameters(project, target, TargetSymbols.searchScope(file, target.getMaximalSearchScope()));
    Map<VirtualFile, Set<StringOperation>> edits = new TreeMap<>(Comparator.comparing(VirtualFile::getPath));
    Map<VirtualFile, String> renames = new LinkedHashMap<>();
    for (Object searcher : Extensions.instances("com.intellij.searcher")) {
      if (!(searcher instanceof RenameUsageSearcher renameSearcher)) continue;
      for (Query<? extends RenameUsage> query : renameSearcher.collectSearchRequests(parameters)) {
        for (RenameUsage usage : query.findAll()) {
          List<FileOperation> operations = new ArrayList<>();
          if (usage instanceof ModifiableRenameUsage modifiable && modifiable.getFileUpdater() != null) {
            operations.addAll(modifiable.getFileUpdater().prepareFileUpdate(modifiable, newName));
          }
          else if (usage instanceof PsiRenameUsage psiUsage) {
            operations.add(FileOperation.modifyFile(psiUsage.getFile(), List.of(StringOperation.replace(psiUsage.getRange(), newName))));
          }
          for (FileOperation operation : operations) {
            switch (operation) {
              case FileOperation.ModifyFile modify ->
                edits.computeIfAbsent(modify.file().getVirtualFile(), f -> new LinkedHashSet<>()).addAll(modify.operations());
              case FileOperation.RenameFile rename -> renames.put(rename.file(), rename.newName());
            }
          }
        }
      }
    }
    // Edits are applied directly in one write command, with no preview step like the one the IDE's
    // interactive rename offers before changing files.
    WriteCommandAction.writeCommandAction(project, () -> {
      edits.forEach((vf, operations) -> {
        Document document = context.document(vf);
        operations.stream().sorted(Comparator.comparing((StringOperation o) -> o.getRange().getStartOffset()).reversed())
          .forEach(o -> document.replaceString(o.getRange().getStartOffset(), o.getRange().getEndOffset(), o.getReplacement()));
        context.out().println("Changed " + context.path(vf) + " (" + operations.size() + ")");
      });
      PsiDocumentManager.getInstance(project).commitAllDocuments();
      for (Map.Entry<VirtualFile, String> rename : renames.entrySet()) {
        if (rename.getKey().getName().equals(rename.getValue())) continue;
        String oldPath = context.path(rename.getKey());
        rename.getKey().rename(context, rename.getValue());
        context.out().println("Renamed " + oldPath + " to " + rename.getValue());
      }
    });
  }
}
