package com.quaberen.util;

import com.quaberen.log.LoggedObject;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.imageio.ImageIO;

/**
 * Utility class that loads application resources in a platform-independent way.
 */

public final class ResourceLoader extends LoggedObject {

  /** The ".properties" file extension. */
  private static final String PROPS_EXTENSION = ".properties";

  /**
   * Private constructor to prevent instantiation.
   */
  private ResourceLoader() {

   // No implementation required
  }

  /**
   * Reads the contents of a text file into a {@code String}.
   *
   * @param file the file
   * @return the file contents; {@code null} on error
   */
  public static String getFile(final File file) {

    // Returns null, never a partial string, if the file cannot be opened or any read fails.
    String result = null;

    try {
      // If opening fails, this jumps to the outermost handler, where there is no stream to close.
      final InputStream input = new FileInputStream(file);

      try {
        final BufferedReader reader = new BufferedReader(new InputStreamReader(input));

        // The byte length is only a capacity hint; the built string need not match it.
        final StringBuilder builder = new StringBuilder((int) file.length());

        try {
          String str = reader.readLine();

          while (str != null) {
            builder.append(str);
            // readLine strips the line terminator, so every line, including the last, ends with
            // "\n". CRLF input comes back as LF, and an empty file gives "".
            builder.append("\n");
            str = reader.readLine();
          }
          result = builder.toString();
        } catch (final Exception ex) {
          logException("load file 1", file.getName(), ex);
        }

        // Closing the reader also closes the input. The second close in the finally block is a
        // no-op for an already closed FileInputStream.
        close(reader, file.getName());
      } catch (final Exception ex) {
        logException("load file 2", file.getName(), ex);
      } finally {
        // This runs even if building the reader fails, so the file handle is released on every
        // path after a successful open.
        close(input, file.getName());
      }
    } catch (final Exception ex) {
      logException("load file 3", file.getName(), ex);
    }

    return result;
  }

  /**
   * Loads the contents of a specified file resource into a {@code String}.
   *
   * @param startingClass the class to use as a starting point for relative resource path searches
   * @param fileName the file name, interpreted relative to {@code startingClass}; should never be null
   * @return the file contents; {@code null} on error
   */
  public static String getFile(final Class<?> startingClass, final String fileName) {

    String result = null;

    // Uses the full classpath then working-directory search, and logs a warning if nothing is
    // found.
    final InputStream input = openInputStream(startingClass, fileName, true);

    if (input != null) {
      result = readStringFromStream(input, fileName);
    }

    return result;
  }

  /**
   * Reads a string from an input stream.  Closes the stream.
   *
   * @param input the input stream
   * @param name the name of the stream (for error logging)
   * @return the string
   */
  public static String readStringFromStream(final InputStream input, final String name) {

    // Always closes the caller's stream, even when reading fails, so the caller must not reuse it.
    String result = null;

    try {
      final BufferedReader reader = new BufferedReader(new InputStreamReader(input));

      final StringBuilder builder = new StringBuilder(1024);

      try {
        String str = reader.readLine();

        while (str != null) {
          builder.append(str);
          // Unlike getFile(File), lines here end in "\r\n". Changing either affects callers that
          // compare or split the text.
          builder.append("\r\n");
          str = reader.readLine();
        }
        result = builder.toString();
      } catch (final Exception ex) {
        logException("load file 4", name, ex);
      }

      close(reader, name);
    } catch (final Exception ex) {
      logException("load file 5", name, ex);
    } finally {
      close(input, name);
    }

    return result;
  }

