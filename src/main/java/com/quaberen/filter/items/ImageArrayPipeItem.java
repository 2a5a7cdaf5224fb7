package com.quaberen.filter.items;

import com.quaberen.ParsingException;
import com.quaberen.filter.AbstractPipeItem;
import com.quaberen.filter.FilterTreeExecutor;
import com.quaberen.filter.Pipe;
import com.quaberen.filter.PipeItemFileInfo;
import com.quaberen.xml.AbstractElementBase;
import com.quaberen.xml.EmptyElement;
import com.quaberen.xml.INode;
import com.quaberen.xml.XmlContent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * An ImageArray filter pipe item. This is an array of related image data, indexed by two input
 * parameters. The first index is typically an X-position (or time point), and the second index is
 * typically an Y-position (or plane). The first index may be labeled with the xLabel (eg: "p" for
 * plane), and the second with the yLabel (eg: "t" for time), although interpretation of these labels
 * is dependent on the data source. Images are all stored to disk in separate files with the same
 * image type and scale. For example, images may be all stored as "jpg" images, in an array of
 * images 100 across by 50 down, with each file being named such as "MyImageArray_Image_p0t0.jpg"
 * (if xLabel = "p", and yLabel = "t").
 */

public class ImageArrayPipeItem extends AbstractPipeItem {

  /** Constant representing JPEG file format. */
  public static final String FORMAT_JPEG = "jpg";

  /** Constant representing PNG file format. */
  public static final String FORMAT_PNG = "png";

  /** Constant representing TIFF file format. */
  public static final String FORMAT_TIFF = "tiff";

  /** The image width. */
  private transient int imgWidth;

  /** The image height. */
  private transient int imgHeight;

  /** The image array (images[xpos][ypos]). */
  private transient BufferedImage[][] images;

  /** The file info for each image. */
  private transient PipeItemFileInfo[][] fileInfo;

  /** The label for the IX parameter (eg: "p"). */
  private transient String xLabel;

  /** The label for the IY parameter (eg: "t"). */
  private transient String yLabel;

  /** The type of image (the image file suffix). */
  private transient String type;

  /** The scale, in meters/pixel. */
  private transient double metersPerPixel;

  /**
   * Constructs a new ImageArrayPipeItem with zero height and width.
   * 
   * @param theKey the unique key for the data item
   * @param theLabel the label for the pipe item
   * @param thePipe the pipe from which this data item derives
   * @throws IllegalArgumentException if a null value is passed for theKey
   */
  public ImageArrayPipeItem(final String theKey, final String theLabel, final Pipe thePipe) {

    // The superclass constructor runs first, so getKey and getSubdir are usable when the
    // descriptor file is registered below.
    super(theKey, theLabel, thePipe);

    // This form starts with no array slots; getYSize, save and unload read images[0], so they need
    // load or the sized constructor to create at least one X slot first.
    this.imgWidth = 0;
    this.imgHeight = 0;
    this.images = new BufferedImage[0][0];
    this.fileInfo = new PipeItemFileInfo[0][0];
    this.xLabel = "";
    this.yLabel = "";
    this.type = "";

    // Make sure we know about all the image file formats
    ImageIO.scanForPlugins();

    // Registers the XML descriptor as file 0; reset keeps only this entry, save writes it last and
    // load reads it first.
    addFile(new PipeItemFileInfo(makeFile(getSubdir())));
  }

  /**
   * Constructs a new ImageArrayPipeItem with the specified height and width, but (unknown) zero
   * size arrays.
   * 
   * @param theKey the unique key for the data item
   * @param theLabel the label for the pipe item
   * @param thePipe the pipe from which this data item derives
   * @param imageWidth the image width
   * @param imageHeight the image height
   * @throws IllegalArgumentException if imageWidth or image height are negative
   */
  public ImageArrayPipeItem(final String theKey, final String theLabel, final Pipe thePipe,
      final int imageWidth, final int imageHeight) {

    super(theKey, theLabel, thePipe);

    if (imageWidth < 0) {
      throw new IllegalArgumentException("Image width may not be negative");
    }
    if (imageHeight < 0) {
      throw new IllegalArgumentException("Image height may not be negative");
    }

    // Every image later added or loaded must match these dimensions exactly, or it is rejected.
    this.imgWidth = imageWidth;
    this.imgHeight = imageHeight;
    this.images = new BufferedImage[0][0];
    this.fileInfo = new PipeItemFileInfo[0][0];
    this.xLabel = "";
    this.yLabel = "";
    this.type = "";

    // Make sure we know about all the image file formats
    ImageIO.scanForPlugins();

    addFile(new PipeItemFileInfo(makeFile(getSubdir())));
  }

