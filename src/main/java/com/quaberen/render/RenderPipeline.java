package com.quaberen.render;

import com.quaberen.geom.BasedVector3;
import com.quaberen.geom.Vector3;
import com.quaberen.log.LoggedObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;

/**
 * Implements the rendering pipelineof culling, lighting, and projecting to
 * screen coordinates.
 */

public class RenderPipeline extends LoggedObject {

    /**
     * Renders a scene onto a bitmap using specified view information.
     *
     * @param scene the scene to render
     * @param camera the camera to use
     * @param image the image onto which to render
     */

    public static void render(final Scene scene, final Camera camera,
            final BufferedImage image) {

        final double aspect = (double) image.getWidth() / image.getHeight();
        // Set from the target image before viewToNormalized, which divides X by it. setAspect also
        // recomputes the camera matrix, so it comes before the scene is transformed.
        camera.setAspect(aspect);

        // Culling and lighting use 3D view coordinates, so both must run before the NDC and screen
        // steps overwrite the vertex positions.
        scene.worldToView(camera);
        cullBackfaces(scene);
        lightFaces(scene);

        scene.viewToNormalized(camera);
        scene.normalizedToScreen(camera, image.getWidth(), image.getHeight());
        rasterize(scene, image);
    }

    /**
     * Perform backface culling in a scene.
     *
     * @param scene the scene
     */

    private static void cullBackfaces(final Scene scene) {

        final Vector3 vec = new Vector3();
        final ViewFaceIterator iter = new ViewFaceIterator(scene);

        while (iter.hasNext()) {
            final ViewFace face = iter.next();

            final ViewVertex vert = face.getVertex0();
            vec.setVec(vert.getPosX(), vert.getPosY(), vert.getPosZ());

            // In view space the eye is the origin, so the vertex position is the ray from the eye.
            // A positive dot with the face's own vector means the face points away.
            face.setCulled(vec.dot(face) > 0.0);
        }
    }

    /**
     * Computes face colors of all illuminated faces in a scene (assuming the
     * scene is in 3D view coordinates).
     *
     * @param scene the scene
     */

    private static void lightFaces(final Scene scene) {

        final ViewFaceIterator iter = new ViewFaceIterator(scene);
        final int numLights = scene.numLights();

        final Vector3 vecToLight = new Vector3();

        // With no lights, faces keep whatever color they already had.
        if (numLights > 0) {
            while (iter.hasNext()) {
                final ViewFace face = iter.next();

                if (face.isCulled()) {
                    continue;
                }

                final ViewVertex vert = face.getVertex0();

                // The 0.3 base is ambient. Each light adds dot * channel / 255, and the dot is
                // negative for lights behind the face. For example, a white light at 60 degrees
                // adds 0.5, giving 0.8. No upper limit is applied here.
                double red = 0.3;
                double grn = 0.3;
                double blu = 0.3;

                for (int i = 0; i < numLights; ++i) {

                    final Light light = scene.getViewLight(i);
                    final Color col = light.getColor();

                    final double dot;

                    vecToLight.vectorBetween(vert, light);
                    vecToLight.normalize();
                    dot = vecToLight.dot(face);
                    red += (dot * col.getRed()) / 255.0;
                    grn += (dot * col.getGreen()) / 255.0;
                    blu += (dot * col.getBlue()) / 255.0;
                }

                // The 0.1 floor keeps faces lit from behind from going fully black.
                if (red < 0.1) {
                    red = 0.1;
                }
                if (grn < 0.1) {
                    grn = 0.1;
                }
                if (blu < 0.1) {
                    blu = 0.1;
                }

                face.setColor(red, grn, blu);
            }
        }
    }

    /**
     * Rasterize a scene onto a Graphics context.
     *
     * @param scene the scene to render
     * @param image the image onto which to render
     */

    private static void rasterize(final Scene scene, final BufferedImage image) {

        // Setup the graphics context

        final Graphics2D grx = (Graphics2D) image.getGraphics();
        grx.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        // Erase the panel

        grx.setColor(Color.BLACK);
        grx.fillRect(0, 0, image.getWidth(), image.getHeight());

        // Plot based vectors

        grx.setColor(Color.RED);
        final int count = scene.numBasedVectors();

        final Stroke orig = grx.getStroke();
        grx.setStroke(new BasicStroke(3.0f));
        final Line2D line = new Line2D.Double();

        for (int i = 0; i < count; ++i) {
            final BasedVector3 vec = scene.getBasedVector(i);

            // The vector's X and Y are used as the second screen end point, not as an offset.
            // These lines are drawn before the faces, which paint over them.
            line.setLine(vec.getPosX(), vec.getPosY(), vec.getVecX(), vec.getVecY());
            grx.draw(line);
        }
        // Restored so face outlines use the original stroke, not the 3-pixel one.
        grx.setStroke(orig);
        final ViewFaceIterator iter = new ViewFaceIterator(scene);
        final Path2D path = new Path2D.Double();

        // Half-transparent black, so edges show without hiding the fill.
        final Color col = new Color(0, 0, 0, 128);

        while (iter.hasNext()) {
            final ViewFace face = iter.next();

            if (face.isCulled()) {
                continue;
            }

            final ViewVertex vert0 = face.getVertex0();
            final ViewVertex vert1 = face.getVertex1();
            final ViewVertex vert2 = face.getVertex2();

            grx.setColor(face.getColor());

            line.setLine(vert0.getPosX(), vert0.getPosY(), vert1.getPosX(), vert1.getPosY());
            // connect true joins the three segments into one closed triangle outline. reset clears
            // it for the next face.
            path.append(line, true);

            line.setLine(vert1.getPosX(), vert1.getPosY(), vert2.getPosX(), vert2.getPosY());
            path.append(line, true);

            line.setLine(vert2.getPosX(), vert2.getPosY(), vert0.getPosX(), vert0.getPosY());
            path.append(line, true);

            grx.fill(path);

            grx.setColor(col);
            grx.draw(path);
            path.reset();
        }
        grx.dispose();
    }
}
