package com.quaberen.model;

import com.quaberen.log.LoggedObject;
import com.quaberen.type.DateTime;
import com.quaberen.type.Decimal;
import com.quaberen.type.RationalNumber;
import com.quaberen.xml.XmlUtilities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Define validation rules for each field.
 *
 */
public class Validator extends LoggedObject implements Serializable {

    /** Unique class ID for serialization purposes. */
    private static final long serialVersionUID = 3296152025887885102L;

    /** Legal filename-safe characters (part 1). */
    public static final String VALID_FSCHARS1 = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /** Legal filename-safe characters (part 2). */
    public static final String VALID_FSCHARS2 = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-_. ";

    /** Maximum length of any field that is filename-safe. */
    public static final int MAX_FS_LEN = 64;

    /** The required value type. */
    private final EFieldType type;

    /** Flag for whether null value is rejected. */
    private final boolean notNull;

    /** Flag for whether a NaN value is allowed (in floating-point numbers). */
    private final boolean allowNaN;

    /** Flag for whether a positive infinity is allowed (in floating-point numbers). */
    private final boolean allowPosInf;

    /** Flag for whether a negative infinity is allowed (in floating-point numbers). */
    private final boolean allowNegInf;

    /** For strings, the minimum character length. */
    private final Integer minLength;

    /** For strings, the maximum character length. */
    private final Integer maxLength;

    /** Flag for whether the field is restricted to filename-safe characters. */
    private final boolean filenameSafe;

    /** For integers, longs, floats, doubles, decimals, big decimals, big integers, and rational numbers, the minimum
     * value, as an object of the field's type. */
    private final Object minValue;

    /** For integers, longs, floats, doubles, decimals, big decimals, big integers, and rational numbers, the maximum
     * value, as an object of the field's type. */
    private final Object maxValue;

    /** The number of digits after the decimal point for a decimal field. */
    private final int decScale;

    /** For integers, the enumeration that defines legal values, if a list is used. */
    private final ModelEnum enumList;

    /** For a dateTime field, which of the date/time components are required */
    private final BitSet dateTimeFields;

    /** For a model reference field, the class that models are required to be. */
    private final String refClass;

    /**
     * Constructs a new {@code Validator}.
     *
     * @param valueClass the class of value for which this is a rule
     * @param rules      the rules string
     * @param enums      the class from which to retrieve enumerated lists
     * @throws IllegalArgumentException if the rules specification is invalid
     */
    public Validator(final Class<?> valueClass, final String rules, final EnumCache enums)
            throws IllegalArgumentException {

        // The field type is resolved from the value class; rule parsing is done by the other
        // constructor.
        this(EFieldType.typeForClass(valueClass), rules, enums);
    }

