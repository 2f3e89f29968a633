package dalveza.drawermanager.service;

import dalveza.drawermanager.DMException;
import dalveza.drawermanager.DMLog;
import dalveza.esp.dto.Credentials;

import java.util.Random;

import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFactory;
import javax.xml.soap.SOAPFault;
import javax.xml.ws.soap.SOAPFaultException;

/**
 * Abstract base class for elements of the Web Service Facade layer.  Allows for
 * a uniform way of handling exceptions and generating appropriate SOAP Fault messages.
 * SOAP Faults will be generated only if a non-DM layer exception is caught (thus
 * indicating a wrinkle in the stack somewhere that requires a Web Service client to handle).
 * DMExceptions will be thrown back to the calling code for more application-layer
 * resolution.
 *  
 */
public abstract class ServiceMethod<T, R> {

	protected T inputObject;
	protected Credentials creds;
	protected String msg;

	/**
	 * This limits retries, not total attempts. The loop runs once plus up to 3 retries, so at most
	 * 4 doIt calls.
	 */
	private static final int MAX_NUM_RETRIES = 3;
	private static final String RETRYING_MSG = "Concurrency violation, retrying...";
	private static final String GIVING_UP_MSG = "Retried " + MAX_NUM_RETRIES + " times, giving up";
	
	public ServiceMethod(Credentials _creds, T _inputObject, String _msg) {
		inputObject = _inputObject;
		creds = _creds;
		msg = _msg;
	}
	
	/**
	 * Template method performing the actual service call.
	 * 
	 * @return the result of the service call
	 * @throws Exception
	 */
	protected abstract R doIt() throws Exception;

	/**
	 * Gives other classes access to the message string that pre-populated this object.
	 * 
	 * @return {@link String}
	 */
	public final String getMsg() {
		return msg;
	}
	
	/**
	 * Gives other classes access to the Credentials object that pre-populated this object.
	 * 
	 * @return {@link Credentials}
	 */
	public final Credentials getCreds() {
		return creds;
	}
	
	/**
	 * Runs {@link #doIt()}, retrying with a random pause when a concurrency violation
	 * is reported.  Any non-DMExceptions are caught and handled through the creation
	 * of a SOAP Fault.
	 * 
	 * @return the result of {@link #doIt()}
	 * @throws DMException
	 */
	public R invokeServiceMethod() throws DMException {
		try {
			DMLog.debug(getMsg());
	
			R ret = null;
			boolean retry = false;
			int numRetries = 0;

			do {
				// The first pass never pauses. Later passes sleep for 500 to 1499 ms; for example,
				// nextInt returning 700 gives a 1200 ms pause.
				if (true == retry) {
					// A new generator on each retry, each seeded uniquely, so calls that collided
					// pause for different times.
					Random rand = new Random();
					try {
						int pauseMilliSecs = rand.nextInt(1000) + 500;
						DMLog.debug("Retry #" + numRetries + ", pausing " + pauseMilliSecs + "ms");
						// An interrupt ends the pause early, and the loop then tries again at
						// once.
						Thread.sleep(pauseMilliSecs);
					} catch (InterruptedException ie) {
						// an interruption while pausing is ignored
					}
				}
				// Cleared before each attempt, so only the outcome of this attempt decides whether
				// the loop repeats.
				retry = false; // reset
				
				// A DMException is retried only when its message contains "(concurrency)". Any
				// other DMException goes to the caller unchanged.
				try {
					// perform the actual service call
					ret = doIt();
				} catch (DMException dme) {
					// DMExceptions (thrown and caught at this level) are used to signal and unrecoverable condition to an application
					// thus we will rethrow those up, whereas other non-DMExceptions might just indicate unexpected language-level wrinkles.
					if (!dme.getMessage().contains("(concurrency)")) throw dme;
					DMLog.debug(RETRYING_MSG);
					retry = true;
				} catch (Exception e) {
					// The flag was cleared just before doIt, so the other branch runs for
					// non-DMExceptions: the error is logged, then createSOAPFault throws.
					if (true == retry) {
						DMLog.debug(RETRYING_MSG);
					} else {
						DMLog.error(getMsg(), e);
						try {
							// This always throws. A SOAPFaultException is unchecked and leaves the
							// loop and the method. Only a failure to build the fault becomes a
							// DMException.
							createSOAPFault(e);
						} catch (SOAPException se) {
							// rethrow SOAPExceptions as DMExceptions
							throw new DMException(se.getMessage());
						}
					}
				}
				// Counts attempts made. After the 4th consecutive concurrency failure, numRetries
				// is 4, the condition fails, and the loop stops with retry still true.
				numRetries++;
			} while ((true == retry) && (numRetries <= MAX_NUM_RETRIES));
				
			// Reached only when every allowed attempt hit a concurrency violation. The last result
			// is discarded and a DMException reports the give-up.
			if (retry == true) {
				DMLog.error(GIVING_UP_MSG);
				throw new DMException(GIVING_UP_MSG);
			}
			
			return ret;
		} catch (Throwable t) {
			throw t;
		}
	}
	
	/**
	 * For all Exceptions that make it to this level, we generate a SOAP Fault using
	 * the message of the wrapped Exception as the fault String.  The SOAP Fault is then used
	 * to generate a <code>javax.xml.ws.soap.SOAPFaultException</code>, which is then thrown
	 * back up the calling stack.
	 * 
	 * @param e the exception to wrap
	 * @throws SOAPException
	 * @throws SOAPFaultException
	 */
	private void createSOAPFault(Exception e) throws SOAPException, SOAPFaultException {
		SOAPFactory factory = SOAPFactory.newInstance();
		SOAPFault sf = factory.createFault();

		String faultstring = null;
		String faultactor = null;

        // The fault string is built from the simple class name plus the message. For example,
        // java.lang.IllegalStateException with the message "x" gives "fault.IllegalStateException:
        // x".
        String fullClassName = e.getClass().getName();
        // The +1 skips the dot between the package and the class name.
        String pathName = e.getClass().getPackage().getName();
        String name = fullClassName.substring(pathName.length() + 1);
        
        StringBuffer sb = new StringBuffer();
        sb.append("fault.");
        sb.append(name);
        sb.append(": ");
        sb.append(e.getMessage());
        faultstring = sb.toString();
        
		// No fault actor is set; only the fault string carries information.
		sf.setFaultActor(faultactor);
		sf.setFaultString(faultstring);

		throw new SOAPFaultException(sf);
	}
	
}
