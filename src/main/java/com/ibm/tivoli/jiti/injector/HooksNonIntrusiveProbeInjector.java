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
    private static final String loggerName = (HooksNonIntrusiveProbeInjector.hooksNonIntrusiveProbeInjectorClass != null ? HooksNonIntrusiveProbeInjector.hooksNonIntrusiveProbeInjectorClass : (HooksNonIntrusiveProbeInjector.hooksNonIntrusiveProbeInjectorClass = loadClass2(decryptString(""))))
            .getName();

    protected void injectConstructorProbes(IMethod method, IProbeTypeSpec specs[], boolean flag) {
	loggingClient.message(loggerName, decryptString(""), decryptString(""), new Object[] {
	    methodName,
	    methodDescriptor,
	    className
	});
    }

    protected void injectMethodProbes(IMethod method, IProbeTypeSpec specs[], boolean flag, int i) {
        int branchFlag = InstructionUtils.branchFlag;
        if (!methodName.startsWith(uniquePrefix)) {
            boolean hasMethodProbe = false;
            int j = 0;
            // a non-zero branch flag handles the first spec before any bounds check
            boolean checkBounds = branchFlag == 0;
            while (true) {
                if (checkBounds) {
                    if (j >= specs.length) {
                        if (hasMethodProbe)
                            try {
                                StringBuffer buffer = new StringBuffer();
                                buffer.append(uniquePrefix);
                                buffer.append(methodName);
                                String s = buffer.toString();
                                IConstantPool constantPool = classFile.getConstantPool();
                                boolean isStatic = Modifier.isStatic(method.getAccess());
                                char types[] = InstructionUtils.parseOperandTypesFromDescriptor(methodDescriptor);
                                char c = types[types.length - 1];
                                int paramSize = InstructionUtils.countParameterSize(types);
                                if (!isStatic) {
                                    ++paramSize;
                                }
                                addClassRefs(constantPool, types);
                                addConstructorRefs(constantPool, types);
                                addClassRefs(constantPool, (new char[] {
                                    c
                                }));
                                addConstructorRefs(constantPool, (new char[] {
                                    c
                                }));
                                constantPool.indexOfFieldRef(className, strStaticClassInfoFieldName, FIELD_STATIC_CLASS_INFO_DESCRIPTOR);
                                BytecodeBuilder builder = buildConditionalHook(constantPool.addMethodRef(classFile.getClassName(), s, methodDescriptor), isStatic, types, c, paramSize, i);
                                addInstrumentedMethod(method, s, builder);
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

    protected BytecodeBuilder buildClassInfoLoad(int i, int j) throws IOException {
	BytecodeBuilder builder = new BytecodeBuilder();
	IConstantPool constantPool = classFile.getConstantPool();
	builder.getstatic(constantPool.indexOfFieldRef(classFile.getClassName(), strStaticClassInfoFieldName, FIELD_STATIC_CLASS_INFO_DESCRIPTOR), 'L');
	builder.ldc(constantPool.addInteger(i));
	builder.invokestatic(hookIndicies[HOOKS_ENABLED_HOOK], hookReturnSize[HOOKS_ENABLED_HOOK] - hookArgumentSize[HOOKS_ENABLED_HOOK]);
	builder.astore(j);
	return builder;
    }

    protected BytecodeBuilder buildArgumentArray(int i, boolean isStatic, char types[], int j, int k) throws IOException {
        int branchFlag = InstructionUtils.branchFlag;
        BytecodeBuilder builder = new BytecodeBuilder();
        classFile.getConstantPool();
        builder.xipush(types.length - 1);
        builder.anewarray(javaLangObjectIndex);
        int slot;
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
                    builder.aload(j);
                    if (isStatic) {
                        builder.aconst_null();
                        if (branchFlag != 0)
                            builder.aload(0);
                    } else {
                        builder.aload(0);
                    }
                    builder.invokestatic(hookIndicies[HOOKS_PRE_HOOK], hookReturnSize[HOOKS_PRE_HOOK] - hookArgumentSize[HOOKS_PRE_HOOK]);
                    builder.astore(j);
                    return builder;
                }
                checkBounds = false;
                continue;
            }
            builder.dup();
            builder.xipush(index);
            Character character = new Character(types[index]);
            builder.aloadWrapped(types[index], slot, (Integer) classIndicies.get(character), (Integer) constructorIndicies.get(character));
            slot += InstructionUtils.getOperandTypeSize(types[index]);
            builder.aastore();
            index++;
            checkBounds = true;
        }
    }

    protected BytecodeBuilder buildHookReturnCode(int i, boolean isStatic, char types[], char c, int j) throws IOException {
	BytecodeBuilder builder = new BytecodeBuilder();
	classFile.getConstantPool();
	builder.aload(j);
	builder.aloadWrapped(c, j + 1, (Integer) classIndicies.get(new Character(c)), (Integer) constructorIndicies.get(new Character(c)));
	builder.invokestatic(hookIndicies[HOOKS_POST_HOOK], hookReturnSize[HOOKS_POST_HOOK] - hookArgumentSize[HOOKS_POST_HOOK]);
	builder.xload(c, j + 1);
	builder.xreturn(c);
	return builder;
    }

    protected BytecodeBuilder buildRethrowCode(int i, boolean isStatic, char types[], char c, int j) throws IOException {
	BytecodeBuilder builder = new BytecodeBuilder();
	classFile.getConstantPool();
	builder.astore(j + 2);
	builder.aload(j);
	builder.aload(j + 2);
	builder.invokestatic(hookIndicies[HOOKS_POST_THROWN_HOOK], hookReturnSize[HOOKS_POST_THROWN_HOOK] - hookArgumentSize[HOOKS_POST_THROWN_HOOK]);
	builder.aload(j + 2);
	builder.athrow();
	return builder;
    }

    protected BytecodeBuilder buildTryCatchBlock(int i, boolean isStatic, char types[], char c, int j, int k) throws IOException {
	BytecodeBuilder builder = new BytecodeBuilder();
	builder.insert(buildArgumentArray(i, isStatic, types, j, k));
	int tryStart = builder.length();
	builder.insert(buildOriginalCall(i, isStatic, types));
	builder.xstore(c, j + 1);
	int tryEnd = builder.length();
	builder.insert(buildHookReturnCode(i, isStatic, types, c, j));
	int handlerStart = builder.length();
	builder.addExceptionEntry(new ExceptionEntry(tryStart, tryEnd, handlerStart, JAVA_LANG_THROWABLE_CLASS_NAME));
	builder.insert(buildRethrowCode(i, isStatic, types, c, j));
	return builder;
    }

    protected BytecodeBuilder buildReturnCode(int i, boolean isStatic, char types[], char c) throws IOException {
	BytecodeBuilder builder = buildOriginalCall(i, isStatic, types);
	builder.xreturn(c);
	return builder;
    }

    protected BytecodeBuilder buildConditionalHook(int i, boolean isStatic, char types[], char c, int j, int k) throws IOException {
	BytecodeBuilder builder = new BytecodeBuilder();
	builder.insert(buildClassInfoLoad(k, j));
	builder.aload(j);
	BytecodeBuilder returnCode = buildReturnCode(i, isStatic, types, c);
	builder.ifnonnull(returnCode.length() + 3);
	BytecodeBuilder tryCatchBlock = buildTryCatchBlock(i, isStatic, types, c, j, k);
	builder.insert(returnCode);
	builder.insert(tryCatchBlock);
	return builder;
    }

    protected void injectStaticInitializerProbes(IMethod method, IProbeTypeSpec specs[]) {
    }

    private BytecodeBuilder buildOriginalCall(int i, boolean isStatic, char types[]) throws IOException {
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
                        builder.invokestatic(i, -InstructionUtils.countParameterSize(types) + (types.length == 0 ? 0 : InstructionUtils.getOperandTypeSize(types[types.length - 1])));
                        if (branchFlag == 0)
                            return builder;
                    }
                    builder.invokespecial(i, -1 - InstructionUtils.countParameterSize(types) + InstructionUtils.getOperandTypeSize(types[types.length - 1]));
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

    protected BytecodeBuilder buildValueHookCode(int i, int j, char c) throws IOException {
	BytecodeBuilder builder = super.buildValueHookCode(i, j, c);
	builder.xreturn(c);
	return builder;
    }

    private void addInstrumentedMethod(IMethod method, String s, BytecodeBuilder builder) {
        try {
            byte code[] = builder.getCode();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            stream.write(code, 0, code.length);
            int i = builder.getMaxLocals();
            int j = builder.getMaxStack();
            method.setName(s);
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
            codeAttribute.setMaxLocals(i);
            codeAttribute.setMaxStack(j);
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
            loggingClient.messageAndException(loggerName, decryptString(""), decryptString(""), (new Object[] {
                s,
                methodDescriptor,
                className
            }), e);
        } catch (AttributeDataFormatException e) {
            loggingClient.messageAndException(loggerName, decryptString(""), decryptString(""), (new Object[] {
                methodName,
                s,
                methodDescriptor,
                className
            }), e);
        } catch (DuplicateMemberException e) {
            loggingClient.messageAndException(loggerName, decryptString(""), decryptString(""), (new Object[] {
                methodName,
                s,
                methodDescriptor,
                className
            }), e);
        }
    }

    private void addWrappedMethod(IMethod method, String s, BytecodeBuilder hookCode, BytecodeBuilder callCode, BytecodeBuilder returnCode) {
        try {
            byte code[] = hookCode.getCode();
            byte code1[] = callCode.getCode();
            byte code2[] = returnCode.getCode();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            stream.write(code, 0, code.length);
            stream.write(code1, 0, code1.length);
            stream.write(code2, 0, code2.length);
            int i = hookCode.getMaxLocals();
            int k = hookCode.getMaxStack();
            method.setName(s);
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
            codeAttribute.setMaxLocals(i);
            codeAttribute.setMaxStack(k);
        } catch (DuplicateAttributeException e) {
            loggingClient.messageAndException(loggerName, decryptString(""), decryptString(""), (new Object[] {
                s,
                methodDescriptor,
                className
            }), e);
        } catch (AttributeDataFormatException e) {
            loggingClient.messageAndException(loggerName, decryptString(""), decryptString(""), (new Object[] {
                methodName,
                s,
                methodDescriptor,
                className
            }), e);
        } catch (DuplicateMemberException e) {
            loggingClient.messageAndException(loggerName, decryptString(""), decryptString(""), (new Object[] {
                methodName,
                s,
                methodDescriptor,
                className
            }), e);
        }
    }

    private void addHelperMethod(BytecodeBuilder hookCode, BytecodeBuilder returnCode) {
        try {
            byte code[] = hookCode.getCode();
            byte code1[] = returnCode.getCode();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            stream.write(code, 0, code.length);
            stream.write(code1, 0, code1.length);
            int i = hookCode.getMaxLocals();
            int k = hookCode.getMaxStack();
            IMember member = classFile.addMethod(Modifier.STATIC, decryptString(""), decryptString(""));
            try {
                member.addAttribute(decryptString(""));
            } catch (DuplicateAttributeException e) { }
            ICodeAttribute codeAttribute = (ICodeAttribute) member.addAttribute(decryptString(""));
            codeAttribute.setCode(stream.toByteArray());
            codeAttribute.setMaxLocals(i);
            codeAttribute.setMaxStack(k);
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

    protected BytecodeBuilder buildHookCall(int i, int j, int k) throws IOException {
	IConstantPool constantPool = classFile.getConstantPool();
	BytecodeBuilder builder = new BytecodeBuilder();
	builder.ldc(i);
	builder.invokestatic(hookIndicies[FOR_NAME_HOOK], hookReturnSize[FOR_NAME_HOOK] - hookArgumentSize[FOR_NAME_HOOK]);
	builder.ldc(constantPool.addInteger(k));
	builder.invokestatic(hookIndicies[CREATE_STATIC_CLASS_INFO_HOOK], hookReturnSize[CREATE_STATIC_CLASS_INFO_HOOK] - hookArgumentSize[CREATE_STATIC_CLASS_INFO_HOOK]);
	builder.putstatic(j, 'L');
	return builder;
    }

    protected BytecodeBuilder buildVoidReturn() throws IOException {
	BytecodeBuilder builder = new BytecodeBuilder();
	builder.return_();
	return builder;
    }

    public void modifyStaticInitializerForAllMethods(String s, int i) {
        (new StringBuffer()).append(decryptString("")).append(s).append("").toString();
        try {
            methodName = decryptString("");
            methodDescriptor = decryptString("");
            IConstantPool constantPool = classFile.getConstantPool();
            registerHookRefs(constantPool);
            int j = constantPool.addString(s);
            StringBuffer buffer = new StringBuffer();
            buffer.append(uniquePrefix);
            buffer.append(decryptString(""));
            String s1 = buffer.toString();
            int k = constantPool.addMethodRef(classFile.getClassName(), s1, decryptString(""));
            try {
                classFile.addField(Modifier.PRIVATE | Modifier.STATIC | Modifier.FINAL, strStaticClassInfoFieldName, FIELD_STATIC_CLASS_INFO_DESCRIPTOR).addAttribute(decryptString(""));
            } catch (DuplicateMemberException e) {
                e.printStackTrace();
            } catch (DuplicateAttributeException e) {
                e.printStackTrace();
            }
            int l = constantPool.addFieldRef(classFile.getClassName(), strStaticClassInfoFieldName, FIELD_STATIC_CLASS_INFO_DESCRIPTOR);
            hookIndicies[CREATE_STATIC_CLASS_INFO_HOOK] = constantPool.addMethodRef(TMTP_HOOKS_CLASS_NAME, decryptString(""), hookDescriptors[CREATE_STATIC_CLASS_INFO_HOOK]);
            try {
                addWrappedMethod(classFile.getMethod(decryptString(""), decryptString("")), s1, buildHookCall(j, l, i), buildOriginalCall(k, true, new char[0]), buildVoidReturn());

            } catch (NoSuchMemberException e) {
                addHelperMethod(buildHookCall(j, l, i), buildVoidReturn());

            }
        } catch (Exception e) {
            // the caller reports the failure and leaves the methods unhooked
            throw new RuntimeException(e);
        }
    }

    static Class loadClass2(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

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

    static Class hooksNonIntrusiveProbeInjectorClass;
    static Class methodProbeClass;
}
