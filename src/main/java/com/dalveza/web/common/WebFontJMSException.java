/*
 * Checked exception that the JMS topic classes use to wrap JMSException and NamingException, so
 * callers handle a single type.
 */
package com.dalveza.web.common;

public class WebFontJMSException
extends Exception
{
    public WebFontJMSException(String message,
                               Throwable cause)
    {
        super(message, cause);
    }

    public WebFontJMSException(String message)
    {
        super(message);
    }

    public WebFontJMSException(Throwable cause)
    {
        super(cause);
    }
}
