package com.ibm.tivoli.jiti.tmtp;

import com.ibm.tivoli.jiti.logging.ILoggingClient;
import com.ibm.tivoli.jiti.logging.LoggingClientFactory;

/**
 * The Class MetaData represents meta data about a Class that is under
 * consideration for probing.
 */
public class ClassMetaData {

	private static final ILoggingClient loggingClient = LoggingClientFactory.getSingleton();

	private MethodMetaData[] methodArray;

	private String className;

	/**
	 * The Class MetaData Constructor with class name.
	 */
	public ClassMetaData(String className, int numberOfMethods) {
		this.className = className;
		methodArray = new MethodMetaData[numberOfMethods];
	}

	/**
	 * Adds the method meta data.
	 */
	public synchronized void addMethodMetaData(MethodMetaData methodMetaData, int index) {
		methodArray[index] = methodMetaData;
	}

	/**
	 * Gets the method metadata stored in under the given index.
	 */
	public synchronized MethodMetaData getMethodMetaData(int index) {

		return methodArray[index];
	}

	/**
	 * Gets the class name.
	 */
	public synchronized String getClassName() {
		return className;
	}

	/**
	 * Gets the number of methods attempted to be probed.
	 */
	public synchronized int getNumProbedMethods() {

		int numProbedMethods = 0;
		if (methodArray != null) {
			numProbedMethods = methodArray.length;
		}
		return numProbedMethods;
	}

	/**
	 * Returns a String that represents the value of this object.
	 */
	public synchronized String toString() {
		int i = 0;

		// Create the string (to return)
		// that will be used to represent the value of this object.
		StringBuffer classMetaDataString = new StringBuffer();

		classMetaDataString.append(xorDecode("")).append(getClassName());
		classMetaDataString.append(xorDecode(""));

		// Populate the string with the tostring
		// representations of the metadata for each of the methods
		// that were attempted to be probed

		for (i = 0;; i++) {

			if (i >= methodArray.length) {
				break;
			}

			if (methodArray[i] != null) {

				classMetaDataString.append("\n").append(xorDecode(""));
				classMetaDataString.append(methodArray[i].toString());
			}

		}

		classMetaDataString.append("\n").append(xorDecode(""));

		return classMetaDataString.toString();

	}

	private static String xorDecode(String encodedText) {
		char[] encodedChars = encodedText.toCharArray();
		char[] decodedChars = encodedChars;
		char[] keyChars = { 0x6A, 0x41, 0x26, 0x02, 0x2F };

		int keyLength = keyChars.length;
		int charLength = encodedChars.length;

		for (int i = 0; i < charLength; i++) {
			decodedChars[i] = (char) (encodedChars[i] ^ keyChars[i % keyLength]);
		}
		return new String(decodedChars);
	}

}
