// Stand-in IDE: command "libraries [DEPTH]": the External Libraries nodes made for the workspace entities, decorated.
package standin;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.projectView.impl.nodes.ExternalLibrariesWorkspaceModelNodesProvider;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.platform.backend.workspace.WorkspaceModel;
import com.intellij.platform.workspace.storage.WorkspaceEntity;
import org.jetbrains.annotations.NotNull;

import java.io.PrintStream;
import java.util.List;

/**
 * Runs the project activities, then prints each library node and its directories down to DEPTH levels (default 2), as
 * {@code NAME [LOCATION]} after the project view decorators ran.
 */
final class LibrariesCommand implements Command {
  @Override
  @SuppressWarnings({"unchecked", "rawtypes"})
  public void run(@NotNull CommandContext context, @NotNull List<String> args) {
    int depth = args.isEmpty() ? 2 : Integer.parseInt(args.get(0));
    for (ExternalLibrariesWorkspaceModelNodesProvider provider : ExternalLibrariesWorkspaceModelNodesProvider.EP_NAME.getExtensionList()) {
      var entities = WorkspaceModel.getInstance(context.project()).getCurrentSnapshot().entities(provider.getWorkspaceClass());
      for (Object entity : (Iterable<Object>)entities::iterator) {
        AbstractTreeNode<?> node = provider.createNode((WorkspaceEntity)entity, context.project(), ViewSettings.DEFAULT);
        if (node != null) print(context.out(), node, "", depth);
      }
    }
  }

  private static void print(@NotNull PrintStream out, @NotNull AbstractTreeNode<?> node, @NotNull String indent, int depth) {
    PresentationData presentation = node.getPresentation();
    String location = presentation.getLocationString();
    out.println(indent + presentation.getPresentableText() + (location == null ? "" : " [" + location + "]"));
    if (depth > 0) {
      for (AbstractTreeNode<?> child : node.getChildren()) print(out, child, indent + "  ", depth - 1);
    }
  }
}