    /**
     * Constructs a new {@code Validator}.
     *
     * @param valueType the type of value for which this is a rule
     * @param rules     the rules string
     * @param enums     the class from which to retrieve enumerated lists
     * @throws IllegalArgumentException if the rules specification is invalid
     */
    public Validator(final EFieldType valueType, final String rules, final EnumCache enums)
            throws IllegalArgumentException {

        this.type = valueType;

        // A null specification gives an empty map, so every rule takes its default. The map must
        // be mutable because each reader removes the key it consumes.
        final Map<String, String> parsed = rules == null ? new HashMap<>(1) : parseRules(rules);

        // Boolean.parseBoolean yields true only for "true" in any letter case. Any other text,
        // "yes" included, silently yields false.
        this.notNull = getBooleanRule(parsed, EValidatorRule.notNull.getTag(), false);
        this.filenameSafe = getBooleanRule(parsed, EValidatorRule.filenameSafe.getTag(), false);

        this.allowNaN = getBooleanRule(parsed, EValidatorRule.allowNaN.getTag(), false);
        this.allowPosInf = getBooleanRule(parsed, EValidatorRule.allowPosInf.getTag(), false);
        this.allowNegInf = getBooleanRule(parsed, EValidatorRule.allowNegInf.getTag(), false);

        this.minLength = getIntValue(parsed, EValidatorRule.minLength.getTag(), null);
        this.maxLength = getIntValue(parsed, EValidatorRule.maxLength.getTag(), null);

        // minLength must be at least 0 and maxLength no smaller than minLength, so minLength 3
        // with maxLength 2 throws. minLength 0 with maxLength 0 is allowed, but maxLength alone
        // must be at least 1.
        if (this.minLength != null) {
            if (this.minLength < 0) {
                throw new IllegalArgumentException(
                        "Invalid '" + EValidatorRule.minLength.getTag() + "' value ('" + this.minLength
                                + ") in rules specification (must be non-negative)");
            }

            if (this.maxLength != null && this.maxLength < this.minLength) {
                throw new IllegalArgumentException(
                        "Invalid '" + EValidatorRule.maxLength.getTag() + "' value ('" + this.maxLength
                                + ") in rules specification (must be no smaller than '"
                                + EValidatorRule.minLength.getTag() + "', which is " + this.minLength + ")");
            }
        } else if (this.maxLength != null) {
            if (this.maxLength < 1) {
                throw new IllegalArgumentException(
                        "Invalid '" + EValidatorRule.maxLength.getTag() + "' value ('" + this.maxLength
                                + ") in rules specification (must be at least one)");
            }
        }

        // Bounds are parsed only for these numeric types, each as an object of the field's own
        // type, so the instanceof tests in the validate methods match. No check is made that
        // minValue does not exceed maxValue.
        if (valueType == EFieldType.integerFld) {
            this.minValue = getIntValue(parsed, EValidatorRule.minValue.getTag(), null);
            this.maxValue = getIntValue(parsed, EValidatorRule.maxValue.getTag(), null);
        } else if (valueType == EFieldType.longFld) {
            this.minValue = getLongValue(parsed, EValidatorRule.minValue.getTag(), null);
            this.maxValue = getLongValue(parsed, EValidatorRule.maxValue.getTag(), null);
        } else if (valueType == EFieldType.floatFld) {
            this.minValue = getFloatValue(parsed, EValidatorRule.minValue.getTag(), null);
            this.maxValue = getFloatValue(parsed, EValidatorRule.maxValue.getTag(), null);
        } else if (valueType == EFieldType.doubleFld) {
            this.minValue = getDoubleValue(parsed, EValidatorRule.minValue.getTag(), null);
            this.maxValue = getDoubleValue(parsed, EValidatorRule.maxValue.getTag(), null);
        } else if (valueType == EFieldType.bigDecimalFld) {
            this.minValue = getBigDecimalValue(parsed, EValidatorRule.minValue.getTag(), null);
            this.maxValue = getBigDecimalValue(parsed, EValidatorRule.maxValue.getTag(), null);
        } else if (valueType == EFieldType.bigIntegerFld) {
            this.minValue = getBigIntegerValue(parsed, EValidatorRule.minValue.getTag(), null);
            this.maxValue = getBigIntegerValue(parsed, EValidatorRule.maxValue.getTag(), null);
        } else if (valueType == EFieldType.rationalNumberFld) {
            this.minValue = getRationalNumberValue(parsed, EValidatorRule.minValue.getTag(), null);
            this.maxValue = getRationalNumberValue(parsed, EValidatorRule.maxValue.getTag(), null);
        } else if (valueType == EFieldType.decimalFld) {
            this.minValue = getDecimalValue(parsed, EValidatorRule.minValue.getTag(), null);
            this.maxValue = getDecimalValue(parsed, EValidatorRule.maxValue.getTag(), null);
        } else {
            this.minValue = null;
            this.maxValue = null;
        }

        // This is read for every type with a default of 0, so the key is always consumed. Because
        // validateDecimal requires an exact match, a decimal field with no decScale rule accepts
        // only scale-0 values.
        this.decScale = getIntValue(parsed, EValidatorRule.decScale.getTag(), 0);

        final String listName = parsed.remove(EValidatorRule.enumList.getTag());
        if (listName == null) {
            this.enumList = null;
        } else {
            // A named list must exist in enums, otherwise construction fails. The list is applied
            // only to Integer values, in validateInteger.
            this.enumList = enums.get(listName);

            if (this.enumList == null) {
                throw new IllegalArgumentException(
                        "Invalid enumerated list name ('" + listName + ") for rule '"
                                + EValidatorRule.enumList.getTag() + "' in rules specification");
            }
        }

        final String dtFields = parsed.remove(EValidatorRule.dateTimeFields.getTag());
        if (dtFields == null) {
            this.dateTimeFields = null;
        } else {
            // Each letter sets one bit: u=0 (millisecond), s=1, m=2, h=3, D=4, M=5, Y=6. Matching
            // is case-sensitive (m is minute, M is month), letter order does not matter, and other
            // characters are ignored. For example, "DMY" and "YMD" both set bits 4 to 6. The
            // isDateTime getters and validateDateTime read the same indices.
            this.dateTimeFields = new BitSet(7);

            if (dtFields.contains("u")) {
                this.dateTimeFields.set(0);
            }
            if (dtFields.contains("s")) {
                this.dateTimeFields.set(1);
            }
            if (dtFields.contains("m")) {
                this.dateTimeFields.set(2);
            }
            if (dtFields.contains("h")) {
                this.dateTimeFields.set(3);
            }
            if (dtFields.contains("D")) {
                this.dateTimeFields.set(4);
            }
            if (dtFields.contains("M")) {
                this.dateTimeFields.set(5);
            }
            if (dtFields.contains("Y")) {
                this.dateTimeFields.set(6);
            }
        }

        this.refClass = parsed.remove(EValidatorRule.refClass.getTag());

        // Every rule reader above removes its key from the map, so only names that no branch
        // consumed remain here to be logged. A new rule must be read and removed before this loop,
        // or it is reported as unrecognized. minValue and maxValue keys given for a non-numeric
        // type are never removed, so they are reported here too.
        for (final String key : parsed.keySet()) {
            LOG.warning("Unrecognized option in validation rule specification: ", key, "='", parsed.get(key),
                    "' in type ", valueType.name());
        }
    }

    /**
     * Gets the required class.
     *
     * @return the class
     */
    public Class<?> getRequiredClass() {

        return this.type.getCls();
    }

