package com.ibm.tivoli.jiti.injector;

import com.ibm.tivoli.jiti.classfile.IClassFile;
import com.ibm.tivoli.jiti.classfile.IMethod;
import com.ibm.tivoli.jiti.config.ConfigHolder;
import com.ibm.tivoli.jiti.config.IConfig;
import com.ibm.tivoli.jiti.logging.ILoggingClient;
import com.ibm.tivoli.jiti.logging.LoggingClientFactory;
import com.ibm.tivoli.jiti.registry.IRegistryInjection;
import com.ibm.tivoli.jiti.registry.RegistryInjectionFactory;
import com.ibm.tivoli.jiti.registry.spec.IProbeTypeSpec;
import com.ibm.tivoli.jiti.stats.impl.InjectorStatistic;
import com.ibm.tivoli.jiti.stats.provider.IStatsProvider;
import com.ibm.tivoli.jiti.stats.provider.IStatsProviderHandle;
import com.ibm.tivoli.jiti.stats.provider.impl.StatsProviderFactory;
import com.ibm.tivoli.jiti.tmtp.ClassMetaData;
import com.ibm.tivoli.jiti.tmtp.Hooks;
import com.ibm.tivoli.jiti.tmtp.MethodMetaData;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Modifier;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class does the work of determining what code must be injected, and calls
 * the appropriate code to do the injection.
 */
public final class ProbeInjectorManager implements IProbeInjectorManager {
	// This class is decorated with lots of references to other classes. 
	// The references are often determined lazily, which makes the initialized 
	// code and logic here confusing.
	
	private static final String COPYRIGHT = "";
	// Store the class name.
	private static final String CLASS_NAME = (ProbeInjectorManager.classProbeInjectorManager == null
			? (ProbeInjectorManager.classProbeInjectorManager = loadClass(decodeString("")))
			: ProbeInjectorManager.classProbeInjectorManager).getName();
	// Singletons.
	private static final IProbeTypeSpec[] EMPTY_PROBE_TYPES = new IProbeTypeSpec[0];
	private static final IRegistryInjection registryInjection = RegistryInjectionFactory.getSingleton();
	private static final IConfig config = ConfigHolder.getSingleton();
	private static final ILoggingClient loggingClient = LoggingClientFactory.getSingleton();
	private static final IStatsProvider statsProvider = StatsProviderFactory.getSingleton();
	
	private static final String PACKAGE_NAME = (ProbeInjectorManager.classProbeInjectorManager == null
			? (ProbeInjectorManager.classProbeInjectorManager = loadClass(decodeString("")))
			: ProbeInjectorManager.classProbeInjectorManager).getPackage().getName();
	private static final boolean statsEnabled = statsProvider.isEnabled(PACKAGE_NAME);
	private static final String SIMPLE_CLASS_NAME = CLASS_NAME.substring(CLASS_NAME.lastIndexOf('.') + 1);
	private static final String registrySimpleName;

	static {
		Class registryClass = (ProbeInjectorManager.classIRegistry == null
				? (ProbeInjectorManager.classIRegistry = loadClass(decodeString("")))
				: ProbeInjectorManager.classIRegistry);
		String registryName = registryClass.getName();
		registrySimpleName = registryName.substring(registryName.lastIndexOf('.') + 1);
	}

	// Injector that takes all probes of a class at once; null if it could not be loaded.
	private static Class probeInjectorClass = null;

	// Counter handing out a unique id for each instrumentation pass.
	private static int nextId = 0;
	private static synchronized int nextId(){
		return nextId++;
	}
	
