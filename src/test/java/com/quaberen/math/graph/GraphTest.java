package com.quaberen.math.graph;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Assert;
import org.junit.Test;

/** Tests of the function graphs and the axis subdivision. */
public class GraphTest {

    /**
     * A continuous y = x^2 interpolates between its points and is drawn in a GraphPanel, over the domain of its own
     * points when the domain is left automatic.
     */
    @Test(timeout = 30000)
    public void plotContinuousFunction() {

        final MultiFunction multi = new MultiFunction("x", "y");
        multi.addFunction("sq", false);
        final SingleFunction single = new SingleFunction("x", "y");
        single.addFunction("sq", false);
        for (int i = 0; i <= 10; ++i) {
            multi.addPoint("sq", i, i * i);
            single.addPoint("sq", i, i * i);
        }
        final double[][] values = {{0.5, 2.5, 10}, new double[3]};
        multi.getFunctionData("sq", values);
        Assert.assertArrayEquals(new double[] {0.5, 6.5, 100}, values[1], 1.0e-12);
        single.getFunctionData("sq", values);
        Assert.assertArrayEquals(new double[] {0.5, 6.5, 100}, values[1], 1.0e-12);

        final GraphPanel panel = new GraphPanel(600, 400, multi);
        panel.setSize(600, 400);
        final BufferedImage image = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
        final Graphics2D grx = image.createGraphics();
        panel.paint(grx);
        grx.dispose();

        int blue = 0;
        for (int x = 0; x < 600; ++x) {
            for (int y = 0; y < 400; ++y) {
                final int rgb = image.getRGB(x, y);
                if ((rgb & 0xFF) > 200 && (rgb >> 16 & 0xFF) < 100) {
                    ++blue;
                }
            }
        }
        Assert.assertTrue("curve pixels: " + blue, blue > 500);
    }

    /** A range below 1 gets a finite second level. */
    @Test
    public void subdivideSmallRange() {

        final GraphAxis axis = new GraphAxis(new GraphSettings());
        axis.subdivide(0, 0.5, 100);
        Assert.assertEquals(0.1, axis.getStepSize(0), 1.0e-15);
        Assert.assertEquals(0.02, axis.getStepSize(1), 1.0e-15);
        Assert.assertEquals(26, axis.getNumSteps(1));
    }

    /** A discrete function gives its y values at its own domain points, the last one too, and NaN between them. */
    @Test
    public void discreteFunctionValues() {

        final DiscreteFunction fxn = new DiscreteFunction("x", "y", 3, "f");
        final double[][] stored = fxn.getPoints("f");
        for (int i = 0; i < 3; ++i) {
            stored[0][i] = i + 1;
            fxn.setPointByIndex(0, i, 10 * (i + 1));
        }
        final double[][] values = {{1, 1.5, 2, 3}, new double[4]};
        fxn.getFunctionData("f", values);
        Assert.assertArrayEquals(new double[] {10, Double.NaN, 20, 30}, values[1], 0.0);

        final DiscreteFunction single = new DiscreteFunction("x", "y", 1, "g");
        single.getPoints("g")[0][0] = 5;
        single.setPointByIndex(0, 0, 7);
        final double[][] one = {{5}, new double[1]};
        single.getFunctionData("g", one);
        Assert.assertEquals(7, one[1][0], 0.0);
    }

    /** A few seconds of epoch milliseconds get their ticks inside the range. */
    @Test
    public void subdivideFarFromZero() {

        final GraphAxis axis = new GraphAxis(new GraphSettings());
        axis.subdivide(1.7e12, 1.7e12 + 5000, 400);
        for (int level = 0; level < 2; ++level) {
            Assert.assertTrue(axis.getNumSteps(level) > 1);
            for (int i = 0; i < axis.getNumSteps(level); ++i) {
                Assert.assertTrue(axis.getStep(level, i) >= 1.7e12 && axis.getStep(level, i) <= 1.7e12 + 5000);
            }
        }
    }
}
