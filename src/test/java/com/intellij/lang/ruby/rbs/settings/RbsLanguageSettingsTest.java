/*
 * Opens the project through Ide.run and checks the default settings in the stats output. It then
 * writes a workspace.xml that disables collection management and carries an unknown attribute. A
 * second stats run races with a background thread that polls for the open project's settings
 * service. That run must report the stored value, let the thread see it, and save the file back
 * without the unknown attribute.
 */
package com.intellij.lang.ruby.rbs.settings;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Ide;
import standin.ProjectImpl;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import static org.junit.jupiter.api.Assertions.*;

// The settings state is kept in .idea/workspace.xml as its @State says; `stats` reports it.
class RbsLanguageSettingsTest {
  @Test
  void stateIsReadWrittenAndReported(@TempDir Path dir) throws IOException {
    // With no stored state, collection management shows as enabled; the available flag is matched
    // as any word so that either value passes.
    assertTrue(Ide.run(dir.toString(), "stats").matches("(?s).*rbs\\.language\\.settings v2: collection\\.management \\{available=\\w+, enabled=true}.*"));
    Path workspace = dir.resolve(".idea/workspace.xml");
    // The first run must not have stored the component, so the file written next is the only
    // stored state.
    assertFalse(Files.exists(workspace) && Files.readString(workspace).contains("RbsLanguageSettings"));
    Files.createDirectories(workspace.getParent());
    Files.writeString(workspace, "<project><component name=\"RbsLanguageSettings\" isCollectionManagementEnabled=\"false\" stale=\"1\"/></project>");
    // Another thread reads the settings as soon as the project holds them, as a project activity may
    CompletableFuture<Boolean> seen = CompletableFuture.supplyAsync(() -> {
      RbsLanguageSettings settings = null;
      // getServiceIfCreated never creates the service, so the loop ends only once the project
      // itself has created it.
      while (settings == null) {
        ProjectImpl project = ProjectImpl.getOpenProject();
        if (project != null) settings = project.getServiceIfCreated(RbsLanguageSettings.class);
      }
      // The value is read the moment the service first appears, so a service handed out before its
      // stored state was loaded would return true and fail the assertFalse below.
      return settings.isCollectionManagementEnabled();
    });
    assertTrue(Ide.run(dir.toString(), "stats").contains("enabled=false}"));
    assertFalse(seen.join());
    String saved = Files.readString(workspace);
    // Saving writes back only the attribute the settings know; the unknown stale attribute is
    // dropped.
    assertTrue(saved.contains("isCollectionManagementEnabled=\"false\"") && !saved.contains("stale"), saved);
  }
}