  /**
   * Constructs a new ImageArrayPipeItem with the specified height and width, and array dimensions.
   * 
   * @param theKey the unique key for the data item
   * @param theLabel the label for the pipe item
   * @param thePipe the pipe from which this data item derives
   * @param imageWidth the image width
   * @param imageHeight the image height
   * @param theXLabel the first (X-position or time point) index label
   * @param theYLabel the second (Y-position or plane) index label
   * @param numX the number of items (X-position or time point) in the array
   * @param numY the number of items (Y-position or plane) in the array
   * @param fileSuffix the file suffix for image files
   *        ("jpg","tiff","png","wbmp","pgm","pbm","ppn","pnm","pnmb","pnmt")
   * @throws IllegalArgumentException if a null value is passed for theKey or fileSuffix, or
   *         imageWidth or image height are negative, or if numX or numY are less than 1, or if
   *         the file suffix is not valid
   */
  public ImageArrayPipeItem(final String theKey, final String theLabel, final Pipe thePipe,
      final int imageWidth, final int imageHeight, final String theXLabel,
      final String theYLabel, final int numX, final int numY, final String fileSuffix) {

    super(theKey, theLabel, thePipe);

    if (imageWidth < 0) {
      throw new IllegalArgumentException("Image width may not be negative");
    }
    if (imageHeight < 0) {
      throw new IllegalArgumentException("Image height may not be negative");
    }
    if (numX < 1) {
      throw new IllegalArgumentException("Number of time points must be at least 1");
    }
    if (numY < 1) {
      throw new IllegalArgumentException("Number of planes must be at least 1");
    }
    if (fileSuffix == null) {
      throw new IllegalArgumentException("File suffix may not be null");
    }

    this.imgWidth = imageWidth;
    this.imgHeight = imageHeight;
    // Both arrays always have the same dimensions; loops take their bounds from images and index
    // fileInfo with them.
    this.images = new BufferedImage[numX][numY];
    this.fileInfo = new PipeItemFileInfo[numX][numY];
    this.xLabel = theXLabel;
    this.yLabel = theYLabel;
    // The labels and type must be set before any image file is named, because makeImageFile builds
    // names from them. setType throws for a suffix no installed ImageIO reader reports.
    setType(fileSuffix);

    addFile(new PipeItemFileInfo(makeFile(getSubdir())));
  }

  /**
   * Gets the width, in pixels, of the images in the array.
   * 
   * @return the image width
   */
  public int getImageWidth() {
    return this.imgWidth;
  }

  /**
   * Sets the width, in pixels, of the images in the array. All images must have the same width.
   * This method ensures that if there are existing images in the array, they match the expected
   * width.
   * 
   * @param imageWidth the image width
   * @throws IllegalArgumentException if the width does not match the width of an existing image
   */
  public void setImageWidth(final int imageWidth) {

    // Only images in memory are checked; slots not yet loaded from disk are null and skipped.
    for (int i = 0; i < this.images.length; i++) {
      for (int j = 0; j < this.images[i].length; j++) {
        if ((this.images[i][j] != null) && (this.images[i][j].getWidth() != imageWidth)) {
          throw new IllegalArgumentException("Image width mismatch with existing image");
        }
      }
    }

    this.imgWidth = imageWidth;
  }

  /**
   * Gets the height, in pixels, of the images in the array.
   * 
   * @return the image height
   */
  public int getImageHeight() {
    return this.imgHeight;
  }

  /**
   * Sets the height, in pixels, of the images in the array. All images must have the same height.
   * This method ensures that if there are existing images in the array, they match the expected
   * height.
   * 
   * @param imageHeight the image height
   * @throws IllegalArgumentException if the height does not match the height of an existing image
   */
  public void setImageHeight(final int imageHeight) {

    for (int i = 0; i < this.images.length; i++) {
      for (int j = 0; j < this.images[i].length; j++) {
        if ((this.images[i][j] != null) && (this.images[i][j].getHeight() != imageHeight)) {
          throw new IllegalArgumentException("Image height mismatch with existing image");
        }
      }
    }

    this.imgHeight = imageHeight;
  }