  /**
   * Loads the contents of a specified file resource as lines.
   *
   * @param startingClass the class to use as a starting point for relative resource path searches
   * @param fileName the file name, interpreted relative to {@code startingClass}; should never be null
   * @return the file contents; {@code null} on error
   */
  public static String[] getFileLines(final Class<?> startingClass, final String fileName) {

    // A missing resource or a read error gives null, while an empty resource gives a zero-length
    // array.
    String[] result = null;

    final InputStream input = getInputStream(startingClass, fileName);

    if (input != null) {
      try {
        final BufferedReader reader = new BufferedReader(new InputStreamReader(input));

        final List<String> acc = new ArrayList<>(100);

        try {
          String str = reader.readLine();

          while (str != null) {
            // Lines are stored without terminators.
            acc.add(str);
            str = reader.readLine();
          }
          result = new String[acc.size()];
          acc.toArray(result);
        } catch (final Exception ex) {
          logException("read from", fileName, ex);
        } finally {
          // The reader is closed first, which closes the input too. The outer close then has
          // nothing left to release.
          close(reader, fileName);
        }
      } catch (final Exception ex) {
        logException("create reader for", fileName, ex);
      } finally {
        close(input, fileName);
      }
    }

    return result;
  }

  /**
   * Reads the contents of a binary file as a byte array.
   *
   * @param dir  the directory
   * @param name the file name
   * @return the file contents; {@code null} on error
   */
  public static byte[] getFileBytes(final File dir, final String name) {

    byte[] result = null;

    // Logs a warning when the file is missing and returns null.
    final InputStream input = openInputStream(dir, name, true);

    if (input != null) {
      final byte[] buffer = new byte[1024];
      final ByteArrayOutputStream baos = new ByteArrayOutputStream();
      try {
        // read blocks until at least one byte or end of stream, and only -1 ends the loop. An
        // empty file gives a zero-length array, not null.
        int cnt = input.read(buffer);
        while (cnt != -1) {
          baos.write(buffer, 0, cnt);
          cnt = input.read(buffer);
        }
        // Closing a ByteArrayOutputStream has no effect, and toByteArray still works afterwards.
        baos.close();
        result = baos.toByteArray();
      } catch (final Exception ex) {
        logException("read from", name, ex);
      }

      close(input, name);
    }

    return result;
  }

  /**
   * Reads the contents of a binary file from a resource as a byte array.
   *
   * @param startingClass the class to use as a starting point for relative resource path searches
   * @param fileName the file name, interpreted relative to {@code startingClass}; should never be null
   * @return the file contents; {@code null} on error
   */
  public static byte[] getFileBytes(final Class<?> startingClass, final String fileName) {

    byte[] result = null;

    // Same search and warning as the other class-relative loaders.
    final InputStream input = getInputStream(startingClass, fileName);

    if (input != null) {
      final byte[] buffer = new byte[1024];
      final ByteArrayOutputStream baos = new ByteArrayOutputStream();

      try {
        int cnt = input.read(buffer);
        while (cnt != -1) {
          baos.write(buffer, 0, cnt);
          cnt = input.read(buffer);
        }
        baos.close();
        result = baos.toByteArray();
      } catch (final Exception ex) {
        logException("read from", fileName, ex);
      }

      close(input, fileName);
    }

    return result;
  }

  /**
   * Loads an image from a resource, interpreted relative to the location of a specified class.
   *
   * @param startingClass the class to use as a starting point for relative resource path searches
   * @param fileName the file name, interpreted relative to {@code startingClass}
   * @return the image
   */
  public static BufferedImage getImage(final Class<?> startingClass, final String fileName) {

    BufferedImage img = null;

    final InputStream input = openInputStream(startingClass, fileName, true);

    if (input != null) {
      try {
        // ImageIO.read returns null without throwing when no installed reader recognises the
        // format, so the result can be null even if the stream opened.
        img = ImageIO.read(input);
      } catch (final Exception ex) {
        logException("load image", fileName, ex);
      } finally {
        close(input, fileName);
      }
    }

    return img;
  }

  /**
   * Loads an image from a file.
   *
   * @param dir  the directory
   * @param name the image name
   * @return the image
   */
  public static BufferedImage getImage(final File dir, final String name) {

    BufferedImage img = null;

    final InputStream input = openInputStream(dir, name, true);

    if (input != null) {
      try {
        img = ImageIO.read(input);
      } catch (final Exception ex) {
        logException("load image", name, ex);
      } finally {
        close(input, name);
      }
    }

    return img;
  }

