/*
 * Generates JVM bytecode fragments that call probe hooks from inside a class's constructors,
 * methods and static initializer while that class is being rewritten. Static tables give, for each
 * numbered hook, its method descriptor, the operand-stack slots it consumes and the slots it
 * returns. Instance state records the constant pool indices added to the class being modified, so
 * one injector's indices belong to one constant pool. The required order is: bind a class with
 * setClassDataCallback, register references with the add*Refs methods, addClassRefs and
 * addConstructorRefs, then emit code with buildHookCallCode, buildProbeHandleCall and
 * buildValueHookCode or buildThrowHookCode, which share consecutive local variable slots starting
 * at a caller-chosen index. modifyMethod sends each probed member to one of three abstract
 * injectors that subclasses implement.
 */
package com.ibm.tivoli.jiti.injector;

import com.ibm.tivoli.jiti.classfile.IClassFile;
import com.ibm.tivoli.jiti.classfile.IConstantPool;
import com.ibm.tivoli.jiti.classfile.IMethod;
import com.ibm.tivoli.jiti.classfile.NoSuchMemberException;
import com.ibm.tivoli.jiti.logging.ILoggingClient;
import com.ibm.tivoli.jiti.logging.LoggingClientFactory;
import com.ibm.tivoli.jiti.probe.IMethodProbeContext;
import com.ibm.tivoli.jiti.registry.spec.IProbeTypeSpec;
import com.ibm.tivoli.jiti.runtime.HooksFactory;
import com.ibm.tivoli.jiti.runtime.IHooks;
import com.ibm.tivoli.jiti.runtime.IHooksInvokedMemberContext;
import com.ibm.tivoli.jiti.runtime.IProbeHandle;
import com.ibm.tivoli.jiti.tmtp.Hooks;
import com.ibm.tivoli.jiti.tmtp.StaticClassInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The indices cached in hookIndicies, classIndicies, constructorIndicies and javaLangObjectIndex
 * are positions in the constant pool they were added to. They are only meaningful in code emitted
 * into that same class file.
 */
public abstract class HooksProbeInjector implements IProbeInjector {

    protected static final String COPYRIGHT = "";

    /**
     * Passed as the source class name to the logging client when modifyMethod cannot find the
     * requested method.
     */
    protected static final String CLASS_NAME = HooksProbeInjector.class.getName();

    protected static final String CODE_ATTRIBUTE_NAME = ""; //$NON-NLS-1$

    protected static final String SYNTHETIC_ATTRIBUTE_NAME = ""; //$NON-NLS-1$

    /**
     * Every class-name constant below goes through slashNameOfClass because it is spliced into
     * method and field descriptors or used for constant pool class entries, and both need the
     * class file's internal name form.
     */
    protected static final String JAVA_LANG_OBJECT_CLASS_NAME = InstructionUtils
            .slashNameOfClass(Object.class);

    protected static final String HOOKS_FACTORY_CLASS_NAME = InstructionUtils
            .slashNameOfClass(HooksFactory.class);

    protected static final String IHOOKS_CLASS_NAME = InstructionUtils
            .slashNameOfClass(IHooks.class);

    protected static final String JAVA_LANG_CLASS_CLASS_NAME = InstructionUtils
            .slashNameOfClass(Class.class);

    protected static final String JAVA_LANG_STRING_CLASS_NAME = InstructionUtils
            .slashNameOfClass(String.class);

    protected static final String IPROBE_HANDLE_CLASS_NAME = InstructionUtils
            .slashNameOfClass(IProbeHandle.class);

    protected static final String TMTP_HOOKS_CLASS_NAME = InstructionUtils
            .slashNameOfClass(Hooks.class);

    protected static final String IHOOKS_INVOKED_MEMBER_CONTEXT_CLASS_NAME = InstructionUtils
            .slashNameOfClass(IHooksInvokedMemberContext.class);

    protected static final String JAVA_LANG_THROWABLE_CLASS_NAME = InstructionUtils
            .slashNameOfClass(Throwable.class);

    protected static final String FOR_NAME_METHOD_NAME = ""; //$NON-NLS-1$

    protected static final String STATIC_CLASS_INFO_CLASS_NAME = InstructionUtils
            .slashNameOfClass(StaticClassInfo.class);

    protected static final String METHOD_PROBE_CONTEXT_CLASS_NAME = InstructionUtils
            .slashNameOfClass(IMethodProbeContext.class);

    /**
     * Each hook id below is an index into hookDescriptors, hookArgumentSize, hookReturnSize and
     * hookIndicies, so the ids must stay dense from 0 to HOOK_COUNT - 1.
     */
    protected static final int GET_SINGLETON_HOOK = 0;

    protected static final int CONSTRUCTOR_CREATE_CONTEXT_HOOK = 1;

    protected static final int CONSTRUCTOR_PRE_HOOK = 2;

    protected static final int CONSTRUCTOR_POST_THROWABLE_HOOK = 3;

    protected static final int CONSTRUCTOR_POST_RESULT_HOOK = 4;

    protected static final int METHOD_CREATE_CONTEXT_HOOK = 5;

    protected static final int METHOD_PRE_HOOK = 6;

    protected static final int METHOD_POST_THROWABLE_HOOK = 7;

    protected static final int METHOD_POST_RESULT_HOOK = 8;

    protected static final int STATIC_INITIALIZER_CREATE_CONTEXT_HOOK = 9;

    protected static final int STATIC_INITIALIZER_PRE_HOOK = 10;

    protected static final int STATIC_INITIALIZER_POST_THROWABLE_HOOK = 11;

    protected static final int STATIC_INITIALIZER_POST_RESULT_HOOK = 12;

    protected static final int FIELD_GET_POST_HOOK = 13;

    protected static final int FIELD_SET_POST_HOOK = 14;

    protected static final int FOR_NAME_HOOK = 15;

    protected static final int CREATE_STATIC_CLASS_INFO_HOOK = 16;

    protected static final int HOOKS_ENABLED_HOOK = 17;

    protected static final int HOOKS_PRE_HOOK = 18;

    protected static final int HOOKS_POST_HOOK = 19;

    protected static final int HOOKS_POST_THROWN_HOOK = 20;

    /**
     * Must be one more than the highest hook id, because all four hook tables are sized from it. A
     * new hook needs a new id here and an entry in each of the three static tables.
     */
    protected static final int HOOK_COUNT = 21;

    /**
     * Method descriptor for each hook id, filled in by the first static block and passed to the
     * constant pool when the hook's reference is added.
     */
    protected static final String[] hookDescriptors = new String[HOOK_COUNT];

    /**
     * Operand stack slots each hook call consumes, counting the IHooks receiver for interface
     * hooks. It is used as the invokeinterface count and to compute the stack change for
     * invokestatic.
     */
    protected static final int[] hookArgumentSize = new int[HOOK_COUNT];

