package com.quaberen.filter.filters;

import com.quaberen.filter.AbstractFilter;
import com.quaberen.filter.FilterException;
import com.quaberen.filter.FilterInput;
import com.quaberen.filter.FilterOutput;
import com.quaberen.filter.FilterTreeExecutor;
import com.quaberen.filter.Pipe;
import com.quaberen.filter.items.ByteArrayPipeItem;
import com.quaberen.filter.items.StringPipeItem;

import org.bouncycastle.util.encoders.Base64;

/**
 * Filter that outputs a byte array containing the data recovered from an input string of Base-64 encoded binary data.
 */
public class FromBase64 extends AbstractFilter {

  /**
   * Constructs a new {@code FromBase64} filter.
   */
  public FromBase64() {
    // The item is built with no state beyond its inputs and outputs, so duplicate can simply
    // construct a new instance.
    super("FromBase64", FromBase64.class.getName());

    inputs.add(new FilterInput(StringPipeItem.class, "Base-64 encoded string"));
    outputs
        .add(new FilterOutput(ByteArrayPipeItem.class, "Recovered binary data", "binary"));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public AbstractFilter duplicate() {

    return new FromBase64();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void filter(final FilterTreeExecutor executor, final Pipe pipe) throws FilterException {

    validateInputs(pipe);

    // validateInputs has checked that the item under the input key is a StringPipeItem.
    final StringPipeItem input = (StringPipeItem) pipe.get(getInputFormat(0).getKey());

    final ByteArrayPipeItem output = new ByteArrayPipeItem(getOutputFormat(0).getKey(), "Binary", pipe);
    // Base-64 text decodes to three bytes for every four characters, less one byte for each '='
    // pad; for example, "SGk=" yields the two bytes 0x48 0x69.
    output.setData(Base64.decode(input.getData()));

    pipe.add(output);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String[] getSupportedPropertyKeys() {

    return new String[]{};
  }
}
