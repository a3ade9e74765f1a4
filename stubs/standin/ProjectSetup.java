// Stand-in IDE: host set-up of a freshly opened project (registered as standin.projectSetup in host.xml).
package standin;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

/** E.g. the Ruby stand-in sets the project SDK (Debian's ruby when installed) here. Runs before every command. */
public interface ProjectSetup {
  String EP_NAME = "standin.projectSetup";

  void setUp(@NotNull Project project);
}