    /**
     * Gets the minimum length.
     *
     * @return the minimum length, {@code null} if none specified
     */
    public Integer getMinLength() {

        return this.minLength;
    }

    /**
     * Gets the maximum length.
     *
     * @return the maximum length, {@code null} if none specified
     */
    public Integer getMaxLength() {

        return this.maxLength;
    }

    /**
     * Tests whether this field should be used as a filename and hence be restricted to filename-safe characters.
     *
     * @return {@code true} if field is filename-safe
     */
    public boolean isFilenameSafe() {

        return this.filenameSafe;
    }

    /**
     * Gets the minimum value, an object of the appropriate type for the field (for integers, longs, floats, doubles,
     * decimals, big decimals, big integers, and rational numbers).
     *
     * @return the minimum value, {@code null} if no minimum has been specified
     */
    public Object getMinValue() {

        return this.minValue;
    }

    /**
     * Gets the maximum value, an object of the appropriate type for the field (for integers, longs, floats, doubles,
     * decimals, big decimals, big integers, and rational numbers).
     *
     * @return the maximum value, {@code null} if no maximum has been specified
     */
    public Object getMaxValue() {

        return this.maxValue;
    }

    /**
     * Tests whether NaN values are allowed when performing validation.
     *
     * @return {@code true} if NaN values are allowed
     */
    public boolean isAllowNaN() {

        return this.allowNaN;
    }

    /**
     * Tests whether positive infinity values are allowed when performing validation.
     *
     * @return {@code true} if positive infinity values are allowed
     */
    public boolean isAllowPosInf() {

        return this.allowPosInf;
    }

    /**
     * Tests whether negative infinity values are allowed when performing validation.
     *
     * @return {@code true} if negative infinity values are allowed
     */
    public boolean isAllowNegInf() {

        return this.allowNegInf;
    }

    /**
     * Tests whether a date-time field must include a part indicating a year.
     *
     * @return {@code true} if part is required
     */
    public boolean isDateTimeYear() {

        // Bit 6 is set only by a 'Y' in the dateTimeFields rule; with no such rule the set is null
        // and every part is optional.
        if (this.dateTimeFields != null && this.dateTimeFields.get(6)) {
            return true;
        }

        return false;
    }

    /**
     * Tests whether a date-time field must include a part indicating a month.
     *
     * @return {@code true} if part is required
     */
    public boolean isDateTimeMonth() {

        if (this.dateTimeFields != null && this.dateTimeFields.get(5)) {
            return true;
        }

        return false;
    }

    /**
     * Tests whether a date-time field must include a part indicating a day of the month.
     *
     * @return {@code true} if part is required
     */
    public boolean isDateTimeDay() {

        if (this.dateTimeFields != null && this.dateTimeFields.get(4)) {
            return true;
        }

        return false;
    }

    /**
     * Tests whether a date-time field must include a part indicating an hour.
     *
     * @return {@code true} if part is required
     */
    public boolean isDateTimeHour() {

        if (this.dateTimeFields != null && this.dateTimeFields.get(3)) {
            return true;
        }

        return false;
    }

    /**
     * Tests whether a date-time field must include a part indicating a minute.
     *
     * @return {@code true} if part is required
     */
    public boolean isDateTimeMinute() {

        if (this.dateTimeFields != null && this.dateTimeFields.get(2)) {
            return true;
        }

        return false;
    }

    /**
     * Tests whether a date-time field must include a part indicating a second.
     *
     * @return {@code true} if part is required
     */
    public boolean isDateTimeSecond() {

        if (this.dateTimeFields != null && this.dateTimeFields.get(1)) {
            return true;
        }

        return false;
    }

    /**
     * Tests whether a date-time field must include a part indicating a millisecond.
     *
     * @return {@code true} if part is required
     */
    public boolean isDateTimeMilli() {

        if (this.dateTimeFields != null && this.dateTimeFields.get(0)) {
            return true;
        }

        return false;
    }

    /**
     * Gets the enumerated list specification.
     *
     * @return the enumerated list specification, or {@code null} if none specified
     */
    public ModelEnum getEnumList() {

        return this.enumList;
    }

    /**
     * Gets the decimal scale.
     *
     * @return the decimal scale
     */
    public int getDecScale() {

        return this.decScale;
    }

    /**
     * Gets the required referenced model class.
     *
     * @return the required referenced model class; {@code null} if no restrictions
     */
    public String getRefClass() {

        return this.refClass;
    }

