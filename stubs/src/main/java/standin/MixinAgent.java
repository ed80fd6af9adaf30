package standin; public class MixinAgent { public static void premain(String a, java.lang.instrument.Instrumentation i) {} }
