/*
 * EJB home interface whose create method hands clients a DrawerManagerFacadeRemote reference to
 * the facade.
 */
package dalveza.drawermanager.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface DrawerManagerFacadeHome extends EJBHome
{
    public DrawerManagerFacadeRemote create() throws CreateException, RemoteException;
}
