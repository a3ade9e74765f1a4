// Stand-in for the IntelliJ Platform's MessageBusImpl: only what this plugin calls.
package com.intellij.util.messages.impl;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.util.messages.MessageBus;
import com.intellij.util.messages.MessageBusConnection;
import com.intellij.util.messages.Topic;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import standin.ComponentManagerImpl;
import standin.ExtensionEntry;
import standin.Extensions;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Publishing calls every handler subscribed to the topic on this bus and on the child buses (a project's bus is a child
 * of the application's), plus the listeners declared in plugin.xml for the topic's listener class.
 */
public final class MessageBusImpl implements MessageBus {
  private final ComponentManagerImpl myOwner;
  private final MessageBusImpl myParent;
  private final List<MessageBusImpl> myChildren = new CopyOnWriteArrayList<>();
  private final Map<Topic<?>, List<Object>> myHandlers = new ConcurrentHashMap<>();
  private final Map<String, Object> myDeclaredListeners = new ConcurrentHashMap<>();

  public MessageBusImpl(@NotNull ComponentManagerImpl owner, @Nullable MessageBusImpl parent) {
    myOwner = owner;
    myParent = parent;
    if (parent != null) parent.myChildren.add(this);
  }

  @Override
  @SuppressWarnings("unchecked")
  public <L> @NotNull L syncPublisher(@NotNull Topic<L> topic) {
    Class<L> listenerClass = topic.getListenerClass();
    // Delivery always goes down to the child buses, whatever the topic's broadcast direction,
    // which IntelliJ honors.
    return (L)Proxy.newProxyInstance(listenerClass.getClassLoader(), new Class[]{listenerClass}, (proxy, method, args) -> {
      if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
      for (Object handler : handlers(topic)) {
        try {
          method.invoke(handler, args);
        }
        catch (InvocationTargetException e) {
          throw e.getCause();
        }
      }
      return null;
    });
  }

  private @NotNull List<Object> handlers(@NotNull Topic<?> topic) {
    List<Object> result = new ArrayList<>(myHandlers.getOrDefault(topic, List.of()));
    String ep = myOwner instanceof Project ? "projectListener" : "applicationListener";
    for (ExtensionEntry entry : Extensions.entries(ep)) {
      if (topic.getListenerClass().getName().equals(entry.attribute("topic"))) {
        result.add(myDeclaredListeners.computeIfAbsent(entry.className(), n -> myOwner.instantiate(entry.loadClass())));
      }
    }
    for (MessageBusImpl child : myChildren) result.addAll(child.handlers(topic));
    return result;
  }

  @Override
  public @NotNull MessageBusConnection connect() {
    return new Connection();
  }

  @Override
  public @NotNull MessageBusConnection connect(@NotNull Disposable parentDisposable) {
    Connection connection = new Connection();
    Disposer.register(parentDisposable, connection);
    return connection;
  }

  public void dispose() {
    // Only unlinks this bus from its parent, while IntelliJ also drops this bus's connections.
    if (myParent != null) myParent.myChildren.remove(this);
  }

  private final class Connection implements MessageBusConnection {
    private final List<Map.Entry<Topic<?>, Object>> mySubscriptions = new ArrayList<>();

    @Override
    public <L> void subscribe(@NotNull Topic<L> topic, @NotNull L handler) {
      myHandlers.computeIfAbsent(topic, t -> new CopyOnWriteArrayList<>()).add(handler);
      mySubscriptions.add(Map.entry(topic, handler));
    }

    @Override
    public void disconnect() {
      for (Map.Entry<Topic<?>, Object> subscription : mySubscriptions) {
        List<Object> list = myHandlers.get(subscription.getKey());
        if (list != null) list.remove(subscription.getValue());
      }
      mySubscriptions.clear();
    }

    @Override
    public void dispose() {
      disconnect();
    }
  }
}
