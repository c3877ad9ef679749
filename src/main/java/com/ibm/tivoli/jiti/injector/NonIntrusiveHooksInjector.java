/*
 * Wraps a class's methods and static initializers with hook calls. For a method with at least one
 * matching probe spec, the code adds hook references to the constant pool, gives the method a
 * prefixed name and makes it private, then adds a new method under the original name and
 * descriptor. The new method runs a create-context hook, a pre hook, the call to the renamed
 * original, then a post-result hook and return, with a Throwable handler that runs the
 * post-throwable hook. Static initializers go through the same path with no arguments and a void
 * return, while constructors are only logged. The inherited method name, descriptor, class name,
 * class file and prefix describe the member being handled, and each code part is built before
 * addProbeWrapper joins them.
 */
package com.ibm.tivoli.jiti.injector;

import com.ibm.tivoli.jiti.classfile.AttributeDataFormatException;
import com.ibm.tivoli.jiti.classfile.DuplicateAttributeException;
import com.ibm.tivoli.jiti.classfile.DuplicateMemberException;
import com.ibm.tivoli.jiti.classfile.IAttribute;
import com.ibm.tivoli.jiti.classfile.ICodeAttribute;
import com.ibm.tivoli.jiti.classfile.IConstantPool;
import com.ibm.tivoli.jiti.classfile.IMember;
import com.ibm.tivoli.jiti.classfile.IMethod;
import com.ibm.tivoli.jiti.classfile.NoSuchAttributeException;
import com.ibm.tivoli.jiti.registry.spec.IProbeTypeSpec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Modifier;

/**
 * injection of hook calling probes
 */
public final class NonIntrusiveHooksInjector extends HooksProbeInjector
{
    private final static String COPYRIGHT = ""
            + ""
            + "";

    /**
     * Cache for the Class whose name serves as logger name; the loggerName initializer fills it
     * during class initialization through loadClassOrFail, which throws NoClassDefFoundError if
     * the lookup fails.
     */
    static Class nonIntrusiveHooksInjectorClass;
    /** logger name: the name of this injector class */
    private static final String loggerName = (nonIntrusiveHooksInjectorClass == null ? (nonIntrusiveHooksInjectorClass = loadClassOrFail(decryptString(""))).getName() : nonIntrusiveHooksInjectorClass.getName());

    /**
     * <p>
     * Handles a constructor: this injector only logs a message and leaves
     * the constructor unchanged.
     * </p>
     *
     * @param constructor the constructor method instance
     * @param probeTypeSpecs the probe type specifications of probes to be
     * injected
     * @param hasProbeParameters not used here
     * @see IMethod
     * @see IProbeTypeSpec
     */
    protected void injectConstructorProbes(IMethod constructor, IProbeTypeSpec[] probeTypeSpecs, boolean hasProbeParameters)
    {
        // Logs the inherited method name, descriptor and class name; neither the constructor nor
        // the spec array is read, so no bytecode changes.
        loggingClient.message(loggerName, decryptString(""), decryptString(""), new Object[]
        {
            methodName, methodDescriptor, className
        });
    }

