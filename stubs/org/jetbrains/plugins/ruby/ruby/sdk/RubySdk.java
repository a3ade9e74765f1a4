// Stand-in helper (not in the Ruby plugin's API): a Ruby SDK, an interpreter with its version and gem directories.
package org.jetbrains.plugins.ruby.ruby.sdk;

import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.UserDataHolderBase;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Asks the interpreter once for {@code RUBY_VERSION} and {@code Gem.path}. */
public final class RubySdk extends UserDataHolderBase implements Sdk {
  private static final Map<Path, RubySdk> ourSdks = new ConcurrentHashMap<>();

  private final Path myInterpreter;
  private final String myVersion;
  private final List<Path> myGemPaths;

  private RubySdk(@NotNull Path interpreter, @NotNull String version, @NotNull List<Path> gemPaths) {
    myInterpreter = interpreter;
    myVersion = version;
    myGemPaths = List.copyOf(gemPaths);
  }

  /** The SDK of the interpreter; null when it cannot be run. */
  public static @Nullable RubySdk forInterpreter(@NotNull Path interpreter) {
    RubySdk sdk = ourSdks.get(interpreter);
    if (sdk != null) return sdk;
    try {
      Process process = new ProcessBuilder(interpreter.toString(), "-e", "puts RUBY_VERSION; puts Gem.path").redirectErrorStream(true).start();
      List<String> lines = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).lines().toList();
      if (process.waitFor() != 0 || lines.isEmpty()) return null;
      List<Path> gemPaths = new ArrayList<>();
      for (String line : lines.subList(1, lines.size())) gemPaths.add(Path.of(line.trim()));
      sdk = new RubySdk(interpreter, lines.get(0).trim(), gemPaths);
      ourSdks.put(interpreter, sdk);
      return sdk;
    }
    catch (IOException e) {
      return null;
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      return null;
    }
  }

  /** The {@code ruby} found on the {@code PATH}. */
  public static @Nullable RubySdk findOnPath() {
    String path = System.getenv("PATH");
    if (path == null) return null;
    for (String dir : path.split(java.io.File.pathSeparator)) {
      Path candidate = Path.of(dir, "ruby");
      if (Files.isExecutable(candidate)) return forInterpreter(candidate);
    }
    return null;
  }

  public @NotNull Path getInterpreter() {
    return myInterpreter;
  }

  /** The directories gems are installed in ({@code Gem.path}). */
  public @NotNull List<Path> getGemPaths() {
    return myGemPaths;
  }

  @Override
  public @NotNull String getName() {
    return "ruby-" + myVersion;
  }

  @Override
  public @NotNull String getHomePath() {
    return myInterpreter.toString();
  }

  @Override
  public @NotNull String getVersionString() {
    return myVersion;
  }

  @Override
  public String toString() {
    return getName() + " (" + myInterpreter + ")";
  }
}