  /**
   * Loads a properties file from a directory. The properties file is loaded from "<root>_<lang>.properties" if such a
   * file exists and is accessible, or from "<root>.properties" otherwise, where {lang} is the default user language
   * for the machine.
   *
   * @param dir  directory to look for local properties
   * @param root the root file name
   * @return the Properties object
   */
  public static Properties getProperties(final File dir, final String root) {

    // With root "msgs" and language "en", "msgs_en.properties" is tried first, then
    // "msgs.properties".
    final Locale locale = Locale.getDefault();

    String fileName = new StringBuilder(String.valueOf(root))
        .append("_")
        .append(locale.getLanguage())
        .append(PROPS_EXTENSION)
        .toString();

    // A missing localized file is expected, so it is not logged. Only the failure of the plain
    // fallback below is.
    InputStream input = openInputStream(dir, fileName, false);

    if (input == null) {
      fileName = root + PROPS_EXTENSION;
      input = openInputStream(dir, fileName, true);
    }

    Properties res;
    if (input == null) {
      // Neither file could be opened.
      res = null;
    } else {
      res = new Properties();

      try {
        // A load that fails partway still returns the object with whatever keys were read before
        // the error.
        res.load(input);
      } catch (final IOException ex) {
        logException("load properties", fileName, ex);
      } finally {
        close(input, fileName);
      }
    }

    return res;
  }

  /**
   * Loads a properties file from a resource, interpreted relative to the location of a specified class. The properties
   * file is loaded from "<root>_<lang>.properties" if such a resource exists and is accessible, or from "<root>.properties"
   * otherwise, where {lang} is the default user language for the machine.
   *
   * @param startingClass the class to use as a starting point for relative resource path searches
   * @param root the root file name
   * @return the Properties object
   */
  public static Properties getProperties(final Class<?> startingClass, final String root) {

    final Locale locale = Locale.getDefault();

    String fileName = new StringBuilder(String.valueOf(root))
        .append("_")
        .append(locale.getLanguage())
        .append(PROPS_EXTENSION)
        .toString();

    // Tries the localized name silently first, as in the directory-based overload.
    InputStream input = openInputStream(startingClass, fileName, false);

    if (input == null) {
      fileName = root + PROPS_EXTENSION;
      input = openInputStream(startingClass, fileName, true);
    }

    Properties res;
    if (input == null) {
      res = null;
    } else {
      // A read error leaves a partly filled object that is still returned.
      res = new Properties();

      try {
        res.load(input);
      } catch (final IOException ex) {
        logException("load properties", fileName, ex);
      } finally {
        close(input, fileName);
      }
    }

    return res;
  }

  /**
   * Loads a properties file from a resource, interpreted relative to the location of a specified class, and with a
   * specified default. The properties file is loaded from "<root>_<lang>.properties" if such a resource exists and is
   * accessible, or from "<root>.properties" otherwise, where {lang} is the default user language for the machine. If
   * no file can be opened, the fallback set of properties is returned.
   *
   * @param startingClass the class to use as a starting point for relative resource path searches
   * @param root the root file name
   * @param def the fallback properties to use if load fails
   * @return the Properties object
   */
  public static Properties getProperties(final Class<?> startingClass, final String root, final Properties def) {

    final Locale locale = Locale.getDefault();

    String fileName = new StringBuilder(String.valueOf(root))
        .append("_")
        .append(locale.getLanguage())
        .append(PROPS_EXTENSION)
        .toString();

    // Same lookup order as the other overloads: language-specific name first, plain name second.
    InputStream input = openInputStream(startingClass, fileName, false);

    if (input == null) {
      fileName = root + PROPS_EXTENSION;
      input = openInputStream(startingClass, fileName, true);
    }

    Properties res;
    if (input == null) {
      res = null;
    } else {
      // def becomes the defaults table. getProperty falls back to it for absent keys, but size and
      // keys list only what was loaded.
      res = new Properties(def);

      try {
        res.load(input);
      } catch (final IOException ex) {
        logException("load properties", fileName, ex);
      } finally {
        close(input, fileName);
      }
    }
    // When no file opened, def itself is returned, not a copy, so changes to the result change the
    // caller's object.
    if (res == null) {
      res = def;
    }

    return res;
  }

