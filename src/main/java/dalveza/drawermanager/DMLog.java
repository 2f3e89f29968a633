/*
 * Routes Drawer Manager log calls to one java.util.logging logger named dalveza.drawermanager,
 * with debug at FINE, warn at WARNING and both error forms at SEVERE.
 */
package dalveza.drawermanager;

import java.util.logging.Level;
import java.util.logging.Logger;

/** Drawer Manager logging, over java.util.logging. */
public class DMLog
{
  private static final Logger logger = Logger.getLogger("dalveza.drawermanager");

  public static void debug(String msg)
  {
    logger.fine(msg);
  }

  public static void warn(String msg)
  {
    logger.warning(msg);
  }

  public static void error(String msg)
  {
    logger.severe(msg);
  }

  public static void error(String msg, Throwable t)
  {
    // The throwable is passed along, so its stack trace is logged with the message.
    logger.log(Level.SEVERE, msg, t);
  }
}
