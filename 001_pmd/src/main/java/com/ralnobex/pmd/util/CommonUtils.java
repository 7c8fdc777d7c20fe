package com.ralnobex.pmd.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.Arrays;
import java.util.function.Supplier;
import java.util.logging.Logger;

public final class CommonUtils {
    protected static final Logger log = Logger.getLogger(CommonUtils.class.getName());

    private CommonUtils() { }

    /**
     * get the system property or the environment variable, in that order
     * @param key name of the system property or environment variable
     * @param defaultValue value returned when neither is set
     * @return the corresponding system property, environment variable or the default value
     */
    public static String getEnv(String key, String defaultValue) {
        String ret = System.getProperty(key, null);
        if (ret == null) {
            ret = System.getenv(key);
        }
        if (ret == null) {
            ret = defaultValue;
        }
        return ret;
    }

    /**
     * Utility to parse JSON
     * @param data JSON document
     * @return parsed JSON data as a JsonElement
     */
    public static JsonElement parseJson(String data) {
        try {
            return new JsonParser().parse(data);
        } catch (JsonSyntaxException ex) {
            // Logs the full input at fine level, then rethrows the original exception unchanged.
            log.fine("Failed to parse JSON document:\n" + data);
            throw ex;
        }
    }


    /**
     * Utility to retry a function when it fails with one of the given exception classes
     *
     * @param function the function to call
     * @param maxRetries maximum number of attempts
     * @param sleepTimeout pause between attempts in milliseconds
     * @param timeoutExceptionClasses exceptions that trigger a retry, any exception if none given
     */
    public static <T> T retry(
        Supplier<T> function,
        int maxRetries,
        long sleepTimeout,
        Class<? extends Exception>... timeoutExceptionClasses) {

        if (timeoutExceptionClasses.length == 0) {
            timeoutExceptionClasses = new Class[] { Exception.class };
        }

        int retryCounter = 0;
        Exception lastException = null;
        // maxRetries counts calls, not repeats: 3 means at most three calls. With 0 or less,
        // nothing is called and a RuntimeException with a null cause is thrown.
        while (retryCounter < maxRetries) {
            try {
                return function.get();

            }
            catch (Exception e) {
                lastException = e;

                // A RuntimeException also matches through its direct cause, so a checked exception
                // wrapped inside the supplier still triggers a retry. Anything that doesn't match
                // propagates at once, with no further attempts.
                if (Arrays
                    .stream(timeoutExceptionClasses)
                    .noneMatch(tClass ->
                        tClass.isAssignableFrom(e.getClass()) ||
                            (e instanceof RuntimeException && e.getCause() != null &&
                                tClass.isAssignableFrom(e.getCause().getClass()))
                    )
                ) {
                    // if the exception given is not a timeout exception throw the exception right now
                    throw lastException instanceof RuntimeException
                        ? (RuntimeException) lastException
                        : new RuntimeException(lastException);
                }

                ++retryCounter;

                // log the exception
                log.finer("FAILED - Command failed on retry " + retryCounter + " of " + maxRetries + "\n" + e.getMessage());

                // Stops before sleeping so the final failure doesn't wait. With 3 calls and a
                // 10000 ms sleep, the total pause is at most 20000 ms.
                if (retryCounter >= maxRetries) {
                    break;
                }

                log.finer("Sleep for " + sleepTimeout + " ms");

                try {
                    Thread.sleep(sleepTimeout);

                }
                catch (InterruptedException ex) {
                    log.fine(ex.getMessage());
                    // Restores the interrupt flag. Later sleeps then end at once, so the remaining
                    // attempts run without pauses.
                    Thread.currentThread().interrupt();
                }
            }
        }

        // Checked exceptions are wrapped so callers only ever see unchecked ones.
        throw lastException instanceof RuntimeException
            ? (RuntimeException) lastException
            : new RuntimeException(lastException);
    }

}