  /**
   * Sets the file format for the images in the array. This affects persistence files only.
   * 
   * @param fileType the file format (one of the suffixes supported by the installed image readers)
   * @throws IllegalArgumentException if the file format is not supported
   */
  private void setType(final String fileType) throws IllegalArgumentException {

    // Rescanning picks up image plugins that became available after startup before the suffix list
    // is read.
    ImageIO.scanForPlugins();

    boolean found = false;
    final String[] suffixes = ImageIO.getReaderFileSuffixes();
    for (final String test : suffixes) {
      // The match is exact and case-sensitive, so "JPG" is rejected where only "jpg" is listed.
      if (test.equals(fileType)) {
        found = true;
        break;
      }
    }

    if (!found) {
      final StringBuilder str = new StringBuilder(80);
      str.append("Invalid image file suffix '");
      str.append(fileType);
      str.append("' (supported suffixes are");
      for (final String test : suffixes) {
        str.append(' ');
        str.append(test);
      }
      throw new IllegalArgumentException(str.toString());
    }

    this.type = fileType;
  }

  /**
   * Sets an image in the image array. Whenever possible, do this immediately upon image creation.
   * 
   * @param xPos the X position in the array
   * @param yPos the Y position in the array
   * @param img the image
   * @throws IllegalArgumentException if the image size does not match the array's image size
   */
  public void setImage(final int xPos, final int yPos, final BufferedImage img) {

    // A null image fails here with NullPointerException. The size must equal the array's width and
    // height exactly.
    if (img.getWidth() != this.imgWidth || img.getHeight() != this.imgHeight) {
      throw new IllegalArgumentException("Image size mismatch");
    }

    this.images[xPos][yPos] = img;
    // The old entry is removed before the new one is added, so the item's file list holds at most
    // one entry per slot.
    if (this.fileInfo[xPos][yPos] != null) {
      removeFile(this.fileInfo[xPos][yPos]);
    }
    final File sub = new File(getPipe().getDir(), getKey());
    final File file = makeImageFile(sub, xPos, yPos);
    this.fileInfo[xPos][yPos] = new PipeItemFileInfo(file);
    addFile(this.fileInfo[xPos][yPos]);
  }

  /**
   * Sets the file suffix for persistence.
   * 
   * @param fileSuffix the file suffix for image files
   *        ("jpg","tiff","png","wbmp","pgm","pbm","ppn","pnm","pnmb","pnmt")
   */
  public void setFileSuffix(final String fileSuffix) {

    if (fileSuffix == null) {
      throw new IllegalArgumentException("File suffix may not be null");
    }

    // Passing the current suffix does nothing, so file persistence states are kept.
    if (!this.type.equals(fileSuffix)) {
      this.type = fileSuffix;

      // The descriptor records the type, so it must be rewritten as well.
      getFile(0).notPersisted();

      final File sub = getSubdir();
      for (int x = 0; x < this.fileInfo.length; x++) {
        for (int y = 0; y < this.fileInfo[x].length; y++) {
          if (this.fileInfo[x][y] != null) {
            // Existing entries are renamed in place and marked unpersisted, so the next save
            // writes every image under the new suffix.
            this.fileInfo[x][y].setFile(makeImageFile(sub, x, y));
            this.fileInfo[x][y].notPersisted();
          }
        }
      }
    }
  }

  /**
   * Gets the first array dimension (typically the X position or time point).
   * 
   * @return the first array dimension
   */
  public int getXSize() {
    return this.images.length;
  }

  /**
   * Gets the second array dimension (typically the Y position or plane).
   * 
   * @return the second array dimension
   */
  public int getYSize() {
    // This reads row 0, so the array must have at least one X slot.
    return this.images[0].length;
  }

  /**
   * Gets the label for the first array index (typically the X position or time point).
   * 
   * @return the label for the first array index
   */
  public String getXLabel() {
    return this.xLabel;
  }

  /**
   * Gets the label for the second array index (typically the Y position or plane).
   * 
   * @return the label for the second array index
   */
  public String getYLabel() {
    return this.yLabel;
  }

