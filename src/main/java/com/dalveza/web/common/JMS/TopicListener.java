/*
 * Subscribes to a named JMS topic through a HornetQ connection factory built from a discovery
 * group address and port, and hands each incoming MapMessage to a TopicListenerIF as a plain Map.
 * The constructor opens the connection, creates a non-transacted auto-acknowledge session and
 * subscriber, registers itself as the message listener, then starts the connection. If any step
 * after the connection is created fails, the connection is closed before the JMSException is
 * wrapped in WebFontJMSException. The caller must call close to end delivery and release the
 * connection.
 */
package com.dalveza.web.common.JMS;

import com.dalveza.web.common.WebFontJMSException;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

import org.hornetq.api.jms.HornetQJMSClient;

public class TopicListener
implements MessageListener
{
    /**
     * Receives the converted map for every delivered message; the constructor rejects null, so it
     * is set for the object's whole life.
     */
    private TopicListenerIF topicListener = null;
    /**
     * Owns the session and subscriber made in the constructor; closing it in close releases them
     * too.
     */
    private TopicConnection topicConnection = null;


    public TopicListener(String topicName,
                         TopicListenerIF topicListener)
    throws WebFontJMSException
    {
        // Passing null address and port makes the full constructor fall back to the TopicConstants
        // defaults.
        this(topicName, null, null, topicListener);
    }


    public TopicListener(String topicName,
                         String discoveryGroupAddress,
                         Integer discoveryGroupPort,
                         TopicListenerIF topicListener)
    throws WebFontJMSException
    {
        if (null == topicName || topicName.length() == 0)
        {
            throw new IllegalArgumentException("topicName cannot be null or empty");
        }

        if (null == topicListener)
        {
            throw new IllegalArgumentException("topicListener cannot be null");
        }

        // Only null falls back to the default; an empty address string is passed on to HornetQ
        // unchanged.
        if (null == discoveryGroupAddress)
        {
            discoveryGroupAddress = TopicConstants.DEFAULT_DISCOVERY_ADDRESS;
        }

        if (null == discoveryGroupPort)
        {
            discoveryGroupPort = TopicConstants.DEFAULT_DISCOVERY_PORT;
        }

        this.topicListener = topicListener;

        try
        {
            TopicConnectionFactory topicConnectionFactory =
                HornetQJMSClient.createConnectionFactory(
                                                                       discoveryGroupAddress,
                                                                       discoveryGroupPort);

            this.topicConnection = topicConnectionFactory.createTopicConnection();

            // Stays false if any call below throws, so the finally block closes the connection
            // instead of leaking it; on success the connection is left open until close.
            boolean success = false;

            try
            {
                TopicSession topicSession = this.topicConnection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
                Topic topic = topicSession.createTopic(topicName);
                TopicSubscriber topicSubscriber = topicSession.createSubscriber(topic);
                // The listener is registered before the connection starts, so no message is
                // delivered before it is in place.
                topicSubscriber.setMessageListener(this);

                // --- we must start the connection in order to see incoming messages ---
                this.topicConnection.start();

                success = true;
            }
            finally
            {
                if (!success)
                {
                    // If this close itself throws, its JMSException replaces the one from the
                    // failed step.
                    this.topicConnection.close();
                }
            }
        }
        catch(JMSException jmse)
        {
            throw new WebFontJMSException(jmse);
        }
    }


    /**
     * An instance of this class can "subscribe" to a topic to receive messages.
     * This method is the callback functionality allowing subscribers to receive
     * messages as "events" as they are received on the topic.
     */
    public void onMessage(Message msg)
    {
        try
        {
            // A message that is not a MapMessage throws ClassCastException here; the catch below
            // only prints it, so such messages are dropped.
            MapMessage mapMsg = (MapMessage)msg;

            // copy message contents to a Map so that we can use a more sane API
            Map<String, Object> msgContents = new HashMap<String, Object>();
            // getMapNames returns a raw Enumeration, so this cast is unchecked.
            Enumeration<String> e = (Enumeration<String>)mapMsg.getMapNames();
            while (e.hasMoreElements())
            {
                String mapName = e.nextElement();
                // getObject returns primitives in their wrapper form, so an int entry arrives in
                // the map as an Integer.
                msgContents.put(mapName, mapMsg.getObject(mapName));
            }

            this.topicListener.onMessage(msgContents);
        }
        catch (Throwable t)
        {
            // Any failure, including one thrown by the TopicListenerIF, is printed here and never
            // propagates back to the JMS provider.
            t.printStackTrace();
        }
    }

    public void close()
    throws WebFontJMSException
    {
        try
        {
            this.topicConnection.close();
        }
        catch(JMSException jmse)
        {
            throw new WebFontJMSException(jmse);
        }
    }
}
