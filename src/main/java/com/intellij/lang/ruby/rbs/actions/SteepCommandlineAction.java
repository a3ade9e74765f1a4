/*
 * Models steep command-line actions, one nested subclass per subcommand, with each subclass
 * passing its fixed subcommand string to RbsCommandlineAction. All of them report "steep" as the
 * executable name. getSteepActions collects them from the action group registered under
 * "steep.cli.actions".
 */
package com.intellij.lang.ruby.rbs.actions;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.DefaultActionGroup;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class SteepCommandlineAction extends RbsCommandlineAction {
  public static final String STEEP_EXECUTABLE_NAME = "steep";

  private static final String GROUP_ID = "steep.cli.actions";

  private SteepCommandlineAction(@NotNull String @NotNull ... commands) {super(commands);}

  public static java.util.List<SteepCommandlineAction> getSteepActions() {
    ActionManager actionManager = ActionManager.getInstance();
    // The group is looked up by id and cast directly, so it must be registered as a
    // DefaultActionGroup; if it is missing, getChildren fails on null.
    DefaultActionGroup action = (DefaultActionGroup)actionManager.getAction(GROUP_ID);
    // The group's children are passed to RbsCommandlineAction.doGetActions, which builds the
    // returned list.
    return RbsCommandlineAction.doGetActions(action.getChildren(actionManager));
  }

  @Override
  public @NotNull String getExecutableName() {
    return STEEP_EXECUTABLE_NAME;
  }

  static final class Init extends SteepCommandlineAction {
    private Init() {
      super("init");
    }
  }

  static final class Validate extends SteepCommandlineAction {
    private Validate() {
      super("validate");
    }
  }

  static final class Check extends SteepCommandlineAction {
    private Check() {
      super("check");
    }
  }

  static final class Annotations extends SteepCommandlineAction {
    private Annotations() {
      super("annotations");
    }
  }

  static final class Project extends SteepCommandlineAction {
    private Project() {
      super("project");
    }
  }

  static final class Watch extends SteepCommandlineAction {
    private Watch() {
      super("watch");
    }
  }

  static final class Langserver extends SteepCommandlineAction {
    private Langserver() {
      super("langserver");
    }
  }

  static final class Stats extends SteepCommandlineAction {
    private Stats() {
      super("stats");
    }
  }
}
