package com.ibm.tivoli.jiti.tmtp;

import com.ibm.tivoli.jiti.common.ClassMap;
import com.ibm.tivoli.jiti.logging.ILoggingClient;
import com.ibm.tivoli.jiti.logging.LoggingClientFactory;
import com.ibm.tivoli.jiti.probe.IExtendedMethodProbe;
import com.ibm.tivoli.jiti.probe.IMethodProbe;
import com.ibm.tivoli.jiti.probe.IMethodProbeContext;
import com.ibm.tivoli.jiti.registry.IRegistryRuntime;
import com.ibm.tivoli.jiti.registry.RegistryRuntimeFactory;
import com.ibm.tivoli.jiti.registry.spec.IProbeSpec;
import com.ibm.tivoli.jiti.runtime.probecontext.HooksInvokedMemberContext;
import com.ibm.tivoli.jiti.runtime.probecontext.MethodProbeContext;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.HashMap;
import java.util.Map;

/**
 * This is a handler of probe events.  It receives the events of probed methods
 * and passes them on to the registered method probes.
 */
public class Hooks
{
	private static final String    COPYRIGHT     = "";
    
    /** The class name for this class. */
    public static final String CLASS                        = ((Hooks.hooksClass==null) ? (Hooks.hooksClass=classForName(xorDecode(""))):Hooks.hooksClass).getName();
    /** The method name to create the static class info. */
    public static final String CREATE_STATIC_CLASS_INFO_METHOD_NAME  = "";
    /** The method name to determine if a
     *  probe is enabled for measuring.
     *  */
    public static final String ENABLED_METHOD_NAME           = "";
    /** The method name to trigger a Pre measurement action. */
    public static final String PRE_METHOD_NAME              = "";
    /** The method name to trigger a Post measurement action. */
    public static final String POST_METHOD_NAME             = "";
    /** The method name to trigger a Post Thrown measurement action. */
    public static final String POST_THROWN_METHOD_NAME      = "";         

    private static Object _objClassLoaderMapMutex = new Object();
    private static Object _objMetaDataMutex = new Object();

    // Whether the probes are enabled
    private static boolean _bEnabled      = true;

    private static Object _objEnabledMutex = new Object();

    /** Maps class loader ids to maps of class name to ClassMetaData. */
    private static final Map       classLoaderMap = new HashMap();

    /** The registry runtime. */
    private static final IRegistryRuntime objRegistryRuntime = RegistryRuntimeFactory.getSingleton();

    private static final ILoggingClient  loggingClient = LoggingClientFactory.getSingleton();    
    
    private static final Map    classesCache = new ClassMap();    
    
    
    // Per-thread probe state
	private static ThreadLocal _objThreadData = new ThreadLocal()
	{
		protected synchronized Object initialValue()
		{
			return new ThreadData();
		}
	};

	static Class hooksClass;
	
	/**
     *  Get the ThreadData Object.
     *  @return the ThreadData of the current thread
     */
	public static ThreadData getThreadData()
	{
		return (ThreadData)_objThreadData.get();
	}

	/**
	 *  The probes are enabled if they need to generate event data.
	 *  Returns null if no probe is enabled.
	 */
	public static IMethodProbeContext[] enabled(StaticClassInfo staticClassInfo, int staticMethodIndex)
	{

    	boolean bEnabled;
    	
    	IMethodProbeContext[] probesContexts = null;
    	
    	synchronized(_objEnabledMutex)
    	{
    		bEnabled = _bEnabled;
    	}
        
        if(bEnabled){
        	
        	ThreadData threadData = (ThreadData)_objThreadData.get();
        	if (threadData.activateProbe())
        	{
			    StaticMethodInfo staticMethodInfo = staticClassInfo.getStaticMethodInfo(staticMethodIndex);
			    if (null != staticMethodInfo)
			    {
			    	IExtendedMethodProbe[] methodProbes = staticMethodInfo.getMethodProbes();
			    	if (null != methodProbes)
			    	{
			    		
			    		int i = 0;
			    		IMethodProbeContext[] contextArray = new IMethodProbeContext[methodProbes.length];
			    		for(i = 0; i < methodProbes.length; i++)
					    {
			    			if(null != methodProbes[i])
					        {
					        	try
					        	{
					        		// See if the method that is called is enabled or not
						            if (methodProbes[i].enabled(threadData))
						            {
						            	IMethodProbeContext probeContext = new MethodProbeContext(staticClassInfo,
						            			                                 staticMethodIndex, 
						            			                                 methodProbes[i]);
						            	
						            	probeContext.setThreadLocalData(threadData);
						            	contextArray[i] = probeContext;
						            	probesContexts = contextArray;
						            }
					        	}
					        	catch(Throwable e)
					        	{
					        		loggingClient.exception(CLASS, xorDecode(""), e);
					        	}
					    	}// if probe is not null
			    			
			    		}// for each probe
			        	
			    	}// method probes array not null
			    	
				}// static method info not null
			    threadData.deactivateProbe();
            
        	}// try activate probe
        }// if enabled;
        
	    return probesContexts;
	}

