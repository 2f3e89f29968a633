package com.dalveza.web.common.JMS;

/**
 * Topic names and map keys and values shared by publishers and listeners; both sides must use the
 * same strings.
 */
public class Topics
{
    // ------- drawer messages --------
    public static String DRAWER_TOPIC = "drawerTopic";
    
    // drawer messages - <key, value> - action, add, modify, delete, etc
    public static String DRAWER_TOPIC_ACTION_KEY = "action";
    /**
     * Drawer and font topics use the same action values, so a listener must know which topic it
     * subscribes to.
     */
    public static String DRAWER_TOPIC_ACTION_VALUE_ADD = "add";
    public static String DRAWER_TOPIC_ACTION_VALUE_MODIFY = "modify";
    public static String DRAWER_TOPIC_ACTION_VALUE_DELETE = "delete";
    
    // drawer messages - <key, value> - drawer guid
    public static String DRAWER_TOPIC_DRAWERGUID_KEY = "drawer-guid";
    // ------- end: drawer messages --------
    
    
    
    // ------- font messages --------
    public static String FONT_TOPIC = "fontTopic";
    
    // font messages - <key, value> - action, add, modify, delete, etc
    public static String FONT_TOPIC_ACTION_KEY = "action";
    /**
     * Same strings as the drawer action values, with "action" as the key on both topics.
     */
    public static String FONT_TOPIC_ACTION_VALUE_ADD = "add";
    public static String FONT_TOPIC_ACTION_VALUE_MODIFY = "modify";
    public static String FONT_TOPIC_ACTION_VALUE_DELETE = "delete";
    
    // font messages - <key, value> - font guid
    public static String FONT_TOPIC_FONTGUID_KEY = "font-guid";
}