  /**
   * Gets an input stream to a resource, interpreted relative to the location of a specified class.
   *
   * @param startingClass the class to use as a starting point for relative resource path searches
   * @param name the resource name, interpreted relative to {@code startingClass}
   * @return an input stream to the resource; {@code null} on error
   */
  public static InputStream getInputStream(final Class<?> startingClass, final String name) {

    // Logs a warning when the resource cannot be found.
    return openInputStream(startingClass, name, true);
  }

  /**
   * Gets an input stream to a resource, interpreted relative to the location of a specified class.
   *
   * @param startingClass the class to use as a starting point for relative resource path searches
   * @param name the resource name, interpreted relative to {@code startingClass}
   * @param errorIfMissing true to report an error if the stream cannot be resolved
   * @return an input stream to the resource; {@code null} on error
   */
  public static InputStream getInputStream(final Class<?> startingClass, final String name,
                                           final boolean errorIfMissing) {

    return openInputStream(startingClass, name, errorIfMissing);
  }

  /**
   * Opens an input stream on a file that is to be interpreted relative to the location of a specified class.
   *
   * @param startingClass the class to use as a starting point for relative resource path searches
   * @param fileName the file name, interpreted relative to {@code startingClass}
   * @param errorIfMissing true to report an error if the file cannot be opened
   * @return a handle to the opened file; {@code null} on error
   */
  private static InputStream openInputStream(final Class<?> startingClass, final String fileName,
                                             final boolean errorIfMissing) {

    // Try to open using the class's loader.
    InputStream inputStream = startingClass.getResourceAsStream(fileName);

    // Lookups run in a fixed order and the first hit wins. A resource on the classpath therefore
    // shadows a file of the same name in the working directory. A leading "/" makes the
    // class-relative lookup absolute; without it the name resolves against the class's package.
    if (inputStream == null) {
      // Try to open using the thread's context classloader.
      inputStream = Thread.currentThread().getContextClassLoader().getResourceAsStream(fileName);
    }

    if (inputStream == null) {
      // Try to open using the system classloader.
      inputStream = ClassLoader.getSystemResourceAsStream(fileName);
    }

    // Last resort is a plain file relative to the directory the program started in.
    if (inputStream == null) {
      // Try to open in the directory where the program was run.
      final File cwd = new File(System.getProperty("user.dir"));
      try {
        inputStream = new FileInputStream(new File(cwd, fileName));
      } catch (final FileNotFoundException ex) {
        // No implementation required
      }
    }

    // The flag controls only logging; null is returned either way.
    if (inputStream == null && errorIfMissing) {
      LOG.warning("Failed to load: ", fileName);
    }

    return inputStream;
  }

  /**
   * Opens an input stream on a file that is to be interpreted relative a directory.
   *
   * @param dir  the directory
   * @param name the file name
   * @param errorIfMissing true to report an error if the file cannot be opened
   * @return a handle to the opened file; {@code null} on error
   */
  private static InputStream openInputStream(final File dir, final String name, final boolean errorIfMissing) {

    // FileNotFoundException also covers a path that is a directory or cannot be read.
    final File file = new File(dir, name);

    InputStream input = null;
    try {
      input = new FileInputStream(file);
    } catch (final FileNotFoundException ex) {
      if (errorIfMissing) {
        LOG.warning("Failed to load ", file.getAbsolutePath());
      }
    }

    return input;
  }

  /**
   * Swallows any {@code IOException} thrown by {@code Closeable.close()} and logs it in simplified form.
   *
   * @param input the object to close
   * @param name the name to log
   */
  private static void close(final Closeable input, final String name) {

    try {
      input.close();
    } catch (final IOException ex) {
      // Only IOException is swallowed, so cleanup never hides the result already computed.
      logException("close", name, ex);
    }
  }

  /**
   * Logs an exception.
   *
   * @param operation the operation being attempted when the exception occurred
   * @param name the file involved in the operation
   * @param exc the exception
   */
  private static void logException(final String operation, final String name, final Exception exc) {

    LOG.warning(//
        "ResourceLoader failed to ", operation, " '", name, "': ", exc.getLocalizedMessage());
  }
}