	/**
	 * setEnabled
	 * This method allows the probes to be turned on or off.
	 * @param bNewEnabled new enabled state
	 * @return whether the enabled state changed.
	 */
	public static boolean setEnabled(boolean bNewEnabled)
	{
	    boolean bChanged;
	
	    synchronized(_objEnabledMutex)
	    {
	    	bChanged = (bNewEnabled!=_bEnabled);
	    	_bEnabled = bNewEnabled;
	    }
	    return bChanged;
	}// setEnabled
	
	/**
	 * Passes the parameters and the probed object to each probe context
	 * and calls pre on its method probe.
	 */
	public static IMethodProbeContext[] pre(Object[] args, IMethodProbeContext[] methodProbeContextArray, Object probedObject)
	{
		
		if (null != methodProbeContextArray)
		{
			 	// Grab the ThreadData -- this is a ThreadLocal
			    ThreadData threadData = (ThreadData)_objThreadData.get();
				    	
				// activate
			    if (threadData.activateProbe())
			    {
		    		int i = 0;
		    		for(i = 0; i < methodProbeContextArray.length; i++)
		    		{
		    			try
		    			{
		    				if(null != methodProbeContextArray[i])
		    				{
		    					methodProbeContextArray[i].setParameters(args);
						        methodProbeContextArray[i].setProbedObject(probedObject);
						        
						        // get the methodProbe from probeContext
						        IMethodProbe methodProbe = methodProbeContextArray[i].getMethodProbe();
					        
						        // call pre on methodProbe, passing in the probeContext
						        methodProbe.pre(methodProbeContextArray[i]);	
		    				}
		    			}
		    			catch (Throwable e)
		    			{
		    				loggingClient.exception(CLASS, xorDecode(""), e);
		    			}
		    		}
		    		
			        threadData.deactivateProbe();
			    }
			        
			        
		}
		
	    return methodProbeContextArray;
	}


	/**
	 * Passes the result to each probe context, in reverse order,
	 * and calls post on its method probe.
	 */
	public static void post(IMethodProbeContext[] methodProbeContextArray, Object result)
	{
		 	// Grab the ThreadData -- this is a ThreadLocal
		    ThreadData threadData = (ThreadData)_objThreadData.get();
			    
	        // activate
	        if (null != methodProbeContextArray && threadData.activateProbe())
	        {
	        	int i = methodProbeContextArray.length -1;
	        	
	        	for (i=i; i>=0; i--){
	        		try
	        		{
	        			if (null != methodProbeContextArray[i]){
	        				// get the methodProbe from probeContext
	    	                IMethodProbe methodProbe = methodProbeContextArray[i].getMethodProbe();
	    	                // call post on methodProbe, passing in the probeContext
	    	                if(null != methodProbe) {
	    	                	methodProbeContextArray[i].setProbedResult(result);
	    	                	methodProbe.post(methodProbeContextArray[i]);
	    	                }
	        			}
	        		}
	        		catch (Throwable e) {
	        			loggingClient.exception(CLASS, xorDecode(""), e);
	        		}
	        		
	        	}
	        	
	        	// deactivate
	            threadData.deactivateProbe();
	        }
	}


	/**
	 * Passes the thrown exception to each probe context, in reverse order,
	 * and calls postThrown on its method probe.
	 */
	public static void postThrown(IMethodProbeContext[] methodProbeContextArray, Throwable thrown)
	{
		 	// Grab the ThreadData -- this is a ThreadLocal
		    ThreadData threadData = (ThreadData)_objThreadData.get();
		    // activate
            if (null != methodProbeContextArray && threadData.activateProbe())
            {
            	int i = methodProbeContextArray.length -1;
	        	
	        	for (i=i; i>=0; i--){
	        		try
	        		{
	        			if (null != methodProbeContextArray[i]){
	        				// get the methodProbe from probeContext
		        			IMethodProbe methodProbe = methodProbeContextArray[i].getMethodProbe();
		                    // call postThrown on methodProbe, passing in the probeContext
		        			if(null != methodProbe) {
		        				methodProbeContextArray[i].setProbedThrowable(thrown);
		        				methodProbe.postThrown(methodProbeContextArray[i]);
		        			}
	        			}
	        		}
	        		catch (Throwable e)
	        		{
	        			loggingClient.exception(CLASS, xorDecode(""), e);
	        		}
	        		
	        	}
            	
                // deactivate
                threadData.deactivateProbe();
            }
		
	}


	/**
	 * Creates the StaticClassInfo of the given class from the ClassMetaData
	 * registered for it under the given class loader id.
     */
	public static StaticClassInfo createStaticClassInfo(Class probedClass, int classLoaderId)
	{

		StaticClassInfo staticClassInfo = null;

		try
		{
			if (probedClass != null)
		    {
				ClassMetaData classMetaData = null;

				String className = probedClass.getName();
				
				
				
		    	synchronized(_objClassLoaderMapMutex)
		    	{
		    		synchronized(_objMetaDataMutex)
		    		{
		    			classMetaData = (ClassMetaData)((Map)classLoaderMap.get(new Integer(classLoaderId))).get(className);	
		    		}
		    	}
		    	
		    	
				if(classMetaData != null)
				{
					staticClassInfo = new StaticClassInfo(probedClass, classMetaData);
				}
			    
		    }

		}
	    catch (Throwable e)
	    {
	    	loggingClient.exception(CLASS, xorDecode(""), e);
	    }
	    	        
        return staticClassInfo;
	    
	}// createStaticClassInfo

