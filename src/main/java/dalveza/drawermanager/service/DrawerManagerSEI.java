/*
 * Exposes the drawer manager operations as an RPC-style SOAP web service by forwarding each call
 * to a remote EJB facade. Each public operation logs the call, wraps its arguments in a private
 * inner subclass of ServiceMethod and calls invokeServiceMethod. That method runs the subclass's
 * doIt and does all of the error handling. A DMException whose message contains "(concurrency)" is
 * retried, any other DMException propagates, and any other exception becomes a SOAPFaultException.
 * Each doIt gets a new facade reference through getEjbFacade, so no EJB reference is kept between
 * calls or between retry attempts.
 */
package dalveza.drawermanager.service;

import dalveza.drawermanager.DMException;
import dalveza.drawermanager.DMLog;
import dalveza.drawermanager.ejb.DrawerManagerFacadeHome;
import dalveza.drawermanager.ejb.DrawerManagerFacadeRemote;
import dalveza.esp.dto.Credentials;
import dalveza.esp.dto.Entity;

import java.rmi.RemoteException;

import javax.jws.WebMethod;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

/**
 * Web Service facade to the Drawer Manager EJB (effectively the SEI for the web service
 * analogue for the EJB Remote interface).
 * 
 */

@WebService (
targetNamespace="http://dalveza.com/service/drawermanager",
name="DrawerManager")

@SOAPBinding(style=SOAPBinding.Style.RPC)
public class DrawerManagerSEI implements DrawerManagerIF {

	// Names an EJB reference inside this component's java:comp/env environment, so it must match a
	// reference declared for the deployed service; a mismatch shows up as a lookup failure in
	// getEjbFacade.
	private static final String DM_FACADE_JNDI_KEY = "java:comp/env/ejb/DrawerManagerFacade";

	// The operationName and the action repeat the Java method name, and the same name is passed as
	// the message string that ServiceMethod logs on entry and uses as its error-log text, so
	// renaming an operation means changing all three places.
	@WebMethod(operationName="addFontsToTypeDrawer", action="urn:addFontsToTypeDrawer")
	@WebResult(name="return")
	public Entity[] addFontsToTypeDrawer( 
			Credentials _creds, String[] _masterFontGuids, Entity _typeDrawer) throws DMException, RemoteException {
		
		// This line is logged before the wrapper runs, and invokeServiceMethod then logs the bare
		// operation name a second time.
		DMLog.debug("SERVICE INVOCATION: addFontsToTypeDrawer");

		// A new wrapper is built for each request and holds only that request's inputs, so
		// concurrent requests never share one.
		AddFontsToTypeDrawerMethodImpl method = 
			new AddFontsToTypeDrawerMethodImpl(_creds, _masterFontGuids, _typeDrawer, "addFontsToTypeDrawer");

		// If the facade reports a concurrency violation, the whole addition is issued again up to
		// three more times, with pauses of 500 to 1499 ms between attempts; after that a
		// DMException reporting the give-up is thrown.
		return method.invokeServiceMethod();
	}

	/**
	 * Inner class extending the ServiceMethod to implement the service call
	 * to {@link DrawerManagerFacadeRemote#addFontsToTypeDrawer(Credentials, String[], Entity)}.
	 */
	private class AddFontsToTypeDrawerMethodImpl  extends ServiceMethod<Object, Entity[]> {

		/**
		 * Two inputs cannot fit the single inputObject slot of ServiceMethod, so T is Object, the
		 * constructor passes null to super, and the inputs are kept in these fields instead.
		 */
		protected String[] masterFontGuidsInput;
		protected Entity typeDrawerInput;

		public AddFontsToTypeDrawerMethodImpl(
				Credentials _creds, String[] _masterFontGuids, Entity _typeDrawer, String _msg) {
			super(_creds, null, _msg);
			masterFontGuidsInput = _masterFontGuids;
			typeDrawerInput = _typeDrawer;
		}

		/* (non-Javadoc)
		 * @see dalveza.drawermanager.service.ServiceMethod#doIt()
		 */
		@Override
		protected Entity[] doIt() throws Exception {
			// Each attempt, including every retry, does its own JNDI lookup and create() through
			// getEjbFacade. A lookup failure is not a DMException, so invokeServiceMethod turns it
			// into a SOAP fault instead of retrying.
			return DrawerManagerSEI.getEjbFacade().addFontsToTypeDrawer(creds, masterFontGuidsInput, typeDrawerInput);
		}
		
	}