    /**
     * Operand stack slots each hook call leaves behind: 1 for a reference result, 0 for void.
     */
    protected static final int[] hookReturnSize = new int[HOOK_COUNT];

    /**
     * Blank final that the second static block assigns. It is public so code outside this class
     * can declare fields with the same type descriptor.
     */
    public static final String FIELD_CLASS_DESCRIPTOR;

    public static final String FIELD_STATIC_CLASS_INFO_DESCRIPTOR;

    static {
        // Each descriptor is built as '(' + parameter types + ')' + return type. For
        // GET_SINGLETON_HOOK that gives "()" followed by 'L', the IHooks internal name and ';',
        // meaning no arguments and an IHooks result.
        StringBuffer buffer = new StringBuffer();

        buffer.append('(').append(')').append('L').append(IHOOKS_CLASS_NAME)
                .append(';');
        hookDescriptors[GET_SINGLETON_HOOK] = buffer.toString();

        buffer = new StringBuffer();
        // The parameter order here (Class, Object, int, String, Object[]) must match the push
        // order in buildHookCallCode: forName result, this or null, access flags, signature, boxed
        // arguments or null.
        buffer.append('(').append('L').append(JAVA_LANG_CLASS_CLASS_NAME)
                .append(';').append('L').append(JAVA_LANG_OBJECT_CLASS_NAME)
                .append(';').append('I').append('L').append(
                        JAVA_LANG_STRING_CLASS_NAME).append(';').append('[')
                .append('L').append(JAVA_LANG_OBJECT_CLASS_NAME).append(';')
                .append(')').append('L').append(
                        IHOOKS_INVOKED_MEMBER_CONTEXT_CLASS_NAME).append(';');
        hookDescriptors[CONSTRUCTOR_CREATE_CONTEXT_HOOK] = buffer.toString();

        buffer = new StringBuffer();
        buffer.append('(').append('L').append(
                IHOOKS_INVOKED_MEMBER_CONTEXT_CLASS_NAME).append(';').append(
                ')').append('L').append(IPROBE_HANDLE_CLASS_NAME).append(';');
        hookDescriptors[CONSTRUCTOR_PRE_HOOK] = buffer.toString();

        buffer = new StringBuffer();
        buffer.append('(').append('L').append(IPROBE_HANDLE_CLASS_NAME).append(
                ';').append('L').append(JAVA_LANG_THROWABLE_CLASS_NAME).append(
                ';').append(')').append('V');
        hookDescriptors[CONSTRUCTOR_POST_THROWABLE_HOOK] = buffer.toString();

        buffer = new StringBuffer();
        buffer.append('(').append('L').append(IPROBE_HANDLE_CLASS_NAME).append(
                ';').append(')').append('V');
        hookDescriptors[CONSTRUCTOR_POST_RESULT_HOOK] = buffer.toString();

        buffer = new StringBuffer();
        // Same as the constructor context descriptor plus one String after the Object.
        // buildHookCallCode fills that slot with the member name constant only for
        // METHOD_CREATE_CONTEXT_HOOK.
        buffer.append('(').append('L').append(JAVA_LANG_CLASS_CLASS_NAME)
                .append(';').append('L').append(JAVA_LANG_OBJECT_CLASS_NAME)
                .append(';').append('L').append(JAVA_LANG_STRING_CLASS_NAME)
                .append(';').append('I').append('L').append(
                        JAVA_LANG_STRING_CLASS_NAME).append(';').append('[')
                .append('L').append(JAVA_LANG_OBJECT_CLASS_NAME).append(';')
                .append(')').append('L').append(
                        IHOOKS_INVOKED_MEMBER_CONTEXT_CLASS_NAME).append(';');
        hookDescriptors[METHOD_CREATE_CONTEXT_HOOK] = buffer.toString();

        buffer = new StringBuffer();
        buffer.append('(').append('L').append(
                IHOOKS_INVOKED_MEMBER_CONTEXT_CLASS_NAME).append(';').append(
                ')').append('L').append(IPROBE_HANDLE_CLASS_NAME).append(';');
        hookDescriptors[METHOD_PRE_HOOK] = buffer.toString();

        buffer = new StringBuffer();
        buffer.append('(').append('L').append(IPROBE_HANDLE_CLASS_NAME).append(
                ';').append('L').append(JAVA_LANG_THROWABLE_CLASS_NAME).append(
                ';').append(')').append('V');
        hookDescriptors[METHOD_POST_THROWABLE_HOOK] = buffer.toString();

        buffer = new StringBuffer();
        // Unlike the constructor and static initializer result hooks, the method result hook also
        // takes an Object, which buildValueHookCode fills with a boxed copy of the return value.
        buffer.append('(').append('L').append(IPROBE_HANDLE_CLASS_NAME).append(
                ';').append('L').append(JAVA_LANG_OBJECT_CLASS_NAME).append(';')
                .append(')').append('V');
        hookDescriptors[METHOD_POST_RESULT_HOOK] = buffer.toString();

        buffer = new StringBuffer();
        // Takes only the Class. This is why buildHookCallCode skips pushing the instance, flags,
        // signature and arguments for STATIC_INITIALIZER_CREATE_CONTEXT_HOOK.
        buffer.append('(').append('L').append(JAVA_LANG_CLASS_CLASS_NAME)
                .append(';').append(')').append('L').append(
                        IHOOKS_INVOKED_MEMBER_CONTEXT_CLASS_NAME).append(';');
        hookDescriptors[STATIC_INITIALIZER_CREATE_CONTEXT_HOOK] = buffer
                .toString();

        buffer = new StringBuffer();
        buffer.append('(').append('L').append(
                IHOOKS_INVOKED_MEMBER_CONTEXT_CLASS_NAME).append(';').append(
                ')').append('L').append(IPROBE_HANDLE_CLASS_NAME).append(';');
        hookDescriptors[STATIC_INITIALIZER_PRE_HOOK] = buffer.toString();

        buffer = new StringBuffer();
        buffer.append('(').append('L').append(IPROBE_HANDLE_CLASS_NAME).append(
                ';').append('L').append(JAVA_LANG_THROWABLE_CLASS_NAME).append(
                ';').append(')').append('V');
        hookDescriptors[STATIC_INITIALIZER_POST_THROWABLE_HOOK] = buffer
                .toString();

        buffer = new StringBuffer();
        buffer.append('(').append('L').append(IPROBE_HANDLE_CLASS_NAME).append(
                ';').append(')').append('V');
        hookDescriptors[STATIC_INITIALIZER_POST_RESULT_HOOK] = buffer
                .toString();

        buffer = new StringBuffer();
        // Field access hooks take the context, the declaring Class, an Object, a String and an
        // Object. The set variant in the next block adds one more Object, which is why its
        // argument size is 7 against 6.
        buffer.append('(').append('L').append(
                IHOOKS_INVOKED_MEMBER_CONTEXT_CLASS_NAME).append(';').append(
                'L').append(JAVA_LANG_CLASS_CLASS_NAME).append(';').append('L')
                .append(JAVA_LANG_OBJECT_CLASS_NAME).append(';').append('L')
                .append(JAVA_LANG_STRING_CLASS_NAME).append(';').append('L')
                .append(JAVA_LANG_OBJECT_CLASS_NAME).append(';').append(')')
                .append('V');
        hookDescriptors[FIELD_GET_POST_HOOK] = buffer.toString();

        buffer = new StringBuffer();
        buffer.append('(').append('L').append(
                IHOOKS_INVOKED_MEMBER_CONTEXT_CLASS_NAME).append(';').append(
                'L').append(JAVA_LANG_CLASS_CLASS_NAME).append(';').append('L')
                .append(JAVA_LANG_OBJECT_CLASS_NAME).append(';').append('L')
                .append(JAVA_LANG_STRING_CLASS_NAME).append(';').append('L')
                .append(JAVA_LANG_OBJECT_CLASS_NAME).append(';').append('L')
                .append(JAVA_LANG_OBJECT_CLASS_NAME).append(';').append(')')
                .append('V');
        hookDescriptors[FIELD_SET_POST_HOOK] = buffer.toString();

        buffer = new StringBuffer();
        // Static method on java.lang.Class taking a String and returning a Class, so it has no
        // receiver and an argument size of 1.
        buffer.append('(').append('L').append(JAVA_LANG_STRING_CLASS_NAME)
                .append(';').append(')').append('L').append(
                        JAVA_LANG_CLASS_CLASS_NAME).append(';');
        hookDescriptors[FOR_NAME_HOOK] = buffer.toString();

        buffer = new StringBuffer();
        buffer.append('(').append('L').append(JAVA_LANG_CLASS_CLASS_NAME)
                .append(';').append('I').append(')').append('L').append(
                        STATIC_CLASS_INFO_CLASS_NAME).append(';');
        hookDescriptors[CREATE_STATIC_CLASS_INFO_HOOK] = buffer.toString();

        buffer = new StringBuffer();
        // Takes a StaticClassInfo and an int and returns an array of method probe contexts. It is
        // registered as a plain method ref on the Hooks class, not on IHooks.
        buffer.append('(').append('L').append(STATIC_CLASS_INFO_CLASS_NAME)
                .append(';').append('I').append(')').append('[').append('L')
                .append(METHOD_PROBE_CONTEXT_CLASS_NAME).append(';');
        hookDescriptors[HOOKS_ENABLED_HOOK] = buffer.toString();

        buffer = new StringBuffer();
        // Takes an Object array, a method probe context array and an Object, and returns a new
        // probe context array. The post and post-thrown variants below return void.
        buffer.append('(').append('[').append('L').append(
                JAVA_LANG_OBJECT_CLASS_NAME).append(';').append('[').append('L')
                .append(METHOD_PROBE_CONTEXT_CLASS_NAME).append(';').append('L')
                .append(JAVA_LANG_OBJECT_CLASS_NAME).append(';').append(')')
                .append('[').append('L').append(METHOD_PROBE_CONTEXT_CLASS_NAME)
                .append(';');
        hookDescriptors[HOOKS_PRE_HOOK] = buffer.toString();

        buffer = new StringBuffer();
        buffer.append('(').append('[').append('L').append(
                METHOD_PROBE_CONTEXT_CLASS_NAME).append(';').append('L').append(
                JAVA_LANG_OBJECT_CLASS_NAME).append(';').append(')').append('V');
        hookDescriptors[HOOKS_POST_HOOK] = buffer.toString();

        buffer = new StringBuffer();
        buffer.append('(').append('[').append('L').append(
                METHOD_PROBE_CONTEXT_CLASS_NAME).append(';').append('L').append(
                JAVA_LANG_THROWABLE_CLASS_NAME).append(';').append(')').append(
                'V');
        hookDescriptors[HOOKS_POST_THROWN_HOOK] = buffer.toString();
    }

