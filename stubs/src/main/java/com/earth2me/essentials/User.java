package com.earth2me.essentials;

/** Stand-in for an Essentials user: whether the player is muted. */
public class User {

	long mutedUntil;

	public boolean isMuted() {
		return System.currentTimeMillis() < mutedUntil;
	}
}
