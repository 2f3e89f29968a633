/*
 * Publishes maps of named values as JMS MapMessages to a named topic, either in one shot through
 * the static sendMessage overloads or through an instance that keeps its connection, session and
 * publisher open across calls. Connection factories come either from JNDI under
 * TopicConstants.CONNECTION_FACTORY_JNDI_NAME or from HornetQ with a discovery group address and
 * port. Every path ends in the private static sendMessage, which builds and publishes one message.
 * The static overloads open and close a connection per call; an instance holds its connection
 * until close, and its sendMessage only works before that.
 */
package com.dalveza.web.common.JMS;

import com.dalveza.web.common.WebFontJMSException;

import java.util.Map;

import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.hornetq.api.jms.HornetQJMSClient;

public class TopicPublisher
{
    /**
     * Copies every entry into one MapMessage and publishes it; a non-String key fails with
     * ClassCastException, which is not wrapped.
     */
    private static void sendMessage(TopicSession topicSession,
                                    javax.jms.TopicPublisher topicPublisher,
                                    Map<String, Object> msgContents)
    throws WebFontJMSException
    {
        try
        {
            // Every entry goes into this one message, so a subscriber sees all keys together;
            // setObject accepts only primitive wrappers, String and byte arrays, so other value
            // types fail with MessageFormatException, a JMSException that is wrapped below.
            MapMessage mapMsg = topicSession.createMapMessage();

            for (String key : msgContents.keySet())
            {
                mapMsg.setObject(key, msgContents.get(key));
            }

            topicPublisher.publish(mapMsg);
        }
        catch (JMSException jmse)
        {
            throw new WebFontJMSException(jmse);
        }
    }


    public static void sendMessage(String topicName,
                                   Map<String, Object> msgContents)
    throws WebFontJMSException
    {
        // Arguments are checked before any JNDI or JMS work, so bad input never opens a
        // connection.
        if (null == topicName || topicName.length() == 0)
        {
            throw new IllegalArgumentException("topicName cannot be null or empty");
        }

        if (null == msgContents || msgContents.size() == 0)
        {
            throw new IllegalArgumentException("msgContent cannot be null or empty");
        }

        try
        {
            // JNDI
            Context context = new InitialContext();
            try
            {
                // Fetch the connection factory in JNDI tree
                TopicConnectionFactory topicConnectionFactory = (TopicConnectionFactory)context.lookup(TopicConstants.CONNECTION_FACTORY_JNDI_NAME);
                // The connection is never started: start only governs delivery to consumers, and
                // publishing works without it.
                TopicConnection topicConnection = topicConnectionFactory.createTopicConnection();
                try
                {
                    TopicSession topicSession = topicConnection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
                    Topic topic = topicSession.createTopic(topicName);
                    javax.jms.TopicPublisher topicPublisher = topicSession.createPublisher(topic);

                    TopicPublisher.sendMessage(topicSession, topicPublisher, msgContents);
                }
                finally
                {
                    // Closing the connection also closes the session and publisher made from it;
                    // this runs before the context is closed in the outer finally.
                    topicConnection.close();
                }
            }
            finally
            {
                // The context is closed even when the lookup, connection or publish fails.
                context.close();
            }
        }
        catch (NamingException ne)
        {
            throw new WebFontJMSException(ne);
        }
        catch (JMSException jmse)
        {
            throw new WebFontJMSException(jmse);
        }
    }


    public static void sendMessage(String topicName,
                                   String discoveryGroupAddress,
                                   Integer discoveryGroupPort,
                                   Map<String, Object> msgContents)
    throws WebFontJMSException
    {
        if (null == topicName || topicName.length() == 0)
        {
            throw new IllegalArgumentException("topicName cannot be null or empty");
        }

        if (null == msgContents || msgContents.size() == 0)
        {
            throw new IllegalArgumentException("msgContent cannot be null or empty");
        }

        // Only null falls back to the defaults; an empty address string is passed through, unlike
        // the instance constructor that rejects it.
        if (null == discoveryGroupAddress)
        {
            discoveryGroupAddress = TopicConstants.DEFAULT_DISCOVERY_ADDRESS;
        }

        if (null == discoveryGroupPort)
        {
            discoveryGroupPort = TopicConstants.DEFAULT_DISCOVERY_PORT;
        }

        try
        {
            TopicConnectionFactory topicConnectionFactory =
                HornetQJMSClient.createConnectionFactory(
                                                                       discoveryGroupAddress,
                                                                       discoveryGroupPort);
            // Each call builds a new factory and connection and closes it at once; frequent
            // senders can reuse one through an instance instead.
            TopicConnection topicConnection = topicConnectionFactory.createTopicConnection();
            try
            {
                TopicSession topicSession = topicConnection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
                Topic topic = topicSession.createTopic(topicName);
                javax.jms.TopicPublisher topicPublisher = topicSession.createPublisher(topic);

                TopicPublisher.sendMessage(topicSession, topicPublisher, msgContents);
            }
            finally
            {
                topicConnection.close();
            }
        }
        catch (JMSException jmse)
        {
            throw new WebFontJMSException(jmse);
        }
    }