	@WebMethod(operationName="createTypeDrawer", action="urn:createTypeDrawer")
	@WebResult(name="return")
	public Entity createTypeDrawer( 
			Credentials _creds, Entity _typeDrawer) throws DMException, RemoteException {
		
		DMLog.debug("SERVICE INVOCATION: createTypeDrawer");

		CreateTypeDrawerMethodImpl method = 
			new CreateTypeDrawerMethodImpl(_creds, _typeDrawer, "createTypeDrawer");

		// A concurrency retry repeats the create with the same Entity, so the facade receives the
		// request once per attempt.
		return method.invokeServiceMethod();
	}
	
	/**
	 * Inner class extending the ServiceMethod to implement the service call
	 * to {@link DrawerManagerFacadeRemote#createTypeDrawer(Credentials, Entity)}.
	 */
	private class CreateTypeDrawerMethodImpl  extends ServiceMethod<Entity, Entity> {

		/**
		 * The single Entity input fits ServiceMethod's inputObject directly, so T is Entity and no
		 * extra fields are needed.
		 */
		public CreateTypeDrawerMethodImpl(
				Credentials _creds, Entity _typeDrawer, String _msg) {
			super(_creds, _typeDrawer, _msg);
		}

		/* (non-Javadoc)
		 * @see dalveza.drawermanager.service.ServiceMethod#doIt()
		 */
		@Override
		protected Entity doIt() throws Exception {
			return DrawerManagerSEI.getEjbFacade().createTypeDrawer(creds, inputObject);
		}
		
	}

	@WebMethod(operationName="deleteTypeDrawers", action="urn:deleteTypeDrawers")
	@WebResult(name="return")
	public void deleteTypeDrawers(
			Credentials _creds, String[] _typeDrawerGuids) throws DMException, RemoteException {
		
		DMLog.debug("SERVICE INVOCATION: deleteTypeDrawers");

		DeleteTypeDrawersMethodImpl method = 
			new DeleteTypeDrawersMethodImpl(_creds, _typeDrawerGuids, "deleteTypeDrawers");

		// The value from invokeServiceMethod is discarded here; for void operations doIt returns
		// null, and R is Object only to satisfy the generic signature.
		method.invokeServiceMethod();
	}
		
	/**
	 * Inner class extending the ServiceMethod to implement the service call
	 * to {@link DrawerManagerFacadeRemote#deleteTypeDrawers(Credentials, String[])}.
	 */
	private class DeleteTypeDrawersMethodImpl  extends ServiceMethod<String[], Object> {

		public DeleteTypeDrawersMethodImpl(
				Credentials _creds, String[] _typeDrawerGuids, String _msg) {
			// The GUID array becomes inputObject typed as String[], so doIt passes it on without a
			// cast.
			super(_creds, _typeDrawerGuids, _msg);
		}

		/* (non-Javadoc)
		 * @see dalveza.drawermanager.service.ServiceMethod#doIt()
		 */
		@Override
		protected Object doIt() throws Exception {
			DrawerManagerSEI.getEjbFacade().deleteTypeDrawers(creds, inputObject);
			return null;
		}
		
	}

	@WebMethod(operationName="getTypeDrawers", action="urn:getTypeDrawers")
	@WebResult(name="return")
	public Entity[] getTypeDrawers( 
			Credentials _creds, String[] _typeDrawerGuids, Boolean _withFonts) throws DMException, RemoteException {
		
		DMLog.debug("SERVICE INVOCATION: getTypeDrawers");

		GetTypeDrawersMethodImpl method = 
			new GetTypeDrawersMethodImpl(_creds, _typeDrawerGuids, _withFonts, "getTypeDrawers");

		return method.invokeServiceMethod();
	}

	/**
	 * Inner class extending the ServiceMethod to implement the service call
	 * to {@link DrawerManagerFacadeRemote#getTypeDrawers(Credentials, String[], Boolean)}.
	 */
	private class GetTypeDrawersMethodImpl  extends ServiceMethod<Object, Entity[]> {

		protected String[] typeDrawerGuidsInput;
		protected Boolean withFontsInput;

		public GetTypeDrawersMethodImpl(
				Credentials _creds, String[] _typeDrawerGuids, Boolean _withFonts, String _msg) {
			// As in the add-fonts wrapper, the GUIDs and the flag are kept in fields and
			// inputObject stays null.
			super(_creds, null, _msg);
			typeDrawerGuidsInput = _typeDrawerGuids;
			withFontsInput = _withFonts;
		}