    static {
        // Field descriptors use the 'L' + internal name + ';' form with no parentheses, because
        // they describe a single field type rather than a method.
        StringBuffer buffer = new StringBuffer();
        buffer.append('L').append(JAVA_LANG_CLASS_CLASS_NAME).append(';');
        FIELD_CLASS_DESCRIPTOR = buffer.toString();

        buffer = new StringBuffer();
        buffer.append('L').append(STATIC_CLASS_INFO_CLASS_NAME).append(';');
        FIELD_STATIC_CLASS_INFO_DESCRIPTOR = buffer.toString();
    }

    static {
        // Slot counts include the receiver for IHooks interface hooks: METHOD_CREATE_CONTEXT_HOOK
        // is 1 receiver + Class + Object + String + int + String + Object[] = 7. Static hooks have
        // no receiver, so FOR_NAME_HOOK is 1 for its String and GET_SINGLETON_HOOK is 0. Each
        // entry must agree with its descriptor.
        hookArgumentSize[GET_SINGLETON_HOOK] = 0;
        hookArgumentSize[CONSTRUCTOR_CREATE_CONTEXT_HOOK] = 6;
        hookArgumentSize[CONSTRUCTOR_PRE_HOOK] = 2;
        hookArgumentSize[CONSTRUCTOR_POST_THROWABLE_HOOK] = 3;
        hookArgumentSize[CONSTRUCTOR_POST_RESULT_HOOK] = 2;
        hookArgumentSize[METHOD_CREATE_CONTEXT_HOOK] = 7;
        hookArgumentSize[METHOD_PRE_HOOK] = 2;
        hookArgumentSize[METHOD_POST_THROWABLE_HOOK] = 3;
        hookArgumentSize[METHOD_POST_RESULT_HOOK] = 3;
        hookArgumentSize[STATIC_INITIALIZER_CREATE_CONTEXT_HOOK] = 2;
        hookArgumentSize[STATIC_INITIALIZER_PRE_HOOK] = 2;
        hookArgumentSize[STATIC_INITIALIZER_POST_THROWABLE_HOOK] = 3;
        hookArgumentSize[STATIC_INITIALIZER_POST_RESULT_HOOK] = 2;
        hookArgumentSize[FIELD_GET_POST_HOOK] = 6;
        hookArgumentSize[FIELD_SET_POST_HOOK] = 7;
        hookArgumentSize[FOR_NAME_HOOK] = 1;
        hookArgumentSize[CREATE_STATIC_CLASS_INFO_HOOK] = 2;
        hookArgumentSize[HOOKS_ENABLED_HOOK] = 2;
        hookArgumentSize[HOOKS_PRE_HOOK] = 3;
        hookArgumentSize[HOOKS_POST_HOOK] = 2;
        hookArgumentSize[HOOKS_POST_THROWN_HOOK] = 2;
    }

