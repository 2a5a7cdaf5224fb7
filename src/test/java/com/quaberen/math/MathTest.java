package com.quaberen.math;

import com.quaberen.math.functions.Bessel;
import com.quaberen.math.graph.GraphAxis;
import com.quaberen.math.solvers.GearIntegratorTest;
import com.quaberen.math.solvers.GearIntegratorTest2;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

/** Tests of the histogram, the Bessel functions and the mains of the math packages. */
public class MathTest {

    /**
     * Runs a main in its own process, as its README command does, and returns what it prints.
     *
     * @param theMain the class whose main to run
     * @return the printed text
     * @throws Exception if the process cannot be run
     */
    private static String run(final Class<?> theMain) throws Exception {

        final String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        final Process proc = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                theMain.getName()).redirectErrorStream(true).start();
        final String out = new String(proc.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        Assert.assertEquals(out, 0, proc.waitFor());
        return out;
    }

    /** Counts shift to older times; J0(0) = 1, J1 has its maximum 0.5819 at 1.8412, and J0' = -J1 also for x < 0. */
    @Test
    public void histogramAndBessel() {

        final Histogram hist = new Histogram(2, 3);
        for (int i = 0; i < 5; ++i) {
            hist.incrementValue(1);
        }
        hist.shiftHigher();
        hist.incrementValue(1);
        Assert.assertArrayEquals(new int[] {1, 5, 0}, hist.getValues()[1]);

        Assert.assertEquals(1.0, Bessel.besselj(0, 0.0), 1.0e-7);
        Assert.assertEquals(0.5819, Bessel.besselj(1, 1.8412), 1.0e-4);
        Assert.assertEquals(0.0, Bessel.derivativebesselj(1, 1.8412), 1.0e-4);
        Assert.assertEquals(-Bessel.besselj(1, -1.0), Bessel.derivativebesselj(0, -1.0), 1.0e-6);
    }

    /**
     * The mains print the axis steps of their two ranges, the error of fastSqrt, and the Gear integrator's results
     * next to the exact answers.
     *
     * @throws Exception if a main cannot be run
     */
    @Test
    public void mainsPrintExpectedValues() throws Exception {

        final List<String> axis = Arrays.asList(run(GraphAxis.class).split("\\R"));
        Assert.assertEquals(axis.toString(), 11, axis.size());
        Assert.assertEquals("Level 0 step size is 0.004", axis.get(4));
        Assert.assertEquals("Level 1 step size is 0.001", axis.get(5));
        Assert.assertEquals("Level 0 step size is 1.1", axis.get(10));

        Assert.assertTrue(run(FastMath.class).contains("Maximum error over 0-2000000000 is 3.030303%"));

        final String[] quad = run(GearIntegratorTest.class).trim().split("[ ,]+");
        Assert.assertEquals(3995006.0, Double.parseDouble(quad[1]), 0.0);
        Assert.assertEquals(3995006.0, Double.parseDouble(quad[3]), 1.0e-3);

        final String[] sine = run(GearIntegratorTest2.class).trim().split("[ ,]+");
        Assert.assertEquals(Math.sin(1000.0), Double.parseDouble(sine[1]), 0.0);
        Assert.assertEquals(Math.sin(1000.0), Double.parseDouble(sine[3]), 1.0e-8);
    }
}