    /**
     * Injects probe on standard method: the original method is renamed with
     * the unique prefix and a new method with the original name calls the
     * hooks around a call to it.
     *
     * @param method the method instance to which the probe is injected
     * @param probeTypeSpecs the probe type specifications of probes to be
     * injected
     * @see IMethod
     * @see IProbeTypeSpec
     */
    protected void injectMethodProbes(IMethod method, IProbeTypeSpec[] probeTypeSpecs, boolean hasProbeParameters, int methodIndex)
    {
        // Read once so every check below in this call sees the same flag value.
        int debug = DescriptorUtil.debug;
        // Names with the unique prefix have the form given to renamed originals below, so such
        // methods are left alone instead of being wrapped a second time.
        if (methodName.startsWith(uniquePrefix))
        {
            return;
        }
        // Becomes 1 once any spec's probe class fits the method probe type; specs that do not fit
        // are only logged.
        int hasMethodProbe = 0;
        // with the debug flag set, the first spec is examined before the bound is checked
        for (int specIndex = 0; specIndex < probeTypeSpecs.length || (debug != 0 && specIndex == 0); specIndex++)
        {
            Class probeClass = probeTypeSpecs[specIndex].getProbeClass();
            // Loads and caches the method probe class on first use, then tests whether the spec's
            // probe class is that class or a subtype of it.
            if ((iMethodProbeClass == null ? (iMethodProbeClass = loadClassOrFail(decryptString(""))).isAssignableFrom(probeClass) : iMethodProbeClass.isAssignableFrom(probeClass)))
            {
                hasMethodProbe = 1;
                if (debug != 0)
                {
                    loggingClient.message(loggerName, decryptString(""), decryptString(""), new Object[]
                    {
                        probeClass, methodName, methodDescriptor, className
                    });
                }
            } else
            {
                // A spec that does not fit is logged and skipped; it does not stop the loop or the
                // wrapping for other specs.
                loggingClient.message(loggerName, decryptString(""), decryptString(""), new Object[]
                {
                    probeClass, methodName, methodDescriptor, className
                });
            }
        }
        // With no fitting spec the method is left as is and nothing is added to the constant pool.
        if (hasMethodProbe == 0)
        {
            return;
        }
        try
        {
            // The renamed original is the prefix followed by the method name, e.g. prefix P and
            // method foo give Pfoo.
            StringBuffer wrapperNameBuffer = new StringBuffer();
            wrapperNameBuffer.append(uniquePrefix);
            wrapperNameBuffer.append(methodName);
            String probeWrapperName = wrapperNameBuffer.toString();
            // The field name uses only the prefix and the simple class name, so every wrapped
            // method of one class maps to the same field.
            StringBuffer fieldNameBuffer = new StringBuffer();
            fieldNameBuffer.append(uniquePrefix);
            fieldNameBuffer.append(HooksProbeInjector.getSimpleName(className));
            String fieldName = fieldNameBuffer.toString();
            IConstantPool constantPool = classFile.getConstantPool();
            addMethodHookRefs(constantPool);
            boolean isStatic = Modifier.isStatic(method.getAccess());
            // The last char is the return type and the chars before it are the parameter types.
            char operandTypes[] = DescriptorUtil.parseOperandTypesFromDescriptor(methodDescriptor);
            char returnValueType = operandTypes[operandTypes.length - 1];
            // First local slot after the parameters, passed to the hook builders as their local
            // index; an instance method adds one for this in slot 0, so parameters taking 3 slots
            // give 3 when static and 4 otherwise.
            int localVariableIndex = DescriptorUtil.countParameterSize(operandTypes);
            if (!isStatic)
            {
                localVariableIndex++;
            }
            // With probe parameters, class and constructor references are added for the operand
            // types; otherwise the same calls get an empty type array.
            if (hasProbeParameters)
            {
                addClassRefs(constantPool, operandTypes);
                addConstructorRefs(constantPool, operandTypes);
                if (debug != 0)
                {
                    addClassRefs(constantPool, new char[]
                    {
                    });
                    addConstructorRefs(constantPool, new char[]
                    {
                    });
                }
            } else
            {
                addClassRefs(constantPool, new char[]
                {
                });
                addConstructorRefs(constantPool, new char[]
                {
                });
            }
            try
            {
                // Adding the field for a second wrapped method of the same class throws
                // DuplicateMemberException, which is ignored, so the first field is kept and
                // shared; a duplicate attribute is likewise ignored.
                IMember field = classFile.addField(Modifier.PRIVATE | Modifier.STATIC | Modifier.FINAL, fieldName, FIELD_CLASS_DESCRIPTOR);
                field.addAttribute(decryptString(""));
            } catch (DuplicateMemberException duplicatememberexception)
            {
            } catch (DuplicateAttributeException duplicateattributeexception)
            {
            }
            // These refs are added whether or not the field was new; the method ref names the
            // renamed original with the unchanged descriptor, and the wrapper invokes it.
            int fieldIndex = constantPool.addFieldRef(classFile.getClassName(), fieldName, FIELD_CLASS_DESCRIPTOR);
            int originalMethodIndex = constantPool.addMethodRef(classFile.getClassName(), probeWrapperName, methodDescriptor);
            // Arguments are built in execution order: the create-context hook with string indexes
            // for class, method and descriptor plus access flags and the field ref, then the pre
            // hook, the call, the post-result hook and the throwable hook.
            addProbeWrapper(method, probeWrapperName, buildHookCallCode(METHOD_CREATE_CONTEXT_HOOK, localVariableIndex, isStatic, operandTypes, hasProbeParameters, constantPool.addString(className), constantPool.addString(methodName), method.getAccess(), constantPool.addString(methodDescriptor), fieldIndex), buildProbeHandleCall(METHOD_PRE_HOOK, localVariableIndex), buildInvokeCode(originalMethodIndex, isStatic, operandTypes), buildValueHookCode(METHOD_POST_RESULT_HOOK, localVariableIndex, returnValueType), buildThrowHookCode(METHOD_POST_THROWABLE_HOOK, localVariableIndex));
        } catch (IOException ioexception)
        {
            // An IOException can only come from the builders, which all run before
            // addProbeWrapper, so the method keeps its name and code while the pool entries and
            // field added above remain.
            loggingClient.messageAndException(loggerName, decryptString(""), decryptString(""), new Object[]
            {
                methodName, methodDescriptor, className
            }, ioexception);
        }
    }

