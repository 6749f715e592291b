package com.lannemex.yasuo;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app as its host would and saves a picture of the first screen:
 * mvn -B -q test-compile exec:exec@launch [-Dlaunch.png=FILE]
 */
public class LaunchMain {

    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("launch.png", args[0]);
        }
        Result result = JUnitCore.runClasses(LaunchRunner.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
