// Stand-in IDE: command "fix FILE LINE:COL NAME [NEW_NAME]": applies the named fix or intention and prints the changed files.
package standin;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.rename.impl.StartRenameQuickFix;
import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The action is looked up by name among those {@code intentions} lists at the position, applied with the caret there, then
 * {@code Opened PATH:LINE:COL} tells each editor it opened or moved the caret in, and each document whose text it changed is
 * printed as {@code --- PATH} and its text. A rename fix takes the new name from the argument after the name.
 */
final class FixCommand implements Command {
  @Override
  public void run(@NotNull CommandContext context, @NotNull List<String> args) throws Exception {
    if (args.size() != 3 && args.size() != 4) throw new IllegalArgumentException("usage: fix FILE LINE:COL NAME [NEW_NAME]");
    PsiFile file = context.psiFile(args.get(0));
    int offset = context.offset(file.getVirtualFile(), args.get(1));
    Editor editor = context.openEditor(file.getVirtualFile(), offset);
    List<FileProblems.Action> actions = FileProblems.actionsAt(file, editor, offset);
    FileProblems.Action action = actions.stream().filter(a -> a.name().equals(args.get(2))).findFirst().orElseThrow(
      () -> new IllegalArgumentException("No '" + args.get(2) + "' at " + args.get(1) + "; available: " +
                                         actions.stream().map(FileProblems.Action::name).toList()));
    if (args.size() == 4) editor.putUserData(StartRenameQuickFix.RENAME, target -> {
      try {
        RenameCommand.rename(context, file, target, args.get(3));
      }
      catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    });
    Map<Editor, Integer> carets = new HashMap<>();
    for (Editor open : FileEditorManager.getInstance(context.project()).getAllEditors()) carets.put(open, open.getCaretModel().getOffset());
    action.apply(context.project(), editor, file);
    for (Editor open : FileEditorManager.getInstance(context.project()).getAllEditors()) {
      int caret = open.getCaretModel().getOffset();
      if (!Integer.valueOf(caret).equals(carets.get(open))) {
        context.out().println("Opened " + context.path(open.getVirtualFile()) + ":" + context.position(open.getDocument(), caret));
      }
    }
    for (Document document : FileDocumentManager.getInstance().getUnsavedDocuments()) {
      VirtualFile changed = FileDocumentManager.getInstance().getFile(document);
      if (changed.exists() && document.getText().equals(new String(changed.contentsToByteArray(), StandardCharsets.UTF_8))) continue;
      context.out().println("--- " + context.path(changed));
      context.out().print(document.getText());
    }
  }
}
