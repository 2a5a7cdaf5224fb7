package com.quaberen.modeling;

import com.quaberen.model.AbstractModelClass;
import com.quaberen.model.EnumCache;
import com.quaberen.model.Keys;
import com.quaberen.model.Model;
import com.quaberen.model.ModelField;
import com.quaberen.model.ModelRef;
import com.quaberen.model.Validator;
import com.quaberen.model.ui.AbstractVisualization;

/**
 * The sample model class that the Modeler starts with: one field of each type that has a field editor, so that every
 * editor can be reached from the program, and a visualization that draws the model's values.
 */
public class SampleModel extends AbstractModelClass {

    /** A version number for serialization. */
    private static final long serialVersionUID = -4977282465118385371L;

    /** The ID of the name field, which also gives the label of a new model. */
    public static final String NAME = Keys.stringKey(0);

    /** The ID of the reference to another sample. */
    public static final ModelRef PARENT = Keys.modelRefKey(0);

    /** The field IDs, in display order. */
    private static final Object[] IDS = {NAME, Keys.booleanKey(0), Keys.integerKey(0), Keys.longKey(0),
            Keys.floatKey(0), Keys.doubleKey(0), Keys.throwableKey(0), Keys.bigDecimalKey(0), Keys.bigIntegerKey(0),
            Keys.colorKey(0), Keys.dimensionKey(0), Keys.pointKey(0), Keys.rectangleKey(0), Keys.bufferedImageKey(0),
            Keys.fileKey(0), Keys.urlKey(0), Keys.point2Key(0), Keys.vector2Key(0), Keys.unitVector2Key(0),
            Keys.basedVector2Key(0), Keys.ray2Key(0), Keys.transform2Key(0), Keys.point3Key(0), Keys.vector3Key(0),
            Keys.unitVector3Key(0), Keys.basedVector3Key(0), Keys.ray3Key(0), Keys.transform3Key(0),
            Keys.rationalNumberKey(0), Keys.complexKey(0), Keys.bigComplexKey(0), Keys.decimalKey(0),
            Keys.dateTimeKey(0), PARENT};

    /** Name, label, group, suffix and validator rules of each field, in the order of {@code IDS}. */
    private static final String[][] FIELDS = {
            {"name", "Name", "General", null, "not-null='true' max-length='40'"},
            {"enabled", "Enabled", "General", null, null},
            {"count", "Count", "General", null, "min-value='0' max-value='100'"},
            {"serial", "Serial number", "General", null, null},
            {"ratio", "Ratio", "General", null, null},
            {"weight", "Weight", "General", "kg", "min-value='0'"},
            {"error", "Last error", "General", null, null},
            {"price", "Price", "General", null, null},
            {"population", "Population", "General", null, null},
            {"color", "Color", "Picture", null, null},
            {"size", "Size", "Picture", "px", null},
            {"origin", "Origin", "Picture", null, null},
            {"bounds", "Bounds", "Picture", null, null},
            {"image", "Image", "Picture", null, null},
            {"file", "File", "Sources", null, null},
            {"url", "Web page", "Sources", null, null},
            {"point2", "Point", "Plane", null, null},
            {"vector2", "Vector", "Plane", null, null},
            {"unitVector2", "Unit vector", "Plane", null, null},
            {"basedVector2", "Based vector", "Plane", null, null},
            {"ray2", "Ray", "Plane", null, null},
            {"transform2", "Transform", "Plane", null, null},
            {"point3", "Point", "Space", null, null},
            {"vector3", "Vector", "Space", null, null},
            {"unitVector3", "Unit vector", "Space", null, null},
            {"basedVector3", "Based vector", "Space", null, null},
            {"ray3", "Ray", "Space", null, null},
            {"transform3", "Transform", "Space", null, null},
            {"rational", "Rational", "Numbers", null, null},
            {"complex", "Complex", "Numbers", null, null},
            {"bigComplex", "Big complex", "Numbers", null, null},
            {"decimal", "Decimal", "Numbers", null, "scale='2'"},
            {"date", "Date", "Numbers", null, "date-time-fields='YMD'"},
            {"parent", "Parent", "Numbers", null, "ref-class='" + SampleModel.class.getName() + "'"}};

    /**
     * Constructs a new {@code SampleModel}, with all its fields.
     */
    public SampleModel() {

        super("Sample", "Samples", false, IDS);

        final EnumCache enums = new EnumCache(1);

        for (int i = 0; i < IDS.length; ++i) {
            final String[] def = FIELDS[i];
            addField(new ModelField(IDS[i], def[0], def[1], def[2], def[3], false,
                    new Validator(IDS[i].getClass(), def[4], enums)));
        }

        validate();
    }

    /**
     * Labels a new model with its name.
     *
     * @param model the new model
     */
    @Override
    public void processNewModel(final Model model) {

        model.setLabel(model.get(NAME, 0));
    }

    /**
     * Creates the visualization of a model.
     *
     * @param model the model
     * @return the visualization
     */
    @Override
    public AbstractVisualization createViz(final Model model) {

        return new SampleVisualization(model);
    }

    /**
     * Does nothing, since no field is derived.
     *
     * @param model the model
     */
    @Override
    public void computeDerived(final Model model) {

        // Nothing to do.
    }
}
