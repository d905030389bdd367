/*
 * STAND-IN: replacement for the outside logging library that the project logs through.
 * It prints one line to standard output, "[SimpleClassName.method] message", the caller taken
 * from the current stack trace.
 */
package fr.cea.impact.core;

public class LogSettings {

    public static void printLn() {
        print("");
    }

    public static void printLn(final String message) {
        print(message);
    }

    private static void print(final String message) {
        // [0] getStackTrace, [1] print, [2] printLn, [3] the caller.
        final StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
        final String className = caller.getClassName();
        System.out.println("[" + className.substring(className.lastIndexOf('.') + 1) + "." + caller.getMethodName() + "] " + message);
    }
}