    /**
     * Internal method to parse a rules specification in a validation rule.
     *
     * @param rules the rules specification
     * @return the parsed rules
     * @throws IllegalArgumentException if the rules specification is invalid
     */
    private static Map<String, String> parseRules(final String rules) throws IllegalArgumentException {

        final Map<String, String> parsed = new HashMap<>();

        final StringBuilder name = new StringBuilder(30);
        final StringBuilder value = new StringBuilder(30);

        final int len = rules.length();
        ParseState state = ParseState.scanningForRuleName;
        char quote = 0;

        for (int i = 0; i < len; ++i) {
            final char ch = rules.charAt(i);

            switch (state) {

                case scanningForRuleName:
                    if (ch == '=') {
                        throw new IllegalArgumentException("Missing rule name in rules specification: "
                                + rules.substring(0, i) + "[?]" + rules.substring(i));
                    }
                    if (!Character.isWhitespace(ch)) {
                        name.append(ch);
                        state = ParseState.readingRuleName;
                    }
                    break;

                case readingRuleName:
                    if (Character.isWhitespace(ch)) {
                        state = ParseState.scanningForEquals;
                    } else if (ch == '=') {
                        state = ParseState.scanningForOpenQuote;
                    } else {
                        name.append(ch);
                    }
                    break;

                case scanningForEquals:
                    if (ch == '=') {
                        state = ParseState.scanningForOpenQuote;
                    } else if (!Character.isWhitespace(ch)) {
                        throw new IllegalArgumentException("Missing '=' after rule '" + name.toString()
                                + "' in rules specification: " + rules.substring(0, i) + "[?]" + rules.substring(i));
                    }
                    break;

                case scanningForOpenQuote:
                    if (ch == '\'' || ch == '"') {
                        quote = ch;
                        state = ParseState.readingValue;
                    } else if (!Character.isWhitespace(ch)) {
                        throw new IllegalArgumentException("Missing quotation mark (' or \") after rule name '"
                                + name.toString() + "' in rules specification: " + rules.substring(0, i) + "[?]"
                                + rules.substring(i));
                    }
                    break;

                case readingValue:
                    // The value ends only at the same quote character that opened it, so the other
                    // kind may appear inside: a="it's" yields it's. There is no escape, so a value
                    // cannot contain its own quote character.
                    if (ch == quote) {
                        // Rule names are stored in lower case and the readers look them up by
                        // exact tag, so a repeated name in any letter case replaces the earlier
                        // value.
                        parsed.put(name.toString().toLowerCase(), value.toString());
                        name.setLength(0);
                        value.setLength(0);
                        // No separator is needed between rules. After the closing quote, the next
                        // non-whitespace character starts a new name, so a='1'b='2' parses as two
                        // rules.
                        state = ParseState.scanningForRuleName;
                    } else {
                        value.append(ch);
                    }
                    break;

                default:
                    break;
            }
        }

        // An empty or all-whitespace specification yields an empty map. Text that ends before a
        // closing quote adds no entry and raises no error.
        return parsed;
    }

    /**
     * Internal method to get a Boolean rule with a default value.
     *
     * @param parsed the parsed value map
     * @param name   the name of the value to get
     * @param def    the default value
     * @return the boolean value
     */
    private static boolean getBooleanRule(final Map<String, String> parsed, final String name,
                                          final boolean def) {

        // Removing the key marks the rule as consumed; the constructor logs whatever is not
        // removed.
        final String setting = parsed.remove(name);

        return setting == null ? def : Boolean.parseBoolean(setting);
    }

    /**
     * Internal method to get an Integer rule with a default value.
     *
     * @param parsed the parsed value map
     * @param name   the name of the value to get
     * @param def    the default value (may be {@code null})
     * @return the integer value ({@code null} if the value was absent and the default value was {@code null})
     * @throws IllegalArgumentException if an invalid integer value is encountered
     */
    private static Integer getIntValue(final Map<String, String> parsed, final String name,
                                       final Integer def) throws IllegalArgumentException {

        final String setting = parsed.remove(name);
        try {
            // The quoted text is used verbatim, so surrounding spaces or a value outside int
            // range, such as "3000000000", cause a NumberFormatException, which is rethrown as
            // IllegalArgumentException naming the rule.
            return setting == null ? def : Integer.valueOf(setting);
        } catch (final NumberFormatException ex) {
            throw new IllegalArgumentException(
                    "Invalid Integer value ('" + setting + ") for rule '" + name + "' in rules specification", ex);
        }
    }

    /**
     * Internal method to get a Long rule with a default value.
     *
     * @param parsed the parsed value map
     * @param name   the name of the value to get
     * @param def    the default value (may be {@code null})
     * @return the Long value ({@code null} if the value was absent and the default value was {@code null})
     * @throws IllegalArgumentException if an invalid long value is encountered
     */
    private static Long getLongValue(final Map<String, String> parsed, final String name, final Long def)
            throws IllegalArgumentException {

        final String setting = parsed.remove(name);
        try {
            return setting == null ? def : Long.valueOf(setting);
        } catch (final NumberFormatException ex) {
            throw new IllegalArgumentException(
                    "Invalid Long value ('" + setting + ") for rule '" + name + "' in rules specification", ex);
        }
    }

    /**
     * Internal method to get a Float rule with a default value.
     *
     * @param parsed the parsed value map
     * @param name   the name of the value to get
     * @param def    the default value (may be {@code null})
     * @return the Float value ({@code null} if the value was absent and the default value was {@code null})
     * @throws IllegalArgumentException if an invalid float value is encountered
     */
    private static Float getFloatValue(final Map<String, String> parsed, final String name, final Float def)
            throws IllegalArgumentException {

        final String setting = parsed.remove(name);
        try {
            // Float.valueOf accepts "NaN" and "Infinity" and ignores surrounding whitespace.
            return setting == null ? def : Float.valueOf(setting);
        } catch (final NumberFormatException ex) {
            throw new IllegalArgumentException(
                    "Invalid Float value ('" + setting + ") for rule '" + name + "' in rules specification", ex);
        }
    }

