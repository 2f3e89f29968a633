/*
 * Remote client view that combines EJBObject with every business method of DrawerManagerFacadeIF.
 */
package dalveza.drawermanager.ejb;

import javax.ejb.EJBObject;

public interface DrawerManagerFacadeRemote extends EJBObject, DrawerManagerFacadeIF 
{

}
