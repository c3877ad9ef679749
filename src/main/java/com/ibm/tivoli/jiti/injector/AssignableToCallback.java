/*
 * Decides whether a class, described by its own name, its superclass name and its interface names,
 * can be assigned to a given type name. isAssignableTo picks one of two strategies fixed once in
 * the static initializer. The class-based one loads the superclass and interfaces through a class
 * loader and searches them. The file-based one reads class files as resources and walks superclass
 * and interface names recursively, sharing per-loader caches held in a static weak-keyed map so
 * that instances for the same loader reuse earlier results. When a needed class or class file
 * cannot be found, both strategies answer assignable.
 */
package com.ibm.tivoli.jiti.injector;

import com.ibm.tivoli.jiti.classfile.IClassFile;
import com.ibm.tivoli.jiti.classfile.impl.ClassFile;
import com.ibm.tivoli.jiti.common.ClassMap;
import com.ibm.tivoli.jiti.config.ConfigHolder;
import com.ibm.tivoli.jiti.config.IConfig;
import com.ibm.tivoli.jiti.logging.ILoggingClient;
import com.ibm.tivoli.jiti.logging.LoggingClientFactory;
import com.ibm.tivoli.jiti.registry.AbstractAssignableToCallback;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class AssignableToCallback 
extends AbstractAssignableToCallback
{
    private static final String COPYRIGHT = "";

    /**
     * Loads a class by name with the caller's loader. A ClassNotFoundException becomes a
     * NoClassDefFoundError with the same message, so a failure inside a static field initializer
     * surfaces as an Error. This is a one-argument static overload and is distinct from the
     * no-argument Object.getClass.
     */
    static Class getClass( final String name )
    {
        try
        {
            return Class.forName( name );
        }
        catch( ClassNotFoundException e )
        {
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }

    /**
     * Filled on first use by the ownName initializer below, which then reuses the cached value
     * instead of loading the class again.
     */
    static Class ownClass;

    /**
     * ownName is the logging source and the prefix of every configuration key this class reads, so
     * it must be initialized before the fields that follow.
     */
    private static final String ownName           = (ownClass = (ownClass==null) ? getClass(decode("")) : ownClass).getName();
    private static final ILoggingClient logger    = LoggingClientFactory.getSingleton();
    /**
     * Read once at class initialization, so changing the logging setting later has no effect on
     * this class.
     */
    private static final boolean        traceOn   = logger.isTextEnabled( ownName );
    private static final IConfig               config          = ConfigHolder.getSingleton();
    /**
     * When true, both strategies treat any type that fails the direct name checks as assignable,
     * without loading or reading any class.
     */
    private static final boolean matchAnyClassSetting       = config.getBooleanValue( ownName + decode("") );
    /**
     * Written only by the static initializer and read by isAssignableTo. true selects
     * isAssignableByClass and false selects isAssignableByHierarchy.
     */
    private static boolean       useNewHierarchyCheck       = false;
    /**
     * Maps a class loader to its HierarchyCaches. A WeakHashMap lets an entry drop once its loader
     * key is no longer strongly reachable. Access is synchronized on the map itself in getCaches.
     */
    private static final Map     globalHierarchyTreeCaches  = new WeakHashMap();  /* weak keys for close-to-GC */

    private final String           targetClassName;
    private final String           superClassName;
    private final String[]         interfaceNames;
    private       ClassLoader      loader;
    private       Class            loadedSuperClass;
    private       Class[]          interfaceClasses;
    private       HierarchyCaches  localHierarchyTreeCaches;

    /**
     * Chooses the strategy. An explicit configuration value wins and is inverted, so setting it
     * true selects the file-based check. Without it, a system property is compared with a fixed
     * value. On a match, the eight digits after the first dash of a second property are parsed and
     * compared with a threshold. Example: with "x-99999999", the dash is at 1, the length of 11
     * covers index 10, and 99999999 is above the threshold, so the class-based check is chosen. A
     * null or different first property also selects the class-based check.
     */
    static
    { 
        if ( config.getValue(ownName + decode("")) != null )
        {
            useNewHierarchyCheck = !config.getBooleanValue( ownName + decode("") );

            if ( traceOn )
            {
                logger.text( ownName, decode(""),
                        ownName + decode("") + decode(""),
                        new Object[] {} );
            }
        }
        else
        {
            if ( traceOn )
            {
                logger.text( ownName, decode(""),
                        ownName + decode("") + decode(""),
                        new Object[] {} );
            }

            // May be null, and null falls to the else branch below, which selects the class-based
            // check.
            final String parentVersionString = config.getSystemProperty( decode("") );

            if ( traceOn )
            {
                logger.text( ownName, decode(""),
                        decode(""),
                        new Object[] {parentVersionString} );
            }

            if (    ( parentVersionString != null ) 
                 && ( parentVersionString.equals( decode("") ) ) )
                 
            {
                final String vendorVersionString = 
                    config.getSystemProperty( decode("") );

                if ( traceOn )
                {
                    logger.text( ownName, decode(""),
                            decode(""),
                            new Object[] {vendorVersionString} );
                }

                if ( vendorVersionString != null )
                {
                    final int dashIndex = 
                        vendorVersionString.indexOf( '-' );
        
                    // A missing dash, too few characters after the dash, or non-digits all leave
                    // the flag false, which keeps the file-based check.
                    if ( dashIndex != -1 )
                    {
                        // dashIndex + 9 is the exclusive end of the eight-character substring
                        // taken below, so this length check prevents
                        // StringIndexOutOfBoundsException.
                        if ( vendorVersionString.length() 
                             >= dashIndex + 9 )
                        {
                            try
                            {
                                /* eight-digit date stamp following the dash */
                                final int jvmDateStamp = 
                                    Integer.parseInt( 
                                        vendorVersionString.substring( 
                                            dashIndex + 1, 
                                            dashIndex + 9 ) );

                                if ( traceOn )
                                {
                                    logger.text
                                    ( 
                                      ownName, decode(""),
                                      decode(""),
                                      new Object[] 
                                      { new Integer( jvmDateStamp ) } 
                                    );
                                }

                                if ( jvmDateStamp >= 20020913 )
                                {
                                    useNewHierarchyCheck = true;
                                }
                            }
                            catch ( NumberFormatException e )
                            {
                                /* fall through w/ useNewHierarchyCheck as false */
                            }
                        }
                    }
                }
            }
            else
            {
                /* Any other JVM version uses the class-based check. */
                useNewHierarchyCheck = true;
            }
        }

        if ( traceOn )
        {
            if ( useNewHierarchyCheck )
                logger.text( ownName, decode(""),
                        decode(""),
                        new Object[] {} );
            else
                logger.text( ownName, decode(""),
                        decode(""),
                        new Object[] {} );
        }
    }
    
    /**
     * Stores the description of the class being tested. loader may be null, and loadClass,
     * openClassStream and resolveLoader each have their own fallbacks for that case.
     */
    public AssignableToCallback( final String       targetClassName,
                                 final String       superClassName,
                                 final String[]     interfaceNames,
                                 final ClassLoader  loader        )
    {
        this.targetClassName = targetClassName;
        this.superClassName  = superClassName;
        this.interfaceNames  = interfaceNames;
        this.loader         = loader;

        if ( traceOn )
        {
            logger.text( ownName, decode(""), 
                decode(""),
                new Object[] { targetClassName, loader } );
        }
    }
        
    /**
     * The strategy is fixed for the life of the class, so every instance answers the same way.
     */
    public boolean isAssignableTo( final String typeName )
    {
        if ( useNewHierarchyCheck )
            return isAssignableByClass( typeName );
        else
            return isAssignableByHierarchy( typeName );
    }
    
    /**
     * Checks names first: the class itself, its direct superclass, its direct interfaces, then the
     * match-any setting. Only after those fail does it load classes. A loaded superclass and then
     * each loaded interface are handed to searchBreadthFirst. The answer is also true when the
     * superclass or any interface cannot be loaded. Interfaces are searched only when the
     * superclass loads.
     */
    private boolean isAssignableByClass( final String typeName )
    {
        boolean result = false;

        /* A null type is never assignable. */
        if ( null == typeName )
            return false;

        /* Straight "assignable to self" test. */
        if ( targetClassName.equals( typeName ) )
        {
            result = true; // assignable!!
    
            return result;
        }

        /* Straight "assignable to superclass" test. */
        if ( this.superClassName.equals( typeName ) )
        {
            result = true; // assignable!!
    
            return result;
        }

        /* Straight "assignable to one of the given superinterfaces" test-- */
        for( int i = 0; i < interfaceNames.length && !result; ++i )
        {
            if ( interfaceNames[i].equals( typeName ) )
            {
                result = true; // assignable!!
            }
        }

        if ( !result )
        {
            /* Still not found.  Configured to match any class? */
            if ( matchAnyClassSetting )
            {
                result = true; // assignable

                return result;
            }

            /* Still not found.  Search the loaded superclass and interfaces. */
            final Class superClass = loadSuperClass();
        
            if ( superClass != null )
            {
                if ( searchBreadthFirst( superClass, typeName ) )
                {
                    result = true;
                    return result;
                }
            
                final Class[] loadedInterfaceClasses = loadInterfaceClasses();
            
                for( int i = 0; 
                     i < loadedInterfaceClasses.length && !result; ++i )
                {
                    // A null slot means loadClass failed for that interface. Setting result true
                    // also ends the loop, so later interfaces are not searched.
                    if ( loadedInterfaceClasses[i] != null )
                    {
                        result = searchBreadthFirst( loadedInterfaceClasses[i], typeName );
                    }
                    else
                    {
                        /* interface not loadable: assume assignable */
                        result = true;
                    }
                }
                // result holds 'is-assignable' bit:
                // true == yes a subtype, 
                // false == not a subtype
                return result;
            }

            /* superclass of this class not loadable! */
            result = true; /* assignable! */
        }
        
        return result;
    }

    /**
     * Caches only a successful load. A null result is not stored, so a superclass that fails to
     * load is tried again on every call.
     */
    private Class loadSuperClass()
    {
        if ( loadedSuperClass == null )
        {
            loadedSuperClass = loadClass( superClassName );
        }
        return loadedSuperClass;
    }

    /**
     * Unlike loadSuperClass, this caches the array once, null slots included, so an interface that
     * failed to load is never retried by this instance.
     */
    private Class[] loadInterfaceClasses()
    {
        if ( interfaceClasses == null )
        {
            interfaceClasses = new Class[ interfaceNames.length ];

            for ( int i = 0; 
                  i < interfaceClasses.length; 
                  ++i )
            {
                interfaceClasses[i] = loadClass( interfaceNames[i] );
            }
        }
        return interfaceClasses;
    }
        
    private ClassLoader getLoader()
    {
        return loader;
    }

    /**
     * The static accessors from here to getLoaderOf are called from the PrivilegedAction bodies in
     * loadClass and openClassStream.
     */
    static boolean isTraceEnabled( )
    {
        return traceOn;
    }

    static String getOwnName()
    {
        return ownName;
    }

    static String getTargetClassName( final AssignableToCallback instance )
    {
        return instance.targetClassName;
    }

    static ILoggingClient getLogger()
    {
        return logger;
    }

    static IConfig getConfig()
    {
        return config;
    }

    static ClassLoader getLoaderOf( final AssignableToCallback instance )
    {
        return instance.getLoader();
    }

    /**
     * Loads the named class without initializing it, from the given loader
     * or, lacking one, from the context loader or by plain name.
     */
    private Class loadClass( final String name )
    {
        // Stays null whenever every attempt fails. Callers in isAssignableByClass read null as
        // "not loadable" and answer assignable.
        Class result = null;
        
        final ClassLoader loader = getLoader();
        
        if ( loader != null )
        {
            try
            {
                // false keeps the class uninitialized, so no static initializer of the probed
                // class runs just to answer an assignability question.
                result = Class.forName( name, false, loader );
            }
            catch( Throwable t )
            {                
                if ( traceOn )
                {
                    logger.text( ownName, 
                                   decode(""),
                                   decode(""),
                                   new Object[] { name,
                                                  loader.toString(),
                                                  targetClassName } );
                    logger.exception( ownName, decode(""), t );
                }
            }
        }
        else
        {
            final AssignableToCallback instance = this;
            
            // With no loader of its own, it runs privileged and tries the context loader, when
            // configuration allows it, and otherwise the loader of this code.
            result = (Class) AccessController.doPrivileged( new PrivilegedAction() 
            {
                public Object run()
                {
                    Class result = null;

                    final ClassLoader contextCL = 
                        Thread.currentThread().getContextClassLoader();
        
                    try
                    {
                        if ( isTraceEnabled() )
                        {
                            getLogger().text( getOwnName(), 
                                    decodeString( "" ),
                                    decodeString( "" ),
                                    new Object[] 
                                    { getTargetClassName( instance ),
                                      contextCL                     } );
                        }

                        /* the context loader is used only if configured so */
                        if ( getConfig().getBooleanValue( decodeString( "" ) ) )
                        {
                            // A null context loader here means the bootstrap loader, as defined by
                            // Class.forName.
                            result = Class.forName( name, false, contextCL );
                        }
                        else
                        {
                            throw new Exception
                                ( decodeString( "" ) );
                        }
                    }
                    catch( Throwable t2 )
                    {
                        try
                        {
                            if ( isTraceEnabled() )
                            {
                                getLogger().text( getOwnName(), 
                                        decodeString( "" ),
                                        decodeString( "" ),
                                        new Object[] 
                                        { getTargetClassName( instance ) } );
                            }
                            // getClass() is the no-argument Object method on this anonymous class,
                            // whose loader is the one that defined this code, not the static
                            // one-argument helper.
                            result = Class.forName( name, false, getClass().getClassLoader() );
                        }
                        catch( Throwable t3 )
                        {                
                            /* thou shalt catch all throwables */
                            
                            if ( ClassLoaderMap.isEnabled()
                                    && isTraceEnabled() )
                            {
                                getLogger().text( getOwnName(), 
                                       decodeString( "" ),
                                       decodeString( "" ),
                                       new Object[] { name,
                                                      String.valueOf( contextCL ),
                                                      getTargetClassName( instance ) } );
                                // This logs t2, the failure from the first attempt, not t3.
                                getLogger().exception( getOwnName(), decodeString( "" ), t2 );
                            }
                        }
                    }
                    
                    return result;
                }

                /** Decodes an obfuscated string literal. */
                private String decodeString( String instr ) 
                {
                    char[] resultCh = instr.toCharArray();

                    for ( int lim = resultCh.length, i = 0; i < lim; ++i )
                    {
                        resultCh[i] ^= ( (i % 5 == 0) ? 0xe 
                                       : (i % 5 == 1) ? 0x5 
                                       : (i % 5 == 2) ? 0x7f 
                                       : (i % 5 == 3) ? 0x27 
                                       : 0x65);
                    }

                    return new String(resultCh);
                }
            }
            );
        }
        
        return result;
    }

    /**
     * Opens the class file of the named class as a resource stream.
     */
    private InputStream openClassStream( final String name )
    {
        InputStream is    = null;
        
        final AssignableToCallback instance = this;
        
        is = (InputStream) AccessController.doPrivileged( new PrivilegedAction() 
        {
            public Object run()
            {
                InputStream is = null;
                URL         url         = null;
                
                // The resource path is the class name passed through dotToSlash with a fixed
                // suffix appended.
                final String resourcePath = 
                    InstructionUtils.dotToSlash( name ) + decodeString( "" );
        
                // With a loader, only that loader is asked. Without one, the context loader is
                // asked first, then the system resources.
                final ClassLoader loader = instance.getLoaderOf( instance );
                
                if ( loader != null )
                {
                    url = loader.getResource( resourcePath );
                }
                else
                {
                    final ClassLoader contextCL = 
                        Thread.currentThread().getContextClassLoader();
        
                    /* fall back to context ClassLoader, then to the system one */
                    if ( instance.isTraceEnabled() )
                    {
                        instance.getLogger().text( instance.getOwnName(), 
                                decodeString( "" ),
                                decodeString( "" ),
                                new Object[] 
                                { instance.getTargetClassName( instance ),
                                  contextCL                     } );
                    }
        
                    // A null context loader is skipped rather than dereferenced, and url stays
                    // null so the system lookup runs.
                    if ( contextCL != null )
                        url = contextCL.getResource( resourcePath );
                    
                    if ( url == null )
                    {
                        if ( instance.isTraceEnabled() )
                        {
                            instance.getLogger().text( instance.getOwnName(), 
                                    decodeString( "" ),
                                    decodeString( "" ),
                                    new Object[] 
                                    { instance.getTargetClassName( instance ) } );
                        }
                        url = ClassLoader.getSystemResource( resourcePath );
                    }
                }
                
                if ( url != null )
                {
                    try
                    {
                        is = url.openStream();
                    }
                    catch( IOException e )
                    {
                        // An open failure is reported through messageAndException whether or not
                        // tracing is on, and is returns null.
                        instance.getLogger().messageAndException
                        ( 
                            instance.getOwnName(), // source
                            decodeString( "" ), // messageKey
                            decodeString( "" ), // defaultMessage
                            new Object[] { url, name, instance.getTargetClassName( instance ) }, // message arguments
                            e // t
                        );
                    }
                }
                
                return is;
            }

            /** Decodes an obfuscated string literal. */
            private String decodeString( String instr ) 
            {
                char[] resultCh = instr.toCharArray();

                for ( int lim = resultCh.length, i = 0; i < lim; ++i )
                {
                    resultCh[i] ^= ( (i % 5 == 0) ? 0x9 
                                   : (i % 5 == 1) ? 0x19 
                                   : (i % 5 == 2) ? 0x1c 
                                   : (i % 5 == 3) ? 0x61 
                                   : 0x79);
                }

                return new String(resultCh);
            }
        }
        );

        // A missing stream is logged even when tracing is off.
        if ( is == null )
        {
            logger.text( ownName, 
                    decode(""),
                    decode(""),
                    new Object[] { name,
                                   targetClassName  } );
        }
        return is;
    }

    /** Hierarchy check that reads class files instead of loading classes. */
    private boolean isAssignableByHierarchy( final String typeName )
    {
        boolean result = false;

        /* record this class' own hierarchy in the cache */
        getInheritanceMap().put( targetClassName,
                         new ClassHierarchyEntry( this.superClassName, interfaceNames ) );

        if ( targetClassName.equals( typeName ) )
        {
            result = true; /* assignable via self match */
    
            return result;
        }

        if ( isSubtypeOf( this.superClassName, typeName ) )
        {
            result = true; /* assignable */
    
            return result;
        }

        for( int i = 0; 
             i < interfaceNames.length && !result; 
               ++i )
        {
            result = isSubtypeOf( interfaceNames[i], typeName );
        }

        return result;
    }

    private boolean isSubtypeOf( final String aClassName, final String ofTypeName )
    {
        /* 1st try by-name and match-any matching: */
        boolean result = false;

        if ( aClassName.equals( ofTypeName ) )
        {
            result = true; /* assignable via name match */
    
            return result;
        }

        if ( matchAnyClassSetting )
        {
            result = true; /* assignable via match-any setting */
    
            return result;
        }

        Map matchCache = getMatchCache( ofTypeName );

        // containsKey is used rather than a null get, because the value is always a Boolean and a
        // stored FALSE must still count as a hit.
        if ( !matchCache.containsKey( aClassName ) )
        {
            final Map inhTreeCache = getInheritanceMap();

            ClassHierarchyEntry cacheEntry = null;

            // containsKey matters here too: a null entry stored for an unreadable class counts as
            // present, so its file is not opened again.
            if ( inhTreeCache.containsKey( aClassName ) )
            {
                cacheEntry = ((ClassHierarchyEntry) inhTreeCache.get( aClassName ));
            }
            else
            {
                InputStream is = openClassStream( aClassName );

                if ( is != null )
                {
                    /* if no stream, have nothing to reflect upon */
                    final IClassFile cfile = new ClassFile();

                    // Names from the class file use slashes and are converted to dot form so they
                    // compare equal to the names used elsewhere.
                    cfile.read( is );

                    String superClassName = cfile.getSuperClassName();

                    if ( superClassName != null )
                    {
                        superClassName  = InstructionUtils.slashToDot( superClassName );
                    }

                    String[] interfaceNames = cfile.getInterfaceNames();

                    for( int i = 0;  i < interfaceNames.length; ++i )
                    {
                        interfaceNames[i] = InstructionUtils.slashToDot( interfaceNames[i] );
                    }

                    cacheEntry = new ClassHierarchyEntry
                        ( superClassName, 
                            interfaceNames );

                    cfile.close();
                }

                // Stores the entry even when it is null, recording the class as unreadable for
                // this loader.
                inhTreeCache.put( aClassName, cacheEntry );
            }

            if ( cacheEntry != null )
            {
                /* non-null == have a legitimate stream for loading...*/
                /* without a superclass name there is nothing further to probe */
                if ( cacheEntry.superClassName != null )
                {
                    // A positive superclass result leaves result true, and the interface loop then
                    // does not run.
                    if ( isSubtypeOf( cacheEntry.superClassName, ofTypeName ) )
                    {
                        result = true; /* positive */
                    }

                    for( int i = 0; i < cacheEntry.interfaceNames.length && !result; ++i )
                    {
                        result = isSubtypeOf( cacheEntry.interfaceNames[i], ofTypeName );
                    }
                }
            }
            else
            {
                /* couldn't find or read the class of the candidate assigner! */
                result = true; // assume assignable if can't find the class
            }

            // Only a freshly computed result is stored. Concurrent callers may compute the same
            // answer twice, but the map is synchronized.
            matchCache.put( aClassName, result?Boolean.TRUE:Boolean.FALSE );

            return result;
        }
        else
        {
            // The cached value is always a Boolean put at the line above, so the cast cannot fail.
            result = ((Boolean) matchCache.get( aClassName )).booleanValue();
        }

        return result;
    }

    /**
     * Returns the class loader, falling back to the context class loader
     *  and then to the system class loader.
     */
    private ClassLoader resolveLoader()
    {
        ClassLoader result = getLoader();
        
        if ( result == null )
            result = (ClassLoader) AccessController.doPrivileged( new PrivilegedAction()
        {
            public Object run()
            {
                ClassLoader result = null;
                
                result = Thread.currentThread().getContextClassLoader();

                if ( result == null )
                {
                    result = ClassLoader.getSystemClassLoader();
                }
                
                return result;
            }
        }
        );
        
        if ( traceOn )
        {
            logger.text( ownName, 
                    decode(""),
                    decode(""),
                    new Object[] { targetClassName,
                                   result  } );
        }
        return result;
    }
    
    /**
     * On-demand creator for the per-loader hierarchy caches;
     *  note that at this level, the caches may not have any entries, but they aren't null.
     */
    private HierarchyCaches getCaches()
    {
        // Resolved once per instance. Later changes to the thread's context loader do not move
        // this instance to other caches.
        if ( localHierarchyTreeCaches == null )
        {
            final ClassLoader loaderForContext = resolveLoader();

            // Lookup and insertion happen under one lock, so two instances for the same loader
            // cannot register separate caches.
            synchronized ( globalHierarchyTreeCaches )
            {
                localHierarchyTreeCaches 
                        = (HierarchyCaches) globalHierarchyTreeCaches
                        .get( loaderForContext );

                if ( localHierarchyTreeCaches == null )
                {
                    /* if key not in map, need to make and register the Caches pair */
                    localHierarchyTreeCaches    = new HierarchyCaches();
                    globalHierarchyTreeCaches.put( loaderForContext, 
                                                   localHierarchyTreeCaches );
                }
            }
        }
    
        return localHierarchyTreeCaches;
    }
    
    private Map getInheritanceMap()
    {
        final HierarchyCaches caches = getCaches();
            
        return caches.inheritanceTreeMap;
    }

    /**
     * Returns the map from class name to Boolean for one target type, creating and registering it
     * on first use. Every call therefore gives a non-null map.
     */
    private Map getMatchCache( String ofTypeName )
    {
        final HierarchyCaches   caches  = getCaches();
        final Map               matchCacheMap  = caches.matchCacheMap;

        Map matchCache = (Map) matchCacheMap.get( ofTypeName );

        if ( matchCache == null )
        {     // match cache map for this type name is not present...
            matchCache = Collections.synchronizedMap( new HashMap() );   // ...so create one
            matchCacheMap.put( ofTypeName, matchCache );
        }
        
        return matchCache;
    }

    /** Decodes an obfuscated string literal. */
    private static String decode( String instr )
    {
        char[] resultCh = instr.toCharArray();

        for ( int lim = resultCh.length, i = 0; i < lim; ++i )
        {
            resultCh[i] ^= ( (i % 5 == 0) ? 0x59 
                           : (i % 5 == 1) ? 0x12 
                           : (i % 5 == 2) ? 0x6 
                           : (i % 5 == 3) ? 0x70 
                           : 0x28);
        }

        return new String(resultCh);
    }
    
    /* little holding struct for a class' inheritance info */
    private static final class ClassHierarchyEntry 
    {
        public final String   superClassName;
        public final String[] interfaceNames;

        public ClassHierarchyEntry( final String   superClassName,
                                    final String[] interfaceNames )
        {
            this.superClassName = superClassName;
            this.interfaceNames = interfaceNames;
        }
    }

    /* inheritance and match caches kept per class loader */
    private static final class HierarchyCaches 
    {
        public final Map inheritanceTreeMap = 
            Collections.synchronizedMap( new ClassMap() );

        public final Map matchCacheMap = 
            Collections.synchronizedMap( new ClassMap() );
    }
}
