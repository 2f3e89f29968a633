/*
 * Exception type that extends RemoteException and carries a message, with an optional cause, for
 * failures reported over remote calls.
 */
package dalveza.drawermanager;

import java.rmi.RemoteException;

public class DMException extends RemoteException
{
  private static final long serialVersionUID = 1L;

  public DMException(String msg) { super(msg); }

  public DMException(String msg, Throwable t) { super(msg, t); }
}
