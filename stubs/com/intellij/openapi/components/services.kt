// Stand-in for the IntelliJ Platform's service helpers (services.kt): only what this plugin calls.
package com.intellij.openapi.components

inline fun <reified T : Any> ComponentManager.service(): T =
  getService(T::class.java) ?: throw IllegalStateException("No service ${T::class.java.name} in $this")

suspend inline fun <reified T : Any> ComponentManager.serviceAsync(): T = service()
