/*
 * Tests TopicPublisher and TopicListener against one broker, started through
 * TopicExample.startBroker for the whole class and stopped after it. Maps travel either through
 * multicast discovery or through the JNDI connection factory, and each test waits on a queue that
 * its listener fills. Arrival is checked by map equality, and a closed listener by nothing
 * arriving within a second.
 */
package com.dalveza.web.common.JMS;

import static com.dalveza.web.common.JMS.TopicExample.GROUP_ADDRESS;
import static com.dalveza.web.common.JMS.TopicExample.GROUP_PORT;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.hornetq.jms.server.impl.JMSServerManagerImpl;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Publishing and listening against a HornetQ broker in this process. Runs only inside a
 * loopback-only network namespace (bin/netns), as discovery sends UDP multicast.
 */
public class TopicPublisherTest
{
  private static JMSServerManagerImpl broker;

  /**
   * This is an instance field, so each test gets a fresh queue; listeners feed it through
   * received::add.
   */
  private final BlockingQueue<Map<String, Object>> received = new LinkedBlockingQueue<Map<String, Object>>();

  @BeforeClass
  public static void startBroker() throws Exception
  {
    broker = TopicExample.startBroker();
  }

  @AfterClass
  public static void stopBroker() throws Exception
  {
    broker.stop();
  }

  /**
   * Each call builds a new map, so sent and expected maps compare by content. The Integer
   * priceLevel checks that a non-string value survives the trip unchanged.
   */
  private static Map<String, Object> message(String guid)
  {
    Map<String, Object> msg = new HashMap<String, Object>();
    msg.put(Topics.FONT_TOPIC_ACTION_KEY, Topics.FONT_TOPIC_ACTION_VALUE_MODIFY);
    msg.put(Topics.FONT_TOPIC_FONTGUID_KEY, guid);
    msg.put("priceLevel", 3);
    return msg;
  }

  private void assertArrives(Map<String, Object> sent) throws InterruptedException
  {
    // Waits up to 10 s. A timeout returns null, which fails the equality.
    Assert.assertEquals(sent, received.poll(10, TimeUnit.SECONDS));
  }

  @Test
  public void mapsPublishedThroughDiscoveryArriveUntilTheListenerCloses() throws Exception
  {
    TopicListener listener = new TopicListener(Topics.FONT_TOPIC, GROUP_ADDRESS, GROUP_PORT, received::add);

    TopicPublisher.sendMessage(Topics.FONT_TOPIC, GROUP_ADDRESS, GROUP_PORT, message("static"));
    assertArrives(message("static"));
    TopicPublisher publisher = new TopicPublisher(Topics.FONT_TOPIC, GROUP_ADDRESS, GROUP_PORT);
    publisher.sendMessage(message("instance"));
    assertArrives(message("instance"));

    listener.close();
    // This is sent after the listener closed, so the 1 s poll below must come back empty.
    publisher.sendMessage(message("after close"));
    publisher.close();
    Assert.assertNull(received.poll(1, TimeUnit.SECONDS));
  }

  @Test
  public void mapsPublishedThroughJndiArrive() throws Exception
  {
    TopicListener listener = new TopicListener(Topics.DRAWER_TOPIC, GROUP_ADDRESS, GROUP_PORT, received::add);
    try {
      // These forms take no group address; they reach the broker through the connection factory
      // that startBroker bound.
      TopicPublisher.sendMessage(Topics.DRAWER_TOPIC, message("static"));
      assertArrives(message("static"));
      TopicPublisher publisher = new TopicPublisher(Topics.DRAWER_TOPIC);
      publisher.sendMessage(message("instance"));
      publisher.close();
      assertArrives(message("instance"));
    } finally {
      listener.close();
    }
  }

  private interface Call { void run() throws Exception; }

  private static void assertRefused(Call call) throws Exception
  {
    try {
      call.run();
      Assert.fail("accepted");
    } catch (IllegalArgumentException expected) {
      // refused before anything is sent
    }
  }

  @Test
  public void emptyTopicNamesAndEmptyMapsAreRefused() throws Exception
  {
    Map<String, Object> empty = Collections.emptyMap();
    // Each form must throw IllegalArgumentException, covering the static and instance publisher
    // forms and the listener constructor.
    assertRefused(() -> TopicPublisher.sendMessage("", message("x")));
    assertRefused(() -> TopicPublisher.sendMessage(Topics.DRAWER_TOPIC, empty));
    assertRefused(() -> TopicPublisher.sendMessage("", GROUP_ADDRESS, GROUP_PORT, message("x")));
    assertRefused(() -> TopicPublisher.sendMessage(Topics.DRAWER_TOPIC, GROUP_ADDRESS, GROUP_PORT, empty));
    assertRefused(() -> new TopicPublisher(""));
    assertRefused(() -> new TopicListener("", GROUP_ADDRESS, GROUP_PORT, received::add));
  }
}
