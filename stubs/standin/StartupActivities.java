// Stand-in IDE: runs the project activities plugin.xml registers, as the IDE does after opening a project.
package standin;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.ProjectActivity;
import com.intellij.openapi.util.Key;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Deferred;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

/**
 * Starts, once per project, every {@code com.intellij.postStartupActivity} and {@code backgroundPostStartupActivity} in the project's coroutine
 * scope, all at once, and runs pending work until they are done or wait (e.g. a long delay, cancelled when the project
 * closes). The first activity that failed fails the call.
 */
public final class StartupActivities {
  private StartupActivities() {
  }

  private static final Key<Boolean> RAN = Key.create("standin.startupActivitiesRan");

  public static void runAll(@NotNull Project project) {
    if (RAN.get(project) != null) return;
    RAN.set(project, true);
    List<Deferred<Object>> started = new ArrayList<>();
    for (String ep : new String[]{"com.intellij.postStartupActivity", "com.intellij.backgroundPostStartupActivity"}) {
      for (Object activity : Extensions.instances(ep)) {
        started.add(BuildersKt.async(((ComponentManagerImpl)project).coroutineScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                                     (scope, continuation) -> ((ProjectActivity)activity).execute(project, continuation)));
      }
    }
    ApplicationImpl.getInstance().dispatchPendingEvents();
    for (Deferred<Object> activity : started) {
      Throwable error = activity.isCompleted() ? activity.getCompletionExceptionOrNull() : null;
      if (error != null && !(error instanceof CancellationException)) throw new IllegalStateException("Project activity failed", error);
    }
  }
}
