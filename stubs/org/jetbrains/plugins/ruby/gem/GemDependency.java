// Stand-in for the Ruby plugin's GemDependency: only what this plugin calls.
package org.jetbrains.plugins.ruby.gem;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A gem name with a version requirement ({@code >= 3.2.0}, {@code ~> 1.0}, {@code = 2}; none: any version). */
public record GemDependency(@NotNull String name, @Nullable String operator, @Nullable String version) {
  public @NotNull String getName() {
    return name;
  }

  /** Null when the requirement cannot be read. */
  public static @Nullable GemDependency create(@NotNull String name, @NotNull String requirement) {
    String[] parts = requirement.trim().split("\\s+");
    if (parts.length == 1 && !parts[0].isEmpty() && Character.isDigit(parts[0].charAt(0))) return new GemDependency(name, "=", parts[0]);
    if (parts.length != 2 || !List.of("=", "!=", ">", ">=", "<", "<=", "~>").contains(parts[0])) return null;
    return new GemDependency(name, parts[0], parts[1]);
  }

  public static @NotNull List<GemDependency> anyAsList(@NotNull String name) {
    return List.of(new GemDependency(name, null, null));
  }

  public boolean isSatisfiedBy(@NotNull GemInfo gem) {
    if (!gem.getName().equals(name)) return false;
    if (operator == null || version == null) return true;
    int c = compareVersions(gem.getVersion(), version);
    return switch (operator) {
      case "=" -> c == 0;
      case "!=" -> c != 0;
      case ">" -> c > 0;
      case ">=" -> c >= 0;
      case "<" -> c < 0;
      case "<=" -> c <= 0;
      default -> {
        String[] parts = version.split("\\.");
        String prefix = String.join(".", java.util.Arrays.copyOf(parts, Math.max(1, parts.length - 1)));
        yield c >= 0 && (gem.getVersion() + ".").startsWith(prefix + ".");
      }
    };
  }

  /** Compares dotted versions part by part, numbers numerically. */
  public static int compareVersions(@NotNull String a, @NotNull String b) {
    String[] x = a.split("\\."), y = b.split("\\.");
    for (int i = 0; i < Math.max(x.length, y.length); i++) {
      String p = i < x.length ? x[i] : "0", q = i < y.length ? y[i] : "0";
      int c = p.matches("\\d+") && q.matches("\\d+") ? Long.compare(Long.parseLong(p), Long.parseLong(q)) : p.compareTo(q);
      if (c != 0) return c;
    }
    return 0;
  }

  @Override
  public String toString() {
    return operator == null ? name : name + " (" + operator + " " + version + ")";
  }
}
