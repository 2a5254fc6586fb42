/*
 * Serializable holder for a choice's text and its enabled and selected states.
 */
package com.zentafen.androiddrive.config2;

import java.io.Serializable;

public class OptionItem implements Serializable {
    public String text;
    public boolean enabled;
    public boolean selected;
}