    /**
     * Internal method to get a Double rule with a default value.
     *
     * @param parsed the parsed value map
     * @param name   the name of the value to get
     * @param def    the default value (may be {@code null})
     * @return the Double value ({@code null} if the value was absent and the default value was {@code null})
     * @throws IllegalArgumentException if an invalid double value is encountered
     */
    private static Double getDoubleValue(final Map<String, String> parsed, final String name, final Double def)
            throws IllegalArgumentException {

        final String setting = parsed.remove(name);
        try {
            return setting == null ? def : Double.valueOf(setting);
        } catch (final NumberFormatException ex) {
            throw new IllegalArgumentException(
                    "Invalid Double value ('" + setting + ") for rule '" + name + "' in rules specification", ex);
        }
    }

    /**
     * Internal method to get a BigDecimal rule with a default value.
     *
     * @param parsed the parsed value map
     * @param name   the name of the value to get
     * @param def    the default value (may be {@code null})
     * @return the BigDecimal value ({@code null} if the value was absent and the default value was {@code null})
     * @throws IllegalArgumentException if an invalid BigDecimal value is encountered
     */
    private static BigDecimal getBigDecimalValue(final Map<String, String> parsed, final String name,
                                                 final BigDecimal def) throws IllegalArgumentException {

        final String setting = parsed.remove(name);
        try {
            // The BigDecimal keeps the scale written in the rule, and compareTo in
            // validateBigDecimal ignores scale, so "1.0" and "1.00" give the same bound.
            return setting == null ? def : new BigDecimal(setting);
        } catch (final NumberFormatException ex) {
            throw new IllegalArgumentException(
                    "Invalid BigDecimal value ('" + setting + ") for rule '" + name + "' in rules specification", ex);
        }
    }

    /**
     * Internal method to get a BigInteger rule with a default value.
     *
     * @param parsed the parsed value map
     * @param name   the name of the value to get
     * @param def    the default value (may be {@code null})
     * @return the BigInteger value ({@code null} if the value was absent and the default value was {@code null})
     * @throws IllegalArgumentException if an invalid BigInteger value is encountered
     */
    private static BigInteger getBigIntegerValue(final Map<String, String> parsed, final String name,
                                                 final BigInteger def) throws IllegalArgumentException {

        final String setting = parsed.remove(name);
        try {
            return setting == null ? def : new BigInteger(setting);
        } catch (final NumberFormatException ex) {
            throw new IllegalArgumentException(
                    "Invalid BigInteger value ('" + setting + ") for rule '" + name + "' in rules specification", ex);
        }
    }

    /**
     * Internal method to get a RationalNumber rule with a default value.
     *
     * @param parsed the parsed value map
     * @param name   the name of the value to get
     * @param def    the default value (may be {@code null})
     * @return the RationalNumber value ({@code null} if the value was absent and the default value was {@code null})
     * @throws IllegalArgumentException if an invalid RationalNumber value is encountered
     */
    private static RationalNumber getRationalNumberValue(final Map<String, String> parsed, final String name,
                                                         final RationalNumber def) throws IllegalArgumentException {

        final String setting = parsed.remove(name);
        try {
            return setting == null ? def : new RationalNumber(setting);
        } catch (final NumberFormatException ex) {
            throw new IllegalArgumentException(
                    "Invalid RationalNumber value ('" + setting + ") for rule '" + name + "' in rules specification",
                    ex);
        }
    }

    /**
     * Internal method to get a Decimal rule with a default value.
     *
     * @param parsed the parsed value map
     * @param name   the name of the value to get
     * @param def    the default value (may be {@code null})
     * @return the Decimal value ({@code null} if the value was absent and the default value was {@code null})
     * @throws IllegalArgumentException if an invalid Decimal value is encountered
     */
    private static Decimal getDecimalValue(final Map<String, String> parsed, final String name,
                                           final Decimal def) throws IllegalArgumentException {

        final String setting = parsed.remove(name);
        try {
            return setting == null ? def : new Decimal(setting);
        } catch (final NumberFormatException ex) {
            throw new IllegalArgumentException(
                    "Invalid Decimal value ('" + setting + ") for rule '" + name + "' in rules specification", ex);
        }
    }

    /**
     * Validates a value.
     *
     * @param value the value
     * @return an error message, {@code null} if no error
     */
    public String validate(final Object value) {

        final String err;

        if (value == null) {
            err = this.notNull ? "Field does not allow null values" : null;
        } else if (value.getClass().equals(this.type.getCls())) {
            if (value instanceof Integer) {
                err = validateInteger((Integer) value);
            } else if (value instanceof Long) {
                err = validateLong((Long) value);
            } else if (value instanceof Float) {
                err = validateFloat((Float) value);
            } else if (value instanceof Double) {
                err = validateDouble((Double) value);
            } else if (value instanceof String) {
                err = validateString((String) value);
            } else if (value instanceof BigDecimal) {
                err = validateBigDecimal((BigDecimal) value);
            } else if (value instanceof BigInteger) {
                err = validateBigInteger((BigInteger) value);
            } else if (value instanceof RationalNumber) {
                err = validateRationalNumber((RationalNumber) value);
            } else if (value instanceof DateTime) {
                err = validateDateTime((DateTime) value);
            } else if (value instanceof Decimal) {
                err = validateDecimal((Decimal) value);
            } else if (value instanceof ModelRef) {
                err = validateModelRef((ModelRef) value);
            } else {
                err = null;
            }
        } else {
            err = "Value was of type '" + value.getClass().getSimpleName() + "' but field requires '"
                    + this.type.getElemName() + "'";
        }

        return err;
    }

