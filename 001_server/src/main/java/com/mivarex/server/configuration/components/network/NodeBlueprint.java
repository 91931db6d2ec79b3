/*
 * Describes a node: its value, read, write and read-write secrets, type names and a public-read
 * flag.
 */
package com.mivarex.server.configuration.components.network;

import java.util.List;

public interface NodeBlueprint {

	public String getValue();

	public String getReadSecret();

	public String getWriteSecret();

	public String getReadWriteSecret();
	
	public List<String> getTypes();
	
	public boolean isPublicRead();

}
