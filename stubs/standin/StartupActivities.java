// Stand-in IDE: runs the project activities plugin.xml registers, as the IDE does after opening a project.
package standin;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.ProjectActivity;
import org.jetbrains.annotations.NotNull;

/** Runs every {@code com.intellij.postStartupActivity} and {@code backgroundPostStartupActivity}, in registration order. */
public final class StartupActivities {
  private StartupActivities() {
  }

  public static void runAll(@NotNull Project project) {
    for (String ep : new String[]{"com.intellij.postStartupActivity", "com.intellij.backgroundPostStartupActivity"}) {
      for (Object activity : Extensions.instances(ep)) {
        ApplicationImpl.getInstance().runSuspending((scope, continuation) -> ((ProjectActivity)activity).execute(project, continuation));
      }
    }
    ApplicationImpl.getInstance().dispatchPendingEvents();
  }
}