    /**
     * Validates an Integer value.
     *
     * @param value the value
     * @return an error message, {@code null} if no error
     */
    private String validateInteger(final Integer value) {

        final String err;

        // Bounds are inclusive, so a value equal to a bound passes. The enumeration is checked
        // only after the range passes, so a range error hides an enumeration error.
        if (this.minValue instanceof Integer && ((Integer) this.minValue).intValue() > value.intValue()) {
            err = "Minimum value of this field is " + this.minValue;
        } else if (this.maxValue instanceof Integer && ((Integer) this.maxValue).intValue() < value.intValue()) {
            err = "Maximum value of this field is " + this.maxValue;
        } else if (this.enumList != null) {
            if (this.enumList.nameForValue(value) == null) {
                err = "The value '" + value + "' is not associated with any entry in the '"
                        + this.enumList.getListName() + "' enumerated values list";
            } else {
                err = null;
            }
        } else {
            err = null;
        }

        return err;
    }

    /**
     * Validates a Long value.
     *
     * @param value the value
     * @return an error message, {@code null} if no error
     */
    private String validateLong(final Long value) {

        final String err;

        if (this.minValue instanceof Long && ((Long) this.minValue).longValue() > value.longValue()) {
            err = "Minimum value of this field is " + this.minValue;
        } else if (this.maxValue instanceof Long && ((Long) this.maxValue).longValue() < value.longValue()) {
            err = "Maximum value of this field is " + this.maxValue;
        } else {
            err = null;
        }

        return err;
    }

    /**
     * Validates a Float (single-precision floating-point) value.
     *
     * @param value the value
     * @return an error message, {@code null} if no error
     */
    private String validateFloat(final Float value) {

        final String err;

        // Infinities are settled here, before the range checks, so a permitted infinity is
        // accepted even when minValue or maxValue would exclude it.
        if (value.isInfinite()) {
            if (value.floatValue() == Float.POSITIVE_INFINITY && !this.allowPosInf) {
                err = "Infinity is not a permitted value";
            } else if (value.floatValue() == Float.NEGATIVE_INFINITY && !this.allowNegInf) {
                err = "-Infinity is not a permitted value";
            } else {
                err = null;
            }
        } else if (this.minValue instanceof Float && ((Float) this.minValue).floatValue() > value.floatValue()) {
            err = "Minimum value of this field is " + this.minValue;
        } else if (this.maxValue instanceof Float && ((Float) this.maxValue).floatValue() < value.floatValue()) {
            err = "Maximum value of this field is " + this.maxValue;
        } else if (!this.allowNaN && value.isNaN()) {
            err = "This field does not allow NaN vlaues";
        } else {
            err = null;
        }

        return err;
    }

    /**
     * Validates a Double (double-precision floating-point) value.
     *
     * @param value the value
     * @return an error message, {@code null} if no error
     */
    private String validateDouble(final Double value) {

        final String err;

        // Same order as validateFloat: infinities bypass the bounds, and NaN passes the range
        // tests and is judged only by allowNaN.
        if (value.isInfinite()) {
            if (value.doubleValue() == Double.POSITIVE_INFINITY && !this.allowPosInf) {
                err = "Infinity is not a permitted value";
            } else if (value.doubleValue() == Double.NEGATIVE_INFINITY && !this.allowNegInf) {
                err = "-Infinity is not a permitted value";
            } else {
                err = null;
            }
        } else if (this.minValue instanceof Double && ((Double) this.minValue).doubleValue() > value.doubleValue()) {
            err = "Minimum value of this field is " + this.minValue;
        } else if (this.maxValue instanceof Double && ((Double) this.maxValue).doubleValue() < value.doubleValue()) {
            err = "Maximum value of this field is " + this.maxValue;
        } else if (!this.allowNaN && value.isNaN()) {
            err = "This field does not allow NaN vlaues";
        } else {
            err = null;
        }

        return err;
    }

