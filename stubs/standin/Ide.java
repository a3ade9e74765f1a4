// Stand-in IDE launcher: opens a folder as a project, loads the plugin and runs one command.
package standin;

import com.intellij.openapi.fileEditor.FileDocumentManager;
import org.jetbrains.annotations.NotNull;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * {@code ./ide PROJECT_DIR COMMAND [ARGS]}. Commands come from {@link #COMMANDS} and from {@code standin.command} entries in
 * host.xml (attributes {@code name}, {@code implementation}). After the command the pending events run, documents are saved
 * (unless {@code -Dstandin.save=false}) and the project is closed.
 */
public final class Ide {
  private static final Map<String, Command> COMMANDS = new LinkedHashMap<>();

  static {
    COMMANDS.put("extensions", new ExtensionsCommand());
  }

  private Ide() {
  }

  public static void main(String[] args) {
    PrintStream out = System.out;
    try {
      out.print(run(args));
      out.flush();
      System.exit(0);
    }
    catch (CommandFailure e) {
      out.print(e.getOutput());
      out.flush();
      System.err.println("error: " + e.getCause());
      if (Boolean.getBoolean("standin.debug")) e.getCause().printStackTrace();
      System.exit(1);
    }
  }

  /** Runs one command and returns everything it printed; a failure carries the output printed so far. */
  public static @NotNull String run(String @NotNull ... args) {
    if (args.length < 2) throw new IllegalArgumentException("usage: ide PROJECT_DIR COMMAND [ARGS]; commands: " + commands().keySet());
    Command command = commands().get(args[1]);
    if (command == null) throw new IllegalArgumentException("Unknown command " + args[1] + "; commands: " + commands().keySet());
    return run(command, args[0], Arrays.copyOfRange(args, 2, args.length));
  }

  /** Runs a command that is not registered (e.g. a test playing the host's part) the same way. */
  public static @NotNull String run(@NotNull Command command, @NotNull String projectDir, String @NotNull ... args) {
    Path folder = Path.of(projectDir).toAbsolutePath().normalize();
    if (!Files.isDirectory(folder)) throw new IllegalArgumentException("Not a folder: " + projectDir);
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    PrintStream stdout = System.out;
    PrintStream out = new PrintStream(buffer, true, StandardCharsets.UTF_8);
    System.setOut(out);
    ProjectImpl project = null;
    try {
      ApplicationImpl.getInstance().setDispatchThread();
      project = ProjectImpl.open(folder);
      for (Object setup : Extensions.instances(ProjectSetup.EP_NAME)) ((ProjectSetup)setup).setUp(project);
      StartupActivities.runAll(project);
      command.run(new CommandContext(project, out), List.of(args));
      ApplicationImpl.getInstance().dispatchPendingEvents();
      if (!"false".equals(System.getProperty("standin.save"))) FileDocumentManager.getInstance().saveAllDocuments();
      project.close();
      out.flush();
      return buffer.toString(StandardCharsets.UTF_8);
    }
    catch (Throwable t) {
      if (project != null) project.close();
      out.flush();
      throw new CommandFailure(buffer.toString(StandardCharsets.UTF_8), t);
    }
    finally {
      System.setOut(stdout);
    }
  }

  private static @NotNull Map<String, Command> commands() {
    Map<String, Command> commands = new LinkedHashMap<>(COMMANDS);
    for (ExtensionEntry entry : Extensions.entries("standin.command")) {
      commands.putIfAbsent(entry.attribute("name"), (Command)entry.instance());
    }
    return commands;
  }

  /** A command failed; {@link #getOutput()} is what it printed before. */
  public static final class CommandFailure extends RuntimeException {
    private final String myOutput;

    CommandFailure(@NotNull String output, @NotNull Throwable cause) {
      super(cause.toString(), cause);
      myOutput = output;
    }

    public @NotNull String getOutput() {
      return myOutput;
    }
  }
}