    /**
     * <p>
     * Injects probe on static initializer method.
     * </p>
     *
     * @param staticInitializer the static initializer method instance to
     * which the probe is injected
     * @param probeTypeSpecs the probe type specifications of probes to be
     * injected
     * @see IMethod
     * @see IProbeTypeSpec
     */
    protected void injectStaticInitializerProbes(IMethod staticInitializer, IProbeTypeSpec[] probeTypeSpecs)
    {
        int debug = DescriptorUtil.debug;
        if (methodName.startsWith(uniquePrefix))
        {
            return;
        }
        // Becomes 1 once any spec's probe class fits the static initializer probe type; other
        // specs are only logged.
        int hasStaticInitializerProbe = 0;
        // with the debug flag set, the first spec is examined before the bound is checked
        for (int specIndex = 0; specIndex < probeTypeSpecs.length || (debug != 0 && specIndex == 0); specIndex++)
        {
            Class probeClass = probeTypeSpecs[specIndex].getProbeClass();
            // Loads and caches the static initializer probe class on first use, then tests the
            // spec's probe class against it.
            if ((iStaticInitializerProbeClass == null ? (iStaticInitializerProbeClass = loadClassOrFail(decryptString(""))).isAssignableFrom(probeClass) : iStaticInitializerProbeClass.isAssignableFrom(probeClass)))
            {
                hasStaticInitializerProbe = 1;
                if (debug != 0)
                {
                    loggingClient.message(loggerName, decryptString(""), decryptString(""), new Object[]
                    {
                        probeClass, methodName, methodDescriptor, className
                    });
                }
            } else
            {
                loggingClient.message(loggerName, decryptString(""), decryptString(""), new Object[]
                {
                    probeClass, methodName, methodDescriptor, className
                });
            }
        }
        if (hasStaticInitializerProbe == 0)
        {
            return;
        }
        try
        {
            StringBuffer wrapperNameBuffer = new StringBuffer();
            wrapperNameBuffer.append(uniquePrefix);
            // The wrapper name is the prefix plus a fixed string, since the initializer's own name
            // is not used here.
            wrapperNameBuffer.append(decryptString(""));
            String probeWrapperName = wrapperNameBuffer.toString();
            IConstantPool constantPool = classFile.getConstantPool();
            addStaticInitializerHookRefs(constantPool);
            int originalMethodIndex = constantPool.addMethodRef(classFile.getClassName(), probeWrapperName, methodDescriptor);
            // A static initializer has no arguments and a void return, so the local index is 0,
            // operand types are null or empty, and only the class name string index goes to the
            // create-context hook, with the other indexes zero.
            addProbeWrapper(staticInitializer, probeWrapperName, buildHookCallCode(STATIC_INITIALIZER_CREATE_CONTEXT_HOOK, 0, true, null, false, constantPool.addString(className), 0, 0, 0, 0), buildProbeHandleCall(STATIC_INITIALIZER_PRE_HOOK, 0), buildInvokeCode(originalMethodIndex, true, new char[]
            {
            }), buildValueHookCode(STATIC_INITIALIZER_POST_RESULT_HOOK, 0, 'V'), buildThrowHookCode(STATIC_INITIALIZER_POST_THROWABLE_HOOK, 0));
        } catch (IOException ioexception)
        {
            loggingClient.messageAndException(loggerName, decryptString(""), decryptString(""), new Object[]
            {
                methodName, methodDescriptor, className
            }, ioexception);
        }
    }

