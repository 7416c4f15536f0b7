package org.ixtetia.livePlay;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Keeps the test JVM alive when the app's crash reporter (Bugly, started by App.onCreate) ends
 * "the process" after an exception on one of the app's background threads: on a phone that is the
 * app's own process, here it is every test's. The exception is printed with its thread instead,
 * and the test that was running goes on to its own assertions. Registered with surefire in pom.xml.
 */
public class CrashReporterGuard extends RunListener {
    @Override
    @SuppressWarnings("removal")
    public void testRunStarted(Description description) {
        // A thread that dies now only prints its stack trace.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.err.println("uncaught on " + thread.getName() + ":");
            e.printStackTrace();
        });
        // Setting a SecurityManager needs a JDK that still allows one at run time.
        System.setSecurityManager(new SecurityManager() {
            // Every permission is allowed; only exits are checked.
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkPermission(java.security.Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                // Only an exit with a com.tencent.bugly frame on the stack is refused; JUnit's and
                // surefire's own exits go through.
                for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
                    if (frame.getClassName().startsWith("com.tencent.bugly")) {
                        throw new SecurityException("the crash reporter may not end the test JVM");
                    }
                }
            }
        });
    }
}