		/* (non-Javadoc)
		 * @see dalveza.drawermanager.service.ServiceMethod#doIt()
		 */
		@Override
		protected Entity[] doIt() throws Exception {
			// The flag is passed on as a boxed Boolean, so a null from the request reaches the
			// facade unchanged and is not given a default here.
			return DrawerManagerSEI.getEjbFacade().getTypeDrawers(creds, typeDrawerGuidsInput, withFontsInput);
		}
		
	}

	@WebMethod(operationName="login", action="urn:login")
	@WebResult(name="return")
	public String login(
 			Credentials _creds) throws DMException, RemoteException {
		
		DMLog.debug("SERVICE INVOCATION: login");

		LoginMethodImpl method = 
			new LoginMethodImpl(_creds, "login");

		// The String returned is whatever the facade's login returns. A failure that is not a
		// DMException reaches the client as a SOAP fault string built as "fault." plus the
		// exception's simple class name, a colon and its message; for example, a
		// javax.naming.NamingException gives "fault.NamingException: " followed by its message.
		return method.invokeServiceMethod();
	}
	
	/**
	 * Inner class extending the ServiceMethod to implement the service call
	 * to {@link DrawerManagerFacadeRemote#login(Credentials)}.
	 */
	private class LoginMethodImpl  extends ServiceMethod<Object, String> {

		public LoginMethodImpl(
				Credentials _creds, String _msg) {
			// Only the credentials are needed, so inputObject is null and doIt reads the creds
			// field that ServiceMethod sets.
			super(_creds, null, _msg);
		}

		/* (non-Javadoc)
		 * @see dalveza.drawermanager.service.ServiceMethod#doIt()
		 */
		@Override
		protected String doIt() throws Exception {
			return DrawerManagerSEI.getEjbFacade().login(creds);
		}
		
	}


	@WebMethod(operationName="logout", action="urn:logout")
	@WebResult(name="return")
	public void logout(
 			Credentials _creds) throws DMException, RemoteException {
		
		DMLog.debug("SERVICE INVOCATION: logout");

		LogoutMethodImpl method = 
			new LogoutMethodImpl(_creds, "logout");

		// A concurrency-tagged failure retries the logout as well, so the facade may receive it
		// more than once before it completes.
		method.invokeServiceMethod();
	}
	
	/**
	 * Inner class extending the ServiceMethod to implement the service call
	 * to {@link DrawerManagerFacadeRemote#logout(Credentials)}.
	 */
	private class LogoutMethodImpl  extends ServiceMethod<Object, Object> {

		public LogoutMethodImpl(
				Credentials _creds, String _msg) {
			super(_creds, null, _msg);
		}

		/* (non-Javadoc)
		 * @see dalveza.drawermanager.service.ServiceMethod#doIt()
		 */
		@Override
		protected Object doIt() throws Exception {
			DrawerManagerSEI.getEjbFacade().logout(creds);
			return null;
		}
		
	}


	// No customer GUID is passed, so the facade can pick the customer only from the credentials it
	// receives.
	@WebMethod(operationName="getCustomer", action="urn:getCustomer")
	@WebResult(name="return")
	public Entity getCustomer(
			Credentials _creds) throws DMException, RemoteException {
		
		DMLog.debug("SERVICE INVOCATION: getCustomer");

		GetCustomerMethodImpl method = 
			new GetCustomerMethodImpl(_creds, "getCustomer");

		return method.invokeServiceMethod();
	}
	
	/**
	 * Inner class extending the ServiceMethod to implement the service call
	 * to {@link DrawerManagerFacadeRemote#getCustomer(Credentials)}.
	 */
	private class GetCustomerMethodImpl  extends ServiceMethod<Object, Entity> {

		public GetCustomerMethodImpl(
				Credentials _creds, String _msg) {
			super(_creds, null, _msg);
		}

		/* (non-Javadoc)
		 * @see dalveza.drawermanager.service.ServiceMethod#doIt()
		 */
		@Override
		protected Entity doIt() throws Exception {
			return DrawerManagerSEI.getEjbFacade().getCustomer(creds);
		}
		
	}

	// The service publishes this operation even though DrawerManagerIF does not declare it, so it
	// can be reached through the web service but not through that interface type.
	@WebMethod(operationName="getAllCustomers", action="urn:getAllCustomers")
	@WebResult(name="return")
	public Entity[] getAllCustomers(Credentials _creds) throws DMException, RemoteException {
		
		DMLog.debug("SERVICE INVOCATION: getAllCustomers");

		GetAllCustomersMethodImpl method = 
			new GetAllCustomersMethodImpl(_creds, "getAllCustomers");

		return method.invokeServiceMethod();
	}
	