    /*
     * Prints the statement built for the given probe method; the second
     * parameter is not used.
     */
    public void modifyStaticInitializerForAllMethods(String name, int id)
    {
        // The printed line is a fixed string, then this fixed string, then the given name; nothing
        // in the class file changes.
        String sysout = decryptString("");

        String probe = name + "";
        String prg = sysout + probe;
        System.out.println(decryptString("") + prg);
    }

    /**
     * Emits the call to the renamed original: an instance call loads this from slot 0, then each
     * parameter with the load for its type, moving the slot by that type's size, and ends with
     * invokespecial, passing the stack change as minus this and the parameter slots plus the
     * return size.
     */
    private BytecodeBuilder buildInvokeCode(int methodIndex, boolean isStatic, char operandTypes[]) throws IOException
    {
        int debug = DescriptorUtil.debug;
        BytecodeBuilder invokeCode = new BytecodeBuilder();
        int slot = 0;
        if (isStatic)
        {
            if (debug != 0)
            {
                invokeCode.aload(0);
                slot = 1;
            }
        } else
        {
            invokeCode.aload(0);
            slot = 1;
        }
        // the last operand type is the return type; with the debug flag set, the first one is loaded before the bound is checked
        for (int argIndex = 0; argIndex < operandTypes.length - 1 || (debug != 0 && argIndex == 0); argIndex++)
        {
            // Slots advance by type size, so a two-slot parameter at slot 1 puts the next one at
            // slot 3.
            invokeCode.xload(operandTypes[argIndex], slot);
            slot += DescriptorUtil.getOperandTypeSize(operandTypes[argIndex]);
        }
        if (isStatic)
        {
            // A static call pops only the parameters: with parameter slots totaling 2 and a return
            // size of 1 the change is -2 + 1 = -1.
            invokeCode.invokestatic(methodIndex, (-DescriptorUtil.countParameterSize(operandTypes) + DescriptorUtil.getOperandTypeSize(operandTypes[operandTypes.length - 1])));
            if (debug == 0)
            {
                return invokeCode;
            }
        }
        // For an instance call the change also removes this: parameter slots 3 and return size 1
        // give -1 - 3 + 1 = -3.
        invokeCode.invokespecial(methodIndex, (-1 - DescriptorUtil.countParameterSize(operandTypes) + DescriptorUtil.getOperandTypeSize(operandTypes[operandTypes.length - 1])));
        return invokeCode;
    }

    /**
     * Appends a return of the original's result type after the superclass's post-result hook code,
     * so the wrapper leaves right after that hook; static initializers pass 'V'.
     */
    protected BytecodeBuilder buildValueHookCode(int hookIndex, int localVariableIndex, char returnValueType) throws IOException
    {
        BytecodeBuilder valueHookCode = super.buildValueHookCode(hookIndex, localVariableIndex, returnValueType);
        valueHookCode.xreturn(returnValueType);
        return valueHookCode;
    }

