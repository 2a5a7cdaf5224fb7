/*
 * Tests the model library through its public entry points. A SampleModel model holding one value
 * per field is encoded to XML with XmlCodec and decoded against a ModelDB that knows the class.
 * Bad field elements and bad model-set files go to the decoder and the file factory, which must
 * fail with ParsingException. FieldDecoder and Validator are checked on text and values. A
 * listener on a ModelSet records add and delete events and vetoes one deletion. An anonymous model
 * class shows ModelPanel.apply running computeDerived. The shared CLS instance supplies the field
 * keys, IDs and indexes that most tests use.
 */
package com.quaberen.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quaberen.ParsingException;
import com.quaberen.geom.BasedVector2;
import com.quaberen.geom.BasedVector3;
import com.quaberen.geom.Point2;
import com.quaberen.geom.Point3;
import com.quaberen.geom.Ray2;
import com.quaberen.geom.Ray3;
import com.quaberen.geom.Transform2;
import com.quaberen.geom.Transform3;
import com.quaberen.geom.UnitVector2;
import com.quaberen.geom.UnitVector3;
import com.quaberen.geom.Vector2;
import com.quaberen.geom.Vector3;
import com.quaberen.model.event.ModelSetEventType;
import com.quaberen.model.ui.AbstractVisualization;
import com.quaberen.model.ui.BufferedImageFieldEditor;
import com.quaberen.model.ui.ModelPanel;
import com.quaberen.modeling.SampleModel;
import com.quaberen.type.BigComplex;
import com.quaberen.type.Complex;
import com.quaberen.type.DateTime;
import com.quaberen.type.Decimal;
import com.quaberen.type.RationalNumber;
import com.quaberen.xml.NonemptyElement;
import com.quaberen.xml.XmlContent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import org.junit.Test;

/**
 * Tests of the model library: codecs, the XML form of a model, the text decoder, validator rules and model set events.
 */
public class ModelTest {

    /** The sample class, one field of each type. */
    private static final SampleModel CLS = new SampleModel();

    /**
     * Encodes a model holding a value of every field type and decodes it again: every value reads back, including
     * text with spaces and characters that must be escaped, and a reference to a model read later.
     *
     * @throws Exception if the round trip fails
     */
    @Test
    public void testCodecRoundTrip() throws Exception {

        // The class map is keyed by the class name, the same text the tests write in class
        // attributes, so the decoder can find SampleModel from the XML.
        final ModelDB dbase = new ModelDB("t", null, java.util.Map.of(SampleModel.class.getName(), CLS));
        final Model model = CLS.newModel("m1");
        // Value i is stored in field i, so this array must follow SampleModel's field order and
        // types. The first string has a double space, angle brackets, an ampersand and both kinds
        // of quote, which tests both escaping and keeping whitespace.
        final Object[] values = {"a  <b> & 'c' \"d\"", Boolean.TRUE, 42, 1234567890123L, -1.5f, 2.25,
            new Throwable("x & y"), new BigDecimal("3.140"), new BigInteger("123456789012345678901"),
            new Color(10, 200, 30), new Dimension(640, 480), new Point(3, -4), new Rectangle(1, 2, 30, 40),
            new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB), new File("/tmp/a b.txt"),
            new URL("http://localhost/x?a=1&b=2"), new Point2(1, 2), new Vector2(1, 2), new UnitVector2(3, 4),
            new BasedVector2(1, 2, 3, 4), new Ray2(1, 2, 3, 4), new Transform2(), new Point3(1, 2, 3),
            new Vector3(1, 2, 3), new UnitVector3(1, 2, 2), new BasedVector3(1, 2, 3, 4, 5, 6),
            new Ray3(1, 2, 3, 0, 0, 1), new Transform3(), new RationalNumber(7), new Complex(1, -2),
            new BigComplex(1, 2), new Decimal("12.50"), new DateTime(1700000000000L),
            new ModelRef(CLS.newModel("m2"))};
        // Every value goes in at index 0 of its field.
        for (int i = 0; i < values.length; ++i) {
            model.setValue(CLS.getFieldID(i), 0, values[i]);
        }

        // The encoded text is parsed again, and its first node is the model element that fromXml
        // expects.
        final XmlContent xml = new XmlContent(XmlCodec.toXml(model), false);
        final Model back = XmlCodec.fromXml((NonemptyElement) xml.getNodes().get(0), dbase);

