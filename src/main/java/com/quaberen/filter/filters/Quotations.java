/*
 * Produces one randomly chosen quotation string each time the filter runs, and reads nothing from
 * the pipe. The constructor declares a single string output and no inputs, then seeds a private
 * generator. Each call to filter draws an index from that generator, wraps the matching entry of
 * the fixed QUOTES table in a new string item and adds that item to the pipe. The generator is the
 * only state kept between calls, and every instance made by duplicate gets its own.
 */
package com.quaberen.filter.filters;

import com.quaberen.filter.AbstractFilter;
import com.quaberen.filter.FilterException;
import com.quaberen.filter.FilterOutput;
import com.quaberen.filter.FilterTreeExecutor;
import com.quaberen.filter.Pipe;
import com.quaberen.filter.items.StringPipeItem;

import java.util.Random;

/**
 * Filter that outputs a randomly selected quotation.
 */
public class Quotations extends AbstractFilter {

  /**
   * List of quotations.
   */
  public static final String[] QUOTES = {
      "A fanatic is one who can't change his mind and won't change the subject.",
      "A love for tradition has never weakened a nation, indeed it has strengthened nations in their hour of peril.",
      "All great things are simple, and many can be expressed in single words: freedom, justice, honor, duty, mercy, "
          + "hope.",
      "Although prepared for martyrdom, I preferred that it be postponed.",
      "An appeaser is one who feeds a crocodile, hoping it will eat him last.",
      "Broadly speaking, the short words are the best, and the old words best of all.",
      "Every day you may make progress. Every step may be fruitful. Yet there will stretch out before you an ever-"
          + "lengthening, ever-ascending, ever-improving path. You know you will never get to the end of the"
          + " journey. "
          + "But this, so far from discouraging, only adds to the joy and glory of the climb.",
      "From now on, ending a sentence with a preposition is something up with which I will not put.",
      "He has all the virtues I dislike and none of the vices I admire.",
      "History will be kind to me for I intend to write it.",
      "However beautiful the strategy, you should occasionally look at the results.",
      "I cannot pretend to feel impartial about colours. I rejoice with the brilliant ones and am genuinely sorry for "
          + "the poor browns.",
      "I have always felt that a politician is to be judged by the animosities he excites among his opponents.",
      "I like pigs. Dogs look up to us. Cats look down on us. Pigs treat us as equals.",
      "It has been said that democracy is the worst form of government except all the others that have been tried.",
      "It is a mistake to try to look too far ahead. The chain of destiny can only be grasped one link at a time.",
      "It's not enough that we do our best; sometimes we have to do what's required.",
      "Men occasionally stumble over the truth, but most of them pick themselves up and hurry off as if nothing ever "
          + "happened.",
      "Never hold discussions with the monkey when the organ grinder is in the room.",
      "Never, never, never believe any war will be smooth and easy, or that anyone who embarks on the strange "
          + "voyage "
          + "can measure the tides and hurricanes he will encounter. The statesman who yields to war fever must "
          + "realize that once the signal is given, he is no longer the master of policy but the slave of "
          + "unforeseeable and uncontrollable events.",
      "One ought never to turn one's back on a threatened danger and try to run away from it. If you do that, you "
          + "will "
          + "double the danger. But if you meet it promptly and without flinching, you will reduce the danger by "
          + "half.",
      "Personally I'm always ready to learn, although I do not always like being taught.",
      "Success is the ability to go from one failure to another with no loss of enthusiasm.",
      "The price of greatness is responsibility.",
      "The reserve of modern assertions is sometimes pushed to extremes, in which the fear of being contradicted leads "
          + "the writer to strip himself of almost all sense and meaning.",
      "There are a terrible lot of lies going around the world, and the worst of it is half of them are true.",
      "To build may have to be the slow and laborious task of years. To destroy can be the thoughtless act of a "
          + "single day.",
      "We make a living by what we get, we make a life by what we give.",
      "When I am abroad, I always make it a rule never to criticize or attack the government of my own country. I "
          + "make up for lost time when I come home.",
      "When the eagles are silent, the parrots begin to jabber."};

  /**
   * Randomizer.
   */
  private final transient Random rnd;

  /**
   * Constructs a new {@code Quotations} filter.
   */
  public Quotations() {
    // Passes the display name and the fully qualified class name to the base filter, the same
    // pattern the other filters follow.
    super("Quotations", Quotations.class.getName());

    // Only an output is registered; since the inputs list is left empty, this filter can run
    // without any upstream item.
    outputs.add(new FilterOutput(StringPipeItem.class, "A Random Quotation", "quotation"));

    // The seed comes from the clock, so each instance starts a different sequence unless two are
    // constructed within the same millisecond, in which case they draw identical quotations.
    this.rnd = new Random(System.currentTimeMillis());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public AbstractFilter duplicate() {

    // Builds a fresh instance rather than copying this one, so the copy has its own clock-seeded
    // generator and does not continue this instance's sequence.
    return new Quotations();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void filter(final FilterTreeExecutor executor, final Pipe pipe) throws FilterException {

    // Kept for consistency with the other filters even though the constructor declares no inputs
    // for this one.
    validateInputs(pipe);

    // The key is written out here rather than read through getOutputFormat(0).getKey(); it is the
    // same string given as the last FilterOutput argument in the constructor.
    final StringPipeItem output = new StringPipeItem("quotation", "Quotation", pipe);
    // nextInt(n) returns a value from 0 to n - 1, so with the 30 entries in QUOTES the index falls
    // between 0 and 29 and always stays in bounds.
    output.setData(QUOTES[this.rnd.nextInt(QUOTES.length)]);
    // One new item is added on every run, so each call yields a fresh pick rather than reusing the
    // previous output.
    pipe.add(output);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String[] getSupportedPropertyKeys() {

    // An empty array means this filter accepts no configurable properties.
    return new String[]{};
  }

}