    /**
     * Joins the five code parts into one method body, renames and hides the original, and adds the
     * wrapper with the joined code, limits and a Throwable handler; the three listed exceptions
     * are logged rather than thrown.
     */
    private void addProbeWrapper(IMethod method, String wrapperName, BytecodeBuilder infoHookCode, BytecodeBuilder preHookCode, BytecodeBuilder invokeCode, BytecodeBuilder valueHookCode, BytecodeBuilder throwHookCode)
    {
        try
        {
            byte[] infoHookArray = infoHookCode.getCode();
            byte[] preHookArray = preHookCode.getCode();
            byte[] invokeArray = invokeCode.getCode();
            byte[] valueHookArray = valueHookCode.getCode();
            byte[] throwHookArray = throwHookCode.getCode();
            ByteArrayOutputStream codeBuf = new ByteArrayOutputStream();
            codeBuf.write(infoHookArray, 0, infoHookArray.length);
            codeBuf.write(preHookArray, 0, preHookArray.length);
            // Only the call to the original lies between tryStart and tryEnd, so exceptions raised
            // inside the hook parts are not routed to the throwable hook.
            int tryStart = codeBuf.size();
            codeBuf.write(invokeArray, 0, invokeArray.length);
            int tryEnd = codeBuf.size();
            codeBuf.write(valueHookArray, 0, valueHookArray.length);
            // The handler starts right after the value hook part, which ends with a return, so
            // normal flow does not fall into it.
            int handlerStart = codeBuf.size();
            codeBuf.write(throwHookArray, 0, throwHookArray.length);
            // The locals limit takes the larger of the value and throw hook counts; the other
            // parts' counts are not read here.
            int maxLocals = Math.max(valueHookCode.getMaxLocals(), throwHookCode.getMaxLocals());
            // The parts run one after another, so the stack limit is the largest maximum reported
            // by any single part.
            int maxStack = Math.max(Math.max(Math.max(Math.max(0, infoHookCode.getMaxStack()), preHookCode.getMaxStack()), invokeCode.getMaxStack()), valueHookCode.getMaxStack());
            maxStack = Math.max(maxStack, throwHookCode.getMaxStack());
            // Renaming first frees the original name and descriptor, so the added wrapper does not
            // collide with the original as a duplicate member.
            method.setName(wrapperName);
            // The wrapper copies the original's access flags before they are changed on the next
            // line.
            IMember probeMethod = classFile.addMethod(method.getAccess(), methodName, methodDescriptor);
            // The renamed original becomes private with public and protected cleared, so public
            // static becomes private static while other flags stay.
            method.setAccess((method.getAccess() | Modifier.PRIVATE) & ~Modifier.PUBLIC & ~Modifier.PROTECTED);
            try
            {
                // Both methods get this attribute; a DuplicateAttributeException on either is
                // ignored so an attribute already present is kept.
                method.addAttribute(decryptString(""));
            } catch (DuplicateAttributeException duplicateattributeexception)
            {
            }
            try
            {
                probeMethod.addAttribute(decryptString(""));
            } catch (DuplicateAttributeException duplicateattributeexception)
            {
            }
            try
            {
                // The attribute held in lineNumberAttribute is copied by its data onto the
                // wrapper; if the original lacks it, NoSuchAttributeException leaves the wrapper
                // without one.
                IAttribute lineNumberAttribute = method.getAttribute(decryptString(""));
                probeMethod.addAttribute(decryptString(""), lineNumberAttribute.getData());
            } catch (NoSuchAttributeException nosuchattributeexception)
            {
            }
            // The code attribute is filled with the joined bytes, the two limits and one exception
            // table entry that sends any Throwable in the call range to the throw hook.
            ICodeAttribute code = (ICodeAttribute) probeMethod.addAttribute(decryptString(""));
            code.setCode(codeBuf.toByteArray());
            code.setMaxLocals(maxLocals);
            code.setMaxStack(maxStack);
            code.addExceptionTableEntry(tryStart, tryEnd, handlerStart, JAVA_LANG_THROWABLE_CLASS_NAME);
        } catch (DuplicateAttributeException duplicateattributeexception)
        {
            loggingClient.messageAndException(loggerName, decryptString(""), decryptString(""), new Object[]
            {
                wrapperName, methodDescriptor, className
            }, duplicateattributeexception);
        } catch (AttributeDataFormatException attributedataformatexception)
        {
            loggingClient.messageAndException(loggerName, decryptString(""), decryptString(""), new Object[]
            {
                methodName, wrapperName, methodDescriptor, className
            }, attributedataformatexception);
        } catch (DuplicateMemberException duplicatememberexception)
        {
            loggingClient.messageAndException(loggerName, decryptString(""), decryptString(""), new Object[]
            {
                methodName, wrapperName, methodDescriptor, className
            }, duplicatememberexception);
        }
    }

    
    /**
     * Caches filled on first use by the spec checks in the two inject methods.
     */
    static Class iMethodProbeClass;
    static Class iStaticInitializerProbeClass;

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError with the same message, so callers,
     * including static initializers, need no checked exception handling.
     */
    static Class loadClassOrFail(String className)
    {
        try
        {
            return Class.forName(className);
        } catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Returns a string of the same length where each char is XORed with one of five fixed values
     * picked by its position modulo 5; applying it twice gives back the input, and an empty input
     * gives an empty result.
     */
    private static String decryptString(String encryptedString)
    {
        char[] constants = encryptedString.toCharArray();
        for (int i = 0, len = constants.length; i < len; i++)
        {
            switch (i % 5)
            {
                case 0:
                    constants[i] = (char) (constants[i] ^ 18);
                    break;
                case 1:
                    constants[i] = (char) (constants[i] ^ 113);
                    break;
                case 2:
                    constants[i] = (char) (constants[i] ^ 85);
                    break;
                case 3:
                    constants[i] = (char) (constants[i] ^ 31);
                    break;
                default:
                    constants[i] = (char) (constants[i] ^ 96);
            }
        }
        return new String(constants);
    }
}
