/*
 * Package-private defaults for discovery group address and port, and the JNDI connection factory
 * name.
 */
package com.dalveza.web.common.JMS;

public class TopicConstants
{
    static String DEFAULT_DISCOVERY_ADDRESS = "231.7.7.7";
    static Integer DEFAULT_DISCOVERY_PORT = 9876;
    static String CONNECTION_FACTORY_JNDI_NAME = "java:/JmsXA";
}
