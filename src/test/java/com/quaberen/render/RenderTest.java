package com.quaberen.render;

import com.quaberen.geom.Point3;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.Assert;
import org.junit.Test;

/** Tests of the renderer: a lit tetrahedron drawn through the pipeline, and the panel's camera drag. */
public class RenderTest {

    /**
     * Builds a regular tetrahedron about the origin, its faces turned outward, with a white light.
     *
     * @return the scene
     * @throws Exception if a face cannot be added
     */
    private static Scene tetrahedron() throws Exception {

        final Scene scene = new Scene(10);
        final WorldVertex v0 = scene.addVertex(10, 10, 10);
        final WorldVertex v1 = scene.addVertex(10, -10, -10);
        final WorldVertex v2 = scene.addVertex(-10, 10, -10);
        final WorldVertex v3 = scene.addVertex(-10, -10, 10);
        scene.addFace(v0, v1, v2);
        scene.addFace(v0, v3, v1);
        scene.addFace(v0, v2, v3);
        scene.addFace(new WorldFace(v1, v3, v2), 9);
        scene.addLight(new Light(50, 50, 50, Color.WHITE));
        return scene;
    }

    /**
     * A new camera 50 away sees the tetrahedron in the middle of the image, lit and surrounded by black.
     *
     * @throws Exception if the scene cannot be built
     */
    @Test
    public void renderTetrahedron() throws Exception {

        final Scene scene = tetrahedron();
        final BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        RenderPipeline.render(scene, new Camera(50), image);

        Assert.assertEquals(9, scene.getViewFace(9).getIndexInScene());
        Assert.assertEquals(Color.BLACK.getRGB(), image.getRGB(0, 0) | 0xFF000000);
        Assert.assertEquals(Color.BLACK.getRGB(), image.getRGB(399, 299) | 0xFF000000);

        int minX = 400;
        int maxX = -1;
        for (int x = 0; x < 400; ++x) {
            if ((image.getRGB(x, 150) & 0xFFFFFF) != 0) {
                minX = Math.min(minX, x);
                maxX = Math.max(maxX, x);
            }
        }
        Assert.assertTrue(minX + ".." + maxX, minX > 100 && maxX < 300 && Math.abs(minX + maxX - 400) < 4);
        Assert.assertNotEquals(0, image.getRGB(200, 150) & 0xFFFFFF);
    }

    /**
     * A drag of 30 pixels to the left turns the camera by one radian about the look-at point, and the panel shows
     * the rendered scene.
     *
     * @throws Exception if the scene cannot be built
     */
    @Test
    public void panelRotatesOnDrag() throws Exception {

        final Camera camera = new Camera(50);
        final RenderPanel panel = new RenderPanel(400, 300, camera);
        panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0L, 0, 200, 150, 1, false));
        panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_DRAGGED, 0L, 0, 170, 150, 1, false));
        panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, 0L, 0, 170, 150, 1, false));

        final Point3 view = new Point3();
        camera.transformPoint(new Point3(1, 0, 0), view);
        Assert.assertEquals(-Math.sin(1.0), view.getPosX(), 1.0e-12);
        Assert.assertEquals(0.0, view.getPosY(), 1.0e-12);
        Assert.assertEquals(Math.cos(1.0) - 50.0, view.getPosZ(), 1.0e-12);

        panel.render(tetrahedron());
        final BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        panel.paint(image.getGraphics());
        Assert.assertNotEquals(0, image.getRGB(200, 150) & 0xFFFFFF);
    }

    /**
     * Adds after removals fill the freed slots, and a plain add after a placement by index takes the next free slot,
     * so no live vertex or face is overwritten.
     *
     * @throws Exception if a placement is refused
     */
    @Test
    public void sceneReusesFreedSlots() throws Exception {

        final Scene scene = new Scene(10);
        final int cap = scene.vertexCapacity();
        for (int i = 0; i < cap; ++i) {
            scene.addVertex(i, 0, 0);
        }
        scene.removeVertex(2);
        Assert.assertEquals(2, scene.addVertex(new WorldVertex(0, 0, 0)));
        scene.removeVertex(5);
        Assert.assertEquals(5, scene.addVertex(new WorldVertex(0, 0, 0)));

        final Scene placed = new Scene(10);
        final WorldVertex v0 = placed.addVertex(0, 0, 0);
        placed.addVertex(new WorldVertex(1, 0, 0), 1);
        final WorldVertex v2 = placed.addVertex(0, 1, 0);
        Assert.assertEquals(2, v2.getIndexInScene());
        placed.addFace(new WorldFace(v0, v2, v0), 0);
        Assert.assertEquals(1, placed.addFace(new WorldFace(v2, v0, v2)));
    }

    /**
     * Zooming keeps a look-at point away from the origin straight ahead at the new distance, and lines are clipped at
     * the near plane in front of the eye.
     */
    @Test
    public void cameraZoomAndClip() {

        final Camera camera = new Camera(50);
        camera.setLookAt(10, 20, 30);
        camera.setDistance(40, true);
        final Point3 view = new Point3();
        camera.transformPoint(new Point3(10, 20, 30), view);
        Assert.assertEquals(-40.0, view.getPosZ(), 1.0e-9);
        camera.adjustDistance(-10, true);
        camera.transformPoint(new Point3(10, 20, 30), view);
        Assert.assertEquals(-30.0, view.getPosZ(), 1.0e-9);

        final Point3 behind = new Point3(0, 0, 10);
        Assert.assertTrue(camera.clipLine(new Point3(0, 0, -10), behind));
        Assert.assertEquals(-5.0, behind.getPosZ(), 1.0e-9);
        Assert.assertFalse(camera.clipLine(new Point3(0, 0, 1), new Point3(0, 0, 2)));
    }
}
