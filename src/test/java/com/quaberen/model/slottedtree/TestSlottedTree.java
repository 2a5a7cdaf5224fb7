/*
 * Builds one container with three slots and four leaf nodes once for the class, then checks link,
 * parent, count and position state after every operation. testNodes checks that fresh nodes are
 * orphans, that user data can be replaced, and that every slot starts empty. testContainer runs
 * the same insert-and-remove script against each slot in turn through doContainerTests. That
 * script starts from four orphaned nodes and an empty slot and ends in the same state, so the
 * nodes can be reused for the next slot. Because the fields are static and built once, both tests
 * share one container, and neither test's assertions depend on which test runs first.
 */
package com.quaberen.model.slottedtree;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/** Tests of the slotted tree node classes. */
public class TestSlottedTree {

    /** The test first node. */
    private static SlottedTreeNode<String> node1;

    /** The test second node. */
    private static SlottedTreeNode<String> node2;

    /** The test third node. */
    private static SlottedTreeNode<String> node3;

    /** The test fourth node. */
    private static SlottedTreeNode<String> node4;

    /** The container node. */
    private static SlottedTreeContainerNode<String> container;

    /** Assembles the test environment. */
    @BeforeClass
    public static void setup() {

        // Each leaf starts with no parent and no siblings, which is the orphan state every add
        // method of the container requires before it will link a node in.
        node1 = new SlottedTreeNode<>("foo");
        node2 = new SlottedTreeNode<>("bar");
        node3 = new SlottedTreeNode<>("baz");
        node4 = new SlottedTreeNode<>("bix");

        // Three slots give the container a heads-and-tails list of six entries, two per slot, and
        // a count array of length three, all starting null or zero.
        container = new SlottedTreeContainerNode<>(3, "bazinga");
    }

    /** Test the standalone nodes. */
    @Test
    public void testNodes() {

        // A fresh node has no links and no parent; the same four checks repeat for every node so
        // that any linking left over from another test would show up here.
        Assert.assertNull("1.01.1", node1.getNextNode());
        Assert.assertNull("1.01.2", node1.getPriorNode());
        Assert.assertNull("1.01.3", node1.getParent());
        Assert.assertEquals("1.01.4", "foo", node1.getUserData());

        Assert.assertNull("1.02.1", node2.getNextNode());
        Assert.assertNull("1.02.2", node2.getPriorNode());
        Assert.assertNull("1.02.3", node2.getParent());
        Assert.assertEquals("1.02.4", "bar", node2.getUserData());

        Assert.assertNull("1.03.1", node3.getNextNode());
        Assert.assertNull("1.03.2", node3.getPriorNode());
        Assert.assertNull("1.03.3", node3.getParent());
        Assert.assertEquals("1.03.4", "baz", node3.getUserData());

        Assert.assertNull("1.04.1", node4.getNextNode());
        Assert.assertNull("1.04.2", node4.getPriorNode());
        Assert.assertNull("1.04.3", node4.getParent());
        Assert.assertEquals("1.04.4", "bix", node4.getUserData());

        // Only node1's data is replaced; the container tests never read user data, so this change
        // does not disturb them.
        node1.setUserData("FOO");
        Assert.assertEquals("1.05.01", "FOO", node1.getUserData());

        // getNumSlots reads the length of the per-slot count array, which the constructor sized
        // from the argument 3.
        Assert.assertEquals("1.06.01", 3, container.getNumSlots());

        // Every slot must be empty here whether or not testContainer has already run, since that
        // test removes every child before it finishes each slot.
        Assert.assertEquals("1.06.02", 0, container.getChildCount(0));
        Assert.assertEquals("1.06.03", 0, container.getChildCount(1));
        Assert.assertEquals("1.06.04", 0, container.getChildCount(2));
    }

