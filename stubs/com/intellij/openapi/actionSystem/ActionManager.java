// Stand-in for the IntelliJ Platform's ActionManager: the actions and groups plugin.xml and host.xml register.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.Service;
import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import standin.ExtensionEntry;
import standin.Extensions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Service
public final class ActionManager {
  private final Map<String, AnAction> myActions = new LinkedHashMap<>();

  /** Registers the loaded {@code <group>} and {@code <action>} entries; groups named only by {@code add-to-group} are made empty. */
  public ActionManager() {
    for (ExtensionEntry entry : Extensions.entries("group")) {
      AnAction group = entry.attribute("class") != null ? (AnAction)entry.instance() : new DefaultActionGroup();
      register(entry, group);
    }
    for (ExtensionEntry entry : Extensions.entries("action")) {
      register(entry, (AnAction)entry.instance());
    }
  }

  private void register(@NotNull ExtensionEntry entry, @NotNull AnAction action) {
    Presentation presentation = action.getTemplatePresentation();
    if (entry.attribute("text") != null) presentation.setText(entry.attribute("text"));
    if (entry.attribute("description") != null) presentation.setDescription(entry.attribute("description"));
    registerAction(entry.attribute("id"), action);
    List<String> groupIds = new ArrayList<>();
    if (entry.attribute("parentGroup") != null) groupIds.add(entry.attribute("parentGroup"));
    Element element = entry.element();
    if (element != null) {
      // Only each add-to-group's group-id is read, so the action is always appended to the group
      // in load order; the platform also honours the anchor and relative-to-action attributes,
      // placing it first, last, before or after another action.
      for (Object child : element.getChildren("add-to-group")) groupIds.add(((Element)child).getAttributeValue("group-id"));
    }
    for (String groupId : groupIds) {
      AnAction group = myActions.computeIfAbsent(groupId, id -> new DefaultActionGroup());
      if (group instanceof DefaultActionGroup defaultGroup) defaultGroup.add(action);
    }
  }

  public static @NotNull ActionManager getInstance() {
    return ApplicationManager.getApplication().getService(ActionManager.class);
  }

  public @Nullable AnAction getAction(@NotNull String id) {
    return myActions.get(id);
  }

  public void registerAction(@NotNull String id, @NotNull AnAction action) {
    if (myActions.putIfAbsent(id, action) != null) {
      throw new IllegalStateException("Duplicate action id: " + id);
    }
  }

  public @Nullable String getId(@NotNull AnAction action) {
    for (Map.Entry<String, AnAction> entry : myActions.entrySet()) {
      if (entry.getValue() == action) return entry.getKey();
    }
    return null;
  }

  public @NotNull List<String> getActionIdList(@NotNull String idPrefix) {
    List<String> ids = new ArrayList<>();
    for (String id : myActions.keySet()) {
      if (id.startsWith(idPrefix)) ids.add(id);
    }
    return ids;
  }
}
