// Stand-in IDE: command "run-anything TEXT": runs the Run Anything command the registered providers match.
package standin;

import com.intellij.ide.actions.runAnything.activity.RunAnythingAnActionProvider;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys;
import com.intellij.openapi.actionSystem.impl.SimpleDataContext;
import org.jetbrains.annotations.NotNull;

import java.io.PrintStream;
import java.util.List;

/** Without a match, prints the commands that start with the text. */
final class RunAnythingCommand implements Command {
  @Override
  public void run(@NotNull CommandContext context, @NotNull List<String> args) {
    String text = String.join(" ", args).trim();
    DataContext data = SimpleDataContext.builder().add(CommonDataKeys.PROJECT, context.project())
      .add(PlatformCoreDataKeys.MODULE, ((ProjectImpl)context.project()).getModule()).build();
    List<RunAnythingAnActionProvider<?>> providers = RunAnythingAnActionProvider.EP_NAME.getExtensionList();
    for (RunAnythingAnActionProvider<?> provider : providers) {
      if (execute(provider, data, text, context.out())) return;
    }
    context.out().println("No Run Anything command matches '" + text + "'");
    for (RunAnythingAnActionProvider<?> provider : providers) variants(provider, data, text, context.out());
  }

  private static <V extends AnAction> boolean execute(RunAnythingAnActionProvider<V> provider, DataContext data, String text, PrintStream out) {
    V value = provider.findMatchingValue(data, text);
    if (value == null) return false;
    out.println("Run Anything (" + provider.getCompletionGroupTitle() + "): " + provider.getCommand(value));
    provider.execute(data, value);
    return true;
  }

  private static <V extends AnAction> void variants(RunAnythingAnActionProvider<V> provider, DataContext data, String text, PrintStream out) {
    for (V value : provider.getValues(data, text)) {
      if (provider.getCommand(value).startsWith(text)) out.println("  " + provider.getCommand(value));
    }
  }
}