  /**
   * Gets an image in the image array.
   * 
   * @param xPos the X position in the array
   * @param yPos the Y position in the array
   * @return the image, or null if none
   */
  public BufferedImage getImage(final int xPos, final int yPos) {

    final File sub = getSubdir();

    // Images load lazily. A slot is read from disk only when it is empty and its file exists. A
    // missing file returns null. A read failure leaves the slot empty, so the next call tries
    // again.
    if (this.images[xPos][yPos] == null) {
      final File file = makeImageFile(sub, xPos, yPos);
      if (file.exists()) {
        final BufferedImage img = loadImage(file);
        // A wrong-sized file throws instead of being cached, which keeps the size rule of
        // setImage.
        if ((img != null)
            && ((img.getWidth() != this.imgWidth) || (img.getHeight() != this.imgHeight))) {
          throw new IllegalArgumentException("Image size mismatch");
        }
        this.images[xPos][yPos] = img;
      }
    }

    return this.images[xPos][yPos];
  }

  /**
   * Gets the complete array of images at a particular time position.
   * 
   * @param xPos the X position in the array
   * @return the array of images
   */
  public BufferedImage[] getImages(final int xPos) {

    final File sub = getSubdir();

    for (int y = 0; y < this.images[xPos].length; y++) {
      if (this.images[xPos][y] == null) {
        final File file = makeImageFile(sub, xPos, y);
        if (file.exists()) {
          final BufferedImage img = loadImage(file);
          if ((img != null)
              && ((img.getWidth() != this.imgWidth) || (img.getHeight() != this.imgHeight))) {
            throw new IllegalArgumentException("Image size mismatch");
          }
          this.images[xPos][y] = img;
        }
      }
    }

    // This returns the internal row, not a copy; writes to it change the array directly.
    return this.images[xPos];
  }

  /**
   * Prompt the user to specify the scale for these images. The scale prompt is intelligent, and
   * will choose a scale that is appropriate to the initial guess value.
   * 
   * @param parent parent UI component for dialogs
   * @param guess a rough guess for the image scale, in meters per pixel
   * @return true if a scale was specified by the user; false if action was cancelled
   */
  public boolean promptForScale(final Component parent, final double guess) {

    double unit;
    String unitName;

    // The unit is chosen from the guess. For example, a guess of 0.005 gives millimeters (unit
    // 0.001), so the user types values near 5 rather than 0.005.
    if (guess > 1000.0) {
      unit = 1000.0;
      unitName = "kilometers";
    } else if (guess > 1.0) {
      unit = 1.0;
      unitName = "meters";
    } else if (guess > 0.01) {
      unit = 0.01;
      unitName = "centimeters";
    } else if (guess > 0.001) {
      unit = 0.001;
      unitName = "millimeters";
    } else if (guess > 0.000001) {
      unit = 0.000001;
      unitName = "microns";
    } else {
      unit = 0.000000001;
      unitName = "nanometers";
    }

    BufferedImage img = null;

    for (int x = 0; x < this.images.length; x++) {
      for (int y = 0; y < this.images[x].length; y++) {
        if (this.images[x][y] != null) {
          img = this.images[x][y];
          break;
        }
      }
    }

    BufferedImage thumb = null;
    // Only images already in memory are considered. With none, this returns false without showing
    // a dialog.
    if (img == null) {
      return false;
    }

    // The thumbnail is always 128 pixels wide with the aspect ratio kept. For example, 800x600
    // gives a scale of 0.16 and a height of 96.
    final double scale = 128.0 / img.getWidth();
    final int height = (int) Math.round(img.getHeight() * scale);
    thumb = new BufferedImage(128, height, BufferedImage.TYPE_INT_RGB);
    thumb.getGraphics().drawImage(img, 0, 0, 128, height, null);

    // Compute whether image is mostly dark or mostly bright so we can choose
    // an appropriate color for the measuring lines

    int total = 0;
    for (int xPix = 0; xPix < 128; xPix++) {
      for (int yPix = 0; yPix < height; yPix++) {
        // The low byte of the packed RGB value is the blue component, so brightness is judged from
        // blue alone.
        final int color = thumb.getRGB(xPix, yPix) & 255;
        total += color;
      }
    }

    final Color overlay;
    // If the average exceeds 128 the image is treated as bright and gets red lines; otherwise it
    // gets yellow.
    if (total / (128 * height) > 128) {
      overlay = Color.RED;
    } else {
      overlay = Color.YELLOW;
    }

    final Graphics grx = thumb.getGraphics();
    grx.setColor(overlay);
    // A horizontal line spans the full thumbnail width, with arrowheads at both ends. It marks the
    // width the user is asked to measure.
    grx.drawLine(0, height / 2, 128, height / 2);
    grx.drawLine(0, height / 2, 3, height / 2 - 3);
    grx.drawLine(0, height / 2, 3, height / 2 + 3);
    grx.drawLine(127, height / 2, 124, height / 2 - 3);
    grx.drawLine(127, height / 2, 124, height / 2 + 3);

    String entered;
    // Non-numeric and non-positive entries re-prompt. Cancel returns null and leaves the scale
    // unchanged.
    while (true) {
      entered = (String) JOptionPane.showInputDialog(parent, "How many " + unitName
          + " wide is the subject in the image?", //$NON-NLS-1$
          "Image Scale", //$NON-NLS-1$
          JOptionPane.QUESTION_MESSAGE, new ImageIcon(thumb), null, null);

      if (entered == null) {
        return false;
      }

      try {
        final double response = Double.parseDouble(entered);
        if (response > 0) {
          // For example, 40 entered in millimeters is 0.04 m; across an 800-pixel-wide image that
          // gives 5e-5 meters per pixel.
          final double meters = response * unit;
          this.metersPerPixel = meters / img.getWidth();
          LOG.fine("Entered scale is " + this.metersPerPixel + " meters per pixel");
          return true;
        }
      } catch (final NumberFormatException ex) {
        // ignore
      }
    }
  }

