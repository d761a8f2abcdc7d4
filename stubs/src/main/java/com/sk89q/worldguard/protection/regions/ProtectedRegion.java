// Stand-in for WorldGuard's ProtectedRegion: a region by id that may contain a block.
package com.sk89q.worldguard.protection.regions;

public abstract class ProtectedRegion {

	protected ProtectedRegion(String id) {
	}

	public abstract boolean contains(int x, int y, int z);
}