	/**
	 * Inner class extending the ServiceMethod to implement the service call
	 * to {@link DrawerManagerFacadeRemote#getAllCustomers(Credentials)}.
	 */
	private class GetAllCustomersMethodImpl  extends ServiceMethod<Object, Entity[]> {

		public GetAllCustomersMethodImpl(
				Credentials _creds, String _msg) {
			super(_creds, null, _msg);
		}

		/* (non-Javadoc)
		 * @see dalveza.drawermanager.service.ServiceMethod#doIt()
		 */
		@Override
		protected Entity[] doIt() throws Exception {
			return DrawerManagerSEI.getEjbFacade().getAllCustomers(creds);
		}
		
	}

	
	
	
	// Unlike most operations here, this one logs no SERVICE INVOCATION line, so the call is marked
	// only by the operation name that invokeServiceMethod logs.
	@WebMethod(operationName="registerCustomer", action="urn:registerCustomer")
	@WebResult(name="return")
	public Entity registerCustomer(
 			Credentials _creds, Entity _customer) throws DMException, RemoteException {
		
		RegisterCustomerMethodImpl method = 
			new RegisterCustomerMethodImpl(_creds, _customer, "registerCustomer");

		return method.invokeServiceMethod();
	}
	
	/**
	 * Inner class extending the ServiceMethod to implement the service call
	 * to {@link DrawerManagerFacadeRemote#registerCustomer(Credentials, Entity)}.
	 */
	private class RegisterCustomerMethodImpl  extends ServiceMethod<Entity, Entity> {

		public RegisterCustomerMethodImpl(
				Credentials _creds, Entity _customer, String _msg) {
			super(_creds, _customer, _msg);
		}

		/* (non-Javadoc)
		 * @see dalveza.drawermanager.service.ServiceMethod#doIt()
		 */
		@Override
		protected Entity doIt() throws Exception {
			return DrawerManagerSEI.getEjbFacade().registerCustomer(creds, inputObject);
		}
		
	}
	
	// This operation is also logged only through the entry message in invokeServiceMethod.
	@WebMethod(operationName="updateCustomer", action="urn:updateCustomer")
	@WebResult(name="return")
	public Entity updateCustomer(
 			Credentials _creds, Entity _customer) throws DMException, RemoteException {
		
		UpdateCustomerMethodImpl method = 
			new UpdateCustomerMethodImpl(_creds, _customer, "updateCustomer");

		// The Entity returned comes from the facade, not from the input passed in, so callers
		// receive whatever the facade sends back after the update.
		return method.invokeServiceMethod();
	}
	
	/**
	 * Inner class extending the ServiceMethod to implement the service call
	 * to {@link DrawerManagerFacadeRemote#updateCustomer(Credentials, Entity)}.
	 */
	private class UpdateCustomerMethodImpl  extends ServiceMethod<Entity, Entity> {

		public UpdateCustomerMethodImpl(
				Credentials _creds, Entity _customer, String _msg) {
			super(_creds, _customer, _msg);
		}

		/* (non-Javadoc)
		 * @see dalveza.drawermanager.service.ServiceMethod#doIt()
		 */
		@Override
		protected Entity doIt() throws Exception {
			return DrawerManagerSEI.getEjbFacade().updateCustomer(creds, inputObject);
		}
		
	}

	@WebMethod(operationName="purgeCustomer", action="urn:purgeCustomer")
	@WebResult(name="return")
	public void purgeCustomer(
 			Credentials _creds, String _customerGuid) throws DMException, RemoteException {
		
		DMLog.debug("SERVICE INVOCATION: purgeCustomer");

		PurgeCustomerMethodImpl method = 
			new PurgeCustomerMethodImpl(_creds, _customerGuid, "purgeCustomer");

		method.invokeServiceMethod();
	}
		
	/**
	 * Inner class extending the ServiceMethod to implement the service call
	 * to {@link DrawerManagerFacadeRemote#purgeCustomer(Credentials, String)}.
	 */
	private class PurgeCustomerMethodImpl  extends ServiceMethod<String, Object> {

