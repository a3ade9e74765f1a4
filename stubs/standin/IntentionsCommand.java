// Stand-in IDE: command "intentions FILE LINE:COL": the fixes and intentions available at the position.
package standin;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

import java.util.List;

/** Prints {@code fix: NAME} for the fixes of the problems at the caret and {@code intention: NAME} for registered intentions. */
final class IntentionsCommand implements Command {
  @Override
  public void run(@NotNull CommandContext context, @NotNull List<String> args) throws Exception {
    if (args.size() != 2) throw new IllegalArgumentException("usage: intentions FILE LINE:COL");
    PsiFile file = context.psiFile(args.get(0));
    int offset = context.offset(file.getVirtualFile(), args.get(1));
    Editor editor = context.openEditor(file.getVirtualFile(), offset);
    List<FileProblems.Action> actions = FileProblems.actionsAt(file, editor, offset);
    for (FileProblems.Action action : actions) {
      context.out().println(action.kind() + ": " + action.name());
    }
    if (actions.isEmpty()) context.out().println("No intentions");
  }
}
