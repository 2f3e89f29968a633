package com.dalveza.web.common.JMS;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.naming.InitialContext;

import org.hornetq.api.core.Pair;
import org.hornetq.api.core.TransportConfiguration;
import org.hornetq.core.config.BroadcastGroupConfiguration;
import org.hornetq.core.config.Configuration;
import org.hornetq.core.config.impl.ConfigurationImpl;
import org.hornetq.core.remoting.impl.netty.NettyAcceptorFactory;
import org.hornetq.core.remoting.impl.netty.NettyConnectorFactory;
import org.hornetq.core.remoting.impl.netty.TransportConstants;
import org.hornetq.core.server.HornetQServers;
import org.hornetq.jms.server.impl.JMSServerManagerImpl;

/**
 * Example of the topic library: starts a HornetQ broker in this process, subscribes a TopicListener
 * to the drawer topic, publishes a drawer message with TopicPublisher and prints the map that the
 * listener received. Discovery sends UDP multicast, so it runs inside a loopback-only network
 * namespace (bin/netns, see the README).
 */
public class TopicExample
{
  /** The discovery group of the example and the tests, apart from TopicConstants' defaults. */
  static final String GROUP_ADDRESS = "231.7.7.70";
  static final int GROUP_PORT = 19876;

  /**
   * Starts a broker on 127.0.0.1 that broadcasts its connector to the discovery group, holds the
   * library's topics and binds its connection factory at java:/JmsXA.
   */
  static JMSServerManagerImpl startBroker() throws Exception
  {
    // The one params map serves both acceptor and connector, so the broker listens on the same
    // host it advertises to clients.
    Map<String, Object> params = new HashMap<String, Object>();
    params.put(TransportConstants.HOST_PROP_NAME, "127.0.0.1");
    TransportConfiguration connector = new TransportConfiguration(NettyConnectorFactory.class.getName(), params);

    Configuration config = new ConfigurationImpl();
    config.setPersistenceEnabled(false);
    config.setSecurityEnabled(false);
    // Broadcast groups are only deployed on a clustered server.
    config.setClustered(true);
    config.getAcceptorConfigurations().add(new TransportConfiguration(NettyAcceptorFactory.class.getName(), params));
    config.getConnectorConfigurations().put("netty", connector);
    // The "netty" in the pair must match the connector key put above; the broadcast repeats every
    // 250 ms, and clients find the broker only after receiving one.
    config.getBroadcastGroupConfigurations().add(new BroadcastGroupConfiguration("broadcast", null, -1,
        GROUP_ADDRESS, GROUP_PORT, 250, Collections.singletonList(new Pair<String, String>("netty", null))));

    JMSServerManagerImpl broker = new JMSServerManagerImpl(HornetQServers.newHornetQServer(config, false));
    // Set before start and the create calls, which bind the topics and connection factory through
    // this context.
    broker.setContext(new InitialContext());
    broker.start();
    broker.createTopic(false, Topics.DRAWER_TOPIC);
    broker.createTopic(false, Topics.FONT_TOPIC);
    broker.createConnectionFactory("JmsXA", connector, TopicConstants.CONNECTION_FACTORY_JNDI_NAME);
    return broker;
  }

  public static void main(String[] args) throws Exception
  {
    JMSServerManagerImpl broker = startBroker();
    final CountDownLatch received = new CountDownLatch(1);
    // Subscribed before publishing, since a non-durable topic subscriber only receives messages
    // published while it is connected.
    TopicListener listener = new TopicListener(Topics.DRAWER_TOPIC, GROUP_ADDRESS, GROUP_PORT, new TopicListenerIF()
    {
      public void onMessage(Map<String, Object> msgContents)
      {
        System.out.println("Received on " + Topics.DRAWER_TOPIC + ": " + msgContents);
        received.countDown();
      }
    });

    Map<String, Object> msg = new HashMap<String, Object>();
    msg.put(Topics.DRAWER_TOPIC_ACTION_KEY, Topics.DRAWER_TOPIC_ACTION_VALUE_ADD);
    msg.put(Topics.DRAWER_TOPIC_DRAWERGUID_KEY, UUID.randomUUID().toString().toUpperCase());
    System.out.println("Publishing on " + Topics.DRAWER_TOPIC + ": " + msg);
    TopicPublisher.sendMessage(Topics.DRAWER_TOPIC, GROUP_ADDRESS, GROUP_PORT, msg);

    // Waits at most 10 s; either way the listener is closed before the broker stops.
    boolean arrived = received.await(10, TimeUnit.SECONDS);
    listener.close();
    broker.stop();
    if (!arrived) {
      System.out.println("Nothing arrived within 10 s");
      System.exit(1);
    }
    System.exit(0);
  }
}
