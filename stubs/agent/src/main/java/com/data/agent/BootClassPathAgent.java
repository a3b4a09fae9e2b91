package com.data.agent;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Stand-in tooling (not project code): Elasticsearch 1.x reads RuntimeMXBean.getBootClassPath(),
 * which throws on JDK 9+. This agent rewrites sun/management/RuntimeImpl.getBootClassPath to return "".
 */
public class BootClassPathAgent implements ClassFileTransformer {

    private static final String TARGET = "sun/management/RuntimeImpl";

    public static void premain(String args, Instrumentation inst) throws Exception {
        BootClassPathAgent agent = new BootClassPathAgent();
        inst.addTransformer(agent, true);
        for (Class<?> c : inst.getAllLoadedClasses()) {
            if (c.getName().equals(TARGET.replace('/', '.'))) {
                inst.retransformClasses(c);
            }
        }
    }

    @Override
    public byte[] transform(ClassLoader loader, String className, Class<?> redefined,
                            ProtectionDomain domain, byte[] bytes) {
        if (!TARGET.equals(className)) {
            return null;
        }
        ClassReader reader = new ClassReader(bytes);
        ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_MAXS);
        reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
            @Override
            public MethodVisitor visitMethod(int access, String name, String desc, String sig, String[] ex) {
                MethodVisitor mv = super.visitMethod(access, name, desc, sig, ex);
                if (!"getBootClassPath".equals(name) || !"()Ljava/lang/String;".equals(desc)) {
                    return mv;
                }
                // The new body is emitted here and null is returned, so ASM drops the original
                // instructions. Callers get "" where the JDK's RuntimeImpl throws
                // UnsupportedOperationException.
                mv.visitCode();
                mv.visitLdcInsn("");
                mv.visitInsn(Opcodes.ARETURN);
                mv.visitMaxs(1, 1);
                mv.visitEnd();
                return null;
            }
        }, 0);
        return writer.toByteArray();
    }
}