    // --- instance members ---
    private TopicConnection topicConnection = null;
    /**
     * Set once by either constructor and reused by every instance sendMessage; closed along with
     * the connection in close.
     */
    private TopicSession topicSession = null;
    private javax.jms.TopicPublisher topicPublisher = null;


    public TopicPublisher(String topicName)
    throws WebFontJMSException
    {
        if (null == topicName || topicName.length() == 0)
        {
            throw new IllegalArgumentException("topicName cannot be null or empty");
        }
        
        try
        {
            // JNDI
            Context context = new InitialContext();
            try
            {
                // Fetch the connection factory in JNDI tree
                TopicConnectionFactory topicConnectionFactory = (TopicConnectionFactory)context.lookup(TopicConstants.CONNECTION_FACTORY_JNDI_NAME);
                // If the lookup throws, no connection exists yet, so there is nothing to close
                // besides the context.
                this.topicConnection = topicConnectionFactory.createTopicConnection();
    
                // Stays false if session or publisher creation throws, so the finally block closes
                // the connection; on success it stays open for later sends.
                boolean success = false;
                try
                {
                    this.topicSession = this.topicConnection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
                    Topic topic = this.topicSession.createTopic(topicName);
                    this.topicPublisher = this.topicSession.createPublisher(topic);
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
            finally
            {
                context.close();
            }
        }
        catch (NamingException ne)
        {
            throw new WebFontJMSException(ne);
        }
        catch (JMSException jmse)
        {
            throw new WebFontJMSException(jmse);
        }
    }
    
    
    /**
     * Unlike the static overload, the port is a primitive int and a null or empty address is
     * rejected rather than defaulted.
     */
    public TopicPublisher(String topicName,
                          String discoveryGroupIpAddress,
                          int discoveryGroupPort)
    throws WebFontJMSException
    {
        if (null == topicName || topicName.length() == 0)
        {
            throw new IllegalArgumentException("topicName cannot be null or empty");
        }

        if (null == discoveryGroupIpAddress || discoveryGroupIpAddress.length() == 0)
        {
            throw new IllegalArgumentException("discoveryGroupIpAddress cannot be null or empty");
        }

        try
        {
            TopicConnectionFactory topicConnectionFactory =
                HornetQJMSClient.createConnectionFactory(
                                                                       discoveryGroupIpAddress,
                                                                       discoveryGroupPort);
            this.topicConnection = topicConnectionFactory.createTopicConnection();

            // Same cleanup rule as the JNDI constructor: the connection is closed only when a
            // later step fails.
            boolean success = false;
            try
            {
                this.topicSession = this.topicConnection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
                Topic topic = this.topicSession.createTopic(topicName);
                this.topicPublisher = this.topicSession.createPublisher(topic);
                success = true;
            }
            finally
            {
                if (!success)
                {
                    this.topicConnection.close();
                }
            }
        }
        catch (JMSException jmse)
        {
            throw new WebFontJMSException(jmse);
        }
    }


    /**
     * Reuses the constructor's session and publisher; JMS sessions are meant for one thread at a
     * time, so concurrent calls on one instance need outside locking.
     */
    public void sendMessage(Map<String, Object> msgContents)
    throws WebFontJMSException
    {
        if (null == msgContents || msgContents.size() == 0)
        {
            throw new IllegalArgumentException("msgContent cannot be empty");
        }

        // Calling this after close fails inside JMS, and that JMSException comes back wrapped.
        TopicPublisher.sendMessage(this.topicSession, this.topicPublisher, msgContents);
    }


    public void close()
    throws WebFontJMSException
    {
        try
        {
            // Closing the connection releases the session and publisher held in the fields as
            // well.
            this.topicConnection.close();
        }
        catch(JMSException jmse)
        {
            throw new WebFontJMSException(jmse);
        }
    }
}
