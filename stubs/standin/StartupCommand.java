// Stand-in IDE: command "startup": runs the project activities, then prints the workspace model's entities and file sets.
package standin;

import com.intellij.platform.backend.workspace.WorkspaceModel;
import com.intellij.platform.workspace.storage.WorkspaceEntity;
import com.intellij.workspaceModel.core.fileIndex.WorkspaceFileIndex;
import com.intellij.workspaceModel.core.fileIndex.WorkspaceFileSet;
import org.jetbrains.annotations.NotNull;

import java.util.List;

/** One line per entity, then {@code KIND PATH (DATA)} per file set the contributors register. */
final class StartupCommand implements Command {
  @Override
  public void run(@NotNull CommandContext context, @NotNull List<String> args) {
    context.out().println("Entities:");
    WorkspaceModel.getInstance(context.project()).getCurrentSnapshot().entities(WorkspaceEntity.class)
      .iterator().forEachRemaining(entity -> context.out().println("  " + entity));
    context.out().println("File sets:");
    for (WorkspaceFileSet set : WorkspaceFileIndex.getInstance(context.project()).getFileSets()) {
      String data = set.getData() == null ? "" : " (" + set.getData().getClass().getSimpleName() + ")";
      context.out().println("  " + set.getKind() + " " + context.path(set.getRoot()) + data);
    }
  }
}