	// Look up the probe injector classes.
	static {
		
		try{
			probeInjectorClass = ProbeInjectorFactory.getProbeInjectorClass(ProbeInjectorManager.classIProbe == null
					? (ProbeInjectorManager.classIProbe = loadClass(decodeString("")))
					: ProbeInjectorManager.classIProbe);
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
			loggingClient.messageAndException(CLASS_NAME, decodeString(""), decodeString(""),
					new Object[] { (ProbeInjectorManager.classIProbe == null
							? (ProbeInjectorManager.classIProbe = loadClass(decodeString("")))
							: ProbeInjectorManager.classIProbe).getName() }, e1);
		}
		
		probeInjectorClasses = new ArrayList();
		
		try{
			
			Class klass = ProbeInjectorFactory.getProbeInjectorClass(ProbeInjectorManager.classIFieldProbe == null
					? (ProbeInjectorManager.classIFieldProbe = loadClass(decodeString("")))
					: ProbeInjectorManager.classIFieldProbe);
			ProbeInjectorManager.probeInjectorClasses.add(klass);
		}catch(Throwable t){}
		
		try{
			Class klass = ProbeInjectorFactory.getProbeInjectorClass(ProbeInjectorManager.classIConstructorProbe == null
					? (ProbeInjectorManager.classIConstructorProbe = loadClass(decodeString("")))
					: ProbeInjectorManager.classIConstructorProbe);
			ProbeInjectorManager.probeInjectorClasses.add(klass);
		}catch(Throwable t){}
		
		try{
			Class klass = ProbeInjectorFactory.getProbeInjectorClass(ProbeInjectorManager.classIMethodProbe == null
					? (ProbeInjectorManager.classIMethodProbe = loadClass(decodeString("")))
					: ProbeInjectorManager.classIMethodProbe);
			ProbeInjectorManager.probeInjectorClasses.add(klass);
		}catch(Throwable t){}
		
		try{
			Class klass = ProbeInjectorFactory.getProbeInjectorClass(ProbeInjectorManager.classIStaticInitializerProbe == null
					? (ProbeInjectorManager.classIStaticInitializerProbe = loadClass(decodeString("")))
					: ProbeInjectorManager.classIStaticInitializerProbe);
			ProbeInjectorManager.probeInjectorClasses.add(klass);
		}catch(Throwable t){}
	}

	private static List probeInjectorClasses;
	private static final boolean probeInterfaces;
	private static final boolean dumpClasses;
	private static String dumpDirectory;
	private static final boolean logText;

	static {
		StringBuffer sb = new StringBuffer();
		sb.append(CLASS_NAME).append(decodeString(""));
		probeInterfaces = config.getBooleanValue(sb.toString());

		sb = new StringBuffer();
		sb.append(CLASS_NAME).append(decodeString(""));
		dumpClasses = config.getBooleanValue(sb.toString());
		
		sb = new StringBuffer();
		sb.append(CLASS_NAME).append(decodeString(""));
		String dumpDirectoryValue = config.getResolvedValue(sb.toString());
		if (!dumpDirectoryValue.endsWith(File.separator)){
			sb = new StringBuffer();
			sb.append(dumpDirectoryValue).append(File.separator);
			dumpDirectory = sb.toString();
		}else{
			dumpDirectory = dumpDirectoryValue;
		}
		
		logText = loggingClient.isTextEnabled(CLASS_NAME);
	}

	/**
	 * A key for a single method, made of its name and its descriptor.
	 */
	private static final class MethodKey {
		private final String methodName;
		private final String methodDescriptor;
		public MethodKey(IMethod m){
			this.methodName = m.getName();
			this.methodDescriptor = m.getDescriptor();
		}
		public MethodKey(String methodName, String methodDescriptor){
			this.methodName = methodName;
			this.methodDescriptor = methodDescriptor;
		}
		public String getMethodName(){
			return this.methodName;
		}
		public String getMethodDescriptor(){
			return this.methodDescriptor;
		}
		public boolean equals(Object o){
			if (this == o) return true;
			if (o == null) return false;
			if (! (o instanceof MethodKey)) return false;
			MethodKey other = (MethodKey) o;
			boolean eq = this.methodName.equals(other.methodName);
			eq = eq && this.methodDescriptor.equals(other.methodDescriptor);
			return eq;
		}
		public int hashCode(){
			return this.methodName.hashCode() + this.methodDescriptor.hashCode();
		}
	}

