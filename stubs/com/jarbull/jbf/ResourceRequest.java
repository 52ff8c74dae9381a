/*
 * Stand-in for the maker's framework com.jarbull.jbf (see Framework): a request for an image.
 */
package com.jarbull.jbf;

public class ResourceRequest {

	private final String name;

	public ResourceRequest(Object requester, String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