    /**
     * Validates a String value.
     *
     * @param value the value
     * @return an error message, {@code null} if no error
     */
    private String validateString(final String value) {

        final String err;

        // The length rules run first. When they pass, filenameSafe adds its own limit of 1 to
        // MAX_FS_LEN characters, so an empty string allowed by minLength 0 still fails.
        if (this.minLength != null && this.minLength.intValue() > value.length()) {
            err = "Minimum length of this field is " + this.minLength;
        } else if (this.maxLength != null && this.maxLength.intValue() < value.length()) {
            err = "Maximum length of this field is " + this.maxLength;
        } else if (this.filenameSafe) {
            if (value.length() == 0) {
                err = "Minimum length of this field is 1";
            } else if (value.length() > MAX_FS_LEN) {
                err = "Maximum length of this field is " + MAX_FS_LEN;
            } else if (VALID_FSCHARS1.indexOf(value.charAt(0)) == -1) {
                err = "This field must begin with a letter";
            } else {
                String e = null;

                // The scan starts at index 1 because the first character was checked above; only
                // the first disallowed character is reported.
                for (int i = 1; i < value.length(); ++i) {
                    if (VALID_FSCHARS2.indexOf(value.charAt(i)) == -1) {
                        e = "This field may not contain the character '" + value.charAt(i) + "'";
                        break;
                    }
                }
                err = e;
            }
        } else {
            err = null;
        }

        return err;
    }

    /**
     * Validates a BigDecimal value.
     *
     * @param value the value
     * @return an error message, {@code null} if no error
     */
    private String validateBigDecimal(final BigDecimal value) {

        final String err;

        if (this.minValue instanceof BigDecimal && ((BigDecimal) this.minValue).compareTo(value) > 0) {
            err = "Minimum value of this field is " + this.minValue;
        } else if (this.maxValue instanceof BigDecimal && ((BigDecimal) this.maxValue).compareTo(value) < 0) {
            err = "Maximum value of this field is " + this.maxValue;
        } else {
            err = null;
        }

        return err;
    }

    /**
     * Validates a BigInteger value.
     *
     * @param value the value
     * @return an error message, {@code null} if no error
     */
    private String validateBigInteger(final BigInteger value) {

        final String err;

        if (this.minValue instanceof BigInteger && ((BigInteger) this.minValue).compareTo(value) > 0) {
            err = "Minimum value of this field is " + this.minValue;
        } else if (this.maxValue instanceof BigInteger && ((BigInteger) this.maxValue).compareTo(value) < 0) {
            err = "Maximum value of this field is " + this.maxValue;
        } else {
            err = null;
        }

        return err;
    }

    /**
     * Validates a RationalNumber value.
     *
     * @param value the value
     * @return an error message, {@code null} if no error
     */
    private String validateRationalNumber(final RationalNumber value) {

        final String err;

        if (this.minValue instanceof RationalNumber && ((RationalNumber) this.minValue).compareTo(value) > 0) {
            err = "Minimum value of this field is " + this.minValue;
        } else if (this.maxValue instanceof RationalNumber && ((RationalNumber) this.maxValue).compareTo(value) < 0) {
            err = "Maximum value of this field is " + this.maxValue;
        } else {
            err = null;
        }

        return err;
    }

    /**
     * Validates a DateTime value.
     *
     * @param value the value
     * @return an error message, {@code null} if no error
     */
    private String validateDateTime(final DateTime value) {

        final String err;

        if (this.dateTimeFields == null) {
            err = null;
        } else if (this.dateTimeFields.get(0) && value.getMillisecond() == null) {
            err = "This Date/Time field requires millisecond be included";
        } else if (this.dateTimeFields.get(1) && value.getSecond() == null) {
            err = "This Date/Time field requires second be included";
        } else if (this.dateTimeFields.get(2) && value.getMinute() == null) {
            err = "This Date/Time field requires minute be included";
        } else if (this.dateTimeFields.get(3) && value.getHour() == null) {
            err = "This Date/Time field requires hour be included";
        } else if (this.dateTimeFields.get(4) && value.getDay() == null) {
            err = "This Date/Time field requires day be included";
        } else if (this.dateTimeFields.get(5) && value.getMonth() == null) {
            err = "This Date/Time field requires month be included";
        } else if (this.dateTimeFields.get(6) && value.getYear() == null) {
            err = "This Date/Time field requires year be included";
        } else {
            err = null;
        }

        return err;
    }

    /**
     * Validates a Decimal value.
     *
     * @param value the value
     * @return an error message, {@code null} if no error
     */
    private String validateDecimal(final Decimal value) {

        final String err;

        // The scale must match exactly; a value with any other scale is rejected rather than
        // rescaled.
        if (this.decScale != value.getScale()) {
            err = "This decimal field requires " + this.decScale + " digits after the decimal point";
        } else if (this.minValue instanceof Decimal
                && decimalToBig((Decimal) this.minValue).compareTo(decimalToBig(value)) > 0) {
            err = "Minimum value of this field is " + this.minValue;
        } else if (this.maxValue instanceof Decimal
                && decimalToBig((Decimal) this.maxValue).compareTo(decimalToBig(value)) < 0) {
            err = "Maximum value of this field is " + this.maxValue;
        } else {
            err = null;
        }

        return err;
    }

    /**
     * Converts a Decimal to a BigDecimal with the same unscaled value and scale.
     *
     * @param dec the Decimal
     * @return the equivalent BigDecimal
     */
    private static BigDecimal decimalToBig(final Decimal dec) {

        return BigDecimal.valueOf(dec.getUnscaled(), dec.getScale());
    }

