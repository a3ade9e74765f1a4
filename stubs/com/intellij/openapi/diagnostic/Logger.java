// Stand-in for the IntelliJ Platform's Logger: only what this plugin calls.
package com.intellij.openapi.diagnostic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Warnings and errors go to stderr; debug lines only with {@code -Dstandin.debug=true}. */
public class Logger {
  private final String myCategory;

  protected Logger(@NotNull String category) {
    myCategory = category;
  }

  public static @NotNull Logger getInstance(@NotNull Class<?> cl) {
    return new Logger(cl.getName());
  }

  public static @NotNull Logger getInstance(@NotNull String category) {
    return new Logger(category);
  }

  public boolean isDebugEnabled() {
    // One system property turns debug on for every category at once, unlike the platform's
    // per-category debug setting.
    return Boolean.getBoolean("standin.debug");
  }

  public void debug(@Nullable String message) {
    if (isDebugEnabled()) log("DEBUG", message, null);
  }

  public void debug(@Nullable Throwable t) {
    if (isDebugEnabled()) log("DEBUG", null, t);
  }

  public void debug(@Nullable String message, @Nullable Throwable t) {
    if (isDebugEnabled()) log("DEBUG", message, t);
  }

  public void debug(@NotNull String message, Object @NotNull ... details) {
    if (!isDebugEnabled()) return;
    StringBuilder sb = new StringBuilder(message);
    for (Object detail : details) sb.append(detail);
    log("DEBUG", sb.toString(), null);
  }

  public void info(@Nullable String message) {
    // Info lines appear only with debug on; the platform's logger writes info regardless of debug.
    if (isDebugEnabled()) log("INFO", message, null);
  }

  public void info(@Nullable String message, @Nullable Throwable t) {
    if (isDebugEnabled()) log("INFO", message, t);
  }

  public void warn(@Nullable String message) {
    log("WARN", message, null);
  }

  public void warn(@Nullable Throwable t) {
    log("WARN", null, t);
  }

  public void warn(@Nullable String message, @Nullable Throwable t) {
    log("WARN", message, t);
  }

  public void error(@Nullable String message) {
    log("ERROR", message, null);
  }

  public void error(@Nullable Throwable t) {
    log("ERROR", null, t);
  }

  public void error(@Nullable String message, @Nullable Throwable t) {
    log("ERROR", message, t);
  }

  public boolean assertTrue(boolean value) {
    return assertTrue(value, null);
  }

  public boolean assertTrue(boolean value, @Nullable Object message) {
    if (!value) error("Assertion failed" + (message == null ? "" : ": " + message));
    return value;
  }

  private void log(@NotNull String level, @Nullable String message, @Nullable Throwable t) {
    System.err.println("[" + level + "] " + myCategory + ": " + (message != null ? message : "") + (t != null ? " " + t : ""));
    if (t != null && (level.equals("ERROR") || isDebugEnabled())) t.printStackTrace();
  }
}
