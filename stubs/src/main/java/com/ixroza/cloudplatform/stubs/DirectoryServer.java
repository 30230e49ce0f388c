/*
 * Stand-in for the LDAP directory server (in production an enterprise directory that the platform's
 * LdapAdapter reaches through ldapConfig.properties): UnboundID's in-memory directory server with its
 * default schema, listening on a free local port, seeded from an LDIF resource on the classpath.
 */
package com.ixroza.cloudplatform.stubs;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldif.LDIFReader;

public class DirectoryServer {

	/**
	 * Starts the directory; the caller points its LDAP settings at getListenPort() of the server returned.
	 */
	public static InMemoryDirectoryServer start(String baseDN, String bindDN, String password, String ldifResource)
			throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(baseDN);
		config.addAdditionalBindCredentials(bindDN, password);
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", 0));
		InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
		server.importFromLDIF(true, new LDIFReader(DirectoryServer.class.getClassLoader().getResourceAsStream(ldifResource)));
		server.startListening();
		return server;
	}
}