  /**
   * Gets this image array's scale.
   * 
   * @return the scale, in meters per pixel
   */
  public double getMetersPerPixel() {
    return this.metersPerPixel;
  }

  /**
   * Sets this image array's scale. Usually, this would be used by a filter to directly set the
   * scale, rather than having the scale prompt users.
   * 
   * @param theScale the scale
   */
  public void setMetersPerPixel(final double theScale) {
    this.metersPerPixel = theScale;
  }

  /**
   * Load a single image file from disk.
   * 
   * @param file the file to load
   * @return the loaded image, or null if it could not be loaded
   */
  private static BufferedImage loadImage(final File file) {

    BufferedImage img;

    try {
      img = ImageIO.read(file);
    } catch (final IOException e) {
      LOG.warning("Unable to load image ", file.getAbsolutePath(), e);
      img = null;
    }

    return img;
  }

  // From AbstractPipeItem

  /**
   * Gets the human-readable type name.
   * 
   * @return the type name
   */
  @Override
  public String typeName() {
    return "Image Array";
  }

  /**
   * Resets the contents of the ImageArray pipe item, clearing the in-memory images and file
   * information, and removing all but the first file from this pipe item.
   */
  @Override
  public void reset() {

    for (int x = 0; x < this.images.length; x++) {
      for (int y = 0; y < this.images[x].length; y++) {
        this.images[x][y] = null;
        this.fileInfo[x][y] = null;
      }
    }

    // The descriptor entry is kept but marked unpersisted, so the next save rewrites it.
    removeAllFilesButFirst();
    getFile(0).notPersisted();
  }