		public PurgeCustomerMethodImpl(
				Credentials _creds, String _customerGuid, String _msg) {
			// The single GUID string becomes inputObject, so T is String here, whereas the batch
			// wrappers use String[].
			super(_creds, _customerGuid, _msg);
		}

		/* (non-Javadoc)
		 * @see dalveza.drawermanager.service.ServiceMethod#doIt()
		 */
		@Override
		protected Object doIt() throws Exception {
			DrawerManagerSEI.getEjbFacade().purgeCustomer(creds, inputObject);
			return null;
		}
		
	}

	@WebMethod(operationName="purgeMasterFonts", action="urn:purgeMasterFonts")
	@WebResult(name="return")
	public void purgeMasterFonts(
 			Credentials _creds, String[] _masterFontGuids) throws DMException, RemoteException {
		
		DMLog.debug("SERVICE INVOCATION: purgeMasterFonts");

		PurgeMasterFontsMethodImpl method = 
			new PurgeMasterFontsMethodImpl(_creds, _masterFontGuids, "purgeMasterFonts");

		method.invokeServiceMethod();
	}
		
	/**
	 * Inner class extending the ServiceMethod to implement the service call
	 * to {@link DrawerManagerFacadeRemote#purgeMasterFonts(Credentials, String[])}.
	 */
	private class PurgeMasterFontsMethodImpl  extends ServiceMethod<String[], Object> {

		public PurgeMasterFontsMethodImpl(
				Credentials _creds, String[] _masterFontGuids, String _msg) {
			super(_creds, _masterFontGuids, _msg);
		}

		/* (non-Javadoc)
		 * @see dalveza.drawermanager.service.ServiceMethod#doIt()
		 */
		@Override
		protected Object doIt() throws Exception {
			// The GUID array goes straight through; an empty or null array is not checked here and
			// reaches the facade as given.
			DrawerManagerSEI.getEjbFacade().purgeMasterFonts(creds, inputObject);
			return null;
		}
		
	}

	@WebMethod(operationName="getMasterFonts", action="urn:getMasterFonts")
	@WebResult(name="return")
	public Entity[] getMasterFonts(
 			Credentials _creds) throws DMException, RemoteException {
		
		DMLog.debug("SERVICE INVOCATION: getMasterFonts");

		GetMasterFontsMethodImpl method = 
			new GetMasterFontsMethodImpl(_creds, "getMasterFonts");

		// The array from the facade is returned as it is; nothing here checks it for null or
		// emptiness.
		return method.invokeServiceMethod();
	}
		
	/**
	 * Inner class extending the ServiceMethod to implement the service call
	 * to {@link DrawerManagerFacadeRemote#getMasterFonts(Credentials)}.
	 */
	private class GetMasterFontsMethodImpl  extends ServiceMethod<Object, Entity[]> {

		public GetMasterFontsMethodImpl(
				Credentials _creds, String _msg) {
			super(_creds, null, _msg);
		}

		/* (non-Javadoc)
		 * @see dalveza.drawermanager.service.ServiceMethod#doIt()
		 */
		@Override
		protected Entity[] doIt() throws Exception {
			return DrawerManagerSEI.getEjbFacade().getMasterFonts(creds);
		}
		
	}

	@WebMethod(operationName="registerMasterFonts", action="urn:registerMasterFonts")
	@WebResult(name="return")
	public void registerMasterFonts( 
 			Credentials _creds, Entity[] _masterFonts) throws DMException, RemoteException {
		
		DMLog.debug("SERVICE INVOCATION: registerMasterFonts");

		RegisterMasterFontsMethodImpl method = 
			new RegisterMasterFontsMethodImpl(_creds, _masterFonts, "registerMasterFonts");

		method.invokeServiceMethod();
	}

	
	
		
	/**
	 * Inner class extending the ServiceMethod to implement the service call
	 * to {@link DrawerManagerFacadeRemote#registerMasterFonts(Credentials, Entity[])}.
	 */
	private class RegisterMasterFontsMethodImpl  extends ServiceMethod<Entity[], Object> {

		public RegisterMasterFontsMethodImpl(
				Credentials _creds, Entity[] _masterFonts, String _msg) {
			// The whole Entity array is passed through as one inputObject, so a retry resubmits
			// every font in it.
			super(_creds, _masterFonts, _msg);
		}

		/* (non-Javadoc)
		 * @see dalveza.drawermanager.service.ServiceMethod#doIt()
		 */
		@Override
		protected Object doIt() throws Exception {
			DrawerManagerSEI.getEjbFacade().registerMasterFonts(creds, inputObject);
			return null;
		}
		
	}

