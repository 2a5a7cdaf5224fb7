package com.quaberen.filter;

import com.quaberen.log.LoggedObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The base class for filters. A filter reads the pipe items named by its inputs and adds the pipe items named by its
 * outputs. It also carries its run state, its selection and provisional flags in the editor, the renderer that draws
 * it, and a map of string properties.
 */
public abstract class AbstractFilter extends LoggedObject {

    /** The inputs of the filter, in index order. */
    protected final List<FilterInput> inputs;

    /** The outputs of the filter, in index order. */
    protected final List<FilterOutput> outputs;

    /** The display name. */
    private final String name;

    /** The tag that identifies the filter in XML. */
    private final String tag;

    /** The properties, keyed by name. */
    private final Map<String, String> properties;

    /** The run state. */
    private FilterState state;

    /** True if the filter is selected in the editor. */
    private boolean selected;

    /** True if the filter is a tentative insertion during a drag. */
    private boolean provisional;

    /** The renderer (created when first needed). */
    private FilterRenderer renderer;

    /**
     * Constructs a new {@code AbstractFilter}.
     *
     * @param theName the display name
     * @param theTag  the tag that identifies the filter in XML
     */
    protected AbstractFilter(final String theName, final String theTag) {

        super();

        this.name = theName;
        this.tag = theTag;
        this.inputs = new ArrayList<>(2);
        this.outputs = new ArrayList<>(2);
        this.properties = new TreeMap<>();
        this.state = FilterState.IDLE;
    }

    /**
     * Gets the public no-argument constructor of a filter class.
     *
     * @param theClass the filter class
     * @return the constructor; null if the class has none
     */
    public static Constructor<? extends AbstractFilter> getNoArgConstructor(
            final Class<? extends AbstractFilter> theClass) {

        Constructor<? extends AbstractFilter> result;

        try {
            result = theClass.getConstructor();
        } catch (final NoSuchMethodException ex) {
            result = null;
        }

        return result;
    }

    /**
     * Creates an instance of a filter class through its no-argument constructor.
     *
     * @param theClass the filter class
     * @return the new filter
     * @throws IllegalArgumentException if the class has no public no-argument constructor or cannot be instantiated
     */
    public static AbstractFilter getInstance(final Class<? extends AbstractFilter> theClass) {

        final Constructor<? extends AbstractFilter> cons = getNoArgConstructor(theClass);

        if (cons == null) {
            throw new IllegalArgumentException("Unable to get no-argument constructor for " + theClass.getName());
        }

        try {
            return cons.newInstance();
        } catch (final InstantiationException ex) {
            throw new IllegalArgumentException("Unable to instantiate " + theClass.getName(), ex);
        } catch (final IllegalAccessException ex) {
            throw new IllegalArgumentException("Unable to instantiate " + theClass.getName(), ex);
        } catch (final InvocationTargetException ex) {
            throw new IllegalArgumentException("Unable to instantiate " + theClass.getName(), ex);
        }
    }

    /**
     * Gets the display name.
     *
     * @return the name
     */
    public String getName() {

        return this.name;
    }

    /**
     * Gets the tag that identifies the filter in XML.
     *
     * @return the tag
     */
    public String getTag() {

        return this.tag;
    }

    /**
     * Gets the number of inputs.
     *
     * @return the number of inputs
     */
    public int getNumInputs() {

        return this.inputs.size();
    }

    /**
     * Gets an input.
     *
     * @param theIndex the index of the input
     * @return the input
     */
    public FilterInput getInputFormat(final int theIndex) {

        return this.inputs.get(theIndex);
    }

    /**
     * Gets the number of outputs.
     *
     * @return the number of outputs
     */
    public int getNumOutputs() {

        return this.outputs.size();
    }

    /**
     * Gets an output.
     *
     * @param theIndex the index of the output
     * @return the output
     */
    public FilterOutput getOutputFormat(final int theIndex) {

        return this.outputs.get(theIndex);
    }

    /**
     * Tests whether one of the filter's inputs reads the pipe item with a given key.
     *
     * @param theKey the key
     * @return true if an input reads that key
     */
    public boolean requiresInput(final String theKey) {

        boolean result = false;

        for (final FilterInput input : this.inputs) {
            if (theKey.equals(input.getKey())) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Gets the run state.
     *
     * @return the state
     */
    public FilterState getState() {

        return this.state;
    }

    /**
     * Sets the run state.
     *
     * @param theState the new state
     */
    public void setState(final FilterState theState) {

        this.state = theState;
    }

    /**
     * Gets the renderer that draws this filter, creating it on first use.
     *
     * @return the renderer (the same one on every call)
     */
    public FilterRenderer getRenderer() {

        if (this.renderer == null) {
            this.renderer = new FilterRenderer(this);
        }

        return this.renderer;
    }

    /**
     * Tests whether the filter is a tentative insertion during a drag.
     *
     * @return true if provisional
     */
    public boolean isProvisional() {

        return this.provisional;
    }

    /**
     * Sets whether the filter is a tentative insertion during a drag.
     *
     * @param isProvisional true if provisional
     */
    public void setProvisional(final boolean isProvisional) {

        this.provisional = isProvisional;
    }

    /**
     * Tests whether the filter is selected.
     *
     * @return true if selected
     */
    public boolean isSelected() {

        return this.selected;
    }

    /**
     * Sets whether the filter is selected.
     *
     * @param isSelected true if selected
     */
    public void setSelected(final boolean isSelected) {

        this.selected = isSelected;
    }

    /**
     * Gets the keys of the properties that have a value.
     *
     * @return the keys (never null)
     */
    public String[] getPropertyKeys() {

        return this.properties.keySet().toArray(new String[this.properties.size()]);
    }

    /**
     * Gets a property value.
     *
     * @param theKey the property key
     * @return the value (null if not set)
     */
    public String getProperty(final String theKey) {

        return this.properties.get(theKey);
    }

    /**
     * Sets a property value.
     *
     * @param theKey   the property key
     * @param theValue the value (null to remove the property)
     */
    public void setProperty(final String theKey, final String theValue) {

        if (theValue == null) {
            this.properties.remove(theKey);
        } else {
            this.properties.put(theKey, theValue);
        }
    }

    /**
     * Tests that the pipe holds an item of the right class for every input.
     *
     * @param thePipe the pipe
     * @throws FilterException if an input is not joined or its item is missing or of another class
     */
    protected void validateInputs(final Pipe thePipe) throws FilterException {

        for (final FilterInput input : this.inputs) {
            final String key = input.getKey();

            if (key == null) {
                throw new FilterException(this.name + ": input '" + input.description + "' is not joined");
            }
            if (!thePipe.hasItem(key, input.type)) {
                throw new FilterException(this.name + ": the pipe has no " + input.type.getSimpleName() + " item '"
                        + key + "'");
            }
        }
    }

    /**
     * Creates a fresh copy of the filter, with its own keys and renderer.
     *
     * @return the copy
     */
    public abstract AbstractFilter duplicate();

    /**
     * Performs the filter's work: reads its input items from the pipe and adds its output items.
     *
     * @param executor the executor running the filter
     * @param pipe     the pipe
     * @throws FilterException if the filter cannot perform its work
     */
    public abstract void filter(FilterTreeExecutor executor, Pipe pipe) throws FilterException;

    /**
     * Gets the keys of all properties the filter accepts.
     *
     * @return the keys (never null)
     */
    public abstract String[] getSupportedPropertyKeys();
}