	/*
	 * This is the one and only method to inject the probes.
	 */
	private static void instrumentClass(Class klass, IClassDataCallback classDataCallback, String classType,
			String uniquePrefix, Map probeTypesMap, IStatsProviderHandle handle, AssignableToCallback assignabilityCallback) {

		IStatsProviderHandle sph = null;
		String injectorName = klass.getName();

		if (logText)
			loggingClient.text(CLASS_NAME, decodeString(""), decodeString(""),
					new Object[] { injectorName, classType });
		try {

			if (statsEnabled)
				sph = statsProvider.start(handle, PACKAGE_NAME, classType,
						injectorName.substring(injectorName.lastIndexOf('.') + 1));

			IProbeInjector probeInjector = (IProbeInjector) klass.newInstance();
			probeInjector.setClassDataCallback(classDataCallback);
			probeInjector.setUniquePrefix(uniquePrefix);

			int id = nextId();
			probeInjector.modifyStaticInitializerForAllMethods(classType,id);
			int probeCount = probeTypesMap.size();
			ClassMetaData cmd = new ClassMetaData(classType, probeCount);
			Hooks.addClassMetaData(cmd, id);
			int ix = 0;
			for(Iterator it=probeTypesMap.keySet().iterator(); it.hasNext(); ){
				MethodKey methodkey = (MethodKey) it.next();
				String methodname = methodkey.getMethodName();
				String methodsignature = methodkey.getMethodDescriptor();
				IMethod method = classDataCallback.getClassFile().getMethod(methodname, methodsignature);
				int access = method.getAccess();
				String className = classDataCallback.getClassFile().getSuperClassName();
				String[] interfaces = classDataCallback.getClassFile().getInterfaceNames();
				MethodMetaData mmd = new MethodMetaData(methodname, methodsignature, access);
				cmd.addMethodMetaData(mmd, ix);
				List typesList = (List) probeTypesMap.get(methodkey);
				if( logText) {
					Object[] logParms = new Object[typesList.size()+4];
					logParms[0]=injectorName;
					logParms[1]=classType;
					logParms[2]=methodkey.getMethodName();
					logParms[3]=methodkey.getMethodDescriptor();
					System.arraycopy(typesList.toArray(),0,logParms,4,typesList.size());
					loggingClient.text(CLASS_NAME, decodeString(""), decodeString(""), logParms);
				}
				probeInjector.modifyMethod(methodkey.getMethodName(), methodkey.getMethodDescriptor(), 
						(IProbeTypeSpec[]) typesList.toArray(EMPTY_PROBE_TYPES), ix);
				ix++;
			} 
			probeInjector.close();

			if (statsEnabled)
				statsProvider.stop(sph);

		} catch (Throwable e) {
			loggingClient.messageAndException(CLASS_NAME, decodeString(""), decodeString(""),
					new Object[] { injectorName, classType }, e);
			if (statsEnabled) statsProvider.stop(sph, e);
		}
	} // instrumentClass

	/*
	 * probeMethodsDirect is used when probeInjectorClass is available: all
	 * probes of the class are injected by that single injector.
	 */
	private static int probeMethodsDirect(String className, String superClassName, String[] interfaces,
			AssignableToCallback assignabilityCallback, ClassDataHolder classDataCallback,
			IStatsProviderHandle handle) {

		int count = 0;
		IClassFile cf = classDataCallback.getClassFile();
		IStatsProviderHandle sph = null;

		if (statsEnabled)
			sph = statsProvider.start(handle, PACKAGE_NAME, className, registrySimpleName);

		Map probeTypesMap = new HashMap();
		IMethod[] methods = cf.getMethods();
		
		for (int i = 0; i < methods.length; i++) {
			if (logText)
				loggingClient.text(CLASS_NAME, decodeString(""), decodeString(""), new Object[] {
						className, methods[i].getName(), methods[i].getDescriptor() });

			if((methods[i].getAccess() & (Modifier.NATIVE | Modifier.ABSTRACT)) != 0) {
	            if (logText)
	                loggingClient.text(CLASS_NAME, decodeString(""),
	                                   decodeString(""), 
	                                   new Object[] {className,methods[i].getName(), methods[i].getDescriptor() });
			}
			else {
		
	            IProbeTypeSpec[] probeTypes = registryInjection.getProbeTypesForLocation(className, superClassName, interfaces,
	                    methods[i].getName(), methods[i].getAccess(), methods[i].getDescriptor(), assignabilityCallback);
	
	            if (probeTypes.length > 0) {
	                List typesList = new ArrayList();
	                for (int j = 0; j < probeTypes.length; j++) {
	                    typesList.add(probeTypes[j]);
	                    if (logText)
	                        loggingClient.text(CLASS_NAME, decodeString(""), decodeString(""),
	                                new Object[] { className, methods[i].getName(), methods[i].getDescriptor(), probeTypes[j] });
	                }
	                probeTypesMap.put(new MethodKey(methods[i]), typesList);
	                count += probeTypes.length;
	            }
			}
		} // for each method
		if (statsEnabled) statsProvider.stop(sph);
		if (probeTypesMap.isEmpty()) return count;

				
		StringBuffer sb = new StringBuffer();
		sb.append(decodeString("")).append(0).append("");
		instrumentClass(probeInjectorClass, classDataCallback, className, sb.toString(), probeTypesMap, handle, assignabilityCallback);
		
		return count;
	}
	