    static {
        // Every hook whose descriptor returns a reference or array has 1 here; those returning 'V'
        // have 0. For invokestatic, buildHookCallCode passes return minus argument size, e.g.
        // GET_SINGLETON_HOOK gives 1 - 0 = +1 slot.
        hookReturnSize[GET_SINGLETON_HOOK] = 1;
        hookReturnSize[CONSTRUCTOR_CREATE_CONTEXT_HOOK] = 1;
        hookReturnSize[CONSTRUCTOR_PRE_HOOK] = 1;
        hookReturnSize[CONSTRUCTOR_POST_THROWABLE_HOOK] = 0;
        hookReturnSize[CONSTRUCTOR_POST_RESULT_HOOK] = 0;
        hookReturnSize[METHOD_CREATE_CONTEXT_HOOK] = 1;
        hookReturnSize[METHOD_PRE_HOOK] = 1;
        hookReturnSize[METHOD_POST_THROWABLE_HOOK] = 0;
        hookReturnSize[METHOD_POST_RESULT_HOOK] = 0;
        hookReturnSize[STATIC_INITIALIZER_CREATE_CONTEXT_HOOK] = 1;
        hookReturnSize[STATIC_INITIALIZER_PRE_HOOK] = 1;
        hookReturnSize[STATIC_INITIALIZER_POST_THROWABLE_HOOK] = 0;
        hookReturnSize[STATIC_INITIALIZER_POST_RESULT_HOOK] = 0;
        hookReturnSize[FIELD_GET_POST_HOOK] = 0;
        hookReturnSize[FIELD_SET_POST_HOOK] = 0;
        hookReturnSize[FOR_NAME_HOOK] = 1;
        hookReturnSize[CREATE_STATIC_CLASS_INFO_HOOK] = 1;
        hookReturnSize[HOOKS_ENABLED_HOOK] = 1;
        hookReturnSize[HOOKS_PRE_HOOK] = 1;
        hookReturnSize[HOOKS_POST_HOOK] = 0;
        hookReturnSize[HOOKS_POST_THROWN_HOOK] = 0;
    }

    /**
     * Set by setUniquePrefix and used as the start of the static field name built there.
     */
    protected String uniquePrefix;

    /**
     * The prefix followed by the simple name of StaticClassInfo. It stays null until
     * setUniquePrefix runs.
     */
    protected String strStaticClassInfoFieldName;

    /**
     * The class file being modified. It is null until setClassDataCallback runs, and modifyMethod
     * dereferences it.
     */
    protected IClassFile classFile;

    /**
     * Dotted form of the class name, used only as a value in the log message when a method is
     * missing.
     */
    protected String className;

    /**
     * modifyMethod sets this and methodDescriptor before dispatching, so the abstract injectors
     * can read the member currently being modified.
     */
    protected String methodName;

    protected String methodDescriptor;

    /**
     * Constant pool index of each hook's method ref, indexed by hook id. It is null before
     * initHookIndices runs, and -1 marks a hook whose ref has not been added yet.
     */
    protected int[] hookIndicies;

    /**
     * Constant pool index of the java.lang.Object class. addClassRefs sets it, and
     * buildHookCallCode needs it for anewarray, so addClassRefs must run before any call that
     * builds a parameter array.
     */
    protected int javaLangObjectIndex;

    /**
     * Maps a field type character to the constant pool index of its wrapper class, for boxing
     * primitives in aloadWrapped.
     */
    protected final Map classIndicies;

    /**
     * Maps a field type character to the constant pool index of its wrapper class constructor,
     * paired with classIndicies when boxing.
     */
    protected final Map constructorIndicies;

    /**
     * One logging client shared by all injector instances.
     */
    protected static final ILoggingClient loggingClient =
            LoggingClientFactory.getSingleton();

    /**
     * Create a new HooksProbeInjector.
     */
    public HooksProbeInjector() {
        super();
        uniquePrefix = null;
        strStaticClassInfoFieldName = null;
        classFile = null;
        hookIndicies = null;
        javaLangObjectIndex = 0;
        classIndicies = new HashMap();
        constructorIndicies = new HashMap();
        // Seeds 'A' and 'V' with 0 in both maps, so lookups for those type characters give 0
        // rather than null when passed to aloadWrapped. The containsKey guards in addClassRefs and
        // addConstructorRefs then never replace these entries.
        classIndicies.put(new Character('A'), new Integer(0));
        classIndicies.put(new Character('V'), new Integer(0));
        constructorIndicies.put(new Character('A'), new Integer(0));
        constructorIndicies.put(new Character('V'), new Integer(0));
    }

    /**
     * Add references to the constant pool constants used for hook callout
     * instructions. This is a convenience method that in turn calls
     * {@link #addConstructorHookRefs(IConstantPool)},
     * {@link #addMethodHookRefs(IConstantPool)},
     * {@link #addStaticInitializerHookRefs(IConstantPool)},
     * {@link #addFieldHookRefs(IConstantPool)}.
     * 
     * @param constantPool
     *            The constant pool of the class file.
     */
    protected void registerHookRefs(IConstantPool constantPool) {
        // Each add method calls initHookIndices itself and adds only missing refs. Calling this
        // more than once, or calling the add methods separately first, adds no duplicate refs from
        // this injector.
        addConstructorHookRefs(constantPool);
        addMethodHookRefs(constantPool);
        addStaticInitializerHookRefs(constantPool);
        addFieldHookRefs(constantPool);
    }

    /**
     * Initialize the hookIndicies array used for mapping constant pool indices
     * used to invoke hooks.
     * 
     * @param constantPool
     *            The constant pool of the class file.
     */
    protected void initHookIndices(IConstantPool constantPool) {
        // Allocates and fills the table only once per injector. Later calls return immediately,
        // even with a different constant pool, which is why an injector's indices belong to the
        // first pool it saw.
        if (hookIndicies == null) {
            int index = 0;
            hookIndicies = new int[HOOK_COUNT];
            for (; index < HOOK_COUNT; index++) {
                // -1 is the marker that the add*HookRefs methods test to decide whether a ref
                // still needs adding.
                hookIndicies[index] = -1;
            }
            // The singleton getter, the three create-context hooks and Class.forName are needed
            // for every member kind, so they are added here rather than in the kind-specific
            // methods.
            hookIndicies[GET_SINGLETON_HOOK] = constantPool.addMethodRef(
                    HOOKS_FACTORY_CLASS_NAME, decodeString(""), //$NON-NLS-1$
                    hookDescriptors[GET_SINGLETON_HOOK]);
            hookIndicies[CONSTRUCTOR_CREATE_CONTEXT_HOOK] = constantPool
                    .addInterfaceMethodRef(
                            IHOOKS_CLASS_NAME,
                            decodeString(""), //$NON-NLS-1$
                            hookDescriptors[CONSTRUCTOR_CREATE_CONTEXT_HOOK]);
            hookIndicies[METHOD_CREATE_CONTEXT_HOOK] = constantPool
                    .addInterfaceMethodRef(
                            IHOOKS_CLASS_NAME,
                            decodeString(""), //$NON-NLS-1$
                            hookDescriptors[METHOD_CREATE_CONTEXT_HOOK]);
            hookIndicies[STATIC_INITIALIZER_CREATE_CONTEXT_HOOK] = constantPool
                    .addInterfaceMethodRef(
                            IHOOKS_CLASS_NAME,
                            decodeString(""), //$NON-NLS-1$
                            hookDescriptors[STATIC_INITIALIZER_CREATE_CONTEXT_HOOK]);
            hookIndicies[FOR_NAME_HOOK] = constantPool.addMethodRef(
                    JAVA_LANG_CLASS_CLASS_NAME, decodeString(""), //$NON-NLS-1$
                    hookDescriptors[FOR_NAME_HOOK]);
        }
    }