        // Values are compared as strings so that one check fits every type. A BufferedImage's
        // toString includes its identity hash, which never matches a decoded copy, so only the
        // width is checked for it.
        for (int i = 0; i < values.length; ++i) {
            final Object value = back.getValue(CLS.getFieldID(i), 0);
            if (value instanceof BufferedImage) {
                assertEquals(3, ((BufferedImage) value).getWidth());
            } else {
                // The field name is the failure message, so a failing assertion names the field
                // that did not survive the round trip.
                assertEquals(CLS.getField(i).getName(), values[i].toString(), value.toString());
            }
        }
        // The decoded reference in PARENT must lead to a model whose id is m2.
        assertEquals("m2", back.get(SampleModel.PARENT, 0).getModel().getModelId());
    }

    /**
     * Malformed values, values a validator refuses and unknown names fail as {@code ParsingException}.
     *
     * @throws Exception if a file cannot be written
     */
    @Test
    public void testDecodeErrors() throws Exception {

        // Each case is malformed in a different way: text that is not an integer, a rectangle with
        // only two numbers, markup nested inside a value, and a ModelRef naming a class the
        // database does not know.
        assertBadField("<Integer>x</Integer>");
        assertBadField("<Rectangle>(1, 2)</Rectangle>");
        assertBadField("<Integer><b>1</b></Integer>");
        assertBadField("<ModelRef class='Nope'>m2</ModelRef>");

        // Registering CLS lets ModelDBFactory.fromFile find SampleModel by the class name written
        // in the file.
        final File file = File.createTempFile("bad", ".xml");
        file.deleteOnExit();
        ModelDBFactory.registerClass(CLS);
        // The first element names a field that does not exist. The second stores 101 in count,
        // which this test requires the field's validator to refuse.
        for (final String field : new String[] {"<field name='nope' index='0'><Integer>1</Integer></field>",
            "<field name='count' index='0'><Integer>101</Integer></field>"}) {
            // writeString replaces the file's contents on each pass, so each file holds exactly
            // one bad field.
            java.nio.file.Files.writeString(file.toPath(), "<model-set name='s'><model class='"
                    + SampleModel.class.getName() + "' id='a'>" + field + "</model></model-set>");
            try {
                ModelDBFactory.fromFile(file);
                fail(field);
            } catch (final ParsingException ex) {
                assertNotNull(ex.getMessage());
            }
        }
        // With the file gone, the I/O failure must come back wrapped as a ParsingException that
        // carries the cause.
        assertTrue(file.delete());
        try {
            ModelDBFactory.fromFile(file);
            fail("missing file");
        } catch (final ParsingException ex) {
            assertNotNull(ex.getCause());
        }
    }

    /**
     * Decodes one {@code <field>} element that must fail.
     *
     * @param value the value element
     */
    private static void assertBadField(final String value) {

        // The field is chosen from the value's prefix: a Rectangle goes to bounds, a ModelRef to
        // parent, and anything else to count.
        final String xml = "<model class='" + SampleModel.class.getName() + "' id='a'><field name='"
                + (value.startsWith("<Rect") ? "bounds" : value.startsWith("<Model") ? "parent" : "count")
                + "' index='0'>" + value + "</field></model>";
        try {
            // A fresh database per call means no decoded model carries over between cases.
            XmlCodec.fromXml((NonemptyElement) new XmlContent(xml, false).getNodes().get(0),
                    new ModelDB("t", null, java.util.Map.of(SampleModel.class.getName(), CLS)));
            fail(value);
        } catch (final ParsingException ex) {
            assertNotNull(ex.getMessage());
        }
    }

    /**
     * Decodes field text to values, and refuses bad text.
     *
     * @throws ParsingException if good text fails
     */
    @Test
    public void testFieldDecoder() throws ParsingException {

        // Hex text decodes: 0x1F gives 31.
        assertEquals(31, FieldDecoder.decode(Keys.integerKey(0), "0x1F"));
        // Surrounding spaces are trimmed, and no reads as false.
        assertEquals(Boolean.FALSE, FieldDecoder.decode(Keys.booleanKey(0), " no "));
        // A dimension is written as width x height.
        assertEquals(new Dimension(640, 480), FieldDecoder.decode(Keys.dimensionKey(0), "640x480"));
        assertEquals("(1.0, 2.0)", FieldDecoder.decode(Keys.point2Key(0), "(1.0, 2.0)").toString());
        // The decimal text 0.12 keeps its two fraction digits, so the unscaled value is 12.
        assertEquals(12, ((Decimal) FieldDecoder.decode(Keys.decimalKey(0), "0.12")).getUnscaled());
        // The text abc must be refused by every one of these key types, each with a message.
        for (final Object key : new Object[] {Keys.integerKey(0), Keys.point2Key(0), Keys.ray3Key(0),
            Keys.throwableKey(0), Keys.dateTimeKey(0)}) {
            try {
                FieldDecoder.decode(key, "abc");
                fail(key.getClass().getName());
            } catch (final ParsingException ex) {
                assertNotNull(ex.getMessage());
            }
        }
    }

    /**
     * The validator rules accept or refuse values, and a bad rule specification is refused.
     */
    @Test
    public void testValidator() {

        final EnumCache enums = new EnumCache(1);
        final ModelEnum sizes = new ModelEnum("sizes");
        // The enum holds only the values 1 and 3, so 2 is outside the list.
        sizes.addItem("small", 1);
        sizes.addItem("large", 3);
        enums.addEnum(sizes);

        final Validator range = new Validator(Integer.class, "min-value='0' max-value='10'", enums);
        // The bounds are inclusive: 10 passes, and -1 gets the minimum message.
        assertNull(range.validate(10));
        assertEquals("Minimum value of this field is 0", range.validate(-1));
        // A Long is refused for an Integer field even though its value is in range.
        assertEquals("Value was of type 'Long' but field requires 'Integer'", range.validate(1L));
        final Validator list = new Validator(Integer.class, "enum-list='sizes'", enums);
        assertNull(list.validate(3));
        assertNotNull(list.validate(2));

        final Validator text = new Validator(String.class, "not-null='true' max-length='3' filename-safe='true'",
                enums);
        // A null fails not-null, abcd fails max-length 3, and 9ab fails filename-safe because it
        // starts with a digit.
        assertNotNull(text.validate(null));
        assertNotNull(text.validate("abcd"));
        assertEquals("This field must begin with a letter", text.validate("9ab"));
        assertNull(text.validate("ab"));

        // 1.5 has one fraction digit where scale 2 needs two, so it is refused.
        assertNotNull(new Validator(Decimal.class, "scale='2'", enums).validate(new Decimal("1.5")));
        final Validator ref = new Validator(ModelRef.class, "ref-class='" + SampleModel.class.getName() + "'", enums);
        assertNull(ref.validate(new ModelRef(CLS.newModel("a"))));
        // ref-class accepts only references to SampleModel models, so a TrivialModel model is
        // refused.
        assertNotNull(ref.validate(new ModelRef(new Model("b", new TrivialModel()))));
        try {
            // A minimum length above the maximum is caught when the rules are built, not when a
            // value is validated.
            new Validator(String.class, "min-length='3' max-length='2'", enums);
            fail("bad rules");
        } catch (final IllegalArgumentException ex) {
            assertNotNull(ex.getMessage());
        }
    }

    /**
     * A decimal range written with fewer fraction digits than the field's scale is compared by value.
     */
    @Test
    public void testDecimalRange() {

        final Validator range = new Validator(Decimal.class, "scale='2' min-value='1' max-value='5.5'",
                new EnumCache(1));
        // 5.00 lies within 1 to 5.5 by value even though the bounds have fewer digits than scale
        // 2. 0.50 falls below 1 and 5.60 above 5.5, and the messages quote each bound as it was
        // written.
        assertNull(range.validate(new Decimal("5.00")));
        assertEquals("Minimum value of this field is 1", range.validate(new Decimal("0.50")));
        assertEquals("Maximum value of this field is 5.5", range.validate(new Decimal("5.60")));
    }

    /**
     * The image editor shows a thin banner image as a thumb-nail at least one pixel high.
     */
    @Test
    public void testThinImageEditor() {

        final Model model = CLS.newModel("a");
        // The same key object sets the image and, through indexOfID, finds the field for the
        // editor.
        final BufferedImage image = Keys.bufferedImageKey(0);
        // A 600 by 4 image is the thin case named in the test: very wide for its height.
        model.set(image, 0, new BufferedImage(600, 4, BufferedImage.TYPE_INT_RGB));
        assertTrue(new BufferedImageFieldEditor(model, CLS.getField(CLS.indexOfID(image)), 0, new JLabel())
                .isValueValid());
    }

    /**
     * Adding and removing models fires events to the listeners, a veto keeps the model, and the class queries find
     * the right models.
     */
    @Test
    public void testModelSetEvents() {

        final ModelSet set = new ModelSet();
        final List<ModelSetEventType> events = new ArrayList<>(5);
        final boolean[] veto = {true};
        // The listener records every event type and vetoes each to-be-deleted event while veto[0]
        // is true.
        set.addSetListener(evt -> {
            events.add(evt.getEventType());
            if (veto[0] && evt.getEventType() == ModelSetEventType.model_to_be_deleted) {
                evt.veto("kept");
            }
        });

        final Model first = CLS.newModel(set.newModelId());
        final Model second = CLS.newModel(set.newModelId());
        // other belongs to TrivialModel, so it counts only in the query that takes a null class
        // name.
        final Model other = new Model("t", new TrivialModel());
        set.add(first);
        set.add(second);
        set.add(other);
        // second now refers to first, so first counts as referenced and second does not.
        second.set(SampleModel.PARENT, 0, new ModelRef(first));
        assertSame(set, first.getModelSet());
        assertTrue(set.isReferenced(first));
        assertFalse(set.isReferenced(second));
        assertEquals(2, set.getAllByClass(CLS).length);
        assertEquals(2, set.getAllByClassName(SampleModel.class.getName()).length);
        // A null class name matches models of every class, giving all three.
        assertEquals(3, set.getAllByClassName(null).length);

        // The veto makes remove return false and leaves first in the set, but the to-be-deleted
        // event is still recorded.
        assertFalse(set.remove(first.getModelId()));
        assertSame(first, set.get(first.getModelId()));
        veto[0] = false;
        // With the veto off, removal goes ahead and also clears the model's link to its set.
        assertTrue(set.remove(first.getModelId()));
        assertNull(set.get(first.getModelId()));
        assertNull(first.getModelSet());
        // Removing an unknown id returns false and fires no event, since the list below has only
        // six entries.
        assertFalse(set.remove("none"));
        assertEquals(List.of(ModelSetEventType.model_added, ModelSetEventType.model_added,
                ModelSetEventType.model_added, ModelSetEventType.model_to_be_deleted,
                ModelSetEventType.model_to_be_deleted, ModelSetEventType.model_deleted), events);
    }

    /**
     * Apply in a model panel commits the fields, then computes the derived field from them.
     */
    @Test
    public void testApplyComputesDerived() {

        final AbstractModelClass cls = new AbstractModelClass("Twice", "Twices", false,
                new Object[] {Keys.integerKey(0), Keys.integerKey(1)}) {

            /** A version number for serialization. */
            private static final long serialVersionUID = 1L;

            /**
             * Does nothing.
             *
             * @param model the new model
             */
            @Override
            public void processNewModel(final Model model) {

                // Nothing to do.
            }

            /**
             * Gets no view.
             *
             * @param model the model
             * @return {@code null}
             */
            @Override
            public AbstractVisualization createViz(final Model model) {

                return null;
            }

            /**
             * Sets the second field to twice the first.
             *
             * @param model the model to update
             */
            @Override
            public void computeDerived(final Model model) {

                // Doubles field 0 into field 1: 21 becomes 42.
                model.set(Keys.integerKey(1), 0, Integer.valueOf(2 * model.get(Keys.integerKey(0), 0).intValue()));
            }
        };
        final EnumCache enums = new EnumCache(1);
        cls.addField(new ModelField(Keys.integerKey(0), "n", "N", "G", null, false,
                new Validator(Integer.class, null, enums)));
        cls.addField(new ModelField(Keys.integerKey(1), "twice", "Twice", "G", null, true,
                new Validator(Integer.class, null, enums)));
        final Model model = cls.newModel("m");
        model.set(Keys.integerKey(0), 0, Integer.valueOf(21));

        // apply must both succeed and run computeDerived, which the next line sees as 42 in field
        // 1.
        assertTrue(new ModelPanel(model).apply());
        assertEquals(Integer.valueOf(42), model.get(Keys.integerKey(1), 0));
    }
}
