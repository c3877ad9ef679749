/*
 * Rewrites a class so that each probed method runs behind generated entry code that calls hook
 * methods around it. For a method with at least one method-probe spec, the original is renamed
 * with the unique prefix and made private. A new method under the original name and descriptor
 * then asks an enabled hook for a value. When that value is null, the new method calls the
 * original directly; otherwise it passes an argument array to a pre hook, calls the original
 * inside a Throwable handler and reports the result or exception to post hooks. The enabled hook
 * reads a per-class static field that the code from modifyStaticInitializerForAllMethods stores,
 * and the shared methodName, methodDescriptor and className fields name the method being worked
 * on.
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
import com.ibm.tivoli.jiti.classfile.NoSuchMemberException;
import com.ibm.tivoli.jiti.registry.spec.IProbeTypeSpec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.Enumeration;

public final class HooksNonIntrusiveProbeInjector extends HooksProbeInjector {

    private static final String COPYRIGHT = "";
    /**
     * Resolves this class once and caches it in the static field declared near the end; that field
     * has no initializer, so it is still null here and keeps the loaded value afterwards.
     */
    private static final String loggerName = (HooksNonIntrusiveProbeInjector.hooksNonIntrusiveProbeInjectorClass != null ? HooksNonIntrusiveProbeInjector.hooksNonIntrusiveProbeInjectorClass : (HooksNonIntrusiveProbeInjector.hooksNonIntrusiveProbeInjectorClass = loadClass2(decryptString(""))))
            .getName();

    /**
     * Constructors are not instrumented: the method only logs a message naming the method, its
     * descriptor and the class.
     */
    protected void injectConstructorProbes(IMethod method, IProbeTypeSpec specs[], boolean hasProbeParameters) {
	loggingClient.message(loggerName, decryptString(""), decryptString(""), new Object[] {
	    methodName,
	    methodDescriptor,
	    className
	});
    }

    /**
     * Wraps one method when at least one spec's probe class is a method probe; specs of other
     * probe classes are only logged and do not cause wrapping. Methods whose names already start
     * with the unique prefix are skipped.
     */
    protected void injectMethodProbes(IMethod method, IProbeTypeSpec specs[], boolean hasProbeParameters, int methodIndex) {
        int branchFlag = InstructionUtils.branchFlag;
        if (!methodName.startsWith(uniquePrefix)) {
            boolean hasMethodProbe = false;
            int j = 0;
            // a non-zero branch flag handles the first spec before any bounds check
            boolean checkBounds = branchFlag == 0;
            // The loop alternates a bounds step and a body step; with a zero branch flag it
            // behaves as a plain for loop over specs, and the wrapper is built once, after the
            // last spec.
            while (true) {
                if (checkBounds) {
                    if (j >= specs.length) {
                        if (hasMethodProbe)
                            try {
                                // This name goes to the renamed original, not to the new code: for
                                // a method run, the original becomes the prefix followed by run.
                                StringBuffer buffer = new StringBuffer();
                                buffer.append(uniquePrefix);
                                buffer.append(methodName);
                                String probeWrapperName = buffer.toString();
                                IConstantPool constantPool = classFile.getConstantPool();
                                boolean isStatic = Modifier.isStatic(method.getAccess());
                                char types[] = InstructionUtils.parseOperandTypesFromDescriptor(methodDescriptor);
                                char returnType = types[types.length - 1];
                                int paramSize = InstructionUtils.countParameterSize(types);
                                if (!isStatic) {
                                    ++paramSize;
                                }
                                // Class and constructor references for every parameter and for the
                                // return type are registered so that the boxing done by
                                // aloadWrapped can find them in classIndicies and
                                // constructorIndicies by type character.
                                addClassRefs(constantPool, types);
                                addConstructorRefs(constantPool, types);
                                addClassRefs(constantPool, (new char[] {
                                    returnType
                                }));
                                addConstructorRefs(constantPool, (new char[] {
                                    returnType
                                }));
                                constantPool.indexOfFieldRef(className, strStaticClassInfoFieldName, FIELD_STATIC_CLASS_INFO_DESCRIPTOR);
                                // The method ref names the renamed original, which the generated
                                // code calls; paramSize is passed as the first free local slot.
                                BytecodeBuilder builder = buildConditionalHook(constantPool.addMethodRef(classFile.getClassName(), probeWrapperName, methodDescriptor), isStatic, types, returnType, paramSize, methodIndex);
                                // Only IOException from the builders is caught here; attribute and
                                // member errors are logged inside addInstrumentedMethod.
                                addInstrumentedMethod(method, probeWrapperName, builder);
                            } catch (IOException e) {
                                loggingClient.messageAndException(loggerName, decryptString(""), decryptString(""), (new Object[] {
                                    methodName,
                                    methodDescriptor,
                                    className
                                }), e);
                            }
                        return;
                    }
                    checkBounds = false;
                } else {
                    Class probeClass = specs[j].getProbeClass();
                    // A spec counts as a method probe when its probe class is the cached
                    // method-probe class or a subtype of it; that class is loaded once and kept in
                    // the static field.
                    boolean isMethodProbe = (methodProbeClass != null ? methodProbeClass : (methodProbeClass = loadClass2(decryptString("")))).isAssignableFrom(probeClass);
                    if (isMethodProbe) {
                        hasMethodProbe = true;
                        if (branchFlag != 0)
                            loggingClient.message(loggerName, decryptString(""), decryptString(""), new Object[] {
                                probeClass,
                                methodName,
                                methodDescriptor,
                                className
                            });
                    } else {
                        // Non-method probes are reported and then ignored for this method.
                        loggingClient.message(loggerName, decryptString(""), decryptString(""), new Object[] {
                            probeClass,
                            methodName,
                            methodDescriptor,
                            className
                        });
                    }
                    j++;
                    checkBounds = true;
                }
            }
        }
    }

    /**
     * Emits code that passes the static class-info field and the method index to the enabled hook
     * and stores the hook's result in the given local. The stack change given to invokestatic is
     * the hook's return size minus its argument size.
     */
    protected BytecodeBuilder buildClassInfoLoad(int methodIndex, int localVariableIndex) throws IOException {
	BytecodeBuilder builder = new BytecodeBuilder();
	IConstantPool constantPool = classFile.getConstantPool();
	builder.getstatic(constantPool.indexOfFieldRef(classFile.getClassName(), strStaticClassInfoFieldName, FIELD_STATIC_CLASS_INFO_DESCRIPTOR), 'L');
	builder.ldc(constantPool.addInteger(methodIndex));
	builder.invokestatic(hookIndicies[HOOKS_ENABLED_HOOK], hookReturnSize[HOOKS_ENABLED_HOOK] - hookArgumentSize[HOOKS_ENABLED_HOOK]);
	builder.astore(localVariableIndex);
	return builder;
    }

    /**
     * Builds an Object array holding every parameter, boxed where primitive. It then calls the pre
     * hook with the array, the value stored by buildClassInfoLoad and either null for a static
     * method or this, in that stack order. The hook's result is stored back into the same local,
     * replacing the enabled-hook value.
     */
    protected BytecodeBuilder buildArgumentArray(int methodRefIndex, boolean isStatic, char types[], int localVariableIndex, int methodIndex) throws IOException {
        int branchFlag = InstructionUtils.branchFlag;
        BytecodeBuilder builder = new BytecodeBuilder();
        // The array length is the parameter count, one less than the type array, which also holds
        // the return type.
        builder.xipush(types.length - 1);
        builder.anewarray(javaLangObjectIndex);
        int slot;
        // Parameters start at slot 0 for a static method and at slot 1 otherwise, since slot 0
        // holds this.
        if (isStatic) {
            slot = 0;
            if (branchFlag != 0)
                slot = 1;
        } else {
            slot = 1;
        }
        int index = 0;
        // a non-zero branch flag wraps the first argument before any bounds check
        boolean checkBounds = branchFlag == 0;
        while (true) {
            if (checkBounds) {
                if (index >= types.length - 1) {
                    builder.aload(localVariableIndex);
                    if (isStatic) {
                        builder.aconst_null();
                        if (branchFlag != 0)
                            builder.aload(0);
                    } else {
                        builder.aload(0);
                    }
                    builder.invokestatic(hookIndicies[HOOKS_PRE_HOOK], hookReturnSize[HOOKS_PRE_HOOK] - hookArgumentSize[HOOKS_PRE_HOOK]);
                    builder.astore(localVariableIndex);
                    return builder;
                }
                checkBounds = false;
                continue;
            }
            // Each element store needs the array, the index and the value on the stack; dup keeps
            // the array reference for the next parameter and for the hook call.
            builder.dup();
            builder.xipush(index);
            Character character = new Character(types[index]);
            builder.aloadWrapped(types[index], slot, (Integer) classIndicies.get(character), (Integer) constructorIndicies.get(character));
            // Long and double parameters take two slots, so for (JI) in a static method the int is
            // read from slot 2.
            slot += InstructionUtils.getOperandTypeSize(types[index]);
            builder.aastore();
            index++;
            checkBounds = true;
        }
    }

    /**
     * Runs after a normal return: it hands the stored hook value and the boxed return value from
     * local+1 to the post hook, then reloads the unboxed value and returns it with the matching
     * return instruction.
     */
    protected BytecodeBuilder buildHookReturnCode(int methodRefIndex, boolean isStatic, char types[], char returnType, int localVariableIndex) throws IOException {
	BytecodeBuilder builder = new BytecodeBuilder();
	builder.aload(localVariableIndex);
	builder.aloadWrapped(returnType, localVariableIndex + 1, (Integer) classIndicies.get(new Character(returnType)), (Integer) constructorIndicies.get(new Character(returnType)));
	builder.invokestatic(hookIndicies[HOOKS_POST_HOOK], hookReturnSize[HOOKS_POST_HOOK] - hookArgumentSize[HOOKS_POST_HOOK]);
	builder.xload(returnType, localVariableIndex + 1);
	builder.xreturn(returnType);
	return builder;
    }

    /**
     * Handler body: the JVM pushes the caught Throwable, which is stored at local+2 and passed
     * with the hook value to the post-thrown hook. It is then thrown again, so callers see the
     * same exception.
     */
    protected BytecodeBuilder buildRethrowCode(int methodRefIndex, boolean isStatic, char types[], char returnType, int localVariableIndex) throws IOException {
	BytecodeBuilder builder = new BytecodeBuilder();
	builder.astore(localVariableIndex + 2);
	builder.aload(localVariableIndex);
	builder.aload(localVariableIndex + 2);
	builder.invokestatic(hookIndicies[HOOKS_POST_THROWN_HOOK], hookReturnSize[HOOKS_POST_THROWN_HOOK] - hookArgumentSize[HOOKS_POST_THROWN_HOOK]);
	builder.aload(localVariableIndex + 2);
	builder.athrow();
	return builder;
    }

    /**
     * Lays out the probed path: the argument array and pre hook, then the original call and result
     * store inside the protected range, then the post hook, then the handler. Only the call and
     * the store are covered by the Throwable entry, so an exception from the pre or post hook does
     * not reach the post-thrown hook. Offsets come from the builder length at each step, so the
     * fragments must be inserted in this order.
     */
    protected BytecodeBuilder buildTryCatchBlock(int methodRefIndex, boolean isStatic, char types[], char returnType, int localVariableIndex, int methodIndex) throws IOException {
	BytecodeBuilder builder = new BytecodeBuilder();
	builder.insert(buildArgumentArray(methodRefIndex, isStatic, types, localVariableIndex, methodIndex));
	int tryStart = builder.length();
	builder.insert(buildOriginalCall(methodRefIndex, isStatic, types));
	builder.xstore(returnType, localVariableIndex + 1);
	int tryEnd = builder.length();
	builder.insert(buildHookReturnCode(methodRefIndex, isStatic, types, returnType, localVariableIndex));
	int handlerStart = builder.length();
	builder.addExceptionEntry(new ExceptionEntry(tryStart, tryEnd, handlerStart, JAVA_LANG_THROWABLE_CLASS_NAME));
	builder.insert(buildRethrowCode(methodRefIndex, isStatic, types, returnType, localVariableIndex));
	return builder;
    }

    /**
     * Unprobed path: calls the original with the received arguments and returns its result
     * unchanged.
     */
    protected BytecodeBuilder buildReturnCode(int methodRefIndex, boolean isStatic, char types[], char returnType) throws IOException {
	BytecodeBuilder builder = buildOriginalCall(methodRefIndex, isStatic, types);
	builder.xreturn(returnType);
	return builder;
    }

    /**
     * Generated entry code stores the enabled hook's result. If that result is null, control falls
     * through to the plain call and return; otherwise it jumps over that code to the probed try
     * block.
     */
    protected BytecodeBuilder buildConditionalHook(int methodRefIndex, boolean isStatic, char types[], char returnType, int localVariableIndex, int methodIndex) throws IOException {
	BytecodeBuilder builder = new BytecodeBuilder();
	builder.insert(buildClassInfoLoad(methodIndex, localVariableIndex));
	builder.aload(localVariableIndex);
	BytecodeBuilder returnCode = buildReturnCode(methodRefIndex, isStatic, types, returnType);
	// The branch offset counts from the start of the three-byte ifnonnull instruction, so it skips
	// that instruction and the whole return code; with 6 bytes of return code the offset is 9 and
	// lands on the first byte of the try block.
	builder.ifnonnull(returnCode.length() + 3);
	BytecodeBuilder tryCatchBlock = buildTryCatchBlock(methodRefIndex, isStatic, types, returnType, localVariableIndex, methodIndex);
	builder.insert(returnCode);
	builder.insert(tryCatchBlock);
	return builder;
    }

    /**
     * The body is empty, so no probes are injected into a static initializer through this path.
     */
    protected void injectStaticInitializerProbes(IMethod method, IProbeTypeSpec specs[]) {
    }

    /**
     * Pushes this for an instance method, then each parameter from its slot with the load
     * instruction for its type, then invokes the target. Instance targets use invokespecial, which
     * calls the private renamed original without virtual dispatch.
     */
    private BytecodeBuilder buildOriginalCall(int methodRefIndex, boolean isStatic, char types[]) throws IOException {
        int branchFlag = InstructionUtils.branchFlag;
        BytecodeBuilder builder = new BytecodeBuilder();
        int slot;
        if (isStatic) {
            slot = 0;
            if (branchFlag != 0) {
                builder.aload(0);
                slot = 1;
            }
        } else {
            builder.aload(0);
            slot = 1;
        }
        int index = 0;
        // a non-zero branch flag loads the first argument before any bounds check
        boolean checkBounds = branchFlag == 0;
        while (true) {
            if (checkBounds) {
                if (index >= types.length - 1) {
                    if (isStatic) {
                        // an empty type array (the static initializer's call) has no return value
                        builder.invokestatic(methodRefIndex, -InstructionUtils.countParameterSize(types) + (types.length == 0 ? 0 : InstructionUtils.getOperandTypeSize(types[types.length - 1])));
                        if (branchFlag == 0)
                            return builder;
                    }
                    builder.invokespecial(methodRefIndex, -1 - InstructionUtils.countParameterSize(types) + InstructionUtils.getOperandTypeSize(types[types.length - 1]));
                    return builder;
                }
                checkBounds = false;
                continue;
            }
            builder.xload(types[index], slot);
            slot += InstructionUtils.getOperandTypeSize(types[index]);
            index++;
            checkBounds = true;
        }
    }

    /**
     * Adds a return of the value's type after the superclass's hook code, so the fragment ends the
     * method.
     */
    protected BytecodeBuilder buildValueHookCode(int hookIndex, int localVariableIndex, char valueType) throws IOException {
	BytecodeBuilder builder = super.buildValueHookCode(hookIndex, localVariableIndex, valueType);
	builder.xreturn(valueType);
	return builder;
    }

    /**
     * Installs generated code as the method's body under its original name. The existing method is
     * renamed to wrapperName and made private. A new member with the old access, name and
     * descriptor receives the builder's code, its stack and locals limits, and its exception
     * table.
     */
    private void addInstrumentedMethod(IMethod method, String wrapperName, BytecodeBuilder builder) {
        try {
            byte code[] = builder.getCode();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            stream.write(code, 0, code.length);
            int maxLocals = builder.getMaxLocals();
            int maxStack = builder.getMaxStack();
            method.setName(wrapperName);
            // Renaming first frees the original name and descriptor for the new member. Access is
            // read before the next line changes it, so the new method keeps the original
            // visibility and other flags.
            IMember member = classFile.addMethod(method.getAccess(), methodName, methodDescriptor);
            // the renamed original becomes private
            method.setAccess((method.getAccess() | Modifier.PRIVATE) & ~Modifier.PUBLIC & ~Modifier.PROTECTED);
            // Named attributes are added to both methods; an attribute already present is left as
            // it is.
            try {
                method.addAttribute(decryptString(""));
            } catch (DuplicateAttributeException e) { }
            try {
                member.addAttribute(decryptString(""));
            } catch (DuplicateAttributeException e) { }
            // An attribute found on the original is copied by its data to the new member; if the
            // original lacks it, nothing is copied and no error is raised.
            try {
                IAttribute attribute = method.getAttribute(decryptString(""));
                member.addAttribute(decryptString(""), attribute.getData());
            } catch (NoSuchAttributeException e) { }
            // The new member's code attribute gets the builder's bytes together with the limits
            // the builder computed.
            ICodeAttribute codeAttribute = (ICodeAttribute) member.addAttribute(decryptString(""));
            codeAttribute.setCode(stream.toByteArray());
            codeAttribute.setMaxLocals(maxLocals);
            codeAttribute.setMaxStack(maxStack);
            // Exception entries are copied in the order the builder returns them; the method
            // returns once none are left.
            Enumeration entries = builder.getExceptionEntries();
            // a non-zero branch flag reads the first entry before checking for one
            boolean checkNext = InstructionUtils.branchFlag == 0;
            while (true) {
                if (checkNext) {
                    if (!entries.hasMoreElements())
                        return;
                    checkNext = false;
                } else {
                    ExceptionEntry entry = (ExceptionEntry) entries.nextElement();
                    codeAttribute.addExceptionTableEntry(entry.getStartPc(), entry.getEndPc(), entry.getHandlerPc(), entry.getCatchType());
                    checkNext = true;
                }
            }
        } catch (DuplicateAttributeException e) {
            // Attribute and member errors are logged with the method details and are not rethrown;
            // changes made before the failing call, such as the rename, stay in place.
            loggingClient.messageAndException(loggerName, decryptString(""), decryptString(""), (new Object[] {
                wrapperName,
                methodDescriptor,
                className
            }), e);
        } catch (AttributeDataFormatException e) {
            loggingClient.messageAndException(loggerName, decryptString(""), decryptString(""), (new Object[] {
                methodName,
                wrapperName,
                methodDescriptor,
                className
            }), e);
        } catch (DuplicateMemberException e) {
            loggingClient.messageAndException(loggerName, decryptString(""), decryptString(""), (new Object[] {
                methodName,
                wrapperName,
                methodDescriptor,
                className
            }), e);
        }
    }

    /**
     * Performs the same rename-and-replace as addInstrumentedMethod, but the body is the hook,
     * call and return fragments written one after another. There is no exception table, and max
     * locals and max stack are taken from the hook fragment alone.
     */
    private void addWrappedMethod(IMethod method, String wrapperName, BytecodeBuilder hookCode, BytecodeBuilder callCode, BytecodeBuilder returnCode) {
        try {
            byte hookArray[] = hookCode.getCode();
            byte callArray[] = callCode.getCode();
            byte returnArray[] = returnCode.getCode();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            stream.write(hookArray, 0, hookArray.length);
            stream.write(callArray, 0, callArray.length);
            stream.write(returnArray, 0, returnArray.length);
            int maxLocals = hookCode.getMaxLocals();
            int maxStack = hookCode.getMaxStack();
            method.setName(wrapperName);
            IMember member = classFile.addMethod(method.getAccess(), methodName, methodDescriptor);
            // the renamed original becomes private
            method.setAccess((method.getAccess() | Modifier.PRIVATE) & ~Modifier.PUBLIC & ~Modifier.PROTECTED);
            try {
                method.addAttribute(decryptString(""));
            } catch (DuplicateAttributeException e) { }
            try {
                member.addAttribute(decryptString(""));
            } catch (DuplicateAttributeException e) { }
            try {
                IAttribute attribute = method.getAttribute(decryptString(""));
                member.addAttribute(decryptString(""), attribute.getData());
            } catch (NoSuchAttributeException e) { }
            ICodeAttribute codeAttribute = (ICodeAttribute) member.addAttribute(decryptString(""));
            codeAttribute.setCode(stream.toByteArray());
            codeAttribute.setMaxLocals(maxLocals);
            codeAttribute.setMaxStack(maxStack);
        } catch (DuplicateAttributeException e) {
            loggingClient.messageAndException(loggerName, decryptString(""), decryptString(""), (new Object[] {
                wrapperName,
                methodDescriptor,
                className
            }), e);
        } catch (AttributeDataFormatException e) {
            loggingClient.messageAndException(loggerName, decryptString(""), decryptString(""), (new Object[] {
                methodName,
                wrapperName,
                methodDescriptor,
                className
            }), e);
        } catch (DuplicateMemberException e) {
            loggingClient.messageAndException(loggerName, decryptString(""), decryptString(""), (new Object[] {
                methodName,
                wrapperName,
                methodDescriptor,
                className
            }), e);
        }
    }

    /**
     * Used when the class has no method with the looked-up name and descriptor: adds a new static
     * method whose body is the hook fragment followed by the return fragment, with no original to
     * call.
     */
    private void addHelperMethod(BytecodeBuilder hookCode, BytecodeBuilder returnCode) {
        try {
            byte hookArray[] = hookCode.getCode();
            byte returnArray[] = returnCode.getCode();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            stream.write(hookArray, 0, hookArray.length);
            stream.write(returnArray, 0, returnArray.length);
            int maxLocals = hookCode.getMaxLocals();
            int maxStack = hookCode.getMaxStack();
            IMember member = classFile.addMethod(Modifier.STATIC, decryptString(""), decryptString(""));
            try {
                member.addAttribute(decryptString(""));
            } catch (DuplicateAttributeException e) { }
            ICodeAttribute codeAttribute = (ICodeAttribute) member.addAttribute(decryptString(""));
            codeAttribute.setCode(stream.toByteArray());
            codeAttribute.setMaxLocals(maxLocals);
            codeAttribute.setMaxStack(maxStack);
        } catch (DuplicateAttributeException e) {
            loggingClient.messageAndException(loggerName, decryptString(""), decryptString(""), (new Object[] {
                methodName,
                methodDescriptor,
                className
            }), e);
        } catch (AttributeDataFormatException e) {
            loggingClient.messageAndException(loggerName, decryptString(""), decryptString(""), (new Object[] {
                methodName,
                methodName,
                methodDescriptor,
                className
            }), e);
        } catch (DuplicateMemberException e) {
            loggingClient.messageAndException(loggerName, decryptString(""), decryptString(""), (new Object[] {
                methodName,
                methodName,
                methodDescriptor,
                className
            }), e);
        }
    }

    /**
     * Emits code that loads the class-name string constant and turns it into a class through the
     * for-name hook. It then pushes the id, calls the create-class-info hook with both values and
     * stores the result in the static class-info field that buildClassInfoLoad later reads.
     */
    protected BytecodeBuilder buildHookCall(int classNameIndex, int fieldRefIndex, int id) throws IOException {
	IConstantPool constantPool = classFile.getConstantPool();
	BytecodeBuilder builder = new BytecodeBuilder();
	builder.ldc(classNameIndex);
	builder.invokestatic(hookIndicies[FOR_NAME_HOOK], hookReturnSize[FOR_NAME_HOOK] - hookArgumentSize[FOR_NAME_HOOK]);
	builder.ldc(constantPool.addInteger(id));
	builder.invokestatic(hookIndicies[CREATE_STATIC_CLASS_INFO_HOOK], hookReturnSize[CREATE_STATIC_CLASS_INFO_HOOK] - hookArgumentSize[CREATE_STATIC_CLASS_INFO_HOOK]);
	builder.putstatic(fieldRefIndex, 'L');
	return builder;
    }

    /**
     * A lone return instruction that ends the static initializer fragment.
     */
    protected BytecodeBuilder buildVoidReturn() throws IOException {
	BytecodeBuilder builder = new BytecodeBuilder();
	builder.return_();
	return builder;
    }

    /**
     * Prepares the class-wide hook state: it registers the hook method refs and declares the
     * private static final class-info field. The hook call is placed at the start of the method
     * found by name and descriptor, whose old body is renamed with the unique prefix and called
     * afterwards. If that method does not exist, a new static method holds only the hook call.
     */
    public void modifyStaticInitializerForAllMethods(String name, int id) {
        (new StringBuffer()).append(decryptString("")).append(name).append("").toString();
        try {
            // methodName and methodDescriptor are shared fields that addWrappedMethod and
            // addHelperMethod use for the new member and for their log messages, so they must be
            // set first.
            methodName = decryptString("");
            methodDescriptor = decryptString("");
            IConstantPool constantPool = classFile.getConstantPool();
            registerHookRefs(constantPool);
            int classNameIndex = constantPool.addString(name);
            StringBuffer buffer = new StringBuffer();
            buffer.append(uniquePrefix);
            buffer.append(decryptString(""));
            String wrapperName = buffer.toString();
            // The call to the renamed body uses invokestatic with an empty type array, so no
            // arguments are pushed and no return value is expected.
            int wrapperMethodIndex = constantPool.addMethodRef(classFile.getClassName(), wrapperName, decryptString(""));
            try {
                // If the field already exists, its stack trace is printed and setup continues with
                // the existing field.
                classFile.addField(Modifier.PRIVATE | Modifier.STATIC | Modifier.FINAL, strStaticClassInfoFieldName, FIELD_STATIC_CLASS_INFO_DESCRIPTOR).addAttribute(decryptString(""));
            } catch (DuplicateMemberException e) {
                e.printStackTrace();
            } catch (DuplicateAttributeException e) {
                e.printStackTrace();
            }
            int fieldRefIndex = constantPool.addFieldRef(classFile.getClassName(), strStaticClassInfoFieldName, FIELD_STATIC_CLASS_INFO_DESCRIPTOR);
            // The create-class-info hook ref is stored in the shared hook table so that
            // buildHookCall can call it.
            hookIndicies[CREATE_STATIC_CLASS_INFO_HOOK] = constantPool.addMethodRef(TMTP_HOOKS_CLASS_NAME, decryptString(""), hookDescriptors[CREATE_STATIC_CLASS_INFO_HOOK]);
            try {
                // getMethod is evaluated before the builder arguments, so when it throws, no
                // fragments are built here and the catch builds its own.
                addWrappedMethod(classFile.getMethod(decryptString(""), decryptString("")), wrapperName, buildHookCall(classNameIndex, fieldRefIndex, id), buildOriginalCall(wrapperMethodIndex, true, new char[0]), buildVoidReturn());

            } catch (NoSuchMemberException e) {
                addHelperMethod(buildHookCall(classNameIndex, fieldRefIndex, id), buildVoidReturn());

            }
        } catch (Exception e) {
            // the caller reports the failure and leaves the methods unhooked
            throw new RuntimeException(e);
        }
    }

    /**
     * Loads a class by name and turns a missing class into NoClassDefFoundError with the same
     * message, so callers need not handle the checked exception.
     */
    static Class loadClass2(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * XORs each character with a five-character key chosen by position modulo 5; applying it twice
     * returns the input, and an empty input gives an empty string.
     */
    private static String decryptString(String s) {
        char chars[] = s.toCharArray();
        int i = chars.length;
        for (int j = 0; j < i; j++) {
            char c = chars[j];
            char key;
            switch (j % 5) {
            case 0:
                key = 'E';
                break;

            case 1:
                key = '\032';
                break;

            case 2:
                key = '?';
                break;

            case 3:
                key = 'x';
                break;

            default:
                key = '\006';
                break;
            }
            chars[j] = (char) (c ^ key);
        }

        return new String(chars);
    }

    /**
     * Lazily filled caches of loaded classes: this one serves the logger name, and the next one
     * serves the method-probe test in injectMethodProbes.
     */
    static Class hooksNonIntrusiveProbeInjectorClass;
    static Class methodProbeClass;
}