    /**
     * Validates a ModelRef value.
     *
     * @param value the value
     * @return an error message, {@code null} if no error
     */
    private String validateModelRef(final ModelRef value) {

        final String err;

        if (this.refClass == null) {
            err = null;
        } else {
            // The name compared is Class.getName() of the runtime class of the object returned by
            // getModelClass(), so refClass must hold that fully qualified name.
            final String classId = value.getModel().getModelClass().getClass().getName();
            if (this.refClass.equals(classId)) {
                err = null;
            } else {
                err = "This field must reference a model of class '" + this.refClass
                        + "' but instead it referenced a model of class '" + classId + "'";
            }
        }

        return err;
    }

    /**
     * Tests whether this field stores data outside the database.
     *
     * @return {@code true} if field stores data outside the database; {@code false} if stored in database
     */
    public boolean isExternalFile() {

        boolean result;

        // Only image fields are stored outside the database.
        if (EFieldType.bufferedImageFld == this.type) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Append the XML representation of this object to a string builder.
     *
     * @param xml the {@code StringBuilder} to which to append
     */
    public final void appendXml(final StringBuilder xml) {

        XmlUtilities.indent(4, xml);
        XmlUtilities.openElement("validator", xml);
        XmlUtilities.appendAttribute("type", this.type.getElemName(), xml, 0);

        if (this.notNull) {
            XmlUtilities.appendAttribute("not-null", "true", xml, 0);
        }

        // Flags are written only when true, matching their false defaults, so an absent attribute
        // means false. The NaN and infinity flags are written only for these floating-point and
        // complex types.
        if (this.type == EFieldType.floatFld || this.type == EFieldType.doubleFld || this.type == EFieldType.complexFld
                || this.type == EFieldType.bigComplexFld) {
            if (this.allowNaN) {
                XmlUtilities.appendAttribute("allow-nan", "true", xml, 0);
            }

            if (this.allowPosInf) {
                XmlUtilities.appendAttribute("allow-posinf", "true", xml, 0);
            }

            if (this.allowNegInf) {
                XmlUtilities.appendAttribute("allow-neginf", "true", xml, 0);
            }
        }

        if (this.type == EFieldType.stringFld) {
            if (this.minLength != null) {
                XmlUtilities.appendAttribute("min-length", this.minLength.toString(), xml, 0);
            }
            if (this.maxLength != null) {
                XmlUtilities.appendAttribute("max-length", this.maxLength.toString(), xml, 0);
            }

            if (this.filenameSafe) {
                XmlUtilities.appendAttribute("filename-safe", "true", xml, 0);
            }
        }

        if (this.type == EFieldType.integerFld || this.type == EFieldType.longFld
                || this.type == EFieldType.bigIntegerFld || this.type == EFieldType.floatFld
                || this.type == EFieldType.doubleFld || this.type == EFieldType.decimalFld
                || this.type == EFieldType.bigDecimalFld || this.type == EFieldType.rationalNumberFld) {
            if (this.minValue != null) {
                XmlUtilities.appendAttribute("min-value", this.minValue.toString(), xml, 0);
            }

            if (this.maxValue != null) {
                XmlUtilities.appendAttribute("max-value", this.maxValue.toString(), xml, 0);
            }
        }

        // The scale is always written for these types, even when it is 0.
        if (this.type == EFieldType.decimalFld || this.type == EFieldType.bigDecimalFld) {
            XmlUtilities.appendAttribute("dec-scale", Integer.toString(this.decScale), xml, 0);
        }

        if (this.type == EFieldType.integerFld && this.enumList != null) {
            XmlUtilities.appendAttribute("enum-list", this.enumList.getListName(), xml, 0);
        }

        if (this.type == EFieldType.dateTimeFld && this.dateTimeFields != null) {
            // Letters are written in Y, M, D, h, m, s, u order whatever order the rule string
            // used, so "usY" is written as "Ysu". Both sets of letters map to the same bits when
            // read by the constructor.
            final StringBuilder fieldChars = new StringBuilder(7);

            if (isDateTimeYear()) {
                fieldChars.append('Y');
            }
            if (isDateTimeMonth()) {
                fieldChars.append('M');
            }
            if (isDateTimeDay()) {
                fieldChars.append('D');
            }
            if (isDateTimeHour()) {
                fieldChars.append('h');
            }
            if (isDateTimeMinute()) {
                fieldChars.append('m');
            }
            if (isDateTimeSecond()) {
                fieldChars.append('s');
            }
            if (isDateTimeMilli()) {
                fieldChars.append('u');
            }

            XmlUtilities.appendAttribute("date-time-fields", fieldChars.toString(), xml, 0);
        }

        if (this.type == EFieldType.modelRefFld && this.refClass != null) {
            XmlUtilities.appendAttribute("ref-class", this.refClass, xml, 0);
        }

        XmlUtilities.closeEmptyElement(xml);
    }

    /**
     * Enumeration of states in the rules parser state machine.
     */
    private enum ParseState {
        /** Scanning whitespaces to look for the start of a rule name. */
        scanningForRuleName,

        /** Reading characters in the rule name. */
        readingRuleName,

        /** Scanning whitespaces to look for the '=' after a rule name. */
        scanningForEquals,

        /** Scanning whitespaces to look for an open quote before a value. */
        scanningForOpenQuote,

        /** Reading a quoted value. */
        readingValue
    }
}
