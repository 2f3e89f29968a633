/*
 * Callback contract receiving each topic message's entries as a name-to-value map.
 */
package com.dalveza.web.common.JMS;

import java.util.Map;

public interface TopicListenerIF
{
    public void onMessage(Map<String, Object> msgContents);
}