	@WebMethod(operationName="removeFontsFromTypeDrawer", action="urn:removeFontsFromTypeDrawer")
	@WebResult(name="return")
	public void removeFontsFromTypeDrawer( 
 			Credentials _creds, Entity _typeDrawer) throws DMException, RemoteException {
		
		DMLog.debug("SERVICE INVOCATION: removeFontsFromTypeDrawer");

		RemoveFontsFromTypeDrawerMethodImpl method = 
			new RemoveFontsFromTypeDrawerMethodImpl(_creds, _typeDrawer, "removeFontsFromTypeDrawer");

		// No GUID list is passed, so which fonts are removed is carried only by the drawer Entity,
		// unlike addFontsToTypeDrawer.
		method.invokeServiceMethod();
	}

	
	
		
	/**
	 * Inner class extending the ServiceMethod to implement the service call
	 * to {@link DrawerManagerFacadeRemote#removeFontsFromTypeDrawer(Credentials, Entity)}.
	 */
	private class RemoveFontsFromTypeDrawerMethodImpl  extends ServiceMethod<Entity, Object> {

		public RemoveFontsFromTypeDrawerMethodImpl(
				Credentials _creds, Entity _typeDrawer, String _msg) {
			super(_creds, _typeDrawer, _msg);
		}

		/* (non-Javadoc)
		 * @see dalveza.drawermanager.service.ServiceMethod#doIt()
		 */
		@Override
		protected Object doIt() throws Exception {
			DrawerManagerSEI.getEjbFacade().removeFontsFromTypeDrawer(creds, inputObject);
			return null;
		}
		
	}

	@WebMethod(operationName="updateTypeDrawer", action="urn:updateTypeDrawer")
	@WebResult(name="return")
	public void updateTypeDrawer( 
 			Credentials _creds, Entity _typeDrawer) throws DMException, RemoteException {
		
		DMLog.debug("SERVICE INVOCATION: updateTypeDrawer");

		UpdateTypeDrawerMethodImpl method = 
			new UpdateTypeDrawerMethodImpl(_creds, _typeDrawer, "updateTypeDrawer");

		// Nothing is returned, so the caller learns of success only from the absence of a
		// DMException or a SOAP fault.
		method.invokeServiceMethod();
	}

	
	
		
	/**
	 * Inner class extending the ServiceMethod to implement the service call
	 * to {@link DrawerManagerFacadeRemote#updateTypeDrawer(Credentials, Entity)}.
	 */
	private class UpdateTypeDrawerMethodImpl  extends ServiceMethod<Entity, Object> {

		public UpdateTypeDrawerMethodImpl(
				Credentials _creds, Entity _typeDrawer, String _msg) {
			super(_creds, _typeDrawer, _msg);
		}

		/* (non-Javadoc)
		 * @see dalveza.drawermanager.service.ServiceMethod#doIt()
		 */
		@Override
		protected Object doIt() throws Exception {
			DrawerManagerSEI.getEjbFacade().updateTypeDrawer(creds, inputObject);
			return null;
		}
		
	}

	// Returns a new remote reference on each call: it builds a new InitialContext, looks up the
	// home under DM_FACADE_JNDI_KEY, narrows it and calls create(). Nothing is cached, so each
	// doIt attempt pays the full lookup cost and never reuses a reference from an earlier attempt.
	private static DrawerManagerFacadeRemote getEjbFacade() throws Exception {
		try {
			// Each call makes its own context, and the lookup result is not pooled or kept.
			Context ctx = new InitialContext();
			Object obj;
			// The context is closed as soon as the lookup is over, whether or not it found the
			// object, since only that object is needed afterwards.
			try {
				obj = ctx.lookup(DM_FACADE_JNDI_KEY);
			} finally {
				ctx.close();
			}
			// PortableRemoteObject.narrow is used instead of a plain cast because the looked-up
			// object may be an RMI-IIOP stub that is not directly of the home interface type; if
			// the object cannot be narrowed, narrow throws ClassCastException.
			DrawerManagerFacadeHome ejbHome = 
		        (DrawerManagerFacadeHome)PortableRemoteObject.narrow(obj, DrawerManagerFacadeHome.class);
			// create() on the home returns the remote facade. Any exception it throws that is not
			// a DMException ends up as a SOAP fault, not as a retry.
			return ejbHome.create();
		} catch (Exception e ) {
			throw e;
		}
	}
}