    /**
     * Add references to the constant pool constants used for constructor hook
     * callout instructions.
     * 
     * @param constantPool
     *            The constant pool of the class file.
     */
    protected void addConstructorHookRefs(IConstantPool constantPool) {
        initHookIndices(constantPool);
        // Each guard adds a ref only while its slot still holds -1, so repeated calls leave the
        // first index in place.
        if (hookIndicies[CONSTRUCTOR_PRE_HOOK] == -1) {
            hookIndicies[CONSTRUCTOR_PRE_HOOK] = constantPool
                    .addInterfaceMethodRef(
                            IHOOKS_CLASS_NAME,
                            decodeString(""), //$NON-NLS-1$
                            hookDescriptors[CONSTRUCTOR_PRE_HOOK]);
        }
        if (hookIndicies[CONSTRUCTOR_POST_THROWABLE_HOOK] == -1) {
            hookIndicies[CONSTRUCTOR_POST_THROWABLE_HOOK] = constantPool
                    .addInterfaceMethodRef(
                            IHOOKS_CLASS_NAME,
                            decodeString(""), //$NON-NLS-1$
                            hookDescriptors[CONSTRUCTOR_POST_THROWABLE_HOOK]);
        }
        if (hookIndicies[CONSTRUCTOR_POST_RESULT_HOOK] == -1) {
            hookIndicies[CONSTRUCTOR_POST_RESULT_HOOK] = constantPool
                    .addInterfaceMethodRef(
                            IHOOKS_CLASS_NAME,
                            decodeString(""), //$NON-NLS-1$
                            hookDescriptors[CONSTRUCTOR_POST_RESULT_HOOK]);
        }
    }

    /**
     * Add references to the constant pool constants used for method hook
     * callout instructions.
     * 
     * @param constantPool
     *            The constant pool of the class file.
     */
    protected void addMethodHookRefs(IConstantPool constantPool) {
        initHookIndices(constantPool);
        if (hookIndicies[METHOD_PRE_HOOK] == -1) {
            hookIndicies[METHOD_PRE_HOOK] = constantPool
                    .addInterfaceMethodRef(
                            IHOOKS_CLASS_NAME,
                            decodeString(""), //$NON-NLS-1$
                            hookDescriptors[METHOD_PRE_HOOK]);
        }
        if (hookIndicies[METHOD_POST_THROWABLE_HOOK] == -1) {
            hookIndicies[METHOD_POST_THROWABLE_HOOK] = constantPool
                    .addInterfaceMethodRef(
                            IHOOKS_CLASS_NAME,
                            decodeString(""), //$NON-NLS-1$
                            hookDescriptors[METHOD_POST_THROWABLE_HOOK]);
        }
        if (hookIndicies[METHOD_POST_RESULT_HOOK] == -1) {
            hookIndicies[METHOD_POST_RESULT_HOOK] = constantPool
                    .addInterfaceMethodRef(
                            IHOOKS_CLASS_NAME,
                            decodeString(""), //$NON-NLS-1$
                            hookDescriptors[METHOD_POST_RESULT_HOOK]);
        }
        // These four hooks are recorded as plain method refs on the Hooks class rather than
        // interface method refs on IHooks, matching their descriptors, which have no IHooks
        // receiver.
        if (hookIndicies[HOOKS_ENABLED_HOOK] == -1) {
            hookIndicies[HOOKS_ENABLED_HOOK] = constantPool.addMethodRef(
                    TMTP_HOOKS_CLASS_NAME,
                    decodeString(""), //$NON-NLS-1$
                    hookDescriptors[HOOKS_ENABLED_HOOK]);
        }
        if (hookIndicies[HOOKS_PRE_HOOK] == -1) {
            hookIndicies[HOOKS_PRE_HOOK] = constantPool.addMethodRef(
                    TMTP_HOOKS_CLASS_NAME,
                    decodeString(""), //$NON-NLS-1$
                    hookDescriptors[HOOKS_PRE_HOOK]);
        }
        if (hookIndicies[HOOKS_POST_HOOK] == -1) {
            hookIndicies[HOOKS_POST_HOOK] = constantPool.addMethodRef(
                    TMTP_HOOKS_CLASS_NAME,
                    decodeString(""), //$NON-NLS-1$
                    hookDescriptors[HOOKS_POST_HOOK]);
        }
        if (hookIndicies[HOOKS_POST_THROWN_HOOK] == -1) {
            hookIndicies[HOOKS_POST_THROWN_HOOK] = constantPool.addMethodRef(
                    TMTP_HOOKS_CLASS_NAME,
                    decodeString(""), //$NON-NLS-1$
                    hookDescriptors[HOOKS_POST_THROWN_HOOK]);
        }
    }

    /**
     * Add references to the constant pool constants used for static initializer
     * hook callout instructions.
     * 
     * @param constantPool
     *            The constant pool of the class file.
     */
    protected void addStaticInitializerHookRefs(IConstantPool constantPool) {
        initHookIndices(constantPool);
        if (hookIndicies[STATIC_INITIALIZER_PRE_HOOK] == -1) {
            hookIndicies[STATIC_INITIALIZER_PRE_HOOK] = constantPool
                    .addInterfaceMethodRef(
                            IHOOKS_CLASS_NAME,
                            decodeString(""), //$NON-NLS-1$
                            hookDescriptors[STATIC_INITIALIZER_PRE_HOOK]);
        }
        if (hookIndicies[STATIC_INITIALIZER_POST_THROWABLE_HOOK] == -1) {
            hookIndicies[STATIC_INITIALIZER_POST_THROWABLE_HOOK] = constantPool
                    .addInterfaceMethodRef(
                            IHOOKS_CLASS_NAME,
                            decodeString(""), //$NON-NLS-1$
                            hookDescriptors[STATIC_INITIALIZER_POST_THROWABLE_HOOK]);
        }
        if (hookIndicies[STATIC_INITIALIZER_POST_RESULT_HOOK] == -1) {
            hookIndicies[STATIC_INITIALIZER_POST_RESULT_HOOK] = constantPool
                    .addInterfaceMethodRef(
                            IHOOKS_CLASS_NAME,
                            decodeString(""), //$NON-NLS-1$
                            hookDescriptors[STATIC_INITIALIZER_POST_RESULT_HOOK]);
        }
        // Like the Hooks refs in addMethodHookRefs, this is a plain method ref on the Hooks class,
        // not an IHooks interface ref.
        if (hookIndicies[CREATE_STATIC_CLASS_INFO_HOOK] == -1) {
            hookIndicies[CREATE_STATIC_CLASS_INFO_HOOK] = constantPool
                    .addMethodRef(
                            TMTP_HOOKS_CLASS_NAME,
                            decodeString(""), //$NON-NLS-1$
                            hookDescriptors[CREATE_STATIC_CLASS_INFO_HOOK]);
        }
    }