  /**
   * Saves the transient contents of the ImageArray pipe item to disk (if necessary). On successful
   * save, all PipeItemFileInfo objects for this PipeItem's files must be set as "persisted".
   * 
   * @param executor the parent FilterTreeExecutor; calls to updateProgress will be forwarded to the
   *        executor's indicateProgress method
   * @param startPct the percent progress when the save method is called
   * @param endPct the percent progress to report after the save method has completed
   * @return true if save succeeded; false on error
   */
  @Override
  public boolean save(final FilterTreeExecutor executor, final int startPct, final int endPct) {

    final File sub = getSubdir();
    if (!sub.exists()) {
      sub.mkdir();
    }

    // The first pass counts pending images so progress is spread evenly. The division below runs
    // only after soFar is incremented, so total is at least 1 there.
    int total = 0;
    for (int x = 0; x < this.images.length; x++) {
      for (int y = 0; y < this.images[x].length; y++) {
        final PipeItemFileInfo info = this.fileInfo[x][y];
        if ((info != null) && !info.isPersisted()) {
          ++total;
        }
      }
    }

    boolean result = true;
    int soFar = 0;

    for (int x = 0; result && x < this.images.length; x++) {
      for (int y = 0; y < this.images[x].length; y++) {
        final PipeItemFileInfo info = this.fileInfo[x][y];

        if ((info != null) && !info.isPersisted()) {
          ++soFar;
          // For example, with startPct 20, endPct 60 and total 4, this reports 30, 40, 50 and 60.
          executor.indicateProgress(startPct + (soFar * (endPct - startPct)) / total);

          result = persistImage(sub, x, y);
          // Saving stops at the first failed image. Images already written stay marked persisted,
          // the descriptor is not written, and false is returned.
          if (!result) {
            break;
          }

          info.wasPersisted();
        }
      }
    }

    // The descriptor is written only after every pending image has been written.
    if (result) {
      executor.indicateProgress(endPct);
      final PipeItemFileInfo info = getFile(0);

      final StringBuilder str = new StringBuilder(500);

      // Handle dimensions and labels
      str.append("<image-array img-width='");
      // These attribute names must match the ones load reads.
      str.append(Integer.toString(this.imgWidth));
      str.append("' img-height='");
      str.append(Integer.toString(this.imgHeight));
      str.append("' x-len='");
      str.append(Integer.toString(this.images.length));
      str.append("' x-lbl='");
      str.append(AbstractElementBase.encode(this.xLabel));
      str.append("' y-len='");
      str.append(Integer.toString(this.images[0].length));
      str.append("' y-lbl='");
      str.append(AbstractElementBase.encode(this.yLabel));
      str.append("' scale='");
      str.append(AbstractElementBase.encode(Double.toString(this.metersPerPixel)));
      str.append("' type='");
      str.append(AbstractElementBase.encode(this.type));
      str.append("'/>");

      result = Pipe.writeFile(info.getFile(), str.toString().getBytes());
      if (result) {
        info.wasPersisted();
      } else {
        info.notPersisted();
      }
    }

    return result;
  }

  /**
   * Persists a single image to a file on disk.
   * 
   * @param sub the subdirectory for the image array
   * @param xPos the X position in the array
   * @param yPos the Y position in the array
   * @return true if the image was saved successfully; false otherwise
   */
  private boolean persistImage(final File sub, final int xPos, final int yPos) {

    boolean result;

    // An empty slot whose file entry is pending counts as a save failure.
    if (this.images[xPos][yPos] == null) {
      LOG.warning("Image (" + xPos + "," + yPos + ") was null");
      result = false;
    } else {
      final File file = makeImageFile(sub, xPos, yPos);

      try {
        result = ImageIO.write(this.images[xPos][yPos], this.type, file);
      } catch (final IOException e) {
        LOG.warning("Exception writing image (" + xPos + "," + yPos + ") file", e);
        result = false;
      }
    }

    return result;
  }

