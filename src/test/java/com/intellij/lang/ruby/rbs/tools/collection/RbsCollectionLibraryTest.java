/*
 * The BeforeAll step copies two samples into one shared temp folder and commits the signature
 * source as a new git repository. It then runs init, install and update of rbs collection, each in
 * a freshly opened project, and keeps the printed text. The tests only read that prepared state:
 * the config written by init, the gem folders, the library entity before and after each run, and
 * what the libraries, banner, settings and startup commands print. runCollection stores the
 * library path in a static field, so every test depends on installCollection having run.
 */
package com.intellij.lang.ruby.rbs.tools.collection;

import com.intellij.lang.ruby.rbs.settings.RbsLanguageSettings;
import com.intellij.lang.ruby.rbs.tools.collection.project.RbsCollectionLibraryUtil;
import com.intellij.lang.ruby.rbs.tools.collection.workspace.storage.RbsCollectionLibraryEntity;
import com.intellij.lang.ruby.rbs.tools.collection.workspace.sync.RbsCollectionRunner;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.platform.backend.workspace.WorkspaceModel;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.ApplicationImpl;
import standin.Ide;
import standin.SampleProjects;
import standin.StartupActivities;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.*;

// On copies of the rbs-collection sample and of its local signature source (made a git repository): the
// test plays the update activity (which waits 60 s and needs rbs >= 3.2.0) and runs `rbs collection` through the runner.
class RbsCollectionLibraryTest {
  /**
   * Static because BeforeAll methods are static and every test reads the one prepared project.
   */
  @TempDir static Path dir;
  /**
   * library is assigned inside each runCollection call, as a side effect, rather than here.
   */
  static Path project, library;
  static String initConfig, installOut, updateOut;