    /**
     * Add references to the constant pool constants used for field hook
     * callout instructions.
     * 
     * @param constantPool
     *            The constant pool of the class file.
     */
    protected void addFieldHookRefs(IConstantPool constantPool) {
        initHookIndices(constantPool);
        if (hookIndicies[FIELD_GET_POST_HOOK] == -1) {
            hookIndicies[FIELD_GET_POST_HOOK] = constantPool
                    .addInterfaceMethodRef(
                            IHOOKS_CLASS_NAME,
                            decodeString(""), //$NON-NLS-1$
                            hookDescriptors[FIELD_GET_POST_HOOK]);
        }
        if (hookIndicies[FIELD_SET_POST_HOOK] == -1) {
            hookIndicies[FIELD_SET_POST_HOOK] = constantPool
                    .addInterfaceMethodRef(
                            IHOOKS_CLASS_NAME,
                            decodeString(""), //$NON-NLS-1$
                            hookDescriptors[FIELD_SET_POST_HOOK]);
        }
    }

    /**
     * Add references to the class names used to wrap primitive values.
     * 
     * @param constantPool
     *            The constant pool of the class file.
     * @param returnTypes
     *            The field type of the primitive to be wrapped.
     */
    protected void addClassRefs(IConstantPool constantPool, char[] returnTypes) {
        // Recorded on every call, not only the first, so javaLangObjectIndex is always set after
        // this method has run at least once.
        javaLangObjectIndex = constantPool
                .addClass(JAVA_LANG_OBJECT_CLASS_NAME);
        for (int index = 0; index < returnTypes.length; index++) {
            String javaLangClassName =
                    InstructionUtils.getWrapperClassName(returnTypes[index]);
            if (javaLangClassName != null) {
                Character operandTypeChar = new Character(returnTypes[index]);
                // Adds each wrapper class at most once per type character. Repeated characters in
                // returnTypes, characters for which getWrapperClassName gives null, and the seeded
                // 'A' and 'V' keys are all skipped.
                if (!classIndicies.containsKey(operandTypeChar)) {
                    classIndicies.put(operandTypeChar, new Integer(constantPool
                            .addClass(javaLangClassName)));
                }
            }
        }
    }

    /**
     * Add references methods used to wrap primitive values.
     * 
     * @param constantPool
     *            The constant pool of the class file.
     * @param returnTypes
     *            The field type of the primitive to be wrapped.
     */
    protected void addConstructorRefs(IConstantPool constantPool,
            char[] returnTypes) {
        // Runs parallel to addClassRefs, filling constructorIndicies with the same guards. The two
        // maps need the same keys so aloadWrapped receives a class index and a constructor index
        // for the same type.
        for (int index = 0; index < returnTypes.length; index++) {
            String javaLangClassName = InstructionUtils
                    .getWrapperClassName(returnTypes[index]);
            if (javaLangClassName != null) {
                Character operandTypeChar = new Character(returnTypes[index]);
                if (!constructorIndicies.containsKey(operandTypeChar)) {
                    // The constructor descriptor depends on the primitive being wrapped, so it is
                    // looked up per type character rather than shared.
                    String javaLangConstructorDescriptor = InstructionUtils
                            .getWrapperClassConstructorDescriptor(returnTypes[index]);
                    constructorIndicies.put(operandTypeChar, new Integer(
                            constantPool.addMethodRef(javaLangClassName,
                                    decodeString(""), //$NON-NLS-1$
                                    javaLangConstructorDescriptor)));
                }
            }
        }
    }