  /**
   * Loads the transient data for this ImageArray pipe item from the file.
   * 
   * @return true if load succeeded; false on error
   */
  @Override
  public boolean load() {

    // The item is reset before the file is read, so a failed load leaves it with no images and
    // only the descriptor entry.
    reset();
    final File sub = getSubdir();
    PipeItemFileInfo info = getFile(0);

    boolean result;

    final byte[] bytes = Pipe.readFile(info.getFile());
    if (bytes == null) {
      LOG.warning("Unable to read image array file: ", info.getFile().getAbsolutePath());
      info.notPersisted();
      result = false;
    } else {

      try {
        final XmlContent content = new XmlContent(new String(bytes), true);
        final List<INode> nodes = content.getNodes();
        // The descriptor must consist of exactly one empty element; anything else is a parse
        // failure.
        if ((nodes.size() == 1) && (nodes.get(0) instanceof EmptyElement)) {
          final EmptyElement empty = (EmptyElement) nodes.get(0);

          this.xLabel = empty.getAttr("x-lbl"); //$NON-NLS-1$
          this.yLabel = empty.getAttr("y-lbl"); //$NON-NLS-1$
          // Both labels are required because they form part of every image file name.
          if ((this.xLabel == null) || (this.yLabel == null)) {
            LOG.warning("Missing x-lbl or y-lbl in ImageArray xml file");
            result = false;
          } else {
            // The labels were URL-encoded when saved.
            this.xLabel = AbstractElementBase.decode(this.xLabel);
            this.yLabel = AbstractElementBase.decode(this.yLabel);

            // Load width/height; a missing attribute yields zero
            final String widthStr = empty.getAttr("img-width"); //$NON-NLS-1$
            final String heightStr = empty.getAttr("img-height"); //$NON-NLS-1$

            try {
              this.imgWidth = (widthStr == null) ? 0 : Integer.parseInt(widthStr);
              this.imgHeight = (heightStr == null) ? 0 : Integer.parseInt(heightStr);
              result = true;
            } catch (final NumberFormatException ex) {
              LOG.warning("Invalid image dimension loading ImageArray"); //$NON-NLS-1$
              result = false;
            }

            if (result) {
              final String xLen = empty.getAttr("x-len"); //$NON-NLS-1$
              final String yLen = empty.getAttr("y-len"); //$NON-NLS-1$
              final String scale = empty.getAttr("scale"); //$NON-NLS-1$

              // A malformed scale throws NumberFormatException, which the outer handler logs as a
              // parse failure.
              this.metersPerPixel = (scale == null) ? 0.0 : Double.parseDouble(scale);

              // A missing or unsupported type makes setType throw IllegalArgumentException, which
              // this method does not catch.
              setType(empty.getAttr("type")); //$NON-NLS-1$

              try {
                final int width = (xLen == null) ? 0 : Integer.parseInt(xLen);
                final int height = (yLen == null) ? 0 : Integer.parseInt(yLen);

                // The arrays are reallocated only when the dimensions differ. Same-sized arrays
                // were already emptied by reset.
                if ((width != this.images.length) || (height != this.images[0].length)) {
                  this.images = new BufferedImage[width][height];
                  this.fileInfo = new PipeItemFileInfo[width][height];
                }

                info.wasPersisted();
              } catch (final NumberFormatException ex) {
                LOG.warning("Invalid length while loading ImageArray");
                result = false;
              }
            }
          }
        } else {
          LOG.warning("Unable to parse ImageArray xml file");
          result = false;
        }
      } catch (final ParsingException ex) {
        LOG.warning("Unable to parse ImageArray xml file", ex);
        result = false;
      } catch (final NumberFormatException ex) {
        LOG.warning("Unable to parse ImageArray xml file", ex);
        result = false;
      }
    }

    if (result) {

      // Each image file already on disk is registered as persisted; the pixels themselves are
      // loaded later by getImage.
      for (int x = 0; x < this.images.length; x++) {
        for (int y = 0; y < this.images[x].length; y++) {
          final File file = makeImageFile(sub, x, y);
          if (file.exists()) {
            info = new PipeItemFileInfo(file);
            info.wasPersisted();
            addFile(info);
          }
        }
      }
    }

    return result;
  }

  /**
   * Unloads the transient data for this ImageArray pipe item.
   */
  @Override
  public void unload() {

    for (int i = 0; i < this.images.length; i++) {
      for (int j = 0; j < this.images[0].length; j++) {
        this.images[i][j] = null;
      }
    }
  }

  /**
   * Makes a data file name from a parent directory and key. The returned file may or may not exist,
   * and its parent directories may or may not exist.
   * 
   * @param dir the parent directory
   * @return the generated File object
   */
  private File makeFile(final File dir) {
    // For key "Stack" this gives "Stack_ImageArray.xml".
    return new File(dir, getKey() + "_" + "ImageArray.xml"); //$NON-NLS-1$ //$NON-NLS-2$
  }

  /**
   * Makes an image file name from a parent directory and key. The returned file may or may not
   * exist, and its parent directories may or may not exist.
   * 
   * @param dir the parent directory
   * @param xIndex the X index
   * @param yIndex the Y index
   * @return the generated File object
   */
  private File makeImageFile(final File dir, final int xIndex, final int yIndex) {
    // For key "Stack", labels "p" and "t", type "png" and position (3,7), this gives
    // "Stack_Image_p3t7.png".
    return new File(dir, getKey() + "_" + "Image_" + this.xLabel + xIndex + this.yLabel + yIndex + //$NON-NLS-3$
        "." + this.type); //$NON-NLS-1$
  }
}
