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
 * Filter that outputs a string containing the Base-64 encoding of an input byte array.
 */
public class ToBase64 extends AbstractFilter {

  /**
   * Constructs a new {@code ToBase64} filter.
   */
  public ToBase64() {
    super("ToBase64", ToBase64.class.getName());

    inputs.add(new FilterInput(ByteArrayPipeItem.class, "Binary data"));
    outputs
        .add(new FilterOutput(StringPipeItem.class, "Base-64 encoded string", "base-64"));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public AbstractFilter duplicate() {

    return new ToBase64();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void filter(final FilterTreeExecutor executor, final Pipe pipe) throws FilterException {

    validateInputs(pipe);

    // validateInputs has checked that the item under the input key is a ByteArrayPipeItem. getData
    // hands back a copy, so encoding never touches the stored array.
    final ByteArrayPipeItem input = (ByteArrayPipeItem) pipe.get(getInputFormat(0).getKey());

    final StringPipeItem output = new StringPipeItem(getOutputFormat(0).getKey(), "Base64", pipe);
    // Every three input bytes become four ASCII characters, padded with '='. For example, bytes
    // 0x48 0x69 become "SGk=". Since the output is ASCII, the platform default charset gives the
    // same text on any ASCII-compatible platform.
    output.setData(new String(Base64.encode(input.getData())));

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
