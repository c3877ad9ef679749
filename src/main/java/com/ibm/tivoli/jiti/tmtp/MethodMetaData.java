package com.ibm.tivoli.jiti.tmtp;

/**
 * The Class MetaData represents meta data about a Method that is under
 * consideration for probing.
 */
public class MethodMetaData {

	private String methodName;

	private String descriptor;

	private int accessor;

	private String probeName;

	/**
	 * The Class MetaData Constructor with method name and descriptor .
	 */
	public MethodMetaData(String methodName, String descriptor, int accessor) {
		this.methodName = methodName;
		this.descriptor = descriptor;
		this.accessor = accessor;
		this.probeName = null;

	}

	/**
	 * Returns a String that represents the value of this object.
	 */
	public synchronized String toString() {

		// Create the string (to return)
		// that will be used to represent the value of this object.
		StringBuffer methodMetaDataString = new StringBuffer();

		methodMetaDataString.append(xorDecode(""));
		methodMetaDataString.append(getMethodName());

		methodMetaDataString.append(xorDecode(""));
		methodMetaDataString.append(getProbeName());

		methodMetaDataString.append(xorDecode(""));

		return methodMetaDataString.toString();

	}

	/**
	 * Gets the method access.
	 */
	public synchronized int getAccessor() {
		return accessor;
	}

	/**
	 * Gets the method descriptor.
	 */
	public synchronized String getDescriptor() {
		return descriptor;
	}

	/**
	 * Gets the method name.
	 */
	public synchronized String getMethodName() {
		return methodName;
	}

	/**
	 * Gets the probe name.
	 */
	public synchronized String getProbeName() {
		return probeName;
	}

	private static String xorDecode(String encodedText) {
		char[] encodedChars = encodedText.toCharArray();
		char[] decodedChars = encodedChars;
		char[] keyChars = { 0x50, 0x3A, 0x3A, 0x53, 0x0E };

		int keyLength = keyChars.length;
		int charLength = encodedChars.length;

		for (int i = 0; i < charLength; i++) {
			decodedChars[i] = (char) (encodedChars[i] ^ keyChars[i % keyLength]);
		}
		return new String(decodedChars);
	}

}
