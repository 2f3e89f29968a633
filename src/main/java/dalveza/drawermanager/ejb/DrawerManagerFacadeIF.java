/*
 * Declares the business operations of the drawer manager facade, covering type drawers, master
 * fonts, login and logout, and customers. Every method takes the caller's Credentials first, and
 * passes data as generic Entity objects or GUID strings. Each method declares RemoteException,
 * which lets DrawerManagerFacadeRemote inherit all of them as remote methods.
 */
package dalveza.drawermanager.ejb;

import dalveza.drawermanager.DMException;
import dalveza.esp.dto.Credentials;
import dalveza.esp.dto.Entity;

import java.rmi.RemoteException;

public interface DrawerManagerFacadeIF 
{
    /**
     * withFonts is a Boolean wrapper rather than a primitive, so null is a legal argument as well
     * as true and false.
     */
    public Entity[] getTypeDrawers(Credentials userCredentials, String[] typeDrawerGuids, Boolean withFonts) throws DMException, RemoteException;
    
    public Entity createTypeDrawer(Credentials userCredentials, Entity drawerEntity) throws DMException, RemoteException;
    
    public void deleteTypeDrawers(Credentials userCredentials, String[] typeDrawerGuids) throws DMException, RemoteException;
    
    public void updateTypeDrawer(Credentials userCredentials, Entity drawerEntity) throws DMException, RemoteException;
    
    /**
     * Takes the GUIDs of master fonts plus the target drawer entity, and returns an Entity array,
     * whereas removeFontsFromTypeDrawer returns nothing.
     */
    public Entity[] addFontsToTypeDrawer(Credentials userCredentials, String[] masterFontGuids, Entity drawerEntity) throws DMException, RemoteException;
    
    public void removeFontsFromTypeDrawer(Credentials userCredentials, Entity drawerEntity) throws DMException, RemoteException;
    
    public void registerMasterFonts(Credentials userCredentials, Entity[] fontEntities) throws DMException, RemoteException;

    /**
     * Fonts are purged by GUID alone, whereas registerMasterFonts takes full Entity objects.
     */
    public void purgeMasterFonts(Credentials userCredentials, String[] masterFontGuids) throws DMException, RemoteException; 

    public Entity[] getMasterFonts(Credentials userCredentials) throws DMException, RemoteException; 

	public String login(Credentials userCredentials) throws DMException, RemoteException; 

	public void logout(Credentials userCredentials) throws DMException, RemoteException; 

	public Entity registerCustomer(Credentials userCredentials, Entity customerEntity) throws DMException, RemoteException; 

	public Entity updateCustomer(Credentials userCredentials, Entity customerEntity) throws DMException, RemoteException; 

	public Entity getCustomer(Credentials userCredentials) throws DMException, RemoteException; 

	public Entity[] getAllCustomers(Credentials userCredentials) throws DMException, RemoteException; 

	/**
	 * Removes a single customer by GUID, unlike the array-based delete and purge methods above.
	 */
	public void purgeCustomer(Credentials userCredentials, String customerGuid) throws DMException, RemoteException; 
}