    /**
     * Build a code buffer to store arguments and invoke a hook method.
     * 
     * @param hookIndex
     *            The hook identifier, one of the *_HOOK constants.
     * @param localVariableIndex
     *            The next available local variable index to be used by the
     *            hook.
     * @param isStatic
     *            True if the invoked member is a static initializer or a
     *            static method.
     * @param parameterTypes
     *            The argument list of the invoked member.
     * @param hasProbeParameters
     *            True if the hook needs to provide parameters to probe
     *            weavers.
     * @param classNameConstPoolIndex
     *            The constant pool index of the declaring class name.
     * @param methodNameConstPoolIndex
     *            The constant pool index of the invoked member name.
     * @param accessFlags
     *            Access flags for the invoked member.
     * @param signatureConstPoolIndex
     *            The constant pool index of the invoked member's signature.
     * @param staticClassInfoConstPoolIndex
     *            The constant pool index of the static field caching the
     *            declaring class.
     * @return The code buffer.
     * @exception IOException
     *                An unexpected error occurred generating the code buffer.
     */
    protected BytecodeBuilder buildHookCallCode(int hookIndex,
            int localVariableIndex, boolean isStatic, char[] parameterTypes,
            boolean hasProbeParameters, int classNameConstPoolIndex,
            int methodNameConstPoolIndex, int accessFlags,
            int signatureConstPoolIndex, int staticClassInfoConstPoolIndex)
            throws IOException {
        // Emits: fetch the IHooks singleton into slot localVariableIndex, push the create-context
        // arguments, call the hook, and store the returned context in slot localVariableIndex + 1.
        // hookIndex must name an IHooks interface hook, because the call is always emitted as
        // invokeinterface.
        BytecodeBuilder buffer = new BytecodeBuilder();

        // The stack change passed is return size minus argument size, here 1 - 0 = +1, for the
        // singleton reference.
        buffer.invokestatic(hookIndicies[GET_SINGLETON_HOOK],
                hookReturnSize[GET_SINGLETON_HOOK]
                        - hookArgumentSize[GET_SINGLETON_HOOK]);
        // Stores the singleton for the later post-hooks and reloads it at once, so a copy stays on
        // the stack as the receiver for the invokeinterface below.
        buffer.astore(localVariableIndex);
        buffer.aload(localVariableIndex);

        // For method contexts the declaring Class is cached in a static field. If the field is
        // already non-null, the branch skips the forName lookup and the store.
        if (hookIndex == METHOD_CREATE_CONTEXT_HOOK) {
            buffer.getstatic(staticClassInfoConstPoolIndex, 'L');
            // JVM branch offsets count from the branch opcode itself: 3 bytes for ifnonnull, 6 for
            // ldc_w plus invokestatic, and 3 for putstatic. The jump therefore lands on the
            // getstatic that reloads the cached value.
            buffer.ifnonnull(3 + 6 + 3);
        }
        // ldc_w takes a two-byte index, so the class name constant can sit anywhere in the pool.
        // The String it pushes is the only argument forName consumes.
        buffer.ldcw(classNameConstPoolIndex);
        buffer.invokestatic(hookIndicies[FOR_NAME_HOOK],
                hookReturnSize[FOR_NAME_HOOK] - hookArgumentSize[FOR_NAME_HOOK]);
        // Stores the Class just looked up into the static field, then reloads it. Both the cached
        // path and the lookup path reach the next push with the Class on the stack.
        if (hookIndex == METHOD_CREATE_CONTEXT_HOOK) {
            buffer.putstatic(staticClassInfoConstPoolIndex, 'L');
            buffer.getstatic(staticClassInfoConstPoolIndex, 'L');
        }
        // Static initializer contexts take only the Class, so everything in this block is skipped
        // for them and the call follows straight after.
        if (hookIndex != STATIC_INITIALIZER_CREATE_CONTEXT_HOOK) {
            if (isStatic) {
                buffer.aconst_null();
            }
            else {
                // Slot 0 holds this in an instance member; static members pass null in the same
                // argument position.
                buffer.aload(0);
            }
            if (hookIndex == METHOD_CREATE_CONTEXT_HOOK) {
                buffer.ldc(methodNameConstPoolIndex);
            }
            // Access flags are pushed as an int. xipush presumably picks a push form wide enough
            // for the value; no specific encoding is relied on here.
            buffer.xipush(accessFlags);
            buffer.ldc(signatureConstPoolIndex);
            // When no probe spec provides parameters, null is passed instead of an array, which
            // avoids boxing every argument on each call.
            if (hasProbeParameters) {
                // The array holds one fewer entry than parameterTypes, and the loop below stops at
                // the same bound, so the last type character in parameterTypes is never boxed.
                buffer.xipush(parameterTypes.length - 1);
                buffer.anewarray(javaLangObjectIndex);
                // Argument slots start at 1 for instance members, since slot 0 holds this, and at
                // 0 for static ones.
                for (int parameterIndex = 0, parameterOffset = (isStatic ? 0
                        : 1); parameterIndex < parameterTypes.length - 1; parameterIndex++) {
                    buffer.dup();
                    buffer.xipush(parameterIndex);
                    Character operandTypeChar = new Character(
                            parameterTypes[parameterIndex]);
                    // dup keeps the array reference for the next element. The array, index and
                    // boxed value are then consumed by aastore.
                    buffer.aloadWrapped(parameterTypes[parameterIndex],
                            parameterOffset, (Integer) classIndicies
                                    .get(operandTypeChar),
                            (Integer) constructorIndicies.get(operandTypeChar));
                    // Advances by the slot size of the type just read. For an instance method, the
                    // first argument comes from slot 1 and each later one from the previous offset
                    // plus getOperandTypeSize of the previous type.
                    parameterOffset = parameterOffset
                            + InstructionUtils
                                    .getOperandTypeSize(parameterTypes[parameterIndex]);
                    buffer.aastore();
                }
            }
            else {
                buffer.aconst_null();
            }
        }
        // hookArgumentSize is passed as the invokeinterface count. It must equal the slots pushed
        // above plus the receiver, e.g. 6 for a constructor context.
        buffer.invokeinterface(hookIndicies[hookIndex], hookArgumentSize[hookIndex],
                hookReturnSize[hookIndex]);

        // The context lands in slot localVariableIndex + 1, where buildProbeHandleCall expects to
        // find it.
        buffer.astore(localVariableIndex + 1);
        return buffer;
    }

    /**
     * Generate a code buffer invoking a hook with the hooks singleton and the
     * invoked member context, storing the returned probe handle.
     * 
     * @param hookIndex
     *            The hook identifier, one of the *_HOOK constants.
     * @param localVariableIndex
     *            The next available local variable index to be used by the
     *            hook.
     * @return The code buffer.
     * @exception IOException
     *                An unexpected error occurred generating the code buffer.
     */
    protected BytecodeBuilder buildProbeHandleCall(int hookIndex,
            int localVariableIndex) throws IOException {
        // Must be emitted after buildHookCallCode with the same localVariableIndex, since it
        // reloads the singleton from slot localVariableIndex and the context from
        // localVariableIndex + 1.
        BytecodeBuilder buffer = new BytecodeBuilder();

        buffer.aload(localVariableIndex);
        buffer.aload(localVariableIndex + 1);
        buffer.invokeinterface(hookIndicies[hookIndex], hookArgumentSize[hookIndex],
                hookReturnSize[hookIndex]);

        // The probe handle is kept in slot localVariableIndex + 2 for the post-result and
        // post-throwable hooks.
        buffer.astore(localVariableIndex + 2);
        return buffer;
    }

    /**
     * Generate the code for a post result hook.
     * 
     * @param hookIndex
     *            The hook identifier, one of the *_HOOK constants.
     * @param localVariableIndex
     *            The next available local variable index to be used by the
     *            hook.
     * @param valueType
     *            The type of the value to be passed to the hook. For method
     *            post result hooks this value will be wrapped before being
     *            passed to the hook.
     * @return The code buffer.
     * @exception IOException
     *                An unexpected error occurred generating the code buffer.
     */
    protected BytecodeBuilder buildValueHookCode(int hookIndex,
            int localVariableIndex, char valueType) throws IOException {
        // The constructor argument equals the slot size of the value the emitted code expects on
        // the stack at entry, which the xstore below consumes for method results.
        BytecodeBuilder buffer = new BytecodeBuilder(InstructionUtils
                .getOperandTypeSize(valueType));

        // Saves the return value in slot localVariableIndex + 4, so the singleton and handle can
        // be pushed beneath the boxed copy. A two-slot value also occupies localVariableIndex + 5.
        if (hookIndex == METHOD_POST_RESULT_HOOK) {
            buffer.xstore(valueType, localVariableIndex + 4);
        }
        buffer.aload(localVariableIndex);
        buffer.aload(localVariableIndex + 2);
        // Only method result hooks receive the result. It is boxed through classIndicies and
        // constructorIndicies, so addClassRefs and addConstructorRefs must already have covered
        // valueType.
        if (hookIndex == METHOD_POST_RESULT_HOOK) {
            buffer.aloadWrapped(valueType, localVariableIndex + 4,
                    (Integer) classIndicies.get(new Character(valueType)),
                    (Integer) constructorIndicies.get(new Character(valueType)));
        }
        buffer.invokeinterface(hookIndicies[hookIndex], hookArgumentSize[hookIndex],
                hookReturnSize[hookIndex]);
        // Reloads the saved value after the void hook returns, so the original return instruction
        // still finds it on the stack.
        if (hookIndex == METHOD_POST_RESULT_HOOK) {
            buffer.xload(valueType, localVariableIndex + 4);
        }
        return buffer;
    }

