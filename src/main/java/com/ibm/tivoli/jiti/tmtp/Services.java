package com.ibm.tivoli.jiti.tmtp;

import com.ibm.tivoli.jiti.config.ConfigHolder;
import com.ibm.tivoli.jiti.config.IConfig;
import com.ibm.tivoli.jiti.logging.ILoggingClient;
import com.ibm.tivoli.jiti.logging.LoggingClientFactory;

import java.util.ArrayList;

/**
 * Loads the service classes named in the configuration when this class is
 * initialized, logging each class that is loaded.
 */
public class Services {

	public static final String COPYRIGHT = "";

	private static final ILoggingClient objLogger = LoggingClientFactory
			.getSingleton();

	private static final String CLASS = ((Services.servicesClass == null) ? (Services.servicesClass = classForName(xorDecode("")))
			: Services.servicesClass).getName();

	public static final String SERVICE_PREFIX = "";

	static Class servicesClass;

	static {
		try {
			String[] aServices = loadServiceNames();
			if (null != aServices) {
				int index = 0;

				while (true) {
					if (index >= aServices.length) {
						break;
					}

					try {

						StringBuffer messageData = new StringBuffer();

						messageData.append(xorDecode("")).append(
								aServices[index]);
						String message = messageData.toString();
						objLogger.text(CLASS, xorDecode(""), message, null);

						Class.forName(aServices[index]);
					}
					catch (Throwable e) {
						objLogger.exception(CLASS, xorDecode(""), e);
					}

					index++;
				}

			}
		}
		catch (Throwable e) {
			objLogger.exception(CLASS, xorDecode(""), e);
		}
	}

	/**
	 * Reads the names of the service classes from the configuration, one
	 * numbered key after the other, until a key has no value.
	 * 
	 * @return Array of fully qualified service class names.
	 * @exception Exception
	 *                if no configuration is available.
	 */
	private static String[] loadServiceNames() throws Exception {

		int index = 0;

		String[] serviceArray = null;

		IConfig configDispenser = ConfigHolder.getSingleton();

		if (null == configDispenser) {
			throw new Exception(xorDecode(""));
		}

		ArrayList serviceStore = new ArrayList();

		for (;; index++) {

			String serviceName = null;

			StringBuffer resourceString = new StringBuffer();
			resourceString.append(xorDecode(""));
			resourceString.append(index);

			serviceName = configDispenser
					.getResolvedValue(resourceString.toString());

			StringBuffer messageData = new StringBuffer();

			messageData.append(
					new StringBuffer().append(xorDecode("")).append(
							serviceName).toString());
			String message = messageData.toString();
			objLogger.text(CLASS, xorDecode(""), message, null);

			// Check to see if we have a valid service
			if (null == serviceName || 0 == serviceName.length()) {
				break;
			}

			serviceStore.add(serviceName);

		}

		serviceArray = (String[]) serviceStore.toArray(new String[serviceStore.size()]);

		return serviceArray;
	}

	/**
	 * This method is equivalent to the method Class.forName(), except that a
	 * ClassNotFoundException is rethrown as a NoClassDefFoundError.
	 * 
	 * @param name
	 *            class name
	 * @return Class Class object.
	 * @exception throws
	 *                NoClassDefFoundError
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException cnf) {

			// Only used to load a class we know we brought in.
			throw new NoClassDefFoundError(cnf.getMessage());
		}
	}

	private static String xorDecode(String encodedText) {
		char[] encodedChars = encodedText.toCharArray();
		char[] decodedChars = encodedChars;
		char[] keyChars = { 0x50, 0x09, 0x1B, 0x59, 0x37 };

		int keyLength = keyChars.length;
		int charLength = encodedChars.length;

		for (int i = 0; i < charLength; i++) {
			decodedChars[i] = (char) (encodedChars[i] ^ keyChars[i % keyLength]);
		}
		return new String(decodedChars);
	}
}