  @BeforeAll
  static void installCollection() throws Exception {
    // Puts the IDE's system folder inside the temp folder, so its data stays with the test's
    // files; resetSystemPath clears it again.
    System.setProperty("idea.system.path", dir.resolve("system").toString());
    for (String name : new String[]{"rbs-collection", "rbs-collection-source"}) SampleProjects.copy(name, dir.resolve(name));
    Path source = dir.resolve("rbs-collection-source");
    // The library entries report source=GIT, so the copied signature source has to be a committed
    // repository.
    git(source, "init", "-q", "-b", "main");
    git(source, "add", "-A");
    // The identity is passed with the command, so the commit does not depend on a git identity
    // configured on the machine.
    git(source, "-c", "user.name=test", "-c", "user.email=test@example.com", "commit", "-q", "-m", "signatures");
    project = dir.resolve("rbs-collection");
    runCollection("init");
    // Kept before it is overwritten, so runsRbsCollection can check what init generated.
    initConfig = Files.readString(library.resolve("rbs_collection.yaml"));
    // The config from the source sample replaces the generated one, so install works from that
    // config.
    Files.copy(source.resolve("rbs_collection.yaml"), library.resolve("rbs_collection.yaml"), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    installOut = runCollection("install");
    // Changing 0.9.0 to 1.0.0 in the Gemfile.lock is what makes update move the library from
    // greeter 0.9 to 1.0.
    Files.writeString(project.resolve("Gemfile.lock"), Files.readString(project.resolve("Gemfile.lock")).replace("0.9.0", "1.0.0"));
    updateOut = runCollection("update");
  }

  @AfterAll
  static void resetSystemPath() {
    System.clearProperty("idea.system.path");
  }

  private static void git(Path repo, String... args) throws Exception {
    String[] command = Stream.concat(Stream.of("git"), Stream.of(args)).toArray(String[]::new);
    // inheritIO shows git's output in the test console; any nonzero exit code fails the setup.
    assertEquals(0, new ProcessBuilder(command).directory(repo.toFile()).inheritIO().start().waitFor());
  }

  // Opens the project, runs its activities, then `rbs collection COMMAND` and prints the collection library's gems
  private static String runCollection(String command) {
    // Each command runs in a new Ide.run, so before: shows the state that earlier runs left on
    // disk.
    return Ide.run((context, args) -> {
      Project p = context.project();
      StartupActivities.runAll(p);
      Module module = ModuleManager.getInstance(p).getModules()[0];
      library = RbsCollectionLibraryUtil.getRbsCollectionLibraryPath(p, module);
      context.out().println("before: " + gems(p));
      RbsCollectionRunner runner = RbsCollectionRunner.Companion.getInstance(p);
      // The runner's methods take a continuation, so they are called through runSuspending; the
      // switch sends any command other than init or install to runUpdate.
      ApplicationImpl.getInstance().<Object>runSuspending((scope, continuation) -> switch (command) {
        case "init" -> runner.runInit(module, continuation);
        case "install" -> runner.runInstall(module, continuation);
        default -> runner.runUpdate(module, continuation);
      });
      // Queued events are dispatched before the model is read again, so changes queued by the run
      // can appear in after:.
      ApplicationImpl.getInstance().dispatchPendingEvents();
      context.out().println("after: " + gems(p));
    }, project.toString());
  }

  private static String gems(Project project) {
    // Only the first collection library entity in the current snapshot is read; with none, a dash
    // is printed, as before: shows on install.
    var entities = WorkspaceModel.getInstance(project).getCurrentSnapshot().entities(RbsCollectionLibraryEntity.class).iterator();
    return entities.hasNext() ? entities.next().getConfig().getGemEntries().toString() : "-";
  }

  @Test
  void runsRbsCollection() {
    // The config from init names the public gem_rbs_collection repository as its remote.
    assertTrue(initConfig.contains("remote: https://github.com/ruby/gem_rbs_collection.git"), initConfig);
    // The 0.9 files remain on disk after update, next to the 1.0 files.
    assertTrue(Files.isRegularFile(library.resolve(".gem_rbs_collection/greeter/0.9/greeter.rbs")));
    assertTrue(Files.isRegularFile(library.resolve(".gem_rbs_collection/greeter/1.0/greeter.rbs")));
  }

  @Test
  void libraryFollowsLockFile() {
    // contains is used because the output holds more than these lines; install creates the entity
    // with greeter 0.9, and update replaces it with 1.0.
    assertTrue(installOut.contains("before: -\nafter: [GemEntry(name=greeter, version=0.9, source=GIT)]\n"), installOut);
    assertTrue(updateOut.contains("before: [GemEntry(name=greeter, version=0.9, source=GIT)]\n"
                                  + "after: [GemEntry(name=greeter, version=1.0, source=GIT)]\n"), updateOut);
  }

  @Test
  void showsCollectionLibrary() {
    String out = Ide.run(project.toString(), "libraries");
    // Only the locked 1.0 is listed, even though the 0.9 folder still exists.
    assertTrue(out.contains("RBS Collection\n  greeter [RBS collection]\n    1.0\n"), out);
    assertFalse(out.contains("0.9"), out);
  }

  @Test
  void bannerOnCollectionFiles() {
    // Asks for the editor banner of a signature file inside the collection folder.
    String out = Ide.run(project.toString(), "banner", library.resolve(".gem_rbs_collection/greeter/1.0/greeter.rbs").toString());
    assertTrue(out.contains("[Info] This file belongs to the RBS collection of the project"), out);
    assertTrue(out.contains("Location: RBS Collection\n"), out);
  }

  @Test
  void libraryFollowsCollectionManagementSetting() {
    // Turns the setting off, then on, within one open project, dispatching events after each
    // change.
    String out = Ide.run((context, args) -> {
      StartupActivities.runAll(context.project());
      for (boolean enabled : new boolean[]{false, true}) {
        RbsLanguageSettings.getInstance(context.project()).setCollectionManagementEnabled(enabled);
        ApplicationImpl.getInstance().dispatchPendingEvents();
        context.out().println(enabled + ": " + gems(context.project()));
      }
    }, project.toString());
    // Disabling removes the entity and prints a dash, and the notification about installing the
    // rbs gem appears between the two prints; enabling brings back greeter 1.0.
    assertTrue(out.endsWith("false: -\nNotification [INFORMATION] rbs.collection: Install the rbs gem (>= 3.2.0) in the Ruby SDK to get the"
                            + " RBS signatures of the project's gems from the RBS collection\ntrue: [GemEntry(name=greeter, version=1.0, source=GIT)]\n"), out);
  }

  @Test
  void suggestsInstallingRbsGem() {
    // startsWith requires the notification to be the first thing that running the startup
    // activities prints.
    assertTrue(Ide.run(project.toString(), "startup")
                 .startsWith("Notification [INFORMATION] rbs.collection: Install the rbs gem (>= 3.2.0) in the Ruby SDK"));
  }
}