	/*
	 * probeMethodsByInjector groups the probes by their injector class and
	 * runs each injector in turn, the known injector classes first.
	 */
	private static int probeMethodsByInjector(String className, String superClassName, String[] interfaces,
			AssignableToCallback assignabilityCallback, ClassDataHolder classDataCallback,
			IStatsProviderHandle handle) {

		int count = 0;
		IClassFile cf = classDataCallback.getClassFile();
		IStatsProviderHandle sph = null;

		if (statsEnabled)
			sph = statsProvider.start(handle, PACKAGE_NAME, className, registrySimpleName);

		Map probeTypesByTemplateClassMap = new HashMap();
		IMethod[] methods = cf.getMethods();
		
		for (int i = 0; i < methods.length; i++) {
			if (logText)
				loggingClient.text(CLASS_NAME, decodeString(""), decodeString(""), new Object[] {
						className, methods[i].getName(), methods[i].getDescriptor() });

			if((methods[i].getAccess() & (Modifier.NATIVE | Modifier.ABSTRACT)) != 0) {
	            if (logText)
	                loggingClient.text(CLASS_NAME, decodeString(""),
	                                   decodeString(""), 
	                                   new Object[] {className,methods[i].getName(), methods[i].getDescriptor() });
			}
			else {
		
				String methodName = methods[i].getName();
				String methodDescriptor = methods[i].getDescriptor();
		
		        IProbeTypeSpec[] probeTypes = registryInjection.getProbeTypesForLocation(className, superClassName, interfaces,
		                methodName, methods[i].getAccess(), methodDescriptor, assignabilityCallback);
		
		        if (probeTypes.length > 0) {
		        	for (int j = 0; j < probeTypes.length; j++) {
		        		try {
		        			Class klass = ProbeInjectorFactory.getProbeInjectorClass(probeTypes[j].getProbeClass());
		        			Map probeTypesMap = (Map) probeTypesByTemplateClassMap.get(klass);
		        			if (probeTypesMap == null) {
		        				probeTypesMap = new HashMap();
		        				probeTypesByTemplateClassMap.put(klass, probeTypesMap);
		        			}
                            List typesList = (List) probeTypesMap.get(new MethodKey(methods[i]));
                            if (typesList == null) {
                                typesList = new ArrayList();
                                probeTypesMap.put(new MethodKey(methods[i]), typesList);
                            }
		                    typesList.add(probeTypes[j]);
		                    if (logText)
		                        loggingClient.text(CLASS_NAME, decodeString(""), decodeString(""),
		                                new Object[] { className, methods[i].getName(), methods[i].getDescriptor(), probeTypes[j] });
		        		}
		        		catch(ClassNotFoundException e) {
		        			loggingClient.messageAndException(CLASS_NAME, decodeString(""), decodeString(""), new Object[]{probeTypes[j].getProbeClass().getName()}, e);
		        		}
		            }
		            count += probeTypes.length;
		        }
	        }
		} // for each method
		if (statsEnabled) statsProvider.stop(sph);
		
		// The known injector classes run first, in their fixed order.
		Iterator e = probeInjectorClasses.iterator();
		int icid = 0;
		while (e.hasNext()) {
			Class klass = (Class) e.next();
			Map probeTypesMap = (Map) probeTypesByTemplateClassMap.remove(klass);
			if (probeTypesMap == null) continue;
			
			StringBuffer sb = new StringBuffer();
			sb.append(decodeString("")).append(icid++).append("");
			instrumentClass(klass, classDataCallback, className, sb.toString(), probeTypesMap, handle, assignabilityCallback);
		}
		if (probeTypesByTemplateClassMap.isEmpty()) return count;
		
		// Then any remaining injector classes.
		e = probeTypesByTemplateClassMap.keySet().iterator();
		while (e.hasNext()) {
			Class klass = (Class) e.next();
			Map probeTypesMap = (Map) probeTypesByTemplateClassMap.get(klass);
			e.remove();
			
			StringBuffer sb = new StringBuffer();
			sb.append(decodeString("")).append(icid++).append("");
			instrumentClass(klass, classDataCallback, className, sb.toString(), probeTypesMap, handle, assignabilityCallback);
		}
		
		return count;
	}
	
