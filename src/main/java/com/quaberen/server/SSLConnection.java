package com.quaberen.server;

import static javax.net.ssl.SSLEngineResult.HandshakeStatus.FINISHED;
import static javax.net.ssl.SSLEngineResult.HandshakeStatus.NEED_UNWRAP;
import static javax.net.ssl.SSLEngineResult.HandshakeStatus.NEED_WRAP;
import static javax.net.ssl.SSLEngineResult.HandshakeStatus.NOT_HANDSHAKING;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.Pipe;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLEngineResult.Status;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

/**
 * Represents an SSL connection, attached to a socket using selector and selection keys. Data is exchanged with the
 * application through a read pipe and a write pipe, and wrapped or unwrapped by an SSL engine on its way to or from
 * the network.
 */

public final class SSLConnection extends AbstractConnection {

   /** The SSL engine. */
   private final transient SSLEngine engine;

   /** The application data buffer. */
   private final transient ByteBuffer appRd;

   /** The buffer for data to be output to SSL. */
   private final transient ByteBuffer appWr;

   /** The outgoing network data buffer. */
   private final transient ByteBuffer netTx;

   /** The incoming network data buffer. */
   private final transient ByteBuffer netRx;

   /**
    * Constructs a new {@code SSLConnection}.
    * 
    * @param theSelector   the selector that controls this connection
    * @param theSocket     the socket
    * @param theAppReadPipe   the application read pipe
    * @param theAppWritePipe  the application write pipe
    * @param sslContext    the SSL context
    * @param clientMode    true if it will operate in client mode, false if it will operate in server mode
    */
   public SSLConnection(final Selector theSelector,
                        final SocketChannel theSocket,
                        final Pipe theAppReadPipe,
                        final Pipe theAppWritePipe,
                        final SSLContext sslContext,
                        final boolean clientMode) {

      super(theSelector, theSocket, theAppReadPipe, theAppWritePipe);

      // Client mode must be set before the first wrap or unwrap starts the handshake. Client
      // authentication is neither required nor requested.
      this.engine = sslContext.createSSLEngine();
      this.engine.setNeedClientAuth(false);
      this.engine.setWantClientAuth(false);
      this.engine.setUseClientMode(clientMode);

      final SSLSession sess = this.engine.getSession();

      final int appSize = sess.getApplicationBufferSize();

      final int netSize = sess.getPacketBufferSize();

      // Each buffer is twice the size the session reports, so a partial record left over from one
      // call fits beside a full new one. A packet size of 100 gives 200-byte network buffers.
      this.appRd = ByteBuffer.allocate(2 * appSize);
      this.appWr = ByteBuffer.allocate(2 * appSize);
      this.netTx= ByteBuffer.allocate(2 * netSize);
      this.netRx= ByteBuffer.allocate(2 * netSize);
   }

   /**
    * Closes this connection.
    */
   @Override
   public void close() {

      // Outbound is closed only once all pending application data has been wrapped, so queued
      // plaintext is still sent.
      closeAppWrite();

      if (this.appWr.position() == 0) {
         this.engine.closeOutbound();
         try {
            this.engine.wrap(ByteBuffer.allocate(0), this.netTx);
         } catch (final SSLException ex) {
            LOG.warning("SSL exception wrapping close_notify", ex);
         }
      }

      // Inbound is closed only after the peer's socket side has gone and no received bytes remain
      // unprocessed. The engine throws if the peer closed without sending close_notify.
      if (!isSocketOpen() && this.netRx.position() == 0) {
         try {
            this.engine.closeInbound();
         } catch (final SSLException ex) {
            LOG.warning("SSL exception closing engine inbound", ex);
         }
      }

      // The close_notify is written now if the socket takes it, as the selector may not run again;
      // what is left waits for write interest.
      if (this.appWr.position() == 0 && this.netTx.position() > 0 && isSocketOpen()) {
         writeSocket(this.netTx);
         if (this.netTx.position() > 0) {
            registerSocket(true);
         }
      }

      // The socket closes only when every buffer is empty. Otherwise a later call to close must
      // finish the job.
      if (this.netRx.position() == 0 && this.netTx.position() == 0 && this.appWr.position() == 0) {
         closeSocket();
      }

      // Once the socket is closed, the application read pipe goes too.
      if (!isSocketOpen()) {
         closeAppRead();
      }
   }

