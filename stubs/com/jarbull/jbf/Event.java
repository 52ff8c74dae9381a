/*
 * Stand-in for the maker's framework com.jarbull.jbf (see Framework): an event the game
 * dispatches.
 */
package com.jarbull.jbf;

public class Event {

	private final String name;

	/** The source is the object that raised the event; only the name is acted on. */
	public Event(Object source, String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