    /**
     * Generate the code for the post throwsables hooks.
     * 
     * @param hookIndex
     *            The hook identifier, one of the *_HOOK constants.
     * @param localVariableIndex
     *            The next available local variable index to be used by the
     *            hook.
     * @return The code buffer.
     * @exception IOException
     *                An unexpected error occurred generating the code buffer.
     */
    protected BytecodeBuilder buildThrowHookCode(int hookIndex,
            int localVariableIndex) throws IOException {
        // The emitted code expects the thrown Throwable on the stack at entry, which is the one
        // slot given to the builder.
        BytecodeBuilder buffer = new BytecodeBuilder(1);

        // Saves the Throwable in slot localVariableIndex + 3, so it can be passed to the hook
        // after the singleton and handle and then rethrown.
        buffer.astore(localVariableIndex + 3);
        buffer.aload(localVariableIndex);
        buffer.aload(localVariableIndex + 2);
        buffer.aload(localVariableIndex + 3);
        buffer.invokeinterface(hookIndicies[hookIndex], hookArgumentSize[hookIndex],
                hookReturnSize[hookIndex]);
        // Rethrowing the saved Throwable lets the exception keep propagating after the hook has
        // seen it, instead of being swallowed by the injected handler.
        buffer.aload(localVariableIndex + 3);
        buffer.athrow();
        return buffer;
    }

    /**
     * Must run before modifyMethod, which reads classFile. It also refreshes className for log
     * messages.
     */
    public void setClassDataCallback(IClassDataCallback classDataCallback) {
        classFile = classDataCallback.getClassFile();
        className = InstructionUtils.slashToDot(classFile.getClassName());
    }

    /**
     * If uniquePrefix is null, StringBuffer.append writes the text "null", so the field name is
     * still non-null.
     */
    public void setUniquePrefix(String uniquePrefix) {
        this.uniquePrefix = uniquePrefix;
        // The field name is the prefix followed by the text after the last '.' in
        // StaticClassInfo's class name.
        strStaticClassInfoFieldName = new StringBuffer().append(uniquePrefix)
                .append(getSimpleName(StaticClassInfo.class.getName()))
                .toString();
    }

    /**
     * Looks up the method, works out whether any probe spec needs argument values, and dispatches
     * by name. A missing method is logged rather than thrown, so the class is left unchanged for
     * that member and the caller continues.
     */
    public void modifyMethod(String methodName, String methodDescriptor,
            IProbeTypeSpec[] probeTypeSpecs, int methodIndex) {

        this.methodName = methodName;
        this.methodDescriptor = methodDescriptor;
        try {
            IMethod method = classFile.getMethod(methodName, methodDescriptor);
            boolean hasProbeParameters = false;
            int index = 0;
            for (; index < probeTypeSpecs.length; index++) {
                // Uses non-short-circuit '|', so providesParameters is called on every spec. An
                // empty array leaves the result false.
                hasProbeParameters =
                        hasProbeParameters
                                | probeTypeSpecs[index].providesParameters();
            }
            // The first name match goes to the constructor injector and the second to the static
            // initializer injector. Any other name is treated as an ordinary method and also
            // receives methodIndex.
            if (methodName.equals(decodeString(""))) { //$NON-NLS-1$
                injectConstructorProbes(method, probeTypeSpecs,
                        hasProbeParameters);
            }
            else if (methodName.equals(decodeString(""))) { //$NON-NLS-1$
                injectStaticInitializerProbes(method, probeTypeSpecs);
            }
            else {
                injectMethodProbes(method, probeTypeSpecs, hasProbeParameters,
                        methodIndex);
            }
        }
        catch (NoSuchMemberException e) {
            // The method name, descriptor and dotted class name are passed as message arguments
            // alongside the caught exception.
            loggingClient.messageAndException(CLASS_NAME,
                    decodeString(""), //$NON-NLS-1$
                    decodeString(""), //$NON-NLS-1$
                    new Object[] { methodName, methodDescriptor, className }, e);
        }
    }

    /**
     * Holds no resources, so there is nothing to release.
     */
    public void close() {
    }

    /**
     * Returns the text after the last '.', e.g. "a.b.C" gives "C". With no dot, lastIndexOf
     * returns -1, the start becomes 0 and the whole string comes back.
     */
    protected static final String getSimpleName(String className) {
        return className.substring(className.lastIndexOf('.') + 1);
    }

    /**
     * Inject hook callout instructions for all constructors that declare probe
     * types.
     * 
     * @param method
     *            The IMethod representing the constructor.
     * @param probeTypeSpecs
     *            The ProbeTypeSpecs corresponding to the constructor name.
     * @param hasProbeParameters
     *            Will be true if any of the probeTypeSpecs provide parameters.
     */
    protected abstract void injectConstructorProbes(IMethod method,
            IProbeTypeSpec[] probeTypeSpecs, boolean hasProbeParameters);

    /**
     * Inject hook callout instructions for all methods that declare probe
     * types.
     * 
     * @param method
     *            The IMethod representing the method.
     * @param probeTypeSpecs
     *            The ProbeTypeSpecs corresponding to the method name.
     * @param hasProbeParameters
     *            Will be true if any of the probeTypeSpecs provide parameters.
     * @param methodIndex
     *            The index of the method in the meta data of its class.
     */
    protected abstract void injectMethodProbes(IMethod method,
            IProbeTypeSpec[] probeTypeSpecs, boolean hasProbeParameters,
            int methodIndex);

    /**
     * Inject hook callout instructions for all static initializers that
     * declare probe types.
     * 
     * @param method
     *            The IMethod representing the method.
     * @param probeTypeSpecs
     *            The ProbeTypeSpecs corresponding to the static initializer
     *            name.
     */
    protected abstract void injectStaticInitializerProbes(IMethod method,
            IProbeTypeSpec[] probeTypeSpecs);

    /**
     * Subclasses implement this; it is part of the injector contract and is not called from this
     * class.
     */
    public abstract void modifyStaticInitializerForAllMethods(String name,
            int id);

    /**
     * Decodes a string by XOR-ing each character with a key that cycles
     * through five values.
     */
    private static String decodeString(String encodedString) {
        // Works on a copy of the characters, so the argument string is not altered. Empty input
        // returns an empty string.
        char[] decodeBlock = encodedString.toCharArray();
        for (int charIndex = 0; charIndex < decodeBlock.length; charIndex++) {
            int mask;
            // The mask depends on the character's position modulo 5, e.g. position 7 gives 7 % 5 =
            // 2 and mask 58, and position 10 starts the cycle again with 97.
            switch (charIndex % 5) {
                case 0:
                    mask = 97;
                    break;
                case 1:
                    mask = 123;
                    break;
                case 2:
                    mask = 58;
                    break;
                case 3:
                    mask = 107;
                    break;
                default:
                    mask = 29;
                    break;
            }
            // XOR with the same mask is its own inverse, so applying this method twice to a string
            // gives back the original characters.
            decodeBlock[charIndex] = (char) (decodeBlock[charIndex] ^ mask);
        }
        return new String(decodeBlock);
    }

}