	/**
	 * Adds class's MetaData to the classLoadermap
	 */
	public static void addClassMetaData(ClassMetaData classMetaData, int classLoaderId){
		
		
		if (classMetaData != null)
	    {
		    Map classNameToClassMetaDataMap = null;
		    String className = classMetaData.getClassName();
		    
		  	Integer classLoaderKey = new Integer(classLoaderId);
		  	
		  	synchronized(_objClassLoaderMapMutex){
		  		
		  		classNameToClassMetaDataMap = (Map)classLoaderMap.get(classLoaderKey);
			    if (null == classNameToClassMetaDataMap)
			    {
			       classNameToClassMetaDataMap = new HashMap();
			       classLoaderMap.put(classLoaderKey, classNameToClassMetaDataMap);
			    }// if
		  		
		  	}

		    if (className != null)
		    {
		    	synchronized(_objMetaDataMutex){
		    		classNameToClassMetaDataMap.put(className, classMetaData);
		    	}
		    }

	    }
		
	}

	/**
	 * getProbeClassNames
	 * This method will return the collection of probeClassNames for the specified method
	 *
	 * @param memberClass      The class on which this method member is invoked.
     * @param memberName       The name of the method member that is invoked.
     * @param memberSignature  The signature of the method member that is invoked.
     * @param accessFlags      The access flags of the method member that is invoked.
	 *
	 */
	protected static final String[] getProbeClassNames(
	                        Class memberClass,
	                        String memberName,
	                        String memberSignature,
	                        int accessFlags)
	{

		HooksInvokedMemberContext memberContext = new HooksInvokedMemberContext(memberClass,
																				null,
		                        												memberName, 
		                        												memberSignature, 
		                        												accessFlags, 
		                        												null);

	    IProbeSpec[] probeSpecArray = objRegistryRuntime.getMethodProbeSpecs(memberContext);

	    if (0 == probeSpecArray.length)
	    {
	        return null;
	    }

	    String[] retArray = new String[probeSpecArray.length];
	    
	    for (int i = 0;; i++)
	    {
	    	if (i >= probeSpecArray.length) break;    	
	    	
	    	retArray[i] = probeSpecArray[i].getProbeClassName();

	    }

	    return retArray;

	}


	/**
     * Load the class with the specified name, caching the result
     * per class loader.
     *
     * For the bootstrap class loader (null) the class is loaded
     * from inside a doPrivileged block.
     */
    protected final static Class loadClassCached(final ClassLoader loader, final String className, final boolean initialize)
	throws PrivilegedActionException, ClassNotFoundException
	{
	    Class retVal;

	    synchronized(classesCache)
	    {

			Map  innerMap = (Map) classesCache.get(loader);
	
			if (innerMap == null)
			{
			    innerMap = new ClassMap();
	            
			    classesCache.put(loader, innerMap);
			}
	
			retVal = (Class) innerMap.get(className);
	
			if (retVal == null)
			{
	
			    if (loader != null)
			    {
	
			        retVal = Class.forName(className, initialize, loader);
			    }
			    else    // Use the AccessController.
			    {
	
			        try
			        {
			            retVal =
			            (Class) AccessController.doPrivileged(
			                                         
			                    new PrivilegedExceptionAction()
			                    {
			                                             
			                        public Object run() throws Exception
			                        {
			                            return Class.forName(className, initialize, null);
			                        }
			                    });
			        }
			        catch (PrivilegedActionException e)
			        {
			            throw e;
			        }
			    }
	
			    innerMap.put(
			      className,
			      retVal);
			}

	    }
	    
	    return retVal;
	}

	/**
     *    This method is equivalent to the method 
     *    Class.forName(), except that a ClassNotFoundException
     *    is rethrown as a NoClassDefFoundError.
     *
     *    @param name     class name
     *    @return Class   Class object.
     *    @exception throws NoClassDefFoundError
     *
     */
    static Class classForName(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException cnf)
        {

            // Only used to load a class we know we brought in.
            throw new NoClassDefFoundError(cnf.getMessage());
        }
    }

	private static String xorDecode(String encodedText) {
		char[] encodedChars = encodedText.toCharArray();
		char[] decodedChars = encodedChars;
		char[] keyChars = { 0x7A, 0x23, 0x25, 0x4D, 0x1D };

		int keyLength = keyChars.length;
		int charLength = encodedChars.length;

		for (int i = 0; i < charLength; i++) {
			decodedChars[i] = (char) (encodedChars[i] ^ keyChars[i % keyLength]);
		}
		return new String(decodedChars);
	}
}