	/**
	 * Perform the probes required, based on the contents of the Registry
	 * injections.
	 */
	public byte[] probeClass(String kname, byte[] data, ClassLoader loader) {
		IStatsProviderHandle handle = null;
		try {
			int before = data.length;
			ClassDataHolder classDataCallback = new ClassDataHolder(data);
			if (kname == null) {
				// if we didn't get it passed in, search for it.
				String s = classDataCallback.getClassFile().getClassName();
				kname = InstructionUtils.slashToDot(s);
			}

			if (statsEnabled)
				handle = statsProvider.start(PACKAGE_NAME, kname, SIMPLE_CLASS_NAME);

			if (logText)
				loggingClient.text(CLASS_NAME, decodeString(""), decodeString(""), new Object[] { kname });

			if (registryInjection.isClassProbed(kname)) {
				if (!probeInterfaces && (classDataCallback.getClassFile().getAccess() & Modifier.INTERFACE) != 0) {
					// If we aren't instrumenting interfaces, we can skip looking at them
					// here.  Allow object and all other classes to be processed.
					if (logText)
						loggingClient.text(CLASS_NAME, decodeString(""), decodeString(""), new Object[] { kname });
				} else {
					String superClassName = InstructionUtils.slashToDot(classDataCallback.getClassFile()
							.getSuperClassName());
					String[] interfaces = classDataCallback.getClassFile().getInterfaceNames();
					for (int i = 0; i < interfaces.length; i++)
						interfaces[i] = InstructionUtils.slashToDot(interfaces[i]);
					if (logText) {
						Object[] logParms = new Object[interfaces.length + 2];
						logParms[0] = kname;
						logParms[1] = superClassName;
						System.arraycopy(interfaces, 0, logParms, 2, interfaces.length);
						loggingClient.text(CLASS_NAME, decodeString(""), decodeString(""), logParms);
					}
					AssignableToCallback assignabilityCallback = new AssignableToCallback(kname, superClassName, interfaces, loader);
					
					if (registryInjection.isClassProbed(kname, superClassName, interfaces, assignabilityCallback)) {
						int count;
						
						if(probeInjectorClass!= null) {
							count = probeMethodsDirect(kname, superClassName, interfaces, assignabilityCallback, 
									classDataCallback, handle);
						}
						else {
							count = probeMethodsByInjector(kname, superClassName, interfaces, assignabilityCallback, 
									classDataCallback, handle);
							
						}
						
						if (count > 0) {
							data = classDataCallback.getClassData();
							if (logText)
								loggingClient.text(CLASS_NAME, decodeString(""),
										decodeString(""),
										new Object[] { kname, String.valueOf(before), String.valueOf(data.length),
												String.valueOf(count) });
							if (dumpClasses)
								writeClassFile(kname, data);
						}
					} else if (logText) {
						loggingClient.text(CLASS_NAME, decodeString(""), decodeString(""),
								new Object[] { kname });
					}
				}
			} else {
				// If there are no probes on this class, simply return the data
				// unchanged.
				if (logText)
					loggingClient.text(CLASS_NAME, decodeString(""), decodeString(""), new Object[] { kname });
			}
			if (statsEnabled) statsProvider.stop(handle, new InjectorStatistic(decodeString(""), before, data.length));
		} catch (Throwable t) {
			loggingClient.messageAndException(CLASS_NAME, decodeString(""), decodeString(""),
					new Object[] { kname }, t);
			if (statsEnabled) statsProvider.stop(handle, t);
		}
		return data;

	} // probeClass

	/**
	 * Write the class file.
	 * 
	 * @param name The class name of the class.
	 * @param data The byte array returned by the probe injector.
	 */
	private void writeClassFile(final String name, final byte[] data) {
		final StringBuffer sb = new StringBuffer();
		sb.append(dumpDirectory).append(name).append(decodeString(""));
		PrivilegedAction action = new PrivilegedAction() {
			public Object run() {
				try {
					FileOutputStream fos = new FileOutputStream(sb.toString());
					try {
						fos.write(data);
						fos.flush();
					} finally {
						fos.close();
					}
				} catch (Throwable t) {
				}
				return null;
			}
		};
		AccessController.doPrivileged(action);
	}
	
	static Class classProbeInjectorManager;
	static Class classIRegistry;
	static Class classIProbe;
	static Class classIFieldProbe;
	static Class classIConstructorProbe;
	static Class classIMethodProbe;
	static Class classIStaticInitializerProbe;
	
	static Class loadClass(String name) {

		Class result = null;

		try {
			result = Class.forName(name);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}

		return result;
	}
	
	private static String decodeString(String value) {
		char chars[] = value.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			int index = i;
			chars[index] ^= (char) (((i % 5) != 0) ? ((((i % 5) == 1) ? '\'' : ((((i % 5) == 2)) ? '_' : ((((i % 5) == 3)) ? '\u0003' : '\u0010')))) : '\'');
		}
		return new String(chars);
	}


}
