package com.quaberen.math.grapher;

import com.quaberen.math.functions.GenLennardJonesPotential;
import com.quaberen.math.functions.LennardJonesPotential;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Tests of the Grapher and of the functions it graphs. */
public class GrapherTest {

    /** A scratch folder for the exported image. */
    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The truncated potentials are 0 at the cut-off; the exported graph of the potential (x from 0 to 0.1085, y from
     * -120 to 420 on 800 x 600) draws its axes, the grid lines at zero, in black at column 7 and row 467.
     *
     * @throws Exception if the image cannot be written or read
     */
    @Test
    public void exportWithAxesAtZero() throws Exception {

        Assert.assertEquals(0.0, new LennardJonesPotential(1, 1, true).valueAt(2.5), 1.0e-15);
        Assert.assertEquals(0.0, new GenLennardJonesPotential(1, 1, true).valueAt(2.5 - 1.0e-12), 1.0e-12);

        final Grapher grapher = new Grapher(800, 600);
        grapher.graph(new LennardJonesPotential(100, 0.035, true));
        final File file = this.tmp.newFile("lj.png");
        grapher.export(file);

        final BufferedImage image = ImageIO.read(file);
        Assert.assertEquals(Color.BLACK.getRGB(), image.getRGB(7, 230));
        Assert.assertEquals(Color.BLACK.getRGB(), image.getRGB(400, 467));
        Assert.assertEquals(Color.WHITE.getRGB(), image.getRGB(400, 460));
    }

    /** Points two seconds apart at epoch milliseconds are graphed, with grid lines inside the image. */
    @Test(timeout = 20000)
    public void graphFarFromZero() {

        final GraphImage image = new GraphImage(200, 100);
        image.graph(new PointListGraph(new double[] {1.7e12, 1.7e12 + 2000}, new double[] {0, 1}));
        int grid = 0;
        for (int x = 0; x < 200; ++x) {
            if (image.getImage().getRGB(x, 1) == new Color(220, 220, 255).getRGB()) {
                ++grid;
            }
        }
        Assert.assertTrue("grid pixels: " + grid, grid > 3);
    }
}
