/*
 * Keeps one per-project flag that switches collection management on or off, stored in the
 * workspace file under an "rbs" element. Other code reads the flag through getInstance and
 * isCollectionManagementEnabled. Changes made through setCollectionManagementEnabled are also
 * published on the project message bus, so subscribers can react.
 */
package com.intellij.lang.ruby.rbs.settings;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.components.StoragePathMacros;
import com.intellij.openapi.project.Project;

import java.util.concurrent.atomic.AtomicBoolean;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;

@Service(Service.Level.PROJECT)
@State(name = "RbsLanguageSettings", storages = @Storage(StoragePathMacros.WORKSPACE_FILE))
public final class RbsLanguageSettings implements PersistentStateComponent<Element> {
    private final @NotNull Project myProject;
    /**
     * Starts as true, so a project with no saved state has collection management enabled.
     */
    private final @NotNull AtomicBoolean myIsCollectionManagementEnabled = new AtomicBoolean(true);

    public RbsLanguageSettings(@NotNull Project project) {
        myProject = project;
    }

    @Override
    public @NotNull Element getState() {
        Element settings = new Element("rbs");
        // The default (enabled) value is saved as a bare element, and only a disabled flag writes
        // the attribute, as "false".
        if (myIsCollectionManagementEnabled.get()) {
            return settings;
        }

        settings.setAttribute("isCollectionManagementEnabled", Boolean.toString(myIsCollectionManagementEnabled.get()));
        return settings;
    }

    public boolean isCollectionManagementEnabled() {
        return myIsCollectionManagementEnabled.get();
    }

    @Override
    public void loadState(@NotNull Element state) {
        // Only the exact string "true" enables the flag, so a missing attribute or any other value
        // disables it.
        boolean isEnabled = "true".equals(state.getAttributeValue("isCollectionManagementEnabled"));
        myIsCollectionManagementEnabled.set(isEnabled);
    }

    public void setCollectionManagementEnabled(boolean isEnabled) {
        // The new value is stored before publishing, so listeners that query
        // isCollectionManagementEnabled during the synchronous broadcast see it.
        myIsCollectionManagementEnabled.set(isEnabled);
        myProject.getMessageBus().syncPublisher(RbsLanguageSettingsChangedListener.TOPIC).onCollectionManagementChanged(isEnabled);
    }

    public static @NotNull RbsLanguageSettings getInstance(@NotNull Project project) {
        return project.getService(RbsLanguageSettings.class);
    }
}