   /**
    * Receives network data. This is called when the network is readable.
    */
   @Override
   public void netReceive() {

      // All four buffers stay in fill mode between calls, so position is the count of bytes held.
      readSocket(this.netRx);

      if (this.netRx.position() > 0) {
         try {
            unwrap();
         } catch (final SSLException ex) {
            LOG.warning("I/O exception unwrapping data", ex);
            close();
         } catch (final IOException ex) {
            LOG.warning("I/O exception writing unwrapped data to application", ex);
            close();
         }
      }
   }

   /**
    * Transmits network data. This is called when the network is writable.
    */
   @Override
   public void netTransmit() {

      writeSocket(this.netTx);

      // Write interest is dropped once everything is sent, so a writable socket does not wake the
      // selector in a loop. Plaintext that did not fit in the full buffer is then wrapped.
      if (this.netTx.position() == 0) {
         registerSocket(false);
         if (this.appWr.position() > 0) {
            appReceive();
         }
      }
   }

   /**
    * Receives application data. This is called when the application write pipe is readable.
    */
   @Override
   public void appReceive() {

      readAppWritePipe(this.appWr);

      // The application closed its pipe after all its data was sent, so nothing else will close
      // the socket.
      if (isClosing() && this.appWr.position() == 0 && this.netTx.position() == 0) {
         closeSocket();
      }

      if (this.appWr.position() > 0) {
         try {
            wrap();
         } catch (final SSLException ex) {
            LOG.warning("I/O exception wrapping data", ex);
            close();
         } catch (final IOException ex) {
            LOG.warning("I/O exception writing wrapped data to network", ex);
            close();
         }
      }
   }

   /**
    * Transmits application data. This is called when the application read pipe is writable.
    */
   @Override
   public void appTransmit() {

      writeAppReadPipe(this.appRd);

      // Write interest on the pipe is dropped once all plaintext is delivered. Records that did not
      // fit in the full buffer are then unwrapped.
      if (this.appRd.position() == 0) {
         registerAppReadPipe(false);
         if (this.netRx.position() > 0) {
            netReceive();
         }
      }
   }

   /**
    * Unwraps incoming network data.
    *
    * @throws IOException if unwrapping the incoming data fails
    */
   private void unwrap() throws IOException {

      if (this.netRx.position() > 0) {
         // Flip exposes the held bytes to the engine. Compact keeps any partial record and returns
         // the buffer to fill mode.
         SSLEngineResult result = this.engine.unwrap((ByteBuffer) this.netRx.flip(), this.appRd);
         this.netRx.compact();

         switch (result.getStatus()) {
            // An underflow leaves the partial record in netRx until more bytes arrive.
            case BUFFER_UNDERFLOW :
               LOG.warning("Buffer underflow on unwrap");
               break;
            case BUFFER_OVERFLOW :
               LOG.warning("Buffer overflow on unwrap");
               break;
            case CLOSED :
               LOG.warning("SSL Engine indicated closed during unwrap");
               close();
               break;
            default :
               // The engine cannot progress until its delegated tasks run, so the unwrap is
               // retried after them.
               if (result.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.NEED_TASK) {
                  runDelegated();
                  result = this.engine.unwrap((ByteBuffer) this.netRx.flip(), this.appRd);
                  this.netRx.compact();
               }

               unwrapOk(result);

               // Read interest is requested on the pipe only when there is plaintext to hand over.
               if (this.appRd.position() > 0) {
                  registerAppReadPipe(true);
               }
               break;
         }
      }
   }

