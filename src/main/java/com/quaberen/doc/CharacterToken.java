package com.quaberen.doc;

/**
 * A gap content token that contains a character.
 */
public class CharacterToken extends AbstractGapContentToken {

    /** Generated serial version UID for the {@code Serializable} interface. */
    private static final long serialVersionUID = -4905886493225780392L;

    /** The character. */
    private char character;

    /**
     * Creates a new gap content character.
     *
     * @param theCharacter the character to represent
     */
    public CharacterToken(final char theCharacter) {

        super();

        this.character = theCharacter;
    }

    /**
     * Generates a character token from the provided {@code char}.
     *
     * @param theCharacter the character
     * @return the character token
     */
    public static CharacterToken valueOf(final char theCharacter) {

        // Always creates a new token and caches nothing, so two calls with the same char give two
        // distinct objects.
        return new CharacterToken(theCharacter);
    }

    /**
     * Gets the character.
     *
     * @return the character
     */
    public final char getCharacter() {

        return this.character;
    }

    /**
     * Sets the character.
     *
     * @param theChar the character to set
     */
    protected final void setCharacter(final char theChar) {

        // Protected, so only subclasses and this package can change a token's character after
        // construction.
        this.character = theChar;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String toString() {

        // Gives just the character, so printing a sequence of tokens gives their plain text.
        return Character.toString(this.character);
    }
}
