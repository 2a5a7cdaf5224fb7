package com.quaberen.server;

import java.io.IOException;
import java.nio.channels.Pipe;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * A single-threaded, selector-based server that hosts plug-ins, each listening on its own port.
 */
public final class Server extends AbstractServer {

   /** The delay between frames, in milliseconds. */
   public static final int FRAME_DELAY = 750;

   /** The server title. */
   public static final String TITLE = "BLS Single-Thread Server";

   /** The version number. */
   public static final String VERSION = "0.1";

   /** Mutual exclusion object. */
   private final transient Object synch = new Object();

   /** The set of plugins to add. */
   private final transient Deque<IPlugin> toAdd = new LinkedList<>();

   /** The set of plugins to remove. */
   private final transient Deque<IPlugin> toRemove = new LinkedList<>();

   /** Flag indicating that change is needed. */
   private transient boolean change;

   /** The active plugins. */
   private final transient List<Adapter> active = new ArrayList<>();

   /**
    * Constructs a new {@code Server}.
    */
   public Server() {

      super(TITLE, TITLE + " version " + VERSION + "   (executed " + new Date().toString() + ")  ");

      this.change = false;
   }

   /**
    * Adds a new plug-in.
    *
    * @param plugin the plug-in
    */
   public void addPlugin(final IPlugin plugin) {

      // This may be called from other threads. The wakeup makes a pending select return, so the
      // change is applied now rather than after up to a frame.
      synchronized (this.synch) {
         this.toAdd.add(plugin);
         this.change = true;
         wakeupSelector();
      }
   }

   /**
    * Removes a plug-in.
    *
    * @param plugin the plug-in
    */
   public void removePlugin(final IPlugin plugin) {

      synchronized (this.synch) {
         this.toRemove.add(plugin);
         this.change = true;
         wakeupSelector();
      }
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void run() {

      try {
         openSelector();

         try {
            mainLoop();
         } finally {
            closeSelector();
         }
      } catch (final IOException ex) {
         LOG.warning("Exception in Server", ex);
      }
   }

   /**
    * The main loop. Once inside this method, the invoking thread enters a loop of selecting on the selector with a timeout. Each time through the loop, the selector is
    * checked for readiness.
    */
   private void mainLoop() {

      long nextFrame = System.currentTimeMillis() + FRAME_DELAY;

      // An interrupt ends the loop; the select below returns at once when the thread is interrupted.
      while (!isInterrupted()) {

         synchronized (this.synch) {
            if (this.change) {
               // Adds run before removes, so a plug-in added and removed in one batch ends up
               // removed.
               addPlugins();
               removePlugins();
               this.change = false;
            }
         }

         final long now = System.currentTimeMillis();

         if (now > nextFrame) {
            // Frames advance from the schedule, not from now, so timing does not drift. At
            // nextFrame=1000 and now=1001, the next frame is at 1750.
            nextFrame += FRAME_DELAY;

            incrementFrame();
         }

         // The floor of 1 matters because select(0) would block with no time limit. At now=1001
         // and nextFrame=1750, the wait is 750.
         final int maxWait = Math.max((int) (nextFrame - now + 1), 1);

         try {
            if (getSelector().select(maxWait) > 0) {
               final Set<SelectionKey> keys = getSelector().selectedKeys();

               processKeys(keys);

               // The selector never removes keys from the selected set by itself.
               keys.clear();
            }
         } catch (final IOException ex) {
            LOG.warning("Exception selecting", ex);

            // Leaving the loop returns to run, which closes the selector.
            break;
         }
      }

      // The adapters still active close their server sockets and connections.
      for (final Adapter adapt : this.active) {
         adapt.close();
      }
   }

   /**
    * Processes the selected key set.
    *
    * @param keys the key set, which should be cleared after this call
    */
   private static void processKeys(final Set<SelectionKey> keys) {

      // A key that is both readable and writable gets only its read handled in this pass. The
      // write is seen on a later select.
      for (final SelectionKey key : keys) {

         // A key cancelled while an earlier key of this set was handled (its connection closed) is
         // skipped.
         if (!key.isValid()) {
            continue;
         }

         if (key.isReadable()) {
            processReadable(key);
         } else if (key.isWritable()) {
            processWritable(key);
         } else if (key.isAcceptable()) {
            processAccept(key);
         }
      }
   }

   /**
    * Processes a selected key that indicates readability.
    *
    * @param key the key
    */
   private static void processReadable(final SelectionKey key) {

      final Object att = key.attachment();

      if (att instanceof IConnection) {
         final SelectableChannel chan = key.channel();

         // One connection is attached to both its socket key and its pipe keys, and the channel
         // type decides which handler runs.
         if (chan instanceof SocketChannel) {
            ((IConnection) att).netReceive();
         } else if (chan instanceof Pipe.SourceChannel) {
            ((IConnection) att).appReceive();
         }
      }
   }

   /**
    * Processes a selected key that indicates writability.
    *
    * @param key the key
    */
   private static void processWritable(final SelectionKey key) {

      final Object att = key.attachment();

      if (att instanceof IConnection) {
         final SelectableChannel chan = key.channel();

         if (chan instanceof SocketChannel) {
            ((IConnection) att).netTransmit();
         } else if (chan instanceof Pipe.SinkChannel) {
            ((IConnection) att).appTransmit();
         }
      }
   }

   /**
    * Processes an acceptable key.
    *
    * @param key the key
    */
   private static void processAccept(final SelectionKey key) {

      final Object att = key.attachment();

      if (att instanceof Adapter) {
         ((Adapter) att).accept();
      }
   }

   /**
    * Adds plug-ins that have been requested to be added, registering an adapter for each with the selector.
    */
   private void addPlugins() {

      IPlugin plugin = this.toAdd.poll();
      while (plugin != null) {
         LOG.info("Adding '", plugin.getName(), "' on port " + plugin.getPort());
         final Adapter adapt = new Adapter(plugin);
         // A plug-in whose adapter fails to initialize is dropped and is not retried.
         if (adapt.init(getSelector())) {
            this.active.add(adapt);
         }

         plugin = this.toAdd.poll();
      }
   }

   /**
    * Removes plug-ins that have been requested to be removed.
    */
   private void removePlugins() {

      IPlugin remove = this.toRemove.poll();
      while (remove != null) {
         for (final Iterator<Adapter> iter = this.active.iterator(); iter.hasNext(); ) {
            final Adapter adapt = iter.next();
            // Matching is by identity, and only the first matching adapter is removed. A plug-in
            // that is not active is ignored.
            if (adapt.getPlugin() == remove) {
               iter.remove();
               adapt.close();

               break;
            }
         }

         remove = this.toRemove.poll();
      }
   }
}