    /** Test a container with children. */
    @Test
    public void testContainer() {

        // Each pass reuses the same four nodes, which works only because doContainerTests detaches
        // all of them by its end; a node still linked would make the next addAtHead throw
        // IllegalArgumentException.
        for (int slot = 0; slot < container.getNumSlots(); ++slot) {
            doContainerTests(slot);
        }
    }

    /**
     * Perform container tests for a single slot.
     *
     * @param slot the slot
     */
    private static void doContainerTests(final int slot) {

        // Adding to an empty slot makes the new node both head and tail, because addAtHead fills
        // the tail entry when it is still null.
        container.addAtHead(slot, node2); // [2]
        Assert.assertNull("2.01.1", node2.getNextNode());
        Assert.assertNull("2.01.2", node2.getPriorNode());
        Assert.assertEquals("2.01.3", node2.getParent(), container);
        // The count comes from the per-slot counter that add and remove adjust, not from walking
        // the chain, so this confirms the increment in addAtHead.
        Assert.assertEquals("2.01.4", 1, container.getChildCount(slot));
        Assert.assertEquals("2.01.5", node2, container.getFirstChild(slot));
        Assert.assertEquals("2.01.6", node2, container.getLastChild(slot));
        // getChildAt walks forward from the head index times; index 0 returns the head without
        // taking a step.
        Assert.assertEquals("2.01.7", node2, container.getChildAt(slot, 0));

        // Adding at the head of [2] links node1 ahead of node2 and sets node2's prior link, while
        // the tail stays node2 because it was already set.
        container.addAtHead(slot, node1); // [1,2]
        Assert.assertEquals("2.02.1", node2, node1.getNextNode());
        Assert.assertNull("2.02.2", node1.getPriorNode());
        Assert.assertEquals("2.02.3", node1, node2.getPriorNode());
        Assert.assertNull("2.02.4", node2.getNextNode());
        Assert.assertEquals("2.02.5", node1.getParent(), container);
        Assert.assertEquals("2.02.6", 2, container.getChildCount(slot));
        Assert.assertEquals("2.02.7", node1, container.getFirstChild(slot));
        Assert.assertEquals("2.02.8", node2, container.getLastChild(slot));
        Assert.assertEquals("2.02.9", node1, container.getChildAt(slot, 0));
        Assert.assertEquals("2.02.10", node2, container.getChildAt(slot, 1));

        // addAtTail mirrors addAtHead: node2's next link and node4's prior link are set, and the
        // tail entry moves to node4 while the head stays node1.
        container.addAtTail(slot, node4); // [1,2,4]
        Assert.assertEquals("2.03.1", node4, node2.getNextNode());
        Assert.assertNull("2.03.2", node4.getNextNode());
        Assert.assertEquals("2.03.3", node2, node4.getPriorNode());
        Assert.assertEquals("2.03.4", node4.getParent(), container);
        Assert.assertEquals("2.03.5", 3, container.getChildCount(slot));
        Assert.assertEquals("2.03.6", node1, container.getFirstChild(slot));
        Assert.assertEquals("2.03.7", node4, container.getLastChild(slot));
        Assert.assertEquals("2.03.8", node1, container.getChildAt(slot, 0));
        Assert.assertEquals("2.03.9", node2, container.getChildAt(slot, 1));
        // Index 2 takes two forward steps from node1, through node2, to node4; an index at or
        // above the count of 3 would return null without walking.
        Assert.assertEquals("2.03.10", node4, container.getChildAt(slot, 2));

        // Inserting before node4 gives node3 both neighbours; head and tail stay unchanged because
        // node4 was not the head, and addBefore only ever moves the head.
        container.addBefore(node4, node3); // [1,2,3,4]
        Assert.assertEquals("2.04.1", node3, node2.getNextNode());
        Assert.assertEquals("2.04.2", node2, node3.getPriorNode());
        Assert.assertEquals("2.04.3", node4, node3.getNextNode());
        Assert.assertEquals("2.04.4", node3, node4.getPriorNode());
        Assert.assertNull("2.04.5", node4.getNextNode());
        Assert.assertEquals("2.04.6", node3.getParent(), container);
        // The count rises to 4, and the four getChildAt checks confirm the whole chain order by
        // walking from the head.
        Assert.assertEquals("2.04.7", 4, container.getChildCount(slot));
        Assert.assertEquals("2.04.8", node1, container.getFirstChild(slot));
        Assert.assertEquals("2.04.9", node4, container.getLastChild(slot));
        Assert.assertEquals("2.04.10", node1, container.getChildAt(slot, 0));
        Assert.assertEquals("2.04.11", node2, container.getChildAt(slot, 1));
        Assert.assertEquals("2.04.12", node3, container.getChildAt(slot, 2));
        Assert.assertEquals("2.04.13", node4, container.getChildAt(slot, 3));

        // Removing a middle node joins its two neighbours directly and clears all three of node2's
        // own links, leaving it orphaned so it can be added again below.
        container.remove(node2); // [1,3,4]
        Assert.assertEquals("2.05.1", node3, node1.getNextNode());
        Assert.assertEquals("2.05.2", node1, node3.getPriorNode());
        Assert.assertEquals("2.05.3", node4, node3.getNextNode());
        Assert.assertEquals("2.05.4", node3, node4.getPriorNode());
        Assert.assertNull("2.05.5", node1.getPriorNode());
        Assert.assertNull("2.05.6", node4.getNextNode());
        Assert.assertNull("2.05.7", node2.getPriorNode());
        Assert.assertNull("2.05.8", node2.getNextNode());
        Assert.assertNull("2.05.9", node2.getParent());
        Assert.assertEquals("2.05.10", 3, container.getChildCount(slot));
        Assert.assertEquals("2.05.11", node1, container.getFirstChild(slot));
        Assert.assertEquals("2.05.12", node4, container.getLastChild(slot));
        Assert.assertEquals("2.05.13", node1, container.getChildAt(slot, 0));
        Assert.assertEquals("2.05.14", node3, container.getChildAt(slot, 1));
        Assert.assertEquals("2.05.15", node4, container.getChildAt(slot, 2));

        // With node1 as the sibling, node2 lands between node1 and node3; addAfter moves the tail
        // only when the sibling is the current tail, which node1 is not.
        container.addAfter(node1, node2); // [1,2,3,4]
        Assert.assertEquals("2.06.1", node2, node1.getNextNode());
        Assert.assertEquals("2.06.2", node1, node2.getPriorNode());
        Assert.assertEquals("2.06.3", node3, node2.getNextNode());
        Assert.assertEquals("2.06.4", node2, node3.getPriorNode());
        Assert.assertEquals("2.06.5", node4, node3.getNextNode());
        Assert.assertEquals("2.06.6", node3, node4.getPriorNode());
        Assert.assertEquals("2.06.7", node2.getParent(), container);
        Assert.assertNull("2.06.8", node1.getPriorNode());
        Assert.assertNull("2.06.9", node4.getNextNode());
        Assert.assertEquals("2.06.10", 4, container.getChildCount(slot));
        Assert.assertEquals("2.06.11", node1, container.getFirstChild(slot));
        Assert.assertEquals("2.06.12", node4, container.getLastChild(slot));
        Assert.assertEquals("2.06.13", node1, container.getChildAt(slot, 0));
        Assert.assertEquals("2.06.14", node2, container.getChildAt(slot, 1));
        Assert.assertEquals("2.06.15", node3, container.getChildAt(slot, 2));
        Assert.assertEquals("2.06.16", node4, container.getChildAt(slot, 3));

        // Removing the head moves the head entry to node1's next node, node2, and node2's prior
        // link becomes null.
        container.remove(node1); // [2,3,4]
        Assert.assertEquals("2.07.1", node3, node2.getNextNode());
        Assert.assertEquals("2.07.2", node2, node3.getPriorNode());
        Assert.assertEquals("2.07.3", node4, node3.getNextNode());
        Assert.assertEquals("2.07.4", node3, node4.getPriorNode());
        Assert.assertNull("2.07.5", node2.getPriorNode());
        Assert.assertNull("2.07.6", node4.getNextNode());
        Assert.assertNull("2.07.7", node1.getPriorNode());
        Assert.assertNull("2.07.8", node1.getNextNode());
        Assert.assertNull("2.07.9", node1.getParent());
        Assert.assertEquals("2.07.10", 3, container.getChildCount(slot));
        Assert.assertEquals("2.07.11", node2, container.getFirstChild(slot));
        Assert.assertEquals("2.07.12", node4, container.getLastChild(slot));
        Assert.assertEquals("2.07.13", node2, container.getChildAt(slot, 0));
        Assert.assertEquals("2.07.14", node3, container.getChildAt(slot, 1));
        Assert.assertEquals("2.07.15", node4, container.getChildAt(slot, 2));

        // Here the sibling is the head, so addBefore also moves the head entry to node1; node1's
        // prior link is copied from node2's, which is null.
        container.addBefore(node2, node1); // [1,2,3,4]
        Assert.assertEquals("2.08.1", node2, node1.getNextNode());
        Assert.assertEquals("2.08.2", node1, node2.getPriorNode());
        Assert.assertEquals("2.08.3", node3, node2.getNextNode());
        Assert.assertEquals("2.08.4", node2, node3.getPriorNode());
        Assert.assertEquals("2.08.5", node4, node3.getNextNode());
        Assert.assertEquals("2.08.6", node3, node4.getPriorNode());
        Assert.assertEquals("2.08.7", node1.getParent(), container);
        Assert.assertNull("2.08.8", node1.getPriorNode());
        Assert.assertNull("2.08.9", node4.getNextNode());
        Assert.assertEquals("2.08.10", 4, container.getChildCount(slot));
        Assert.assertEquals("2.08.11", node1, container.getFirstChild(slot));
        Assert.assertEquals("2.08.12", node4, container.getLastChild(slot));
        Assert.assertEquals("2.08.13", node1, container.getChildAt(slot, 0));
        Assert.assertEquals("2.08.14", node2, container.getChildAt(slot, 1));
        Assert.assertEquals("2.08.15", node3, container.getChildAt(slot, 2));
        Assert.assertEquals("2.08.16", node4, container.getChildAt(slot, 3));

        // Removing the tail moves the tail entry back to node4's prior node, node3, and node3's
        // next link becomes null.
        container.remove(node4); // [1,2,3]
        Assert.assertEquals("2.09.1", node2, node1.getNextNode());
        Assert.assertEquals("2.09.2", node1, node2.getPriorNode());
        Assert.assertEquals("2.09.3", node3, node2.getNextNode());
        Assert.assertEquals("2.09.4", node2, node3.getPriorNode());
        Assert.assertNull("2.09.5", node1.getPriorNode());
        Assert.assertNull("2.09.6", node3.getNextNode());
        Assert.assertNull("2.09.7", node4.getPriorNode());
        Assert.assertNull("2.09.8", node4.getNextNode());
        Assert.assertNull("2.09.9", node4.getParent());
        Assert.assertEquals("2.09.10", 3, container.getChildCount(slot));
        Assert.assertEquals("2.09.11", node1, container.getFirstChild(slot));
        Assert.assertEquals("2.09.12", node3, container.getLastChild(slot));
        Assert.assertEquals("2.09.13", node1, container.getChildAt(slot, 0));
        Assert.assertEquals("2.09.14", node2, container.getChildAt(slot, 1));
        Assert.assertEquals("2.09.15", node3, container.getChildAt(slot, 2));

        // Inserting after node3, the current tail, moves the tail entry to node4, the case
        // addAfter detects by comparing the sibling with the last child.
        container.addAfter(node3, node4); // [1,2,3,4]
        Assert.assertEquals("2.10.1", node2, node1.getNextNode());
        Assert.assertEquals("2.10.2", node1, node2.getPriorNode());
        Assert.assertEquals("2.10.3", node3, node2.getNextNode());
        Assert.assertEquals("2.10.4", node2, node3.getPriorNode());
        Assert.assertEquals("2.10.5", node4, node3.getNextNode());
        Assert.assertEquals("2.10.6", node3, node4.getPriorNode());
        Assert.assertEquals("2.10.7", node4.getParent(), container);
        Assert.assertNull("2.10.8", node1.getPriorNode());
        Assert.assertNull("2.10.9", node4.getNextNode());
        Assert.assertEquals("2.10.10", 4, container.getChildCount(slot));
        Assert.assertEquals("2.10.11", node1, container.getFirstChild(slot));
        Assert.assertEquals("2.10.12", node4, container.getLastChild(slot));
        Assert.assertEquals("2.10.13", node1, container.getChildAt(slot, 0));
        Assert.assertEquals("2.10.14", node2, container.getChildAt(slot, 1));
        Assert.assertEquals("2.10.15", node3, container.getChildAt(slot, 2));
        Assert.assertEquals("2.10.16", node4, container.getChildAt(slot, 3));

        // This repeats the middle removal, now on a chain rebuilt by addAfter, so the rebuilt
        // links must unlink just as the original ones did.
        container.remove(node2); // [1,3,4]
        Assert.assertEquals("2.11.1", node3, node1.getNextNode());
        Assert.assertEquals("2.11.2", node1, node3.getPriorNode());
        Assert.assertEquals("2.11.3", node4, node3.getNextNode());
        Assert.assertEquals("2.11.4", node3, node4.getPriorNode());
        Assert.assertNull("2.11.5", node1.getPriorNode());
        Assert.assertNull("2.11.6", node4.getNextNode());
        Assert.assertEquals("2.11.7", 3, container.getChildCount(slot));
        Assert.assertEquals("2.11.8", node1, container.getFirstChild(slot));
        Assert.assertEquals("2.11.9", node4, container.getLastChild(slot));
        Assert.assertEquals("2.11.10", node1, container.getChildAt(slot, 0));
        Assert.assertEquals("2.11.11", node3, container.getChildAt(slot, 1));
        Assert.assertEquals("2.11.12", node4, container.getChildAt(slot, 2));

        // Removing the tail of [1,3,4] leaves two nodes, so node1 and node3 become each other's
        // only neighbours.
        container.remove(node4); // [1,3]
        Assert.assertEquals("2.12.1", node3, node1.getNextNode());
        Assert.assertEquals("2.12.2", node1, node3.getPriorNode());
        Assert.assertNull("2.12.3", node1.getPriorNode());
        Assert.assertNull("2.12.4", node3.getNextNode());
        Assert.assertEquals("2.12.5", 2, container.getChildCount(slot));
        Assert.assertEquals("2.12.6", node1, container.getFirstChild(slot));
        Assert.assertEquals("2.12.7", node3, container.getLastChild(slot));
        Assert.assertEquals("2.12.8", node1, container.getChildAt(slot, 0));
        Assert.assertEquals("2.12.9", node3, container.getChildAt(slot, 1));

        // With node1 gone, node3 is the only child, so it is both head and tail and has no
        // siblings.
        container.remove(node1); // [3]
        Assert.assertNull("2.13.1", node3.getPriorNode());
        Assert.assertNull("2.13.2", node3.getNextNode());
        Assert.assertEquals("2.13.3", 1, container.getChildCount(slot));
        Assert.assertEquals("2.13.4", node3, container.getFirstChild(slot));
        Assert.assertEquals("2.13.5", node3, container.getLastChild(slot));
        Assert.assertEquals("2.13.6", node3, container.getChildAt(slot, 0));

        // Removing the last child sets both head and tail entries to null, since it was both; the
        // slot ends empty and all four nodes orphaned, ready for the next slot.
        container.remove(node3); // []
        Assert.assertEquals("2.14.1", 0, container.getChildCount(slot));
    }
}
