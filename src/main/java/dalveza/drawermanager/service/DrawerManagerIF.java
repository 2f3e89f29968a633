/*
 * Declares the remote contract for managing type drawers, the master fonts placed in them, login
 * sessions and customers, which DrawerManagerSEI implements and publishes as SOAP operations.
 * Every operation takes the caller's Credentials as its first argument. Each one declares
 * RemoteException, as methods of a java.rmi.Remote interface must, alongside DMException.
 */
package dalveza.drawermanager.service;

import dalveza.drawermanager.DMException;
import dalveza.esp.dto.Credentials;
import dalveza.esp.dto.Entity;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Interface definition for the Web Service facade to the Drawer Manager EJB (effectively the web service
 * analogue for the EJB Remote interface).
 * 
 */
public interface DrawerManagerIF extends Remote {

	/**
	 * DrawerManagerSEI hands both the GUID array and the boxed flag to the EJB facade unchanged,
	 * so the service layer gives a null flag no meaning of its own.
	 */
	public abstract Entity[] getTypeDrawers( 
			Credentials _creds, String[] _typeDrawerGuids, Boolean _withFonts) throws DMException, RemoteException;

	public abstract Entity createTypeDrawer( 
			Credentials _creds, Entity _typeDrawer) throws DMException, RemoteException;

	public abstract void deleteTypeDrawers(
			Credentials _creds, String[] _typeDrawerGuids) throws DMException, RemoteException;

	public abstract void updateTypeDrawer(
			Credentials _creds, Entity _typeDrawer) throws DMException, RemoteException;

	public abstract Entity[] addFontsToTypeDrawer( 
 			Credentials _creds, String[] _masterFontGuids, Entity _typeDrawer) throws DMException, RemoteException;

	public abstract void removeFontsFromTypeDrawer(
 			Credentials _creds, Entity _typeDrawer) throws DMException, RemoteException;

	public abstract void registerMasterFonts( 
 			Credentials _creds, Entity[] _masterFonts) throws DMException, RemoteException;

	public abstract void purgeMasterFonts(
 			Credentials _creds, String[] _masterFontGuids) throws DMException, RemoteException;

	public abstract Entity[] getMasterFonts(
 			Credentials _creds) throws DMException, RemoteException;
	
	public abstract String login(
 			Credentials _creds) throws DMException, RemoteException;
	
	public abstract void logout(
 			Credentials _creds) throws DMException, RemoteException;

	public abstract Entity registerCustomer(
 			Credentials _creds, Entity _customer) throws DMException, RemoteException;

	public abstract Entity getCustomer(
 			Credentials _creds) throws DMException, RemoteException;

	public abstract Entity updateCustomer(
 			Credentials _creds, Entity _customer) throws DMException, RemoteException;

	/**
	 * The batch deletes and purges take GUID arrays, but this operation takes a single customer
	 * GUID as a plain string.
	 */
	public abstract void purgeCustomer(
 			Credentials _creds, String _customerGuid) throws DMException, RemoteException;

}
