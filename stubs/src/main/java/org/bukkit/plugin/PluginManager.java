// Stand-in for Bukkit's PluginManager: the plugins by name, their event handlers and their permission defaults.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

	private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
	private final List<Handler> handlers = new ArrayList<>();

	private record Handler(Plugin plugin, Listener listener, Method method) {
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	public List<JavaPlugin> getPlugins() {
		return new ArrayList<>(plugins.values());
	}

	public boolean grantsByDefault(String permission) {
		return plugins.values().stream().anyMatch(p -> p.getDescription().defaultPermissions.contains(permission));
	}

	public void enablePlugin(JavaPlugin plugin) {
		plugins.put(plugin.getDescription().getName(), plugin);
		plugin.setEnabled(true);
		try {
			plugin.onEnable();
		} catch (Throwable e) {
			System.err.println("Error enabling " + plugin.getDescription().getName());
			e.printStackTrace();
			disablePlugin(plugin);
		}
	}

	public void disablePlugin(Plugin plugin) {
		JavaPlugin p = (JavaPlugin) plugin;
		if (p.isEnabled()) {
			p.setEnabled(false);
			p.onDisable();
			Bukkit.getScheduler().cancelTasks(plugin);
			handlers.removeIf(handler -> handler.plugin == plugin);
		}
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		// Only public methods count here; Bukkit also registers non-public handlers declared in
		// the listener's own class.
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
				handlers.add(new Handler(plugin, listener, method));
			}
		}
	}

	public void callEvent(Object event) {
		// Handlers run in the order they were registered; this stub ignores EventPriority and
		// ignoreCancelled, which Bukkit uses to order and skip them.
		for (Handler handler : new ArrayList<>(handlers)) {
			if (handler.method.getParameterTypes()[0].isInstance(event)) {
				try {
					handler.method.invoke(handler.listener, event);
				} catch (InvocationTargetException e) {
					System.err.println("Could not pass " + event.getClass().getSimpleName() + " to " + handler.plugin.getDescription().getName());
					e.getCause().printStackTrace();
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
