/*
 * Loads every class file found under a folder through a custom class loader that runs a load-time
 * hook on the bytes before defining them. main first reads all files into a map keyed by dotted
 * class name, then calls loadClass for each key. The parent loader is asked first, so findClass,
 * and with it the hook, runs only for names the parent cannot resolve. findClass sends the bytes
 * either to DefineClassHook.probeClass or to a JVMPIClassLoadHook, then defines whichever bytes
 * came back.
 */
import com.ibm.tivoli.jiti.classfile.impl.ClassFile;
import com.ibm.tivoli.jiti.injector.DefineClassHook;
import com.ibm.tivoli.jiti.injector.IJVMPIClassLoadHook;
import com.ibm.tivoli.jiti.injector.JVMPIClassLoadHook;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Plays the host of the load-time hooks: a class loader that defines the
 * class files of a folder (each named by the class it holds) and passes each class file to
 * <code>DefineClassHook.probeClass</code> first, or, with the argument
 * <code>jvmpi</code>, to a <code>JVMPIClassLoadHook</code> as a native agent
 * would.  It defines what the hook returns, or the bytes as read when the hook
 * returns null or throws, and prints what happened to each class.
 * <p>
 * Usage: <code>java -cp target/classes examples/HookHost.java FOLDER [jvmpi]</code>
 */
public class HookHost extends ClassLoader {

	/**
	 * Maps the dotted class name to the raw class-file bytes; readAll fills it completely before
	 * any class is loaded, and findClass looks only here.
	 */
	private final Map classFiles = new HashMap();
	private final boolean jvmpi;
	private IJVMPIClassLoadHook jvmpiHook;

	/**
	 * @param jvmpi whether to pass the bytes to a <code>JVMPIClassLoadHook</code>
	 */
	public HookHost(boolean jvmpi) {
		this.jvmpi = jvmpi;
	}

	/**
	 * Defines every class file below the folder given as first argument.
	 *
	 * @param args the folder, and optionally <code>jvmpi</code>
	 */
	public static void main(String[] args) throws IOException {
		HookHost host = new HookHost(args.length > 1 && args[1].equals("jvmpi"));
		host.readAll(new File(args[0]));
		// Defining one class can load its superclass or interfaces through this loader, so a later
		// name may already be loaded; it then prints defined without the hook running again.
		for (Iterator i = host.classFiles.keySet().iterator(); i.hasNext();) {
			String name = (String) i.next();
			try {
				host.loadClass(name);
				System.out.println(name + ": defined");
			} catch (Throwable t) {
				System.out.println(name + ": not defined: " + t);
			}
		}
	}

	/**
	 * Reads the class file, passes it to the hook and defines the result.
	 *
	 * @param name the name of the class
	 * @return the class defined
	 * @throws ClassNotFoundException when the folder has no such class file
	 */
	protected Class findClass(String name) throws ClassNotFoundException {
		byte[] data = (byte[]) classFiles.get(name);
		if (data == null) {
			throw new ClassNotFoundException(name);
		}
		byte[] probed = null;
		try {
			if (jvmpi) {
				// Created on first use and then kept, so every class in jvmpi mode goes through
				// the same hook instance.
				if (jvmpiHook == null) {
					jvmpiHook = new JVMPIClassLoadHook();
				}
				probed = jvmpiHook.probeClass(name, data);
			} else {
				probed = DefineClassHook.probeClass(this, name, data, 0, data.length);
			}
		} catch (Throwable t) {
			System.out.println(name + ": hook threw " + t);
		}
		// The identity test treats a hook that hands back the very same array as making no change;
		// null covers both a hook that declined and one that threw.
		if (probed == null || probed == data) {
			System.out.println(name + ": " + data.length + " bytes, kept as read");
		} else {
			System.out.println(name + ": " + data.length + " bytes, probed to " + probed.length);
			data = probed;
		}
		return defineClass(name, data, 0, data.length);
	}

	// Reads every file below dir as a class file, keyed by the name of its class.
	private void readAll(File dir) throws IOException {
		File[] files = dir.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				readAll(files[i]);
				continue;
			}
			byte[] data = new byte[(int) files[i].length()];
			DataInputStream in = new DataInputStream(new FileInputStream(files[i]));
			try {
				in.readFully(data);
			} finally {
				in.close();
			}
			ClassFile classFile = new ClassFile();
			classFile.read(new ByteArrayInputStream(data));
			// The class file names its class with slashes, while defineClass and loadClass take
			// dots, so a/b/C is stored as a.b.C; the file's own path is never used as the name.
			classFiles.put(classFile.getClassName().replace('/', '.'), data);
		}
	}
}
