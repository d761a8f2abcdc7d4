// Stand-in for Bukkit's Configuration and ConfigurationSection: values under dotted paths, over defaults.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Configuration {

	protected Map<String, Object> map;
	protected Configuration defaults;

	public Configuration() {
		this(new LinkedHashMap<>());
	}

	protected Configuration(Map<String, Object> map) {
		this.map = map;
	}

	public void setDefaults(Configuration defaults) {
		this.defaults = defaults;
	}

	public void addDefault(String path, Object value) {
		if (defaults == null) {
			defaults = new Configuration();
		}
		defaults.set(path, value);
	}

	public Object get(String path) {
		Object value = map;
		for (String key : path.split("\\.")) {
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		}
		return value == null && defaults != null ? defaults.get(path) : value;
	}

	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = map;
		for (int i = 0; i < keys.length - 1; i++) {
			Object next = section.get(keys[i]);
			if (!(next instanceof Map)) {
				if (value == null) {
					return;
				}
				section.put(keys[i], next = new LinkedHashMap<String, Object>());
			}
			section = (Map<String, Object>) next;
		}
		if (value == null) {
			section.remove(keys[keys.length - 1]);
		} else {
			section.put(keys[keys.length - 1], value);
		}
	}

	public boolean contains(String path) {
		return get(path) != null;
	}

	public boolean isSet(String path) {
		return new Configuration(map).get(path) != null;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public boolean getBoolean(String path) {
		return getBoolean(path, false);
	}

	public boolean getBoolean(String path, boolean def) {
		Object value = get(path);
		return value instanceof Boolean ? (Boolean) value : def;
	}

	public List<?> getList(String path) {
		Object value = get(path);
		return value instanceof List ? (List<?>) value : null;
	}

	/**
	 * Every element becomes text here, maps and nulls included; Bukkit keeps only strings and
	 * primitive wrappers.
	 */
	public List<String> getStringList(String path) {
		List<String> strings = new ArrayList<>();
		List<?> list = getList(path);
		if (list != null) {
			list.forEach(value -> strings.add(String.valueOf(value)));
		}
		return strings;
	}

	@SuppressWarnings("unchecked")
	public Configuration getConfigurationSection(String path) {
		// Only this configuration's own values count here, so a section found only in the defaults
		// gives null, whereas Bukkit creates it.
		Object value = new Configuration(map).get(path);
		return value instanceof Map ? new Configuration((Map<String, Object>) value) : null;
	}

	public Set<String> getKeys(boolean deep) {
		Set<String> keys = new LinkedHashSet<>();
		addKeys(keys, "", map, deep);
		return keys;
	}

	private static void addKeys(Set<String> keys, String prefix, Map<?, ?> section, boolean deep) {
		section.forEach((key, value) -> {
			keys.add(prefix + key);
			if (deep && value instanceof Map) {
				addKeys(keys, prefix + key + ".", (Map<?, ?>) value, true);
			}
		});
	}

	// Sets every default that has no value of its own.
	protected void copyDefaults() {
		if (defaults != null) {
			defaults.getKeys(true).stream().filter(key -> !(defaults.get(key) instanceof Map) && !isSet(key))
					.forEach(key -> set(key, defaults.get(key)));
		}
	}
}
