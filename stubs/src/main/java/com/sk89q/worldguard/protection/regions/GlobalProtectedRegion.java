// Stand-in for WorldGuard's GlobalProtectedRegion: a region with no bounds of its own, so it contains no block.
package com.sk89q.worldguard.protection.regions;

public class GlobalProtectedRegion extends ProtectedRegion {

	public GlobalProtectedRegion(String id) {
		super(id);
	}

	@Override
	public boolean contains(int x, int y, int z) {
		return false;
	}
}
