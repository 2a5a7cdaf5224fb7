package com.quaberen.color;

/**
 * An interface that receives notifications when the user selects a color name.
 */
public interface ColorNameChoiceListener {

    /**
     * A notification indicating the user selected a color.
     *
     * @param colorName the name that the user chose
     */
    void colorNameChosen(String colorName);
}
