// Stand-in IDE: command "action ACTION-ID [FILE] [ARGS]": updates and performs a registered action, as a menu click would.
package standin;

import com.intellij.ide.actions.CreateFileFromTemplateDialog;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys;
import com.intellij.openapi.actionSystem.impl.SimpleDataContext;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

import java.util.List;
import java.util.Set;

/** FILE (default: the project folder) is the selected file; a file also opens in an editor. ARGS answer the dialog. */
final class ActionCommand implements Command {
  @Override
  public void run(@NotNull CommandContext context, @NotNull List<String> args) throws Exception {
    if (args.isEmpty()) throw new IllegalArgumentException("usage: action ACTION-ID [FILE] [ARGS]");
    AnAction action = ActionManager.getInstance().getAction(args.get(0));
    if (action == null) throw new IllegalArgumentException("No action " + args.get(0));
    Project project = context.project();
    VirtualFile file = args.size() > 1 ? context.file(args.get(1)) : project.getBaseDir();
    SimpleDataContext.Builder data = SimpleDataContext.builder().add(CommonDataKeys.PROJECT, project)
      .add(CommonDataKeys.VIRTUAL_FILE, file).add(PlatformCoreDataKeys.MODULE, ModuleUtilCore.findModuleForFile(file, project))
      .add(CreateFileFromTemplateDialog.ANSWERS, args.size() > 2 ? args.subList(2, args.size()) : null);
    if (!file.isDirectory()) data.add(CommonDataKeys.PSI_FILE, context.psiFile(args.get(1))).add(CommonDataKeys.EDITOR, context.openEditor(file, 0));
    AnActionEvent event = AnActionEvent.createFromDataContext("standin", action.getTemplatePresentation().clone(), data.build());
    action.update(event);
    if (!event.getPresentation().isEnabledAndVisible()) {
      context.out().println("Action " + args.get(0) + " is not available here");
      return;
    }
    FileEditorManager editors = FileEditorManager.getInstance(project);
    Set<VirtualFile> open = Set.of(editors.getOpenFiles());
    action.actionPerformed(event);
    ApplicationImpl.getInstance().dispatchPendingEvents();
    for (VirtualFile opened : editors.getOpenFiles()) {
      if (!open.contains(opened)) context.out().print("Opened " + context.path(opened) + ":\n" + VfsUtilCore.loadText(opened));
    }
  }
}
