/*
 * Builds the four edge records of one quad-edge. rotEdge links them in a ring of four and
 * invrotEdge runs the same ring backwards, so four rot steps return to the start.
 */
package com.quaberen.math.triangulate;

public class QuadEdge {

    public Edge edge;

    public QuadEdge() {
        this.edge = new Edge();

        Edge rot = new Edge();
        Edge sym = new Edge();
        Edge invRot = new Edge();

        this.edge.rotEdge = rot;
        rot.rotEdge = sym;
        sym.rotEdge = invRot;
        invRot.rotEdge = this.edge;

        this.edge.invrotEdge = invRot;
        invRot.invrotEdge = sym;
        sym.invrotEdge = rot;
        rot.invrotEdge = this.edge;

        // The primal edge and its reverse each start as their own next, while the two dual edges
        // point at each other.
        this.edge.next = this.edge;
        rot.next = invRot;
        sym.next = sym;
        invRot.next = rot;
    }
}
