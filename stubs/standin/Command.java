// Stand-in IDE: one command of ./ide (registered in standin.Ide or as standin.command in host.xml).
package standin;

import org.jetbrains.annotations.NotNull;

import java.util.List;

@FunctionalInterface
public interface Command {
  /** Runs with the opened project; prints its plain-text result to {@code context.out()} (or System.out). */
  void run(@NotNull CommandContext context, @NotNull List<String> args) throws Exception;
}