   /**
    * Called from unwrap when the result status indicates OK.
    *
    * @param theResult the result from unwrapping a network frame
    * @throws IOException if an I/O exception occurs
    */
   private void unwrapOk(final SSLEngineResult theResult) throws IOException {

      SSLEngineResult result = theResult;

      // Keep unwrapping while the handshake needs more input and received bytes remain.
      while (this.netRx.position() > 0 && result.getHandshakeStatus() == NEED_UNWRAP
            && result.getStatus() == Status.OK) {

         result = this.engine.unwrap((ByteBuffer) this.netRx.flip(), this.appRd);
         this.netRx.compact();

         while (result.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.NEED_TASK) {
            runDelegated();
            result = this.engine.unwrap((ByteBuffer) this.netRx.flip(), this.appRd);
            this.netRx.compact();
         }
      }

      // The handshake needs to send before it can go on, so wrap runs even with no application
      // data. wrap and unwrap call each other through wrapOk and unwrapOk as the handshake changes
      // direction.
      if (result.getHandshakeStatus() == NEED_WRAP) {
         wrap();

         result = this.engine.unwrap((ByteBuffer) this.netRx.flip(), this.appRd);
         this.netRx.compact();
      }

      // Each unwrap consumes at most one record, so this loop drains the rest of netRx after the
      // handshake.
      while ((result.getHandshakeStatus() == FINISHED || result.getHandshakeStatus() == NOT_HANDSHAKING)
            && result.getStatus() == Status.OK && this.netRx.position() > 0) {

         result = this.engine.unwrap((ByteBuffer) this.netRx.flip(), this.appRd);
         this.netRx.compact();
      }
   }

   /**
    * Wraps outgoing application data.
    *
    * @throws IOException if wrapping the outgoing data fails
    */
   private void wrap() throws IOException {

      // This is also reached from unwrapOk with appWr empty, to emit handshake messages.
      SSLEngineResult result = this.engine.wrap((ByteBuffer) this.appWr.flip(), this.netTx);
      this.appWr.compact();

      switch (result.getStatus()) {
         case BUFFER_UNDERFLOW :
            LOG.warning("Buffer underflow on wrap");
            break;
         case BUFFER_OVERFLOW:
            LOG.warning("Buffer overflow on wrap");
            break;
         case CLOSED :
            LOG.warning("SSL Engine indicated closed during wrap");
            close();
            break;
         default :
            if (result.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.NEED_TASK) {
               runDelegated();
               result = this.engine.wrap((ByteBuffer) this.appWr.flip(), this.netTx);
               this.appWr.compact();
            }

            wrapOk(result);

            if (this.netTx.position() > 0) {
               registerSocket(true);
            }
            break;
      }
   }

   /**
    * Called from wrap when the result status indicates OK.
    *
    * @param theResult the result from wrapping a network frame
    * @throws IOException if an I/O exception occurs
    */
   private void wrapOk(final SSLEngineResult theResult) throws IOException {

      SSLEngineResult result = theResult;

      // Keep wrapping while the engine still has handshake messages to produce.
      while (result.getHandshakeStatus() == NEED_WRAP && result.getStatus() == Status.OK) {
         result = this.engine.wrap((ByteBuffer) this.appWr.flip(), this.netTx);
         this.appWr.compact();
      }

      // The handshake now waits for the peer, so buffered input is processed before wrapping
      // resumes.
      if (result.getHandshakeStatus() == NEED_UNWRAP) {
         unwrap();

         result = this.engine.wrap((ByteBuffer) this.appWr.flip(), this.netTx);
         this.appWr.compact();
      }

      // Each wrap produces at most one record, so this loop repeats until appWr is empty.
      while ((result.getHandshakeStatus() == FINISHED || result.getHandshakeStatus() == NOT_HANDSHAKING)
            && result.getStatus() == Status.OK && this.appWr.position() > 0) {

         result = this.engine.wrap((ByteBuffer) this.appWr.flip(), this.netTx);
         this.appWr.compact();
      }
   }


   /**
    * Runs all delegated tasks.
    */
   private void runDelegated() {

      Runnable task;

      // Tasks run on the calling thread, which blocks the selector loop until they finish.
      while ((task = this.engine.getDelegatedTask()) != null) {
         task.run();
      }
   }
}
